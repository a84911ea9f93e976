/*
 * Carries the parameters for sending a vehicle lock or unlock command. The token is the only field
 * with a validation constraint. The device numbers and VINs are each held as one comma-separated
 * string. The Swagger notes say the token alone selects the vehicles when both lists are empty,
 * and that VINs are not needed when device numbers are given.
 */
package com.belnemex.dubbo.api.pojo.params;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import javax.validation.constraints.NotBlank;

/**
 * 解锁车&锁车指令下发参数
 */
@ApiModel("解锁车指令下发参数")
public class VehicleLockParams {

    @ApiModelProperty(value = "密钥",required = true,example = "1234567890",notes = "dids,vins为空时根据密钥查询所有")
    @NotBlank(message = "密钥不能为空")
    private String token;


    @ApiModelProperty(value = "应用编号",required = false,example = "1234567890")
    private String appId;

    /**
     * The raw string is stored as passed, for example "a,b" for two devices; nothing in this class
     * splits or trims it.
     */
    @ApiModelProperty(value = "设备号",required = false,example = "homer 1810000304", notes = "如果传递了did，就不需要传vin参数,多个设备号用逗号分隔")
    private String dids;

    @ApiModelProperty(value = "vin", required = false, example = "homer 1810000304", notes = "如果传递了did，就不需要传vin参数,多个vin用逗号分隔")
    private String vins;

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
}
