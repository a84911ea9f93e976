/*
 * Adds a data field beside the inherited result; the tests read paged database rows from getData.
 */
package com.belnemex.dubbo.api.pojo.result;

import io.swagger.annotations.ApiModelProperty;

/**
 * @Description 数据库分页查询结果
 */
public class Result<T> extends BaseResult<T> {

    @ApiModelProperty(value = "数据")
    private T data;

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
