/*
 * MyBatis mapper whose queries find the dids of a group and then load vehicle, statistics,
 * coordinate-flag and online data for given dids.
 */
package com.belnemex.dubbo.provider.mapper;

import com.belnemex.dubbo.api.pojo.FarmStatisticsInfo;
import com.belnemex.dubbo.api.pojo.VehicleInfo;

import java.util.List;
import java.util.Set;

import org.apache.ibatis.annotations.Param;

public interface FarmSqlMapper {
    List<String> getDidsByOrgId(@Param("groupId") String groupId);

    List<VehicleInfo> getVehicleInfo(@Param("dids") Set<String> dids);

    List<VehicleInfo> getVehicleInfoByGroupType(@Param("dids") Set<String> dids, @Param("groupType") String groupType);

    /**
     * The caller passes the table name with each call, so one method can query different tables.
     */
    List<FarmStatisticsInfo> getStatisticsInfo(@Param("tableName") String tableName, @Param("dids") List<String> dids);

    FarmStatisticsInfo getCoodinateFlag(@Param("tableName") String tableName, @Param("did") String did);

    List<String> getOnlineByDids(@Param("tableName") String tableName, @Param("dids") List<String> dids);
}
