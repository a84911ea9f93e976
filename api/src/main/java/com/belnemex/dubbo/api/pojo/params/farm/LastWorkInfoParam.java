package com.belnemex.dubbo.api.pojo.params.farm;

import com.belnemex.dubbo.api.pojo.params.LocationParam;

import io.swagger.annotations.ApiModel;

/**
 * @Description 车辆最新作业信息查询参数
 */
@ApiModel(value = "车辆最新作业信息查询参数")
public class LastWorkInfoParam extends LocationParam {
}
