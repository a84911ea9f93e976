/*
 * Turns one HBase Result into a map: the row key under HbaseUtil.HBASE_ROWKEY and, unless keyOnly
 * is set, one qualifier-to-value map per column family, with every byte array read as a UTF-8
 * string.
 */
package com.belnemex.dubbo.provider.util.hbase;

import java.util.HashMap;
import java.util.Map;

import org.apache.hadoop.hbase.Cell;
import org.apache.hadoop.hbase.CellUtil;
import org.apache.hadoop.hbase.client.Result;
import org.apache.hadoop.hbase.util.Bytes;

public class HbaseRowMapper {

    /**
     * 一行数据转 map: "rowKey" 及每个列族的 {列名: 值}; keyOnly 时只有 rowKey
     */
    public static Map<String, Object> mapRow(Result result, boolean keyOnly) {
        Map<String, Object> row = new HashMap<>();
        // A null or empty result gives an empty map, without even the row key entry.
        if (result == null || result.isEmpty()) {
            return row;
        }
        row.put(HbaseUtil.HBASE_ROWKEY, Bytes.toString(result.getRow()));
        if (keyOnly) {
            return row;
        }
        for (Cell cell : result.rawCells()) {
            String family = Bytes.toString(CellUtil.cloneFamily(cell));
            Map<String, String> columns = (Map<String, String>) row.computeIfAbsent(family, f -> new HashMap<String, String>());
            // A later cell with the same family and qualifier overwrites the earlier value.
            columns.put(Bytes.toString(CellUtil.cloneQualifier(cell)), Bytes.toString(CellUtil.cloneValue(cell)));
        }
        return row;
    }
}
