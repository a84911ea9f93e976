/*
 * Serializable description of one vehicle: its device number, frame number, plate number, the name
 * and category of its group, and its model name and code, all held as strings. Getters and setters
 * pass references in and out with no checks, so unset fields read as null.
 */
package com.belnemex.dubbo.api.pojo;

import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;

/**
 * @Description：车辆信息
 */
public class VehicleInfo implements Serializable {

    /**
     * A fixed serial version keeps serialized copies compatible while the fields are unchanged.
     */
    private static final long serialVersionUID = 1L;

    @ApiModelProperty(value = "设备编号")
    private String did;

    @ApiModelProperty(value = "车架号")
    private String vin;

    @ApiModelProperty(value = "车牌号")
    private String lpn;

    @ApiModelProperty(value = "机构名称")
    private String groupName;

    /**
     * The category is free text; no set of allowed values is enforced here.
     */
    @ApiModelProperty(value = "所属类别")
    private String groupType;

    @ApiModelProperty(value = "车型名称")
    private String vehicleModelName;

    /**
     * Model code and model name are stored independently, so nothing keeps the two consistent.
     */
    @ApiModelProperty(value = "车型编号")
    private String vehicleModelCode;


    public String getGroupType() {
        return groupType;
    }

    public void setGroupType(String groupType) {
        this.groupType = groupType;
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

    public String getLpn() {
        return lpn;
    }

    public void setLpn(String lpn) {
        this.lpn = lpn;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getVehicleModelName() {
        return vehicleModelName;
    }

    public void setVehicleModelName(String vehicleModelName) {
        this.vehicleModelName = vehicleModelName;
    }

    public String getVehicleModelCode() {
        return vehicleModelCode;
    }

    public void setVehicleModelCode(String vehicleModelCode) {
        this.vehicleModelCode = vehicleModelCode;
    }
}
