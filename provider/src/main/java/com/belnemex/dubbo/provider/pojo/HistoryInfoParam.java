/*
 * Carries the request for one page of a device's history table: a time window, page number and
 * size, a starting row key, an ordering flag and column selections. It is a plain serializable
 * bean with getters and setters and no checks of its own. The required flags in its Swagger
 * annotations only document the API and enforce nothing.
 */
package com.belnemex.dubbo.provider.pojo;

import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;
import java.util.Date;

/**
 * 历史数据表格的请求参数
 */
public class HistoryInfoParam implements Serializable {

    /**
     * Fixed so that serialized instances stay readable after the class is recompiled, as long as
     * the fields stay compatible.
     */
    private static final long serialVersionUID = 1L;

    @ApiModelProperty(value = "设备编号", required = true, example = "homer 1810000304")
    private String did;

    @ApiModelProperty(value = "开始时间", required = true, example = "2017-08-01 00:00:00")
    private Date startTime;

    @ApiModelProperty(value = "结束时间", required = true, example = "2017-09-11 23:59:59")
    private Date endTime;

    @ApiModelProperty(value = "查询第几页", required = true, example = "1")
    private Integer pageNum;

    @ApiModelProperty(value = "查询多少条", required = true, example = "10")
    private Integer pageSize;

    /**
     * Stored apart from pageNum and pageSize; nothing here ties them together, so which one drives
     * paging is left to the caller.
     */
    @ApiModelProperty(value = "查询开始rowkey", required = true, example = " ")
    private String startRowkey;

    /**
     * Has no default, so it is null until set, and unboxing it without a check throws
     * NullPointerException.
     */
    @ApiModelProperty(value = "是否正序", required = true, example = "true")
    private Boolean reversed;

    @ApiModelProperty(value = "显示列", required = true, example = " ")
    private String showColumns;

    /**
     * The only flag with a default, so it reads false unless a caller sets it, including to null.
     */
    @ApiModelProperty(value = "是否包含showColumns中全部列showColumns", required = true, example = " ")
    private Boolean filterIfMissing = false;

    /**
     * Shares its annotation text with showColumns but is a separate field with its own accessors.
     */
    @ApiModelProperty(value = "显示列", required = true, example = " ")
    private String reqColumns;

    public String getReqColumns() {
        return reqColumns;
    }

    public void setReqColumns(String reqColumns) {
        this.reqColumns = reqColumns;
    }

    /**
     * Returns the boxed Boolean, so a caller that unboxes it after setFilterIfMissing(null) gets a
     * NullPointerException.
     */
    public Boolean isFilterIfMissing() {
        return filterIfMissing;
    }

    public void setFilterIfMissing(Boolean filterIfMissing) {
        this.filterIfMissing = filterIfMissing;
    }

    public String getDid() {
        return did;
    }

    public void setDid(String did) {
        this.did = did;
    }

    public Date getStartTime() {
        return startTime;
    }

    public void setStartTime(Date startTime) {
        this.startTime = startTime;
    }

    public Date getEndTime() {
        return endTime;
    }

    public void setEndTime(Date endTime) {
        this.endTime = endTime;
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

    public String getStartRowkey() {
        return startRowkey;
    }

    public void setStartRowkey(String startRowkey) {
        this.startRowkey = startRowkey;
    }

    public Boolean isReversed() {
        return reversed;
    }

    public void setReversed(Boolean reversed) {
        this.reversed = reversed;
    }

    public String getShowColumns() {
        return showColumns;
    }

    public void setShowColumns(String showColumns) {
        this.showColumns = showColumns;
    }
}
