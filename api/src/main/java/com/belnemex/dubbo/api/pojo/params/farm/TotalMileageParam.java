package com.belnemex.dubbo.api.pojo.params.farm;

import com.belnemex.dubbo.api.pojo.params.LocationParam;

import io.swagger.annotations.ApiModel;

/**
 * @Description 车辆累计里程查询参数
 */
@ApiModel(value = "车辆累计里程查询参数")
public class TotalMileageParam extends LocationParam {
}
