/*
 * Serializable record pairing a device number and frame number with two time readings, each held
 * in a field named after a numeric code and described only by its annotation; accessors store and
 * return values without change.
 */
package com.belnemex.dubbo.api.pojo;

import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;

/**
 * @Description：最后工作时间
 */
public class LastWorkTime implements Serializable {

    @ApiModelProperty(value = "设备编号")
    private String did;

    @ApiModelProperty(value = "车架号")
    private String vin;

    /**
     * Boxed Double, so a reading that was never set stays null rather than zero.
     */
    @ApiModelProperty(value = "走运行时间")
    private Double f4592;

    @ApiModelProperty(value = "发动机工作时间")
    private Double f4163;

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

    public Double getF4592() {
        return f4592;
    }

    public void setF4592(Double f4592) {
        this.f4592 = f4592;
    }

    public Double getF4163() {
        return f4163;
    }

    public void setF4163(Double f4163) {
        this.f4163 = f4163;
    }
}
