/*
 * Carries the fields for an online-status query: a required token and date, an optional app id,
 * comma-separated device or frame-number lists and a type. The date must match a yyyy-MM-dd shape,
 * and isValid limits type to day, month or unset. The remaining members are plain getters and
 * setters.
 */
package com.belnemex.dubbo.api.pojo.params;

import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;

import javax.validation.constraints.AssertTrue;
import javax.validation.constraints.NotBlank;
import javax.validation.constraints.NotNull;
import javax.validation.constraints.Pattern;

/**
 * 在线状态查询参数
 */
public class OnlineStatusParams implements Serializable {
    /**
     * Rejected when null, empty or only whitespace; per the notes, with both lists empty the query
     * covers everything under the token.
     */
    @ApiModelProperty(value = "密钥", required = true, example = "1234567890", notes = "dids,vins为空时根据密钥查询所有")
    @NotBlank(message = "密钥不能为空")
    private String token;

    @ApiModelProperty(value = "应用编号", required = false, example = "1234567890")
    private String appId;

    @ApiModelProperty(value = "设备编号列表,多个设备号用逗号分隔(如果传递了设备号，就不需要传车架号参数)", required = false, example = "NJHYBVHAS0000149", notes = "如果传递了did，就不需要传vin参数,多个设备号用逗号分隔")
    private String dids;

    @ApiModelProperty(value = "车架号列表，多个车架号用逗号分隔(dids为空时些参数生效)", required = false, example = "NJHYBVHAS0000149", notes = "dids为空时些参数生效，多个vin用逗号分隔")
    private String vins;

    @ApiModelProperty(value = "日期(yyyy-MM-dd)", required = true, example = "2019-08-05", notes = "")
    @NotNull(message = "日期不能为空")
    @Pattern(regexp = "^[0-9]{4}-[0-1]{1}[0-9]{1}-[0-3]{1}[0-9]{1}$", message = "日期格式不正确[yyyy-MM-dd}")
    private String date;

    /**
     * The field itself accepts any text; allowableValues only documents day and month, and isValid
     * is the check that enforces them.
     */
    @ApiModelProperty(value = "查询类型(日[day],月[month])", required = false, example = "day", notes = "", allowableValues = "day,month")
    private String type;


    /**
     * Returns true for null, "day" or "month" and false otherwise, so an omitted type is accepted.
     * Matching is case-sensitive, so "Day" is rejected.
     */
    @AssertTrue(message = "类型有误,值必须为基中一项[day,month]")
    private boolean isValid() {
        if (type == null || type.equals("day") || type.equals("month")) {
            return true;
        } else {
            return false;
        }
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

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

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
