/*
 * Wraps an HBase client for the provider. init builds a configuration from the ZooKeeper settings
 * in application.properties and creates an AggregationClient for counts and a Connection backed by
 * a ten-thread executor; destroy closes both and shuts the executor down. rowCount counts rows
 * server-side over a key range, scan reads one page of rows, get reads one row, and put writes
 * rows in a batch. rowCount and scan share addWhere, which turns string-array filter specs into an
 * HBase FilterList. Both also widen the caller's stop key by one character so that key stays in
 * range.
 */
package com.belnemex.dubbo.provider.util.hbase;

import cn.hutool.core.collection.CollectionUtil;
import cn.hutool.core.map.MapUtil;
import cn.hutool.core.thread.ThreadUtil;
import cn.hutool.core.util.ReflectUtil;
import cn.hutool.core.util.StrUtil;
import cn.hutool.log.StaticLog;
import cn.hutool.setting.dialect.Props;

import com.belnemex.dubbo.provider.util.Contants;

import java.io.IOException;
import java.io.Serializable;
import java.io.UncheckedIOException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;

import javax.annotation.PostConstruct;
import javax.annotation.PreDestroy;

import org.apache.hadoop.conf.Configuration;
import org.apache.hadoop.hbase.HBaseConfiguration;
import org.apache.hadoop.hbase.TableName;
import org.apache.hadoop.hbase.client.Connection;
import org.apache.hadoop.hbase.client.ConnectionFactory;
import org.apache.hadoop.hbase.client.Get;
import org.apache.hadoop.hbase.client.Put;
import org.apache.hadoop.hbase.client.Result;
import org.apache.hadoop.hbase.client.ResultScanner;
import org.apache.hadoop.hbase.client.Scan;
import org.apache.hadoop.hbase.client.Table;
import org.apache.hadoop.hbase.client.coprocessor.AggregationClient;
import org.apache.hadoop.hbase.client.coprocessor.LongColumnInterpreter;
import org.apache.hadoop.hbase.filter.CompareFilter;
import org.apache.hadoop.hbase.filter.FilterList;
import org.apache.hadoop.hbase.filter.KeyOnlyFilter;
import org.apache.hadoop.hbase.filter.SingleColumnValueFilter;
import org.apache.hadoop.hbase.filter.SubstringComparator;
import org.apache.hadoop.hbase.util.Bytes;
import org.springframework.stereotype.Component;

@Component
public class HbaseUtil implements Serializable {

    /**
     * Map key that put reads as the row key; entries with this key, in any letter case, are not
     * written as columns.
     */
    public static final String HBASE_ROWKEY = "rowKey";
    public static final String firstVisibleAscii = "!";// ASCII 0x21
    public static final String lastVisibleAscii = "~";// ASCII 0x7E

    LongColumnInterpreter longColumnInterpreter = new LongColumnInterpreter();
    /**
     * rowCount goes through this client, which asks the table's aggregation coprocessor to count
     * rows instead of streaming them to the caller.
     */
    AggregationClient aggregationClient;
    /**
     * zookeeper.address and zookeeper.znode.parent are read from this properties file when init
     * runs.
     */
    Props props = new Props("application.properties");
    /**
     * Set by init when Scan exposes setCaching; the private scan calls setCaching only when this
     * is true.
     */
    boolean canSetCaching = false;
    private Connection connection;
    /**
     * Executor handed to the connection at creation; destroy shuts it down after closing the
     * connection.
     */
    private ExecutorService connectionPool;

