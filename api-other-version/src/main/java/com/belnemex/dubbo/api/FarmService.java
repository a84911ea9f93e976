package com.belnemex.dubbo.api;

import com.belnemex.dubbo.api.pojo.StatisticsQueryTypeEnum;
import com.belnemex.dubbo.api.pojo.params.DidList;
import com.belnemex.dubbo.api.pojo.params.Token;
import com.belnemex.dubbo.api.pojo.params.VinList;
import com.belnemex.dubbo.api.pojo.result.VehicleInfoResult;
import com.belnemex.dubbo.api.pojo.result.farm.FarmHistoryInfoResult;
import com.belnemex.dubbo.api.pojo.result.farm.FarmVehicleRealTimeResult;
import com.belnemex.dubbo.api.pojo.result.farm.ImageResult;
import com.belnemex.dubbo.api.pojo.result.farm.LastWorkTimeResult;
import com.belnemex.dubbo.api.pojo.result.farm.OnLineStatusResult;
import com.belnemex.dubbo.api.pojo.result.farm.OnlineVehicleResult;
import com.belnemex.dubbo.api.pojo.result.farm.VehicleStatisticsResult;
import com.belnemex.dubbo.api.pojo.result.farm.VehicleTotalMileageResult;

import java.util.Date;
import java.util.List;

public interface FarmService extends BaseService{


        /**
         * 获取车辆状态上次工作信息
         * @param token
         * @param dids
         * @return
         */

        LastWorkTimeResult getLastWorkTime(Token token,DidList<String> dids);

        /**
         * 获取车辆状态上次工作信息
         * @param token
         * @param vins
         * @return
         */

        LastWorkTimeResult getLastWorkTime(Token token, VinList<String> vins);

        /**
         * 获取实时数据
         *
         * @param token
         * @param dids
         * @param fields
         * @return
         */
        FarmVehicleRealTimeResult getRealTime(Token token, DidList<String> dids, List<String> fields);

        /**
         * 获取实时数据(VIN)
         *
         * @param token
         * @param vins
         * @param fields
         * @return
         */
        FarmVehicleRealTimeResult getRealTime(Token token, VinList<String> vins, List<String> fields);


        /**
         * 获取最近工作时间数据
         *
         * @param token
         * @param dids
         * @return
         */
        FarmVehicleRealTimeResult getLastWorkInfo(Token token, DidList<String> dids);

        /**
         * 获取最近工作时间数据(VIN)
         *
         * @param token
         * @param vins
         * @return
         */
        FarmVehicleRealTimeResult getLastWorkInfo(Token token, VinList<String> vins);


        /**
         * 查询在线车辆
         *
         * @param token
         * @param dids
         * @param all
         * @param threshold
         * @return
         */
        OnlineVehicleResult getOnline(Token token, DidList<String> dids, boolean all, int threshold);

        /**
         * 查询在线车辆(VIN)
         *
         * @param token
         * @param vins
         * @param all
         * @param threshold
         * @return
         */
        OnlineVehicleResult getOnline(Token token, VinList<String> vins, boolean all, int threshold);

        /**
         * 车辆信息查询
         *
         * @param token
         * @param dids
         * @return
         */
        VehicleInfoResult getVehicleInfo(Token token, DidList<String> dids);

        /**
         * 车辆信息查询
         *
         * @param token
         * @param dids
         * @param vinCode
         * @return
         */
        VehicleInfoResult getVehicleInfo(Token token, DidList<String> dids, String vinCode);

        /**
         * 车辆信息查询(VIN)
         *
         * @param token
         * @param vins
         * @return
         */
        VehicleInfoResult getVehicleInfo(Token token, VinList<String> vins);

        /**
         * 车辆信息查询(VIN)
         *
         * @param token
         * @param vins
         * @param didCode
         * @return
         */
        VehicleInfoResult getVehicleInfo(Token token, VinList<String> vins, String didCode);

        /**
         * 查询gps历史数据
         *
         * @param token
         * @param dids
         * @param startTime
         * @param endTime
         * @param timeType
         * @return
         */
        FarmHistoryInfoResult getHistoryGpsInfo(Token token, DidList<String> dids, String startTime, String endTime,
                                                String timeType, Integer pageNo, Integer pageSize, Boolean sort);

