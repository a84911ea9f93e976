/*
 * Serializable page of rows read for a single device, together with the row keys at the edges of
 * the previous and next pages and a count of further rows. It carries cursor data only; turning
 * these keys into the next read is up to the code that consumes the page.
 */
package com.belnemex.dubbo.api.pojo;

import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * @Description：hbase分页
 */
public class HbasePage implements Serializable {

    private static final long serialVersionUID = 1L;

    private String did;

    /**
     * Each row is a raw Map with no type arguments, so callers must cast keys and values
     * themselves.
     */
    private List<Map> rows;

    /**
     * Despite the name, its label describes a count of rows on the next page rather than a yes or
     * no flag; null means it was never set.
     */
    @ApiModelProperty(value = "下一页N条数据")
    private Integer nextPageHasMore;

    /**
     * The four row-key fields bound the neighbouring pages as plain strings, and none is checked
     * against the others here.
     */
    @ApiModelProperty(value = "上一页第一条rowKey")
    private String prePageFirstRowKey;

    @ApiModelProperty(value = "上一页最后一条rowKey")
    private String prePageLastRowKey;

    @ApiModelProperty(value = "下一页第一条rowKey")
    private String nextPageFirstRowKey;

    @ApiModelProperty(value = "下一页最后一条rowKey")
    private String nextPageLastRowKey;

    public String getDid() {
        return did;
    }

    public void setDid(String did) {
        this.did = did;
    }

    public List<Map> getRows() {
        return rows;
    }

    public void setRows(List<Map> rows) {
        this.rows = rows;
    }

    public Integer getNextPageHasMore() {
        return nextPageHasMore;
    }

    public void setNextPageHasMore(Integer nextPageHasMore) {
        this.nextPageHasMore = nextPageHasMore;
    }

    public String getPrePageFirstRowKey() {
        return prePageFirstRowKey;
    }

    public void setPrePageFirstRowKey(String prePageFirstRowKey) {
        this.prePageFirstRowKey = prePageFirstRowKey;
    }

    public String getPrePageLastRowKey() {
        return prePageLastRowKey;
    }

    public void setPrePageLastRowKey(String prePageLastRowKey) {
        this.prePageLastRowKey = prePageLastRowKey;
    }

    public String getNextPageFirstRowKey() {
        return nextPageFirstRowKey;
    }

    public void setNextPageFirstRowKey(String nextPageFirstRowKey) {
        this.nextPageFirstRowKey = nextPageFirstRowKey;
    }

    public String getNextPageLastRowKey() {
        return nextPageLastRowKey;
    }

    public void setNextPageLastRowKey(String nextPageLastRowKey) {
        this.nextPageLastRowKey = nextPageLastRowKey;
    }
}
