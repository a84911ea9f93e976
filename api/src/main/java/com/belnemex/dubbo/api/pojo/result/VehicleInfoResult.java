/*
 * BaseResult whose payload is a list of VehicleInfo; the overrides make this class's field the
 * value callers get and set.
 */
package com.belnemex.dubbo.api.pojo.result;

import com.belnemex.dubbo.api.pojo.VehicleInfo;

import java.util.ArrayList;
import java.util.List;

public class VehicleInfoResult extends BaseResult<List<VehicleInfo>> {

    /**
     * Initialised to an empty ArrayList, so a query with no vehicles yields an empty list.
     */
    private List<VehicleInfo> result = new ArrayList<>();
    
    @Override
    public List<VehicleInfo> getResult() {
        return result;
    }

    @Override
    public void setResult(List<VehicleInfo> result) {
        this.result = result;
    }
}
