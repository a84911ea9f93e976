/*
 * BaseResult carrying a list of FarmStatisticsInfo objects; getResult and setResult are overridden
 * so this class's field holds the payload.
 */
package com.belnemex.dubbo.api.pojo.result.farm;

import com.belnemex.dubbo.api.pojo.FarmStatisticsInfo;
import com.belnemex.dubbo.api.pojo.result.BaseResult;

import java.util.ArrayList;
import java.util.List;

public class VehicleStatisticsResult extends BaseResult<List<FarmStatisticsInfo>> {

    /**
     * Defaults to an empty list; setResult stores the given reference as it is, so passing null
     * makes getResult return null.
     */
    private List<FarmStatisticsInfo> result = new ArrayList<>();

    @Override
    public List<FarmStatisticsInfo> getResult() {
        return result;
    }

    @Override
    public void setResult(List<FarmStatisticsInfo> result) {
        this.result = result;
    }
}
