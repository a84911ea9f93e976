/*
 * Holds the query for one device's images over a time window, paged by row key. The token is
 * required, and the device is named by did or, when did is empty, by vin. The window is two
 * yyyyMMddHHmmss strings. The optional startRowkey resumes from a row key of an earlier page, and
 * pageSize bounds each page.
 */
package com.belnemex.dubbo.api.pojo.params.farm;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;

import javax.validation.constraints.NotBlank;

/**
 * @Description 设备图片查询参数
 */
@ApiModel(value = "设备图片查询参数")
public class ImagesParams implements Serializable {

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

    @ApiModelProperty(value = "开始时间(yyyyMMddHHmmss)", required = true, example = "20181227000000")
    @NotBlank(message = "开始时间不能为空")
    private String gpsStartTime;

    @ApiModelProperty(value = "结束时间(yyyyMMddHHmmss)", required = true, example = "20181227235959")
    @NotBlank(message = "结束时间不能为空")
    private String gpsEndTime;

    @ApiModelProperty(value = "下一页或上一页的rowkey", required = false)
    private String startRowkey;

    /**
     * A primitive with the initializer 10, so a request that omits it gets 10; nothing here bounds
     * it, so 0 or a negative value is passed on unchanged.
     */
    @ApiModelProperty(value = "分页大小,默认10", required = false, example = "10")
    private int pageSize = 10;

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

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }
}
