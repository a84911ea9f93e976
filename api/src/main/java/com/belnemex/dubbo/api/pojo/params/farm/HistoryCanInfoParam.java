/*
 * Extends the vehicle history track query with column selection for historical data. It inherits
 * the token, device or VIN, time window and paging fields, along with their validation. It adds a
 * comma-separated list of columns to show, a list of columns that must be present, and a flag for
 * skipping records that lack the shown columns.
 */
package com.belnemex.dubbo.api.pojo.params.farm;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

/**
 * @Description 车辆历史数据查询参数
 */
@ApiModel(value = "车辆历史数据查询参数")
public class HistoryCanInfoParam extends HistoryGpsInfoParam {

    @ApiModelProperty(value = "显示哪些列,多个列用逗号分隔", required = false, example = "2602,2603")
    private String showColumns;

    /**
     * As a primitive boolean this field defaults to false, so rows are kept unless a caller sets
     * it to true.
     */
    @ApiModelProperty(value = "显示列不存在时是否过滤该条数据", required = false, example = "false")
    private boolean filterIfMissing;

    /**
     * This is a raw comma-separated string, for example "2602"; this class does not parse it.
     */
    @ApiModelProperty(value = "数据中必须包含的列,多个列用逗号分隔", required = false, example = "2602")
    private String requestColumns;

    public String getShowColumns() {
        return showColumns;
    }

    public void setShowColumns(String showColumns) {
        this.showColumns = showColumns;
    }

    public boolean isFilterIfMissing() {
        return filterIfMissing;
    }

    public void setFilterIfMissing(boolean filterIfMissing) {
        this.filterIfMissing = filterIfMissing;
    }

    public String getRequestColumns() {
        return requestColumns;
    }

    public void setRequestColumns(String requestColumns) {
        this.requestColumns = requestColumns;
    }
}
