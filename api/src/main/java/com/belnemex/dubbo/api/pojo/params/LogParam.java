/*
 * Holds the filters for querying interface-call logs: a required token, an optional app id, a
 * single day or a start and end day in yyyyMMdd form, an interface#method name and a day count.
 * Validation annotations limit the date lengths and the day range. There is no logic beyond
 * getters and setters.
 */
package com.belnemex.dubbo.api.pojo.params;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;

import javax.validation.constraints.DecimalMax;
import javax.validation.constraints.DecimalMin;
import javax.validation.constraints.NotBlank;
import javax.validation.constraints.Size;

/**
 * 日志参数
 */
@ApiModel(value = "接口调用日志查询参数")
public class LogParam implements Serializable {

	private static final long serialVersionUID = 1L;

	@ApiModelProperty(value = "密钥", required = true, example = "1234567890")
	@NotBlank(message = "密钥不能为空")
	private String tokenId;

    @ApiModelProperty(value = "应用编号", required = false, example = "1234567890")
    private String appId;

	@ApiModelProperty(value = "格式(yyyyMMdd)", required = false, example = "20181213", notes = "")
    @Size(min=8, max=8, message = "日期格式必须为(yyyyMMdd)")
    private String date;

	/**
	 * Has the same length-only check as date; nothing here compares startDate with endDate.
	 */
	@ApiModelProperty(value = "格式(yyyyMMdd)", required = false, example = "20181213", notes = "")
    @Size(min=8, max=8, message = "日期格式必须为(yyyyMMdd)")
    private String startDate;

	@ApiModelProperty(value = "格式(yyyyMMdd)", required = false, example = "20181213", notes = "")
	@Size(min=8, max=8, message = "日期格式必须为(yyyyMMdd)")
    private String endDate;

	@ApiModelProperty(value = "接口名#方法名", required = false, example = "", notes = "")
    private String interfaceMethod;

	/**
	 * The allowed range is 7 to 30 inclusive; the default of 7 sits on the lower bound, so an
	 * unset value passes, while 6 or 31 fails.
	 */
	@ApiModelProperty(value = "查询天数", required = false, example = "7", notes = "")
	@DecimalMax("30")
	@DecimalMin("7")
    private int days = 7;

	public String getTokenId() {
		return tokenId;
	}

	public void setTokenId(String tokenId) {
		this.tokenId = tokenId;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getStartDate() {
		return startDate;
	}

	public void setStartDate(String startDate) {
		this.startDate = startDate;
	}

	public String getEndDate() {
		return endDate;
	}

	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}

	public String getInterfaceMethod() {
		return interfaceMethod;
	}

	public void setInterfaceMethod(String interfaceMethod) {
		this.interfaceMethod = interfaceMethod;
	}

	public int getDays() {
		return days;
	}

	public void setDays(int days) {
		this.days = days;
	}

	public String getAppId() {
		return appId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}
}
