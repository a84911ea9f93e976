/*
 * Serializable snapshot of a vehicle's last position, keyed by device number and frame number,
 * with a location text, longitude and latitude, the time of the last fix and its status. Every
 * value, coordinates and time included, is kept as a String, so parsing and range checks fall to
 * the caller.
 */
package com.belnemex.dubbo.api.pojo;

import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;

/**
 * @Description：车辆位置信息
 */
public class VehicleLocation implements Serializable {

    private static final long serialVersionUID = 1L;

    @ApiModelProperty(value = "设备编号")
    private String did;

    @ApiModelProperty(value = "车架号")
    private String vin;

    @ApiModelProperty(value = "车辆位置")
    private String location;

    /**
     * Longitude and latitude are stored apart from the location text, and nothing here keeps them
     * in step.
     */
    @ApiModelProperty(value = "经度")
    private String lon;

    @ApiModelProperty(value = "纬度")
    private String lat;

    /**
     * The fix time is a string with no format enforced by this class.
     */
    @ApiModelProperty(value = "最后定位时间")
    private String gpsTime;

    @ApiModelProperty(value = "最后定位状态")
    private String locationStatus;

    public String getGpsTime() {
        return gpsTime;
    }

    public void setGpsTime(String gpsTime) {
        this.gpsTime = gpsTime;
    }

    public String getLocationStatus() {
        return locationStatus;
    }

    public void setLocationStatus(String locationStatus) {
        this.locationStatus = locationStatus;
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

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getLon() {
        return lon;
    }

    public void setLon(String lon) {
        this.lon = lon;
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }
}