    @PostConstruct
    public void init() {
        Configuration config = HBaseConfiguration.create();
        config.set("hbase.zookeeper.quorum", props.getStr("zookeeper.address"));
        config.set("hbase.zookeeper.znode.parent", props.getStr("zookeeper.znode.parent"));
        config.set("hbase.encoding", "UTF-8");
        try {
            // An IOException here is rethrown unchecked, so the bean fails to start rather than
            // run with a null connection.
            aggregationClient = new AggregationClient(config);

            connectionPool = ThreadUtil.newExecutor(10);
            connection = ConnectionFactory.createConnection(config, connectionPool);
            StaticLog.info("创建 Hbase 链接成功 [{} {} {}]",props.getStr("zookeeper.address"),props.getStr("zookeeper.znode.parent"),10);
        } catch (IOException e) {
            StaticLog.error(e);
            throw new UncheckedIOException(e);
        }


        // A null lookup result leaves canSetCaching false, so setCaching is never called.
        Method method = ReflectUtil.getMethod(Scan.class, "setCaching");
        if(method != null){
            canSetCaching = true;
        }
    }

    @PreDestroy
    public void destroy() {
        try {
            aggregationClient.close();
            StaticLog.info("关闭 AggregationClient 成功");
        } catch (IOException e) {
            StaticLog.error(e);
        }
        // The init method fails when it cannot create the connection, so connection is set here.
        if(!connection.isClosed()){
            try {
                connection.close();
                StaticLog.info("关闭 Hbase 链接成功");
            } catch (IOException e) {
                StaticLog.error(e);
            }
        }
        // closing the connection leaves the pool handed to it running
        connectionPool.shutdown();
    }

    /** 字符串的最后一个字符 ASCII 递减 1  a 转 ` */
    public String lastCharAsciiSubOne(String str){
        // Blank input, including whitespace only, gives the empty string. Otherwise only the last
        // char changes, e.g. "20181109" becomes "20181108". The public scan uses this as the
        // exclusive stop row of a reverse scan, so a key equal to stopRow is still read.
        if(StrUtil.isBlank(str)){
            return "";
        }
        char[] ca = str.toCharArray();
        ca[ca.length - 1] = (char) (ca[ca.length - 1] - 1);
        return new String(ca);
    }
    /** 字符串的最后一个字符 ASCII 递增 1  a 转 b */
    public String lastCharAsciiAddOne(String str){
        // Adds one to the last char, e.g. "a3" becomes "a4". Used as an exclusive stop row, this
        // keeps every key that equals or starts with the original string in range.
        if(StrUtil.isBlank(str)){
            return "";
        }
        char[] ca = str.toCharArray();
        ca[ca.length - 1] = (char) (ca[ca.length - 1] + 1);
        return new String(ca);
    }

    /**
     * rowCount 获取条数
     * @param tableName    表名
     * @param startRow      开始 rowkey
     * @param stopRow       结束 rowkey
     * @return              条数
     */
    public Long rowCount(String tableName, String startRow,String stopRow){
        // No family is passed, so no filters apply and every row in the range is counted.
        return rowCount(tableName,null,startRow,stopRow,null);
    }

    /**
     * rowCount 获取条数
     * @param tableName    表名
     * @param family        列族
     * @param startRow      开始 rowkey
     * @param stopRow       结束 rowkey
     * @param filters       条件过滤
     *                      example 1 :  {"cret","=","2018-11-09 10:35:30"}
     *                      example 2 :  {"sim","contains","57"}
     *                      填写 "KeyOnlyFilter" 只返回主键
     * @return  条数
     */
    public Long rowCount(String tableName,String family, String startRow,String stopRow, List<String[]> filters){
        try {
            String lowRow = "";
            String highRow = "";
            // Orders the bounds so callers may pass them either way round; equal bounds take the
            // else branch and give the same range.
            if(startRow.compareTo(stopRow) < 0){
                lowRow = startRow;
                highRow = stopRow;
            }else {
                // startRow > stopRow
                lowRow = stopRow;
                highRow = startRow;
            }
            // Makes the upper bound cover itself and its prefixed keys: start "a1" and stop "a3"
            // scan [a1, a4). Two empty bounds stay empty, which HBase reads as an unbounded scan
            // of the whole table.
            highRow = lastCharAsciiAddOne(highRow);
            Scan scan = new Scan();
            scan.setStartRow(Bytes.toBytes(lowRow));
            scan.setStopRow(Bytes.toBytes(highRow));
            // Filters are built only when a family is given, since every column filter needs the
            // family bytes; without one the filters list is ignored.
            if(StrUtil.isNotBlank(family)){

                addWhere(family, filters, scan);
            }
            return aggregationClient.rowCount(TableName.valueOf(tableName), longColumnInterpreter, scan);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            throw new IllegalStateException(throwable);
        }
    }

