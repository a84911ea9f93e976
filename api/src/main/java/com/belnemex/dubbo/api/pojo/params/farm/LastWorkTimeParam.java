/*
 * Carries no fields; which vehicles are queried comes from the Token passed beside it.
 */
package com.belnemex.dubbo.api.pojo.params.farm;

import io.swagger.annotations.ApiModel;

import java.io.Serializable;

/**
 * @Description 所有车辆最后工作时长查询参数(按密钥查询所有车辆,无其它条件)
 */
@ApiModel(value = "所有车辆最后工作时长查询参数")
public class LastWorkTimeParam implements Serializable {

    private static final long serialVersionUID = 1L;
}
