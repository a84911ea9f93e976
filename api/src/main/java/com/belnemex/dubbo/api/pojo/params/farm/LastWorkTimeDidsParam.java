/*
 * Request bean for looking up last work time by device numbers. Bean Validation rejects it when
 * token or dids is null, empty or whitespace only, while appId may be left unset.
 */
package com.belnemex.dubbo.api.pojo.params.farm;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;

import javax.validation.constraints.NotBlank;

/**
 * @Description 根据设备号查询最后工作时长参数
 */
@ApiModel(value = "根据设备号查询最后工作时长参数")
public class LastWorkTimeDidsParam implements Serializable {

    /**
     * A fixed serialVersionUID keeps serialized instances readable across recompiles while the
     * fields stay compatible.
     */
    private static final long serialVersionUID = 1L;

    @ApiModelProperty(value = "密钥", required = true, example = "1234567890")
    @NotBlank(message = "密钥不能为空")
    private String token;

    @ApiModelProperty(value = "应用编号", required = false, example = "1234567890")
    private String appId;

    @ApiModelProperty(value = "设备编号列表,多个设备号用逗号分隔", required = true, example = "NJHYBVHAS0000149")
    @NotBlank(message = "设备号不能为空")
    private String dids;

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
}
