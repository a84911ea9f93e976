package com.belnemex.dubbo.api;

import com.github.pagehelper.PageInfo;
import com.belnemex.dubbo.api.pojo.StatisticsQueryTypeEnum;
import com.belnemex.dubbo.api.pojo.params.DidList;
import com.belnemex.dubbo.api.pojo.params.Token;
import com.belnemex.dubbo.api.pojo.params.VinList;
import com.belnemex.dubbo.api.pojo.params.farm.LastWorkTimeParam;
import com.belnemex.dubbo.api.pojo.result.FarmWork;
import com.belnemex.dubbo.api.pojo.result.Result;
import com.belnemex.dubbo.api.pojo.result.VehicleInfoResult;
import com.belnemex.dubbo.api.pojo.result.farm.FarmHistoryInfoResult;
import com.belnemex.dubbo.api.pojo.result.farm.FarmHistoryInfoResultTd;
import com.belnemex.dubbo.api.pojo.result.farm.FarmVehicleRealTimeResult;
import com.belnemex.dubbo.api.pojo.result.farm.ImageResult;
import com.belnemex.dubbo.api.pojo.result.farm.LastWorkTimeResult;
import com.belnemex.dubbo.api.pojo.result.farm.OnLineStatusResult;
import com.belnemex.dubbo.api.pojo.result.farm.OnlineVehicleResult;
import com.belnemex.dubbo.api.pojo.result.farm.VehicleStatisticsResult;
import com.belnemex.dubbo.api.pojo.result.farm.VehicleTotalMileageResult;

import java.util.Date;
import java.util.List;

/**
 * @Description：Farm接口
 */
public interface FarmService extends BaseService{

    /**
     * 获取车辆最后发动机启动时间和停止时间
     * @param token
     * @param param
     * @return
     */
    LastWorkTimeResult getLastWorkTime(Token token, LastWorkTimeParam param);

    /**
     * 根据vin获取最后发动机启动时间和停止时间
     * @param token
     * @param vins vin列表
     * @return
     */
    LastWorkTimeResult getLastWorkTimeByVins(Token token, VinList<String> vins);

    /**
     * 根据did获取最后发动机启动时间和停止时间
     * @param token
     * @param dids did列表
     * @return
     */
    LastWorkTimeResult getLastWorkTimeByDids(Token token, DidList<String> dids);

    /**
     * 获取实时信息
     * @param token
     * @param dids 设备号列表
     * @param can can code列表
     * @return
     */
    FarmVehicleRealTimeResult getRealTime(Token token, DidList<String> dids, List<String> can);

    /**
     * 获取实时信息
     * @param token
     * @param vins 车架号列表
     * @param can can code列表
     * @return
     */
    FarmVehicleRealTimeResult getRealTime(Token token, VinList<String> vins, List<String> can);

    /**
     * 获取作业开放数量相关参数信息
     * @param token
     * @param dids  did列表
     * @return
     */
    FarmVehicleRealTimeResult getLastWorkInfo(Token token, DidList<String> dids);

    /**
     * 获取作业开放数量相关参数信息
     * @param token
     * @param vins  vin列表
     * @return
     */
    FarmVehicleRealTimeResult getLastWorkInfo(Token token, VinList<String> vins);

    /**
     *  获取设备是否在线，发送远程指令是否能够成功下发
     * @param token
     * @param onSiteAdjustment  现场调整量
     * @param correctionCoefficient 校正系数
     * @param dids did列表
     * @return
     */
    OnlineVehicleResult getOnline(Token token, DidList<String> dids, boolean onSiteAdjustment, int correctionCoefficient);

    /**
     *  获取设备是否在线，发送远程指令是否能够成功下发
     * @param token
     * @param onSiteAdjustment  现场调整量
     * @param correctionCoefficient 校正系数
     * @param vins  车架号列表
     * @return
     */
    OnlineVehicleResult getOnline(Token token, VinList<String> vins, boolean onSiteAdjustment, int correctionCoefficient);

    /**
     * 获取车辆信息
     * @param token
     * @param dids did列表
     * @return
     */
    VehicleInfoResult getVehicleInfo(Token token, DidList<String> dids);

    /**
     * 获取车辆信息
     * @param token
     * @param dids did列表
     * @param sourceId 数据源
     * @return
     */
    VehicleInfoResult getVehicleInfo(Token token, DidList<String> dids, String sourceId);

    /**
     * 获取车辆信息
     * @param token
     * @param vins vin列表
     * @return
     */
    VehicleInfoResult getVehicleInfo(Token token, VinList<String> vins);

