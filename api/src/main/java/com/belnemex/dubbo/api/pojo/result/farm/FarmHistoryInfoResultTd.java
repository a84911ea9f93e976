/*
 * Adds paging figures to a list-of-maps result. The total, page and pageSize fields are boxed and
 * stay null until set, while result starts as an empty list.
 */
package com.belnemex.dubbo.api.pojo.result.farm;

import com.belnemex.dubbo.api.pojo.result.BaseResult;

import io.swagger.annotations.ApiModelProperty;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FarmHistoryInfoResultTd extends BaseResult<List<Map<String, Object>>> {

    private List<Map<String, Object>> result = new ArrayList<>();

    /**
     * In the tests total is 2 for two matching rows and 0 when the vin list is empty, so it is set
     * even when result stays empty.
     */
    @ApiModelProperty(value = "总条数")
    private Integer total;

    @ApiModelProperty(value = "页码")
    private Integer page;

    @ApiModelProperty(value = "分页大小")
    private Integer pageSize;

    @Override
    public List<Map<String, Object>> getResult() {
        return result;
    }

    @Override
    public void setResult(List<Map<String, Object>> result) {
        this.result = result;
    }

    public Integer getTotal() {
        return total;
    }

    public void setTotal(Integer total) {
        this.total = total;
    }

    public Integer getPage() {
        return page;
    }

    public void setPage(Integer page) {
        this.page = page;
    }

    public Integer getPageSize() {
        return pageSize;
    }

    public void setPageSize(Integer pageSize) {
        this.pageSize = pageSize;
    }
}
