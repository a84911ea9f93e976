/*
 * Serializable record of one remote call: the caller's host, the service and method name, argument
 * values with their declared types, a concurrency count and the BaseResult. Every field starts
 * null and is set one at a time; nothing ties args and argTypes to the same length, and the array
 * getters return the stored arrays themselves.
 */
package com.belnemex.dubbo.provider.pojo;

import com.belnemex.dubbo.api.pojo.result.BaseResult;

import java.io.Serializable;

/**
 * 接口调用日志
 */
public class InvokeInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String remoteHost;

    private String service;

    private String methodName;

    /**
     * Java serialization of this object also writes each argument, so an argument that is not
     * Serializable makes it throw NotSerializableException.
     */
    private Object[] args;

    private Class<?>[] argTypes;

    private Integer concurrent;

    private BaseResult result;

    public String getRemoteHost() {
        return remoteHost;
    }

    public void setRemoteHost(String remoteHost) {
        this.remoteHost = remoteHost;
    }

    public String getService() {
        return service;
    }

    public void setService(String service) {
        this.service = service;
    }

    public String getMethodName() {
        return methodName;
    }

    public void setMethodName(String methodName) {
        this.methodName = methodName;
    }

    public Object[] getArgs() {
        return args;
    }

    public void setArgs(Object[] args) {
        this.args = args;
    }

    public Class<?>[] getArgTypes() {
        return argTypes;
    }

    public void setArgTypes(Class<?>[] argTypes) {
        this.argTypes = argTypes;
    }

    public Integer getConcurrent() {
        return concurrent;
    }

    public void setConcurrent(Integer concurrent) {
        this.concurrent = concurrent;
    }

    public BaseResult getResult() {
        return result;
    }

    public void setResult(BaseResult result) {
        this.result = result;
    }
}
