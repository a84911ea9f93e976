package com.belnemex.dubbo.api.pojo.params.farm;

import com.belnemex.dubbo.api.pojo.StatisticsQueryTypeEnum;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;

import javax.validation.constraints.NotBlank;
import javax.validation.constraints.NotNull;

/**
 * @Description 车辆作业统计查询参数
 */
@ApiModel(value = "车辆作业统计查询参数")
public class StatisticsParam implements Serializable {

    private static final long serialVersionUID = 1L;

    @ApiModelProperty(value = "密钥", required = true, example = "1234567890")
    @NotBlank(message = "密钥不能为空")
    private String token;

    @ApiModelProperty(value = "应用编号", required = false, example = "1234567890")
    private String appId;

    @ApiModelProperty(value = "设备编号列表,多个设备号用逗号分隔", required = false, example = "NJHYBVHAS0000149")
    private String dids;

    @ApiModelProperty(value = "车架号列表,多个车架号用逗号分隔(dids为空时此参数生效)", required = false, example = "NJHYBVHAS0000149")
    private String vins;

    @ApiModelProperty(value = "日期(yyyyMMdd)", required = false, example = "20190805")
    private String day;

    @ApiModelProperty(value = "统计类型", required = true, example = "day", allowableValues = "day,week,month,year,all")
    @NotNull(message = "统计类型不能为空")
    private StatisticsQueryTypeEnum type;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getDids() {
        return dids;
    }

    public void setDids(String dids) {
        this.dids = dids;
    }

    public String getVins() {
        return vins;
    }

    public void setVins(String vins) {
        this.vins = vins;
    }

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
