/*
 * Holds two nullable Double values read from a query result, each field named after a numeric
 * code, with plain accessors.
 */
package com.belnemex.dubbo.provider.pojo.tdengine;

import java.io.Serializable;

public class LastWorkTimeResult implements Serializable {

    private Double f4592;
    private Double f4163;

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
