/*
 * Holds the query options for a time-range lookup of one device's rows: a required token, one
 * device id or frame number, a 14-character start and end time, ordering, page size and a row key
 * to page from. Validation and Swagger annotations carry the rules and docs. showColumns and
 * filters are hidden from the docs and are set from code, while httpShowColumns is the
 * comma-separated form offered to HTTP callers. The class does no parsing or checking of its own.
 */
package com.belnemex.dubbo.api.pojo.params;

import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.validation.constraints.Max;
import javax.validation.constraints.Min;
import javax.validation.constraints.NotBlank;
import javax.validation.constraints.Size;

/**
 * @Description hbase查询参数
 */
public class HbaseParams implements Serializable {

	/**
	 * An explicit version id, so deserialization compares against 1 instead of a hash computed
	 * from the class members.
	 */
	private static final long serialVersionUID = 1L;

	@ApiModelProperty(value = "密钥", required = true, example = "1234567890")
	@NotBlank(message = "密钥不能为空")
	private String token;

	@ApiModelProperty(value = "应用编号", required = false, example = "1234567890")
	private String appId;

	@ApiModelProperty(value = "设备编号(不支持多设备查询)", required = false, example = "BYN1010160900116")
	private String did;

	@ApiModelProperty(value = "车架号(不支持多设备查询)", required = false, example = "053821611224372")
	private String vin;

	@NotBlank(message = "开始时间不能为空")
	@Size(max = 14, min = 14, message = "日期格式不正确")
	@ApiModelProperty(value = "开始时间(yyyyMMddHHmmss)", required = true, example = "20181227000000")
	private String gpsStartTime;

	@NotBlank(message = "结束时间不能为空")
	@Size(max = 14, min = 14, message = "日期格式不正确")
	@ApiModelProperty(value = "结束时间(yyyyMMddHHmmss)", required = true, example = "20181227235959")
	private String gpsEndTime;

	/**
	 * Boxed, so this can be null as well as true or false; the doc text gives ascending order as
	 * the default.
	 */
	@ApiModelProperty(value = "是否倒序查询(默认正序)", required = false, example = "false")
	private Boolean reverse;

	@Max(value = 100000, message = "一次最多可查询100条，超过请用分页")
	@Min(value = 1, message = "分页不能小于1")
	@ApiModelProperty(value = "分页大小,超过100条请用分页,默认10", required = true, example = "10", notes = "默认10,超过100条请使用分页查询")
	private Integer pageSize = 10;

	@ApiModelProperty(value = "下一页或上一页的rowkey", required = false)
	private String startRowKey;

	/**
	 * Has no initializer, so this stays null until setShowColumns is called.
	 */
	@ApiModelProperty(hidden = true)
	private List<String> showColumns;

	@ApiModelProperty(value = "显示哪些列(http调用)", required = false, example = "2602,2603")
	private String httpShowColumns;

	/**
	 * Starts as an empty list, so getFilters returns a usable list until setFilters replaces it;
	 * each entry is a String array.
	 */
	@ApiModelProperty(hidden = true)
	private List<String[]> filters = new ArrayList<String[]>();

	/**
	 * Primitive, so it reads false both by default and when the caller omits it.
	 */
	@ApiModelProperty(value = "是否为国标设备", required = false, example = "false")
	private boolean gb = false;

	@ApiModelProperty(value = "数据类型 命令标识：REALTIME(实时),HISTORY(补发),LINKSTATUS(心跳),TERMIN(登入),TERMOUT(登出)", required = false, example = "REALTIME")
	private String dataType;

	@ApiModelProperty(value = "前缀 例:SUBMIT,REPORT", required = false, example = "SUBMIT")
	private String prefix;

	@ApiModelProperty(value = "日志统计参数:接口名称 包名#接口名", required = false)
	private String interfaceName;

	@ApiModelProperty(value = "状态码", required = false)
	private String statusCode;

	/**
	 * Held as a string; the doc lists 0 and 1 as its values, but no check here limits it to those.
	 */
	@ApiModelProperty(value = "分页操作 0上一页 1下一页", required = false)
	private String pageType;

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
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

	public Boolean getReverse() {
		return reverse;
	}

	public void setReverse(Boolean reverse) {
		this.reverse = reverse;
	}

	public Integer getPageSize() {
		return pageSize;
	}

	public void setPageSize(Integer pageSize) {
		this.pageSize = pageSize;
	}

	public String getStartRowKey() {
		return startRowKey;
	}

	public void setStartRowKey(String startRowKey) {
		this.startRowKey = startRowKey;
	}

	public List<String> getShowColumns() {
		return showColumns;
	}

	public void setShowColumns(List<String> showColumns) {
		this.showColumns = showColumns;
	}

	public String getHttpShowColumns() {
		return httpShowColumns;
	}

	public void setHttpShowColumns(String httpShowColumns) {
		this.httpShowColumns = httpShowColumns;
	}

	public List<String[]> getFilters() {
		return filters;
	}

	public void setFilters(List<String[]> filters) {
		this.filters = filters;
	}

	public boolean isGb() {
		return gb;
	}

	public void setGb(boolean gb) {
		this.gb = gb;
	}

	public String getDataType() {
		return dataType;
	}

	public void setDataType(String dataType) {
		this.dataType = dataType;
	}

	public String getPrefix() {
		return prefix;
	}

	public void setPrefix(String prefix) {
		this.prefix = prefix;
	}

	public String getInterfaceName() {
		return interfaceName;
	}

	public void setInterfaceName(String interfaceName) {
		this.interfaceName = interfaceName;
	}

	public String getStatusCode() {
		return statusCode;
	}

	public void setStatusCode(String statusCode) {
		this.statusCode = statusCode;
	}

	public String getPageType() {
		return pageType;
	}

	public void setPageType(String pageType) {
		this.pageType = pageType;
	}

	/**
	 * A static accessor that returns the constant serialVersionUID, 1.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	public String getAppId() {
		return appId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}
	
}
