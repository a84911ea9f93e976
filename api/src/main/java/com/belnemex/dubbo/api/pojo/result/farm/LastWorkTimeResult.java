/*
 * Returns LastWorkTime entries, one per vehicle in the tests. They are held in this class's own
 * list field, which starts empty and is the field getResult and setResult use.
 */
package com.belnemex.dubbo.api.pojo.result.farm;

import com.belnemex.dubbo.api.pojo.LastWorkTime;
import com.belnemex.dubbo.api.pojo.result.BaseResult;

import java.util.ArrayList;
import java.util.List;

public class LastWorkTimeResult extends BaseResult<List<LastWorkTime>> {

    private List<LastWorkTime> result = new ArrayList<>();

    @Override
    public List<LastWorkTime> getResult() {
        return result;
    }

    @Override
    public void setResult(List<LastWorkTime> result) {
        this.result = result;
    }
}
