package com.belnemex.dubbo.api;

import com.belnemex.dubbo.api.pojo.params.DidList;
import com.belnemex.dubbo.api.pojo.params.HbaseParams;
import com.belnemex.dubbo.api.pojo.params.Token;
import com.belnemex.dubbo.api.pojo.params.VinList;
import com.belnemex.dubbo.api.pojo.result.AlarmResult;
import com.belnemex.dubbo.api.pojo.result.BaseResult;
import com.belnemex.dubbo.api.pojo.result.HbasePageResult;
import com.belnemex.dubbo.api.pojo.result.VehicleInfoResult;
import com.belnemex.dubbo.api.pojo.result.VehicleLockUnlockResult;
import com.belnemex.dubbo.api.pojo.result.VehicleRealtimeResult;

import java.util.List;

/**
 * @Description：Nev接口
 */
public interface NeService extends BaseService {

    /**
     * 获取实时数据
     * @param token
     * @param did  设备号列表
     * @param can can list
     * @return
     */
    VehicleRealtimeResult getRealtime(Token token, DidList<String> did, List<String> can);

    /**
     * 获取实时数据
     * @param token
     * @param vin  车架号列表
     * @param can can list
     * @return
     */
    VehicleRealtimeResult getRealtime(Token token, VinList<String> vin, List<String> can);


    /**
     * 获取故障详情
     * @param token
     * @param did 设备号列表
     * @param alarmId 故障id
     * @return
     */
    AlarmResult getAlarmDetail(Token token, DidList<String> did, int alarmId);

    /**
     * 获取故障详情
     * @param token
     * @param vin 车架号列表
     * @param alarmId 故障id
     * @return
     */
    AlarmResult getAlarmDetail(Token token, VinList<String> vin, int alarmId);


    /**
     * 获取车辆信息
     * @param token
     * @param did 设备号列表
     * @return
     */
    VehicleInfoResult getVehicleInfo(Token token, DidList<String> did);

    /**
     * 获取车辆信息
     * @param token
     * @param vin 车架号列表
     * @return
     */
    VehicleInfoResult getVehicleInfo(Token token, VinList<String> vin);

    /**
     * 获取总里程
     * @param token
     * @param did 设备号列表
     * @return
     */
    BaseResult<Double> getTotalMileage(Token token, DidList<String> did);

    /**
     * 获取总里程
     * @param token
     * @param vin 车架号列表
     * @return
     */
    BaseResult<Double> getTotalMileage(Token token, VinList<String> vin);


    /**
     * Nev日志 - 查询can数据
     * @param token
     * @param did 设备号列表
     * @param params Hbase参数
     * @return
     */
    HbasePageResult getCan(Token token, DidList<String> did, HbaseParams params);

    /**
     * Nev日志 - 查询can数据
     * @param token
     * @param vin 车架号列表
     * @param params Hbase参数
     * @return
     */
    HbasePageResult getCan(Token token, VinList<String> vin, HbaseParams params);


    /**
     * Nev日志 - 查询gatway日志数据
     * @param token
     * @param did 设备号列表
     * @param params Hbase参数
     * @return
     */
    HbasePageResult getGatewayLogs(Token token, DidList<String> did, HbaseParams params);

    /**
     * Nev日志 - 查询gatway日志数据
     * @param token
     * @param vin 车架号列表
     * @param params Hbase参数
     * @return
     */
    HbasePageResult getGatewayLogs(Token token, VinList<String> vin, HbaseParams params);


    /**
     * 上锁
     * @param token
     * @param did 设备号列表
     * @return
     */
    VehicleLockUnlockResult lock(Token token, DidList<String> did);

    /**
     * 上锁
     * @param token
     * @param vin 车架号列表
     * @return
     */
    VehicleLockUnlockResult lock(Token token, VinList<String> vin);

    /**
     * 解锁
     * @param token
     * @param did 设备号列表
     * @return
     */
    VehicleLockUnlockResult unlock(Token token, DidList<String> did);

    /**
     * 解锁
     * @param token
     * @param vin 车架号列表
     * @return
     */
    VehicleLockUnlockResult unlock(Token token, VinList<String> vin);
}
