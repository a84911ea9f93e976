package com.belnemex.dubbo.api.pojo.result;

import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;
import java.util.Date;

/**
 * @Description 接口返回结果
 */
public class BaseResult<T> implements Serializable {

    private static final long serialVersionUID = 1L;

    @ApiModelProperty(value = "状态码(1000成功)")
    private Integer code = 1000;

    @ApiModelProperty(value = "状态信息")
    private String message = "成功";

    @ApiModelProperty(value = "开始时间")
    private Date startTime;

    @ApiModelProperty(value = "结束时间")
    private Date endTime;

    @ApiModelProperty(value = "执行时长(毫秒)")
    private Long executeTime;

    /**
     * Named apart from the result field of the subclasses: Hessian writes every field of the class
     * and its parents by name, and a parent field of the same name would overwrite the subclass value.
     */
    @ApiModelProperty(value = "结果")
    private T value;

    public Integer getCode() {
        return code;
    }

    public void setCode(Integer code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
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

    public Long getExecuteTime() {
        return executeTime;
    }

    public void setExecuteTime(Long executeTime) {
        this.executeTime = executeTime;
    }

    public T getResult() {
        return value;
    }

    public void setResult(T result) {
        this.value = result;
    }
}
