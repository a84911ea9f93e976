/*
 * BaseResult holding a list of raw Map objects, so the key and value types of each entry are not
 * checked.
 */
package com.belnemex.dubbo.api.pojo.result;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class VehicleRealtimeResult extends BaseResult<List<Map>> {

   /**
    * Begins as an empty list until setResult replaces the reference.
    */
   private List<Map> result = new ArrayList<>();
    
    @Override
    public List<Map> getResult() {
        return result;
    }

    @Override
    public void setResult(List<Map> result) {
        this.result = result;
    }
}
