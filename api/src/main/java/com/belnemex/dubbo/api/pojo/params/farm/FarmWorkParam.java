/*
 * Holds the query parameters for farm work records: a device number, a job time window and paging
 * values. It is Serializable with a fixed version id so that serialized instances stay compatible.
 * None of the fields has a default or a validation constraint, so every field, including both
 * paging values, stays null until it is set.
 */
package com.belnemex.dubbo.api.pojo.params.farm;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;
import java.util.Date;

/**
 * @Description 作业信息查询参数
 */
@ApiModel(value = "作业信息查询参数")
public class FarmWorkParam implements Serializable {

    /**
     * Fixed so that a serialized form of this class stays readable while the field layout is
     * unchanged.
     */
    private static final long serialVersionUID = 1L;

    @ApiModelProperty(value = "设备编号")
    private String did;

    @ApiModelProperty(value = "作业开始时间")
    private Date jobStartTime;

    @ApiModelProperty(value = "作业结束时间")
    private Date jobEndTime;

    /**
     * The Integer type lets an unset page number stay null instead of becoming 0.
     */
    @ApiModelProperty(value = "页码")
    private Integer pageNum;

    @ApiModelProperty(value = "分页大小")
    private Integer pageSize;

    public String getDid() {
        return did;
    }

    public void setDid(String did) {
        this.did = did;
    }

    public Date getJobStartTime() {
        return jobStartTime;
    }

    /**
     * Stores the caller's Date reference directly, so later changes to that Date object are seen
     * through this field.
     */
    public void setJobStartTime(Date jobStartTime) {
        this.jobStartTime = jobStartTime;
    }

    public Date getJobEndTime() {
        return jobEndTime;
    }

    public void setJobEndTime(Date jobEndTime) {
        this.jobEndTime = jobEndTime;
    }

    public Integer getPageNum() {
        return pageNum;
    }

    public void setPageNum(Integer pageNum) {
        this.pageNum = pageNum;
    }

    public Integer getPageSize() {
        return pageSize;
    }

    public void setPageSize(Integer pageSize) {
        this.pageSize = pageSize;
    }
}
