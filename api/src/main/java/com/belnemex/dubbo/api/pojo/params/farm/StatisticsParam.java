/*
 * Extends LocationParam with the statistics period: a required StatisticsQueryTypeEnum type, and
 * an optional yyyyMMdd day that picks which day, week, month or year is meant.
 */
package com.belnemex.dubbo.api.pojo.params.farm;

import com.belnemex.dubbo.api.pojo.StatisticsQueryTypeEnum;
import com.belnemex.dubbo.api.pojo.params.LocationParam;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import javax.validation.constraints.NotNull;

/**
 * @Description 车辆作业统计查询参数
 */
@ApiModel(value = "车辆作业统计查询参数")
public class StatisticsParam extends LocationParam {

    /**
     * Not validated here: a null or malformed day is passed on as it is, whatever the type.
     */
    @ApiModelProperty(value = "日期(yyyyMMdd)", required = false, example = "20190805")
    private String day;

    @ApiModelProperty(value = "统计类型", required = true, example = "day", allowableValues = "day,week,month,year,all")
    @NotNull(message = "统计类型不能为空")
    private StatisticsQueryTypeEnum type;

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public StatisticsQueryTypeEnum getType() {
        return type;
    }

    public void setType(StatisticsQueryTypeEnum type) {
        this.type = type;
    }
}
