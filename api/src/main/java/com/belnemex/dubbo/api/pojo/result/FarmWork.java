/*
 * Serializable record of one job by a device. It holds start and end times, area, hours, width,
 * job type and implement type. Every field is a boxed or reference type, so any of them can be
 * null, and no method checks one field against another.
 */
package com.belnemex.dubbo.api.pojo.result;

import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;
import java.util.Date;

public class FarmWork  implements Serializable {

    /**
     * Device number as a string, per the annotation example.
     */
    @ApiModelProperty(value = "设备号", example = "ENJ1032310100057")
    private String did;
    /**
     * Stored as java.util.Date although the annotation example shows text, so the text form
     * depends on how the object is serialized.
     */
    @ApiModelProperty(value = "作业开始时间", example = "2024-07-01 00：00：00")
    private Date jobStartTime;
    @ApiModelProperty(value = "作业结束时间", example = "2024-07-02 00：00：00")
    private Date jobEndTime;
    /**
     * Area in mu; it is set independently and is not computed from width or time.
     */
    @ApiModelProperty(value = "作业面积(亩)", example = "20.1")
    private Double jobArea;
    /**
     * Duration in hours, kept separately rather than derived from the start and end times.
     */
    @ApiModelProperty(value = "作业时长(h)", example = "2.1")
    private Double jobTime;
    /**
     * Working width in metres, per the annotation.
     */
    @ApiModelProperty(value = "作业幅宽(m)", example = "2.5")
    private Double jobWidth;
    /**
     * Integer code stored as given; this class does not check its range.
     */
    @ApiModelProperty(value = "作业类型", example = "1")
    private Integer jobType;
    @ApiModelProperty(value = "机具类型", example = "1")
    private Integer jobEquipment;
    public String getDid() {
        return did;
    }
    public void setDid(String did) {
        this.did = did;
    }
    public Date getJobStartTime() {
        return jobStartTime;
    }
    public void setJobStartTime(Date jobStartTime) {
        this.jobStartTime = jobStartTime;
    }
    public Date getJobEndTime() {
        return jobEndTime;
    }
    public void setJobEndTime(Date jobEndTime) {
        this.jobEndTime = jobEndTime;
    }
    public Double getJobArea() {
        return jobArea;
    }
    public void setJobArea(Double jobArea) {
        this.jobArea = jobArea;
    }
    public Double getJobTime() {
        return jobTime;
    }
    public void setJobTime(Double jobTime) {
        this.jobTime = jobTime;
    }
    public Double getJobWidth() {
        return jobWidth;
    }
    public void setJobWidth(Double jobWidth) {
        this.jobWidth = jobWidth;
    }
    public Integer getJobType() {
        return jobType;
    }
    public void setJobType(Integer jobType) {
        this.jobType = jobType;
    }
    public Integer getJobEquipment() {
        return jobEquipment;
    }
    public void setJobEquipment(Integer jobEquipment) {
        this.jobEquipment = jobEquipment;
    }


}
