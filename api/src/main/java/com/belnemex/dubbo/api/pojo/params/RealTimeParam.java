/*
 * Carries the fields for a real-time data query by device id or frame number: a required token, an
 * optional app id, comma-separated device and frame-number lists, and the columns to return. Only
 * the token is validated; the other members are plain getters and setters.
 */
package com.belnemex.dubbo.api.pojo.params;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;

import javax.validation.constraints.NotBlank;

/**
 * @Description 实时查询参数
 */
@ApiModel(value = "根据设备号或车架号查询实时数据")
public class RealTimeParam implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Rejected when null, empty or only whitespace; with dids and vins both empty, the notes say
	 * every record under the token is queried.
	 */
	@ApiModelProperty(value = "密钥", required = true, example = "1234567890", notes = "dids,vins为空时根据密钥查询所有")
	@NotBlank(message = "密钥不能为空")
	private String token;

	@ApiModelProperty(value = "应用编号", required = false, example = "1234567890")
	private String appId;

	@ApiModelProperty(value = "设备编号列表,多个设备号用逗号分隔(如果传递了设备号，就不需要传车架号参数)", required = false, example = "NJHYBVHAS0000149", notes = "如果传递了did，就不需要传vin参数,多个设备号用逗号分隔")
	private String dids;

	@ApiModelProperty(value = "车架号列表，多个车架号用逗号分隔(dids为空时些参数生效)", required = false, example = "NJHYBVHAS0000149", notes = "dids为空时些参数生效，多个vin用逗号分隔")
	private String vins;

	/**
	 * Holds comma-separated column names as one string; for example "GPSLat,GPSLon" asks for two
	 * columns.
	 */
	@ApiModelProperty(value = "返回列", required = false, example = "GPSLat,GPSLon")
	private String showColums;

	public String getShowColums() {
		return showColums;
	}

	public void setShowColums(String showColums) {
		this.showColums = showColums;
	}

	public String getDids() {
		return dids;
	}

	public void setDids(String dids) {
		this.dids = dids;
	}

	public String getVins() {
		return vins;
	}

	public void setVins(String vins) {
		this.vins = vins;
	}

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
}
