/*
 * BaseResult whose payload is a map from string keys to string values, read and written through
 * the overridden accessors.
 */
package com.belnemex.dubbo.api.pojo.result;

import java.util.HashMap;
import java.util.Map;

public class VehicleLockUnlockResult extends BaseResult<Map<String, String>> {

    /**
     * Starts as an empty HashMap, so lookups return null for absent keys rather than failing.
     */
    private Map<String, String> result = new HashMap<>();
    
    @Override
    public Map<String, String> getResult() {
        return result;
    }

    @Override
    public void setResult(Map<String, String> result) {
        this.result = result;
    }
}