    /**
     * 获取车辆信息
     * @param token
     * @param vins vin列表
     * @param sourceId 数据源
     * @return
     */
    VehicleInfoResult getVehicleInfo(Token token, VinList<String> vins, String sourceId);

    /**
     * 获取历史GPS信息
     * @param token
     * @param dids did列表
     * @param sourceId 数据源
     * @param startTime 开始时间
     * @param endTime 结束时间
     * @param sort 排序规则
     * @param page 页
     * @param onSiteAdjustment 现场调整量
     * @return
     */
    FarmHistoryInfoResult getHistoryGpsInfo(Token token, DidList<String> dids, String sourceId, String startTime, String endTime,
                                            Integer sort, Integer page, Boolean onSiteAdjustment);

    /**
     * 获取历史GPS信息
     * @param token
     * @param vins vin列表
     * @param sourceId 数据源
     * @param startTime 开始时间
     * @param endTime 结束时间
     * @param sort 排序规则
     * @param page 页
     * @param onSiteAdjustment 现场调整量
     * @return
     */
    FarmHistoryInfoResult getHistoryGpsInfo(Token token, VinList<String> vins, String sourceId, String startTime, String endTime,
                                            Integer sort, Integer page, Boolean onSiteAdjustment);

    /**
     * 获取历史GPS信息
     * @param token
     * @param dids did列表
     * @param startTime 开始时间
     * @param endTime 结束时间
     * @param sort 排序规则
     * @param size 分页大小
     * @param onSiteAdjustment 现场调整量
     * @return
     */
    FarmHistoryInfoResultTd getHistoryGpsInfoTd(Token token, DidList<String> dids, String startTime, String endTime,
                                                Integer sort, Integer size, Boolean onSiteAdjustment);

    /**
     * 获取历史GPS信息
     * @param token
     * @param vins vin列表
     * @param startTime 开始时间
     * @param endTime 结束时间
     * @param sort 排序规则
     * @param size 分页大小
     * @param onSiteAdjustment 现场调整量
     * @return
     */
    FarmHistoryInfoResultTd getHistoryGpsInfoTd(Token token, VinList<String> vins, String startTime, String endTime,
                                                Integer sort, Integer size, Boolean onSiteAdjustment);

    /**
     * 获取历史CAN数据
     * @param token
     * @param dids did列表
     * @param sourceId 数据源类型
     * @param startTime 开始时间
     * @param endTime 结束时间
     * @param onSiteAdjustment 是否现场调整
     * @param preMoveLength 前附移离
     * @param preFields 前附字段
     * @param endMode 追溯模式
     * @param endFields 后附字段
     * @param size 查询条数
     * @return
     */
    FarmHistoryInfoResult getHistoryCanInfo(Token token, DidList<String> dids, String sourceId, String startTime, String endTime,
                                boolean onSiteAdjustment, Integer preMoveLength, List<String> preFields,
                                boolean endMode, List<String> endFields, Integer size);

    /**
     * 获取历史CAN数据
     * @param token
     * @param vins vin列表
     * @param sourceId 数据源类型
     * @param startTime 开始时间
     * @param endTime 结束时间
     * @param onSiteAdjustment 是否现场调整
     * @param preMoveLength 前附移离
     * @param preFields 前附字段
     * @param endMode 追溯模式
     * @param endFields 后附字段
     * @param size 查询条数
     * @return
     */
    FarmHistoryInfoResult getHistoryCanInfo(Token token, VinList<String> vins, String sourceId, String startTime, String endTime,
                                            boolean onSiteAdjustment, Integer preMoveLength, List<String> preFields,
                                            boolean endMode, List<String> endFields, Integer size);

    /**
     * 获取历史GateWay数据
     * @param token
     * @param dids did列表
     * @param sourceId 数据源类型
     * @param startTime 开始时间
     * @param endTime 结束时间
     * @param onSiteAdjustment 是否现场调整
     * @param preMoveLength 前附移离
     * @param preFields 前附字段
     * @param endMode 追溯模式
     * @param size 查询条数
     * @return
     */
    FarmHistoryInfoResult getHistoryGateWayInfo(Token token, DidList<String> dids, String sourceId, String startTime, String endTime,
                                    boolean onSiteAdjustment, Integer preMoveLength, List<String> preFields, boolean endMode,
                                    Integer size);

    /**
     * 获取历史GateWay数据
     * @param token
     * @param vins vin列表
     * @param sourceId 数据源类型
     * @param startTime 开始时间
     * @param endTime 结束时间
     * @param onSiteAdjustment 是否现场调整
     * @param preMoveLength 前附移离
     * @param preFields 前附字段
     * @param endMode 追溯模式
     * @param size 查询条数
     * @return
     */
    FarmHistoryInfoResult getHistoryGateWayInfo(Token token, VinList<String> vins, String sourceId, String startTime, String endTime,
                                    boolean onSiteAdjustment, Integer preMoveLength, List<String> preFields, boolean endMode,
                                    Integer size);

