/*
 * BaseResult whose payload is a plain list of strings, stored in the field declared here through
 * the overridden accessors.
 */
package com.belnemex.dubbo.api.pojo.result.farm;

import com.belnemex.dubbo.api.pojo.result.BaseResult;

import java.util.ArrayList;
import java.util.List;

public class OnlineVehicleResult extends BaseResult<List<String>> {

    /**
     * Starts as an empty ArrayList, so callers can iterate it safely before any value is set.
     */
    private List<String> result = new ArrayList<>();

    @Override
    public List<String> getResult() {
        return result;
    }

    @Override
    public void setResult(List<String> result) {
        this.result = result;
    }
}
