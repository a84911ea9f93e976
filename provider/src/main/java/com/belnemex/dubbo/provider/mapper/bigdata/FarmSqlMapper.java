package com.belnemex.dubbo.provider.mapper.bigdata;

import com.belnemex.dubbo.api.pojo.FarmStatisticsInfo;
import com.belnemex.dubbo.api.pojo.VehicleInfo;

import java.util.List;
import java.util.Set;

import org.apache.ibatis.annotations.Param;

public interface FarmSqlMapper {

    /**
     * 获取机构下的所有did
     *
     * @param groupId 机构id
     *
     * @return did 集合
     */
    List<String> getDidsByOrgId(@Param("groupId") String groupId);

    /**
     * 获取指定did的车辆信息
     *
     * @param didSet 终端号
     *
     * @return 车辆信息
     */
    List<VehicleInfo> getVehicleInfo(@Param("dids") Set<String> didSet);

    /**
     * 通过组类型查询车辆信息
     *
     * @param didSet    终端号
     * @param groupType 类型
     *
     * @return 车辆信息
     */
    List<VehicleInfo> getVehicleInfoByGroupType(@Param("dids") Set<String> didSet, @Param("groupType") String groupType);

    /**
     * 获取农机最新统计信息
     *
     * @param tableName 表名
     * @param didList   did 列表
     *
     * @return 最新统计信息
     */
    List<FarmStatisticsInfo> getStatisticsInfo(@Param("tableName") String tableName, @Param("dids") List<String> didList);

    /**
     * 获取坐标系标识符
     *
     * @param tableName 表名
     * @param did       终端号
     *
     * @return 坐标系标识符
     */
    FarmStatisticsInfo getCoodinateFlag(@Param("tableName") String tableName, @Param("did") String did);

    List<String> getOnlineByDids(@Param("tableName") String tableName, @Param("dids") List<String> didList);
}