    private void addWhere(String family, List<String[]> filters, Scan scan) {
        
        // A null or empty list leaves the scan's filter untouched. Each entry is either
        // {"KeyOnlyFilter"} or {column, op, value[, ifMissing]}; an entry of length two, or a
        // single element other than KeyOnlyFilter, is skipped.
        if(CollectionUtil.isNotEmpty(filters)){
            // The no-argument FilterList requires every added filter to pass, so conditions
            // combine with AND. It is set on the scan even when every entry was skipped.
            FilterList filterList = new FilterList();
            filters.forEach(filter -> {
                if(filter.length == 1 && filter[0].trim().equalsIgnoreCase("KeyOnlyFilter")){
                    filterList.addFilter(new KeyOnlyFilter());
                }else if(filter.length >= 3){
                    String column = filter[0].trim();
                    String op = filter[1].trim();
                    String value = filter[2].trim();
                    boolean filterIfMissing = true;// 不存在的值不返回
                    CompareFilter.CompareOp compareOp = null;
                    if(filter.length >= 4){
                        // 对于不存在列的数据是否过滤
                        String ifMissing = filter[3].trim();
                        // Any value other than 1, true, 0 or false keeps the default true, so rows
                        // lacking the column are dropped.
                        if(ifMissing.equalsIgnoreCase("1") || ifMissing.equalsIgnoreCase("true")){
                            filterIfMissing = true;// 不存在的值不返回
                        }else if(ifMissing.equalsIgnoreCase("0") || ifMissing.equalsIgnoreCase("false")){
                            filterIfMissing = false;// 不存在的值也返回
                        }
                    }
                    // 设置操作符
                    if(op.equalsIgnoreCase("=")){
                        compareOp = CompareFilter.CompareOp.EQUAL;
                    }else if(op.equalsIgnoreCase(">")){
                        compareOp = CompareFilter.CompareOp.GREATER;
                    }else if(op.equalsIgnoreCase(">=")){
                        compareOp = CompareFilter.CompareOp.GREATER_OR_EQUAL;
                    }else if(op.equalsIgnoreCase("<")){
                        compareOp = CompareFilter.CompareOp.LESS;
                    }else if(op.equalsIgnoreCase("<=")){
                        compareOp = CompareFilter.CompareOp.LESS_OR_EQUAL;
                    }else if(op.equalsIgnoreCase("!=")){
                        compareOp = CompareFilter.CompareOp.NOT_EQUAL;
                    }else if(op.equalsIgnoreCase("contains")){
                        compareOp = CompareFilter.CompareOp.EQUAL;
                    }else if(op.equalsIgnoreCase("notContains")){
                        compareOp = CompareFilter.CompareOp.NOT_EQUAL;
                    }
                    // 设置过滤器
                    if(compareOp != null){
                        SingleColumnValueFilter f;
                        if(op.equalsIgnoreCase("contains") || op.equalsIgnoreCase("notContains")){
                            f = new SingleColumnValueFilter(
                                    Bytes.toBytes(family),
                                    Bytes.toBytes(column),
                                    compareOp,
                                    new SubstringComparator(value));
                        }else {
                            // 按字节比较，> < 对数值不一定准确
                            f = new SingleColumnValueFilter(
                                    Bytes.toBytes(family),
                                    Bytes.toBytes(column),
                                    compareOp,
                                    Bytes.toBytes(value));

                        }
                        f.setFilterIfMissing(filterIfMissing);
                        filterList.addFilter(f);
                    }
                }
            });
            // 添加过滤器
            scan.setFilter(filterList);
        }
    }

