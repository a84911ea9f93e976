/*
 * BaseResult whose payload is a list of maps from string keys to Double values; the overridden
 * accessors use the field declared here.
 */
package com.belnemex.dubbo.api.pojo.result.farm;

import com.belnemex.dubbo.api.pojo.result.BaseResult;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class VehicleTotalMileageResult extends BaseResult<List<Map<String, Double>>> {

    /**
     * Initialised empty, so a query with no rows returns an empty list rather than null.
     */
    private List<Map<String, Double>> result = new ArrayList<>();

    @Override
    public List<Map<String, Double>> getResult() {
        return result;
    }

    @Override
    public void setResult(List<Map<String, Double>> result) {
        this.result = result;
    }
}
