/*
 * BaseResult carrying a list of VehicleLocation entries, with getResult and setResult overridden
 * to use the field declared here.
 */
package com.belnemex.dubbo.api.pojo.result;

import com.belnemex.dubbo.api.pojo.VehicleLocation;

import java.util.ArrayList;
import java.util.List;

public class VehicleLocationResult extends BaseResult<List<VehicleLocation>> {

   /**
    * Defaults to an empty list, so getResult never returns null unless setResult is passed null.
    */
   private List<VehicleLocation> result = new ArrayList<>();
    
    @Override
    public List<VehicleLocation> getResult() {
        return result;
    }

    @Override
    public void setResult(List<VehicleLocation> result) {
        this.result = result;
    }
}
