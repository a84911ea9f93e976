/*
 * BaseResult whose payload is a list of Alarm objects; the overridden accessors read and write
 * this class's own field.
 */
package com.belnemex.dubbo.api.pojo.result;

import com.belnemex.dubbo.api.pojo.Alarm;

import java.util.ArrayList;
import java.util.List;

public class AlarmResult extends BaseResult<List<Alarm>> {

    /**
     * Starts as an empty ArrayList, so a result with no alarms returns an empty list, not null.
     */
    private List<Alarm> result = new ArrayList<>();
    
    @Override
    public List<Alarm> getResult() {
        return result;
    }

    @Override
    public void setResult(List<Alarm> result) {
        this.result = result;
    }
}
