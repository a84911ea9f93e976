/*
 * Carries one alarm episode as a serializable value: its code, name and level, the detail entries
 * kept as one JSON string, and where and when the alarm began and was last seen, each as a time,
 * longitude, latitude and address. The class holds no logic. Each field is reached only through
 * its getter and setter, and the @ApiModelProperty texts only describe the fields in the generated
 * API documentation.
 */
package com.belnemex.dubbo.api.pojo;

import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;
import java.util.Date;

/**
 * @Description：报警明细
 */
public class Alarm implements Serializable {

    /**
     * Java serialization rejects a stream whose serialVersionUID differs from this value, so
     * changing it breaks reading instances serialized before the change.
     */
    private static final long serialVersionUID = 1L;

    @ApiModelProperty(value = "报警编码")
    private String alarmCode;

    @ApiModelProperty(value = "报警名称")
    private String name;

    /**
     * Boxed, like the coordinates and times, so an unset level stays null rather than reading as
     * 0.
     */
    @ApiModelProperty(value = "报警等级")
    private Integer level;

    /**
     * Kept as raw JSON text: this class neither parses nor checks it, so whoever reads the entries
     * has to decode them.
     */
    @ApiModelProperty(value = "报警明细(json)")
    private String alarmList;

    /**
     * The start fields and the last fields are two independent snapshots; nothing here keeps
     * lastTime at or after alarmStartTime.
     */
    @ApiModelProperty(value = "报警开始时间")
    private Date alarmStartTime;

    @ApiModelProperty(value = "开始经度")
    private Double startLon;

    @ApiModelProperty(value = "开始纬度")
    private Double startLat;

    @ApiModelProperty(value = "开始位置")
    private String startAddress;

    @ApiModelProperty(value = "最后报警时间")
    private Date lastTime;

    @ApiModelProperty(value = "最后经度")
    private Double lastLon;

    @ApiModelProperty(value = "最后纬度")
    private Double lastLat;

    @ApiModelProperty(value = "最后位置")
    private String lastAddress;

    public String getAlarmCode() {
        return alarmCode;
    }

    public void setAlarmCode(String alarmCode) {
        this.alarmCode = alarmCode;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getLevel() {
        return level;
    }

    public void setLevel(Integer level) {
        this.level = level;
    }

    public String getAlarmList() {
        return alarmList;
    }

    public void setAlarmList(String alarmList) {
        this.alarmList = alarmList;
    }

    public Date getAlarmStartTime() {
        return alarmStartTime;
    }

    public void setAlarmStartTime(Date alarmStartTime) {
        this.alarmStartTime = alarmStartTime;
    }

    public Double getStartLon() {
        return startLon;
    }

    public void setStartLon(Double startLon) {
        this.startLon = startLon;
    }

    public Double getStartLat() {
        return startLat;
    }

    public void setStartLat(Double startLat) {
        this.startLat = startLat;
    }

    public String getStartAddress() {
        return startAddress;
    }

    public void setStartAddress(String startAddress) {
        this.startAddress = startAddress;
    }

    public Date getLastTime() {
        return lastTime;
    }

    public void setLastTime(Date lastTime) {
        this.lastTime = lastTime;
    }

    public Double getLastLon() {
        return lastLon;
    }

    public void setLastLon(Double lastLon) {
        this.lastLon = lastLon;
    }

    public Double getLastLat() {
        return lastLat;
    }

    public void setLastLat(Double lastLat) {
        this.lastLat = lastLat;
    }

    public String getLastAddress() {
        return lastAddress;
    }

    public void setLastAddress(String lastAddress) {
        this.lastAddress = lastAddress;
    }
}
