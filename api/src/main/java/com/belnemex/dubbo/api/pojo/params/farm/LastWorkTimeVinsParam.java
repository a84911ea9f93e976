/*
 * Holds the token, an optional application number and a list of vins for the latest-working-time
 * query; bean validation requires the token and the vin list to be non-blank.
 */
package com.belnemex.dubbo.api.pojo.params.farm;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;

import javax.validation.constraints.NotBlank;

/**
 * @Description 根据vin查询最后工作时长参数
 */
@ApiModel(value = "根据vin查询最后工作时长参数")
public class LastWorkTimeVinsParam implements Serializable {

    private static final long serialVersionUID = 1L;

    @ApiModelProperty(value = "密钥", required = true, example = "1234567890")
    @NotBlank(message = "密钥不能为空")
    private String token;

    @ApiModelProperty(value = "应用编号", required = false, example = "1234567890")
    private String appId;

    @ApiModelProperty(value = "车架号列表,多个车架号用逗号分隔", required = true, example = "NJHYBVHAS0000149")
    @NotBlank(message = "车架号不能为空")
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

    public String getVins() {
        return vins;
    }

    public void setVins(String vins) {
        this.vins = vins;
    }
}
