/*
 * Serializable value holder for one API-call statistics row, keyed by a token and a date and
 * optionally narrowed to an hour slot; its getters and setters only store and return fields, with
 * no validation or derivation.
 */
package com.belnemex.dubbo.api.pojo;

import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;

/**
 * @Description：Api调用统计
 */
public class ApiInvokeStatistics implements Serializable {

    /**
     * A fixed serial version keeps serialized copies compatible as long as the field set stays the
     * same.
     */
    private static final long serialVersionUID = 1L;

    @ApiModelProperty(value = "密钥")
    private String tokenId;

    @ApiModelProperty(value = "调用总次数")
    private Integer totalNum;

    @ApiModelProperty(value = "平均调用次数")
    private Integer avgNum;

    @ApiModelProperty(value = "日期")
    private String date;

    /**
     * The hour slot is plain text, and nothing here ties it to the date field or checks its
     * format.
     */
    @ApiModelProperty(value = "小时段")
    private String hour;


    public String getTokenId() {
        return tokenId;
    }

    public void setTokenId(String tokenId) {
        this.tokenId = tokenId;
    }

    public Integer getTotalNum() {
        return totalNum;
    }

    public void setTotalNum(Integer totalNum) {
        this.totalNum = totalNum;
    }

    public Integer getAvgNum() {
        return avgNum;
    }

    public void setAvgNum(Integer avgNum) {
        this.avgNum = avgNum;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getHour() {
        return hour;
    }

    public void setHour(String hour) {
        this.hour = hour;
    }
}
