package com.belnemex.dubbo.api;

import com.belnemex.dubbo.api.pojo.params.DidList;
import com.belnemex.dubbo.api.pojo.params.Token;
import com.belnemex.dubbo.api.pojo.params.VinList;
import com.belnemex.dubbo.api.pojo.result.VehicleLocationResult;

/**
 * @Description：基本接口服务
 */
public interface BaseService {

    /**
     * 获取实时定位信息
     * @param token
     * @param did 设备号列表
     * @return
     */
    VehicleLocationResult getLocation(Token token, DidList<String> did);

    /**
     * 获取实时定位信息
     * @param token
     * @param vin 车架号列表
     * @return
     */
    VehicleLocationResult getLocation(Token token, VinList<String> vin);
}