    /**
     * 根据 rowKey 获取具体数据
     * @param tableName 表名
     * @param rowKey   rowkey
     * @return 具体数据
     */
    public Map<String, Object> get(String tableName, String rowKey){
        // Each call takes a Table from the shared connection and closes it on exit. HbaseRowMapper
        // builds the row map with key-only mode off.
        try(Table table = connection.getTable(TableName.valueOf(tableName))){
            Get get = new Get(Bytes.toBytes(rowKey));
            Result result = table.get(get);
            return HbaseRowMapper.mapRow(result, false);
        }catch (IOException e){
            StaticLog.error(e);
            throw new UncheckedIOException(e);
        }
    }
    /**
     * 扫描
     * @param tableName  表名
     * @param family    列族
     * @param startRow  开始 rowKey
     * @param stopRow   结束 rowKey
     * @param offsetRow 滚动查询 rowKey
     * @param reverse   是否为反向查询
     * @param pageSize  单页 rowKey 个数
     * @param showColumns 需要显示的列
     * @param filters 条件过滤
     *                example 1 :  {"cret","=","2018-11-09 10:35:30"}
     *                example 2 :  {"sim","contains","57"}
     *                填写 "KeyOnlyFilter" 只返回主键
     */
    public List<Map<String,Object>> scan(String tableName,String family, String startRow,String stopRow,String offsetRow,boolean reverse,int pageSize,List<String> showColumns,List<String[]> filters){
        Scan scan = new Scan();
        scan.setReversed(reverse);
        // When paging, offsetRow replaces startRow. The start row is inclusive, so the row at
        // offsetRow comes back again as the first result.
        if(StrUtil.isNotBlank(offsetRow)){
            scan.setStartRow(Bytes.toBytes(offsetRow));

        }else {
            scan.setStartRow(Bytes.toBytes(startRow));

        }
        // A reverse scan walks from the higher start key down to the stop key, so startRow must be
        // the upper bound and the stop is moved one char lower. Forward scans move it one char
        // higher. Both keep stopRow itself in range.
        if(reverse){
            scan.setStopRow(Bytes.toBytes(lastCharAsciiSubOne(stopRow)));
        }else{
            scan.setStopRow(Bytes.toBytes(lastCharAsciiAddOne(stopRow)));
        }
        if(StrUtil.isNotBlank(family)){
            List<String> fetchColumns = new ArrayList<>();
            if(CollectionUtil.isNotEmpty(showColumns)){
                showColumns.forEach(column -> fetchColumns.add(column));
            }
            // Filter columns are added only when the scan is narrowed to showColumns, because a
            // column filter can only test columns the scan returns. With no showColumns, every
            // column is fetched anyway.
            if(CollectionUtil.isNotEmpty(showColumns) && CollectionUtil.isNotEmpty(filters)){
                filters.forEach(f -> {
                    if(f.length >= 3){
                        String column = f[0].trim();
                        fetchColumns.add(column);
                    }
                });
            }
            if(CollectionUtil.isNotEmpty(fetchColumns)){
                fetchColumns.forEach(column -> {
                    scan.addColumn(Bytes.toBytes(family), Bytes.toBytes(column));
                });
            }
            // 添加条件过滤
            addWhere(family, filters, scan);
        }
        // 仅用于判断显示列 提高查询效率
        boolean keyOnlyFilter = false;
        // The flag is worked out even when no family was given and no KeyOnlyFilter was added; it
        // only tells HbaseRowMapper how to build each row.
        if(CollectionUtil.isNotEmpty(filters)){
            for (String[] filter : filters) {
                if(filter.length == 1 && filter[0].trim().equalsIgnoreCase("KeyOnlyFilter")){
                    keyOnlyFilter = true;
                    break;
                }
            }
        }
        return scan(tableName, scan, pageSize, showColumns, keyOnlyFilter);
    }
    /**
     * 插入
     * @param tableName   表名
     * @param family      列族
     * @param qualifierAndValueMap
     * {
     * "rowKey" : "1111",
     * "a",
     * "b",
     * "cret",
     *
     * }
     */
    public void put(String tableName, String family, List<Map<String, String>> qualifierAndValueMap){
        byte[] familyBytes = Bytes.toBytes(family);
        try (Table table = connection.getTable(TableName.valueOf(tableName))){
            List<Put> puts = new ArrayList<>();
            qualifierAndValueMap.forEach(qualifierAndValue -> {
                // Each map is one row; a map without a non-blank rowKey is skipped without error.
                String rowKey = qualifierAndValue.get(HBASE_ROWKEY);
                if(StrUtil.isNotBlank(rowKey)){
                    Put p = new Put(Bytes.toBytes(rowKey));
                    qualifierAndValue.forEach((key,value) -> {
                        if(!key.equalsIgnoreCase(HBASE_ROWKEY)){
                            // Every other entry becomes a column in the given family, with its
                            // name and value stored as UTF-8 bytes.
                            p.addColumn(familyBytes,Bytes.toBytes(key),Bytes.toBytes(value));
                        }
                    });
                    puts.add(p);
                }
            });
            if(CollectionUtil.isNotEmpty(puts)){
                // All rows go in one batched put; nothing is sent when no map had a row key.
                table.put(puts);
            }
        }catch (IOException e){
            StaticLog.error(e);
            throw new UncheckedIOException(e);
        }
    }

