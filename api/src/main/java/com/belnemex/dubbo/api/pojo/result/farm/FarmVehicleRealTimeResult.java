/*
 * BaseResult whose payload is a list of maps with string keys and string values; the overridden
 * accessors use the field declared here.
 */
package com.belnemex.dubbo.api.pojo.result.farm;

import com.belnemex.dubbo.api.pojo.result.BaseResult;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FarmVehicleRealTimeResult extends BaseResult<List<Map<String, String>>> {

    /**
     * Defaults to an empty ArrayList, so a result with no rows returns an empty list.
     */
    private List<Map<String, String>> result = new ArrayList<>();

    @Override
    public List<Map<String, String>> getResult() {
        return result;
    }

    @Override
    public void setResult(List<Map<String, String>> result) {
        this.result = result;
    }
}
