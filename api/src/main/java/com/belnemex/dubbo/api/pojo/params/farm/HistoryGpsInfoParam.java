/*
 * Holds the query parameters for vehicle history tracks. Bean Validation requires the token, the
 * start time and the end time to be non-blank. The vehicle is identified by a device number, and
 * the VIN applies only when the device number is empty. Paging uses a row key and a page direction
 * rather than page numbers. The subclass for historical data inherits all of these fields.
 */
package com.belnemex.dubbo.api.pojo.params.farm;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;

import javax.validation.constraints.NotBlank;

/**
 * @Description 车辆历史轨迹查询参数
 */
@ApiModel(value = "车辆历史轨迹查询参数")
public class HistoryGpsInfoParam implements Serializable {

    /**
     * Fixed so that a serialized form of this class stays readable while the field layout is
     * unchanged.
     */
    private static final long serialVersionUID = 1L;

    @ApiModelProperty(value = "密钥", required = true, example = "1234567890")
    @NotBlank(message = "密钥不能为空")
    private String token;

    @ApiModelProperty(value = "应用编号", required = false, example = "1234567890")
    private String appId;

    @ApiModelProperty(value = "设备编号", required = false, example = "NJHYBVHAS0000149")
    private String did;

    @ApiModelProperty(value = "车架号(did为空时此参数生效)", required = false, example = "NJHYBVHAS0000149")
    private String vin;

    /**
     * This is a plain 14-digit string running from the year to the second. The annotation checks
     * only that it is non-blank, not its format.
     */
    @ApiModelProperty(value = "开始时间(yyyyMMddHHmmss)", required = true, example = "20181227000000")
    @NotBlank(message = "开始时间不能为空")
    private String gpsStartTime;

    @ApiModelProperty(value = "结束时间(yyyyMMddHHmmss)", required = true, example = "20181227235959")
    @NotBlank(message = "结束时间不能为空")
    private String gpsEndTime;

    /**
     * This is the row key from which the previous or next page starts. When it is null, nothing
     * here marks a starting row.
     */
    @ApiModelProperty(value = "下一页或上一页的rowkey", required = false)
    private String startRowkey;

    /**
     * The initializer gives 10 to every instance built through the no-arg constructor, but
     * setPageSize(null) replaces it with null.
     */
    @ApiModelProperty(value = "分页大小,默认10", required = false, example = "10")
    private Integer pageSize = 10;

    /**
     * 0 means the previous page and 1 means the next page. The Integer type lets the value stay
     * null when unset, and no range is enforced here.
     */
    @ApiModelProperty(value = "分页操作 0上一页 1下一页", required = false, example = "1")
    private Integer pageType;

    /**
     * As a primitive boolean this field defaults to false, which means ascending order.
     */
    @ApiModelProperty(value = "是否倒序查询(默认正序)", required = false, example = "false")
    private boolean reversed;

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

    public String getGpsStartTime() {
        return gpsStartTime;
    }

    public void setGpsStartTime(String gpsStartTime) {
        this.gpsStartTime = gpsStartTime;
    }

    public String getGpsEndTime() {
        return gpsEndTime;
    }

    public void setGpsEndTime(String gpsEndTime) {
        this.gpsEndTime = gpsEndTime;
    }

    public String getStartRowkey() {
        return startRowkey;
    }

    public void setStartRowkey(String startRowkey) {
        this.startRowkey = startRowkey;
    }

    public Integer getPageSize() {
        return pageSize;
    }

    public void setPageSize(Integer pageSize) {
        this.pageSize = pageSize;
    }

    public Integer getPageType() {
        return pageType;
    }

    public void setPageType(Integer pageType) {
        this.pageType = pageType;
    }

    public boolean isReversed() {
        return reversed;
    }

    public void setReversed(boolean reversed) {
        this.reversed = reversed;
    }
}