    private List<Map<String, Object>> scan(String tableName, Scan scan, int pageSize, List<String> showColumns, boolean keyOnlyFilter) {
        if(canSetCaching){
            // Caching is min(pageSize, 100) rows per round trip, e.g. pageSize 20 gives 20 and
            // pageSize 500 gives 100.
            int fetch = 100;
            if(pageSize < fetch){
                fetch = pageSize;
            }
            scan.setCaching(fetch);
        }
        List<Map<String,Object>> l = new ArrayList<>();
        try (Table table = connection.getTable(TableName.valueOf(tableName)); ResultScanner scanner = table.getScanner(scan)) {
            // Only one page is read.
            Result[] next = scanner.next(pageSize);
            // Rows that the mapper turns into null or empty maps are dropped, so fewer than
            // pageSize rows may come back.
            for (Result result : next) {
                Map<String, Object> row = HbaseRowMapper.mapRow(result,keyOnlyFilter);
                if(MapUtil.isNotEmpty(row)){
                    l.add(row);
                }
            }
        }catch (IOException e){
            StaticLog.error(e);
            throw new UncheckedIOException(e);
        }
        // Strips columns outside showColumns, such as filter columns fetched only to evaluate
        // conditions. Only row values that are maps are trimmed; other entries stay as they are.
        if(CollectionUtil.isNotEmpty(showColumns)){
            l.forEach(row -> {
                row.forEach((k,o) -> {
                    if(o instanceof Map){
                        Iterator<Map.Entry<String, String>> it = ((Map<String, String>) o).entrySet().iterator();
                        while (it.hasNext()){
                            Map.Entry<String, String> c = it.next();
                            if(!showColumns.contains(c.getKey())){
                                it.remove();
                            }
                        }
                    }
                });
            });
        }
        return l;
    }

    /** 获取v2的 rowkey */
    public String getRowKey(String did, String yyyyMMddHHmmss){
        // Fills Contants.ROW_KEY_TEMPLATE with the did reversed char by char, e.g. "ab12" becomes
        // "21ba", and the timestamp string as given.
        return StrUtil.format(Contants.ROW_KEY_TEMPLATE,StrUtil.reverse(did),yyyyMMddHHmmss);
    }
}