        /**
         * 查询gps历史数据(VIN)
         *
         * @param token
         * @param vins
         * @param startTime
         * @param endTime
         * @param timeType
         * @return
         */
        FarmHistoryInfoResult getHistoryGpsInfo(Token token, VinList<String> vins, String startTime, String endTime,
                                                String timeType, Integer pageNo, Integer pageSize, Boolean sort);

        /**
         * 查询CAN数据
         *
         * @return
         */
        FarmHistoryInfoResult getHistoryCanInfo(Token token, DidList<String> dids, String startTime, String endTime,
                                                String timeType, boolean gps, Integer pageNo, List<String> fieldName, boolean asc, List<String> byField, Integer pageSize);

        /**
         * 查询CAN数据(VIN)
         *
         * @param token
         * @param vins
         * @param startTime
         * @param endTime
         * @param timeType
         * @param gps
         * @param pageNo
         * @param fieldName
         * @param asc
         * @param byField
         * @return
         */
        FarmHistoryInfoResult getHistoryCanInfo(Token token, VinList<String> vins, String startTime, String endTime,
                                                String timeType, boolean gps, Integer pageNo, List<String> fieldName, boolean asc, List<String> byField, Integer pageSize);

        /**
         * 查询GATEWAY(终端)数据
         *
         * @return
         */
        FarmHistoryInfoResult getHistoryGateWayInfo(Token token, DidList<String> dids, String startTime, String endTime,
                                                    String timeType, boolean gps, Integer pageNo, List<String> fieldName, boolean asc, Integer pageSize);

        /**
         * 查询GATEWAY(终端)数据(VIN)
         *
         * @param token
         * @param vins
         * @param startTime
         * @param endTime
         * @param timeType
         * @param gps
         * @param pageNo
         * @param fieldName
         * @param asc
         * @return
         */
        FarmHistoryInfoResult getHistoryGateWayInfo(Token token, VinList<String> vins, String startTime, String endTime,
                                                    String timeType, boolean gps, Integer pageNo, List<String> fieldName, boolean asc, Integer pageSize);


        /**
         * 获取总里程数
         *
         * @param token
         * @param dids
         * @return
         */
        VehicleTotalMileageResult getTotalMileage(Token token, DidList<String> dids);

        /**
         * 获取总里程数(VIN)
         *
         * @param token
         * @param vins
         * @return
         */
        VehicleTotalMileageResult getTotalMileage(Token token, VinList<String> vins);

        /**
         * 获取统计数据
         *
         * @param token
         * @param dids     设备编号
         * @param date 查询时间
         * @param type 查询维度
         * @return
         */
        VehicleStatisticsResult getStatistics(Token token, DidList<String> dids, Date date, StatisticsQueryTypeEnum type);

        /**
         * 获取统计数据(VIN)
         *
         * @param token
         * @param vins
         * @param date
         * @param type
         * @return
         */
        VehicleStatisticsResult getStatistics(Token token, VinList<String> vins, Date date, StatisticsQueryTypeEnum type);

        /**
         * 查询工作状态数据
         *
         * @return
         */
        FarmHistoryInfoResult getHistoryWorkInfo(Token token, DidList<String> dids, String startTime, String endTime,
                                                 String timeType, boolean gps, Integer pageNo, List<String> fieldName, boolean asc, List<String> byField, Integer pageSize);

        /**
         * 查询工作状态数据(VIN)
         *
         * @param token
         * @param vins
         * @param startTime
         * @param endTime
         * @param timeType
         * @param gps
         * @param pageNo
         * @param fieldName
         * @param asc
         * @return
         */
        FarmHistoryInfoResult getHistoryWorkInfo(Token token, VinList<String> vins, String startTime, String endTime,
                                                 String timeType, boolean gps, Integer pageNo, List<String> fieldName, boolean asc, List<String> byField, Integer pageSize);

        /**
         * 判断是否找到对应坐标
         *
         * @return
         */
        OnLineStatusResult getCoodinateFlag(Token token, DidList<String> dids, String startTime, String endTime);

        /**
         * 判断是否找到对应坐标(VIN)
         *
         * @param token
         * @param vins
         * @param startTime
         * @param endTime
         * @return
         */
        OnLineStatusResult getCoodinateFlag(Token token, VinList<String> vins, String startTime, String endTime);

        /**
         * 判断是否找到对应坐标
         *
         * @return
         */
        OnLineStatusResult getCoodinateFlag(Token token, String did, String pictureName);

        /**
         * 获取图片
         *
         * @return
         */
        ImageResult getImages(Token token, String did, String startTime, String endTime, String uDid, int quality);
}