    /**
     * 获取总里程
     * @param token
     * @param dids did列表
     * @return
     */
    VehicleTotalMileageResult getTotalMileage(Token token, DidList<String> dids);

    /**
     * 获取总里程
     * @param token
     * @param vins vin列表
     * @return
     */
    VehicleTotalMileageResult getTotalMileage(Token token, VinList<String> vins);

    /**
     * 获取统计信息
     * @param token
     * @param dids did列表
     * @param now 当前时间
     * @param type 查询类型
     * @return
     */
    VehicleStatisticsResult getStatistics(Token token, DidList<String> dids, Date now, StatisticsQueryTypeEnum type);

    /**
     * 获取统计信息
     * @param token
     * @param vins vin列表
     * @param now 当前时间
     * @param type 查询类型
     * @return
     */
    VehicleStatisticsResult getStatistics(Token token, VinList<String> vins, Date now, StatisticsQueryTypeEnum type);

    /**
     * 获取farm历史作业信息
     * @param token
     * @param dids did列表
     * @param sourceId 数据源
     * @param startTime 开始时间
     * @param endTime 结束时间
     * @param onSiteAdjustment 现场调整量
     * @param preMoveLength 前附移离
     * @param preFields 前附字段
     * @param endMode 追溯模式
     * @param endFields 后附字段
     * @param size 返回大小
     * @return
     */
    FarmHistoryInfoResult getHistoryWorkInfo(Token token, DidList<String> dids, String sourceId, String startTime, String endTime,
                                             boolean onSiteAdjustment, Integer preMoveLength, List<String> preFields, boolean endMode,
                                             List<String> endFields, Integer size);

    /**
     * 获取farm历史作业信息
     * @param token
     * @param vins vin列表
     * @param sourceId 数据源
     * @param startTime 开始时间
     * @param endTime 结束时间
     * @param onSiteAdjustment 现场调整量
     * @param preMoveLength 前附移离
     * @param preFields 前附字段
     * @param endMode 追溯模式
     * @param endFields 后附字段
     * @param size 返回大小
     * @return
     */
    FarmHistoryInfoResult getHistoryWorkInfo(Token token, VinList<String> vins, String sourceId, String startTime, String endTime,
                                             boolean onSiteAdjustment, Integer preMoveLength, List<String> preFields, boolean endMode,
                                             List<String> endFields, Integer size);

    /**
     * 获取farm历史作业信息
     * @param token
     * @param dids did列表
     * @param startDate 开始日期
     * @param endDate 结束日期
     * @param pageNum 页码
     * @param pageSize 分页大小
     * @return
     */
    Result<PageInfo<FarmWork>> getHistoryWorkInfoDb(Token token, DidList<String> dids, Date startDate, Date endDate,
                                                    Integer pageNum, Integer pageSize);

    /**
     * 获取farm历史作业信息
     * @param token
     * @param vins vin列表
     * @param startDate 开始日期
     * @param endDate 结束日期
     * @param pageNum 页码
     * @param pageSize 分页大小
     * @return
     */
    Result<PageInfo<FarmWork>> getHistoryWorkInfoDb(Token token, VinList<String> vins, Date startDate, Date endDate,
                                                    Integer pageNum, Integer pageSize);

    /**
     * 获取坐标系最后更新标识
     * @param token
     * @param dids did列表
     * @param sourceId 数据源
     * @param did 设备号
     * @return
     */
    OnLineStatusResult getCoodinateFlag(Token token, DidList<String> dids, String sourceId, String did);

    /**
     * 获取坐标系最后更新标识
     * @param token
     * @param vins vin列表
     * @param sourceId 数据源
     * @param vin 车架号
     * @return
     */
    OnLineStatusResult getCoodinateFlag(Token token, VinList<String> vins, String sourceId, String vin);

    /**
     * 获取坐标系最后更新标识
     * @param token  密钥
     * @param field  did或者vin
     * @param status
     * @return
     */
    OnLineStatusResult getCoodinateFlag(Token token, String field, String status);

    /**
     * 根据did或者vin 获取设备图片信息
     * @param token  密钥
     * @param field  did或者vin
     * @param startTime  开始时间
     * @param endTime    结束时间
     * @param status 上报或者查询
     * @param pageSize   分页大小
     * @return
     */
    ImageResult getImages(Token token, String field,String startTime, String endTime,String status, int pageSize);
}
