/*
 * Extends LocationParam with the window for the online check: either today, or an offset in
 * minutes back from now.
 */
package com.belnemex.dubbo.api.pojo.params.farm;

import com.belnemex.dubbo.api.pojo.params.LocationParam;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import javax.validation.constraints.NotNull;

/**
 * @Description 车辆在线状态查询参数
 */
@ApiModel(value = "车辆在线状态查询参数")
public class OnlineVehicleParam extends LocationParam {

    @ApiModelProperty(value = "是否查询今日在线(true时忽略onlineOffset)", required = false, example = "false")
    private boolean today;

    @ApiModelProperty(value = "在线时间偏移量(分钟),如-10表示最近10分钟", required = true, example = "-10")
    @NotNull(message = "在线时间偏移量不能为空")
    private Integer onlineOffset;

    public boolean isToday() {
        return today;
    }

    public void setToday(boolean today) {
        this.today = today;
    }

    public Integer getOnlineOffset() {
        return onlineOffset;
    }

    public void setOnlineOffset(Integer onlineOffset) {
        this.onlineOffset = onlineOffset;
    }
}
