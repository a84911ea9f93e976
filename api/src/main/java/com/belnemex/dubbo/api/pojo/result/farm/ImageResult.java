/*
 * BaseResult carrying a list of maps from string keys to values of any type, exposed through the
 * overridden getResult and setResult.
 */
package com.belnemex.dubbo.api.pojo.result.farm;

import com.belnemex.dubbo.api.pojo.result.BaseResult;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ImageResult extends BaseResult<List<Map<String, Object>>> {

    /**
     * Defaults to an empty list; each map's values are plain Objects, so callers must cast them.
     */
    private List<Map<String, Object>> result = new ArrayList<>();

    @Override
    public List<Map<String, Object>> getResult() {
        return result;
    }

    @Override
    public void setResult(List<Map<String, Object>> result) {
        this.result = result;
    }
}
