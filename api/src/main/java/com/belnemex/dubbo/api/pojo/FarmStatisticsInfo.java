/*
 * Serializable carrier for per-vehicle statistics, identified by both a device number and a frame
 * number, with job area, job time, average depth, average pass rate and total mileage held as
 * boxed Doubles. Getters and setters pass values through unchanged, so any field left unset reads
 * back as null rather than zero.
 */
package com.belnemex.dubbo.api.pojo;

import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;

/**
 * @Description：统计信息
 */
public class FarmStatisticsInfo implements Serializable {

    /**
     * A fixed serial version keeps serialized copies compatible while the fields are unchanged.
     */
    private static final long serialVersionUID = 1L;

    @ApiModelProperty(value = "设备号")
    private String did;

    @ApiModelProperty(value = "车架号")
    private String vin;

    @ApiModelProperty(value = "作业亩数")
    private Double jobArea;

    @ApiModelProperty(value = "作业时长")
    private Double jobTime;

    @ApiModelProperty(value = "平均深度")
    private Double avgDepth;

    /**
     * The average pass rate is stored as given; this class does not fix whether it is a fraction
     * or a percentage.
     */
    @ApiModelProperty(value = "平均合格率")
    private Double avgPercentOfPass;

    @ApiModelProperty(value = "总里程")
    private Double mileage;

    /**
     * Unlike the other fields, the run state has no ApiModelProperty annotation, so Swagger output
     * carries no description for it, and its values are not constrained here.
     */
    private String runState;

    public String getRunState() {
        return runState;
    }

    public void setRunState(String runState) {
        this.runState = runState;
    }

    public Double getMileage() {
        return mileage;
    }

    public void setMileage(Double mileage) {
        this.mileage = mileage;
    }

    public String getDid() {
        return did;
    }

    public void setDid(String did) {
        this.did = did;
    }

    public String getVin() {
        return vin;
    }

    public void setVin(String vin) {
        this.vin = vin;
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

    public Double getAvgDepth() {
        return avgDepth;
    }

    public void setAvgDepth(Double avgDepth) {
        this.avgDepth = avgDepth;
    }

    public Double getAvgPercentOfPass() {
        return avgPercentOfPass;
    }

    public void setAvgPercentOfPass(Double avgPercentOfPass) {
        this.avgPercentOfPass = avgPercentOfPass;
    }
}
