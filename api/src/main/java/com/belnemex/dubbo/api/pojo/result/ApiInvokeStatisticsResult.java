/*
 * BaseResult carrying a list of ApiInvokeStatistics; the overridden getter and setter route every
 * access through the field declared here.
 */
package com.belnemex.dubbo.api.pojo.result;

import com.belnemex.dubbo.api.pojo.ApiInvokeStatistics;

import java.util.ArrayList;
import java.util.List;

public class ApiInvokeStatisticsResult extends BaseResult<List<ApiInvokeStatistics>> {

    /**
     * Begins as an empty list, so callers can iterate it without a null check until setResult
     * replaces it.
     */
    private List<ApiInvokeStatistics> result = new ArrayList<>();

    @Override
    public List<ApiInvokeStatistics> getResult() {
        return result;
    }

    @Override
    public void setResult(List<ApiInvokeStatistics> result) {
        this.result = result;
    }
}
