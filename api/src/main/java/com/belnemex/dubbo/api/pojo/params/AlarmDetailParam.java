/*
 * Carries the request fields for an alarm lookup: a required token, an optional app id,
 * comma-separated device or frame-number lists, and a time threshold. Bean Validation annotations
 * state the checks, and Swagger annotations describe each field in the API docs. Beyond those, the
 * class holds only plain getters and setters.
 */
package com.belnemex.dubbo.api.pojo.params;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import javax.validation.constraints.DecimalMin;
import javax.validation.constraints.NotBlank;
import javax.validation.constraints.NotNull;

/**
 * @Description 报警查询参数
 */
@ApiModel(value = "报警查询参数")
public class AlarmDetailParam {

    @ApiModelProperty(value = "密钥", required = true, example = "1234567890", notes = "dids,vins为空时根据密钥查询所有")
    @NotBlank(message = "密钥不能为空")
    private String token;

    @ApiModelProperty(value = "应用编号", required = false, example = "1234567890")
    private String appId;

    /**
     * Held as one string and not split here; for example "a,b" names two devices, and when this is
     * given vins is not needed.
     */
    @ApiModelProperty(value = "设备编号列表,多个设备号用逗号分隔(如果传递了设备号，就不需要传车架号参数)", required = false, example = "homer 1810000304", notes = "如果传递了did，就不需要传vin参数,多个设备号用逗号分隔")
    private String dids;

    @ApiModelProperty(value = "车架号，多个车架号用逗号分隔(设备号为空时此参数生效)", required = false, example = "homer 1810000304", notes = "dids为空时此参数生效，多个vin用逗号分隔")
    private String vins;

    @ApiModelProperty(value = "报警查询时间阈值", required = true, example = "10")
    @DecimalMin(value = "0", message = "报警时间阈值不能为负")
    @NotNull(message = "报警时间阈值不能为空")
    private int thresholdTime;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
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

    public int getThresholdTime() {
        return thresholdTime;
    }

    public void setThresholdTime(int thresholdTime) {
        this.thresholdTime = thresholdTime;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }
}
