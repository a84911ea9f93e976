/*
 * Generic serializable envelope for a TDengine REST answer: status, message and a payload of type
 * T. A new instance has status 0, so one whose status was never set reads as a success.
 */
package com.belnemex.dubbo.provider.pojo.tdengine;

import java.io.Serializable;

/**
 * TDengine REST 服务返回结果: status 为 0 时成功
 */
public class TdResult<T> implements Serializable {

    private int status;

    private String message;

    private T data;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
