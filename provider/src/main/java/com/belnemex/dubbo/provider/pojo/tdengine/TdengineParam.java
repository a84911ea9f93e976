/*
 * Serializable request body that carries only the SQL text; sql is null until setSql is called.
 */
package com.belnemex.dubbo.provider.pojo.tdengine;

import java.io.Serializable;

/**
 * TDengine REST 服务请求参数
 */
public class TdengineParam implements Serializable {

    private String sql;

    public String getSql() {
        return sql;
    }

    public void setSql(String sql) {
        this.sql = sql;
    }
}
