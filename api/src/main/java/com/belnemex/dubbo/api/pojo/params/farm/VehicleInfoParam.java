/*
 * Query parameters for looking up vehicle information: the location fields inherited from
 * LocationParam plus an optional group type string.
 */
package com.belnemex.dubbo.api.pojo.params.farm;

import com.belnemex.dubbo.api.pojo.params.LocationParam;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

/**
 * @Description 车辆信息查询参数
 */
@ApiModel(value = "车辆信息查询参数")
public class VehicleInfoParam extends LocationParam {

    /**
     * Marked not required, so it stays null unless a caller sets it; the example value is a
     * numeric code kept as a string.
     */
    @ApiModelProperty(value = "机构类型", required = false, example = "1")
    private String groupType;

    public String getGroupType() {
        return groupType;
    }

    public void setGroupType(String groupType) {
        this.groupType = groupType;
    }
}
