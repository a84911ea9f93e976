/*
 * Identifies a caller by tokenId, which bean validation requires to be non-blank, plus an optional
 * application number; the three constructors set neither field, the key alone, or both.
 */
package com.belnemex.dubbo.api.pojo.params;

import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;

import javax.validation.constraints.NotBlank;

/**
 * @Description 密钥
 */
public class Token implements Serializable {

    private static final long serialVersionUID = 1L;

    @ApiModelProperty(value = "密钥", required = true, example = "1234567890")
    @NotBlank(message = "密钥不能为空")
    private String tokenId;

    @ApiModelProperty(value = "应用编号", required = false, example = "1234567890")
    private String appId;

    public Token() {
    }

    public Token(String tokenId) {
        this.tokenId = tokenId;
    }

    public Token(String tokenId, String appId) {
        this.tokenId = tokenId;
        this.appId = appId;
    }

    public String getTokenId() {
        return tokenId;
    }

    public void setTokenId(String tokenId) {
        this.tokenId = tokenId;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }
}
