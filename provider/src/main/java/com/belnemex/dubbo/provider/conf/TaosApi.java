/*
 * Runs SQL against the HTTP endpoint configured as the tdengine URL and turns the stored protocol
 * strings for one device into history records. The string overload posts one SQL statement as JSON
 * and returns the decoded rows, throwing if the status is non-zero or the call fails. The
 * HistoryInfoParam overload builds a time-range and column-match query. For page sizes up to 5000
 * it runs one paged query; above that it counts the rows and fetches 5000-row pages in parallel on
 * a shared executor. It then parses each row through ProtocolSdk, sorts by `3014` and wraps the
 * chosen columns with a rowKey.
 */
package com.belnemex.dubbo.provider.conf;

import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.convert.Convert;
import cn.hutool.core.date.DateUtil;
import cn.hutool.core.map.MapUtil;
import cn.hutool.core.util.ArrayUtil;
import cn.hutool.core.util.NumberUtil;
import cn.hutool.core.util.PageUtil;
import cn.hutool.core.util.StrUtil;
import cn.hutool.http.HttpRequest;
import cn.hutool.http.HttpResponse;
import cn.hutool.json.JSONUtil;
import cn.hutool.log.Log;
import cn.hutool.log.LogFactory;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.belnemex.dubbo.api.pojo.result.farm.FarmHistoryInfoResult;
import com.belnemex.dubbo.provider.pojo.HistoryInfoParam;
import com.belnemex.dubbo.provider.pojo.tdengine.TdResult;
import com.belnemex.dubbo.provider.util.Contants;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.CountDownLatch;
import java.util.stream.IntStream;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

import uml.tech.bigdata.sdkconfig.ProtocolSdk;

@Component
public class TaosApi {

    Log log = LogFactory.get();


    /**
     * Endpoint that every query is POSTed to; both overloads go through getTaosData(String).
     */
    @Value("${dapr.service.tdengine.url}")
    String url;
    ObjectMapper objectMapper = new ObjectMapper();
    /**
     * Maps column names to their numeric codes and parses protocol strings into key/value maps.
     */
    @Autowired
    ProtocolSdk protocolSdk;

    /**
     * Sends {"sql": sql} with fixed tenant and user headers and reads the reply as a TdResult
     * whose data is a list of string maps.
     */
    public List<Map<String, String>> getTaosData(String sql) {
        Map<String, Object> params = new HashMap<>();
        params.put("sql", sql);
        HttpRequest postRequest = HttpRequest.post(url);
        postRequest.header("token", "YOUR_TOKEN");
        postRequest.header("tenant-id", "1");
        postRequest.header("user-id", "1");
        postRequest.header("root-org-id", "1");
        postRequest.body(JSONUtil.toJsonStr(params));
        try {
            HttpResponse postResponse = postRequest.execute();
            TdResult<List<Map<String, String>>> listResult = objectMapper.readValue(postResponse.body(), new TypeReference<TdResult<List<Map<String, String>>>>() {
            });
            // Status 0 means success; any other status is logged and falls through to the throw
            // after the try block.
            if (listResult.getStatus() == 0) {

                // A successful reply with no data becomes an empty list, so callers can addAll the
                // result without a null check.
                if (listResult.getData() == null) {
                    return new ArrayList<>();
                }
                return listResult.getData();

            } else {
                log.info("taos接口调用异常:{}", JSONUtil.toJsonStr(listResult));
                System.out.println("taos接口调用异常:{}" + JSONUtil.toJsonStr(listResult));
            }


        } catch (Exception e) {
            e.printStackTrace();
            // Network, HTTP or JSON-mapping failures are wrapped so callers see one unchecked
            // exception type.
            throw new IllegalStateException("taos接口调用异常", e);
        }
        // Reached only for a non-zero status, because every success path returns inside the try.
        throw new IllegalStateException("taos接口调用异常");
    }

    /**
     * Mutates the caller's param: it swaps reversed start and end times and fills in defaults for
     * pageNum, pageSize and, on the small-page path, reversed.
     */
    public FarmHistoryInfoResult getTaosData(HistoryInfoParam body) {
        log.info("taos轨迹查询条件:{}", JSONUtil.toJsonStr(body));
        System.out.println("taos轨迹查询条件:" + JSONUtil.toJsonStr(body));
        FarmHistoryInfoResult result = new FarmHistoryInfoResult();
        // A missing did or time bound yields null, not an empty result.
        if (StrUtil.isEmpty(body.getDid()) || null == body.getStartTime() || null == body.getEndTime()) {
            log.info("参数有误,{}", JSONUtil.toJsonStr(body));
            return null;
        }
        if (body.getStartTime().after(body.getEndTime())) {
            Date middleDate = body.getStartTime();
            body.setStartTime(body.getEndTime());
            body.setEndTime(middleDate);
        }

        // did escaped for use inside quoted SQL literals
        String safeDid = body.getDid().replace("\\", "\\\\").replace("'", "\\'");

        Date startTime = body.getStartTime();
        Date endTime = body.getEndTime();

        // Defaults are page 1 with 86400 rows; 86400 exceeds 5000, so an unset page size always
        // takes the concurrent path.
        if (body.getPageNum() == null) {
            body.setPageNum(1);
        }
        if (body.getPageSize() == null) {
            body.setPageSize(86400);
        }

        if (body.isReversed() != null && body.isReversed()) {
            if (StrUtil.isNotBlank(body.getStartRowkey())) {
                // Reverse paging resumes before the last row seen: the part of startRowkey after
                // the first underscore is parsed as yyyyMMddHHmmss and moved back one second to
                // become the new end time. startRowkey must contain an underscore, or the [1]
                // index throws.
                endTime = DateUtil.offsetSecond(DateUtil.parse(body.getStartRowkey().split("_")[1], "yyyyMMddHHmmss"), -1);
            }
        } else {
            if (StrUtil.isNotBlank(body.getStartRowkey())) {
                // Forward paging starts one second after the rowkey time, so the boundary row is
                // not returned again.
                startTime = DateUtil.offsetSecond(DateUtil.parse(body.getStartRowkey().split("_")[1], "yyyyMMddHHmmss"), 1);
            }
        }

        List<String> showColumns = new ArrayList<>();
        if (StrUtil.isNotEmpty(body.getShowColumns())) {
            showColumns = Arrays.asList(body.getShowColumns().split(","));
        }

        List<String> reqColumns = new ArrayList<>();
        if (StrUtil.isNotEmpty(body.getReqColumns())) {
            reqColumns = Arrays.asList(body.getReqColumns().split(","));
        }

        List<String> allReqColums = new ArrayList<>();
        // With filterIfMissing, the show columns also join the match filter, so rows lacking all
        // of them are dropped in SQL.
        if (body.isFilterIfMissing() && CollUtil.isNotEmpty(showColumns)) {
            allReqColums = new ArrayList<>(CollUtil.unionDistinct(showColumns, reqColumns));
        } else {
            allReqColums = reqColumns;
        }

        List<String> matchColumns = new ArrayList<>();
        // Numeric entries are used as codes directly; names are resolved through
        // protocolSdk.getNum.
        allReqColums.forEach(reqColumn -> {
            String columnNum = null;
            if (NumberUtil.isNumber(reqColumn)) {
                columnNum = reqColumn;
            } else {
                columnNum = protocolSdk.getNum(reqColumn);
            }
            // TIME, 3014 and 2601 are kept out of the match list; 3014 and 2601 are already
            // constrained by the base query.
            if (StrUtil.isNotEmpty(columnNum) && !"TIME".equals(columnNum) && !"3014".equals(columnNum) && !"2601".equals(columnNum)) {
                // Example: codes 5 and 7 give ",5:" and ",7:", which become protocol match
                // '(,5:|,7:)'. The query then keeps rows holding either code.
                matchColumns.add("," + columnNum + ":");
            }
        });
        StringBuffer con = new StringBuffer("");
        if (CollUtil.isNotEmpty(matchColumns)) {
            String join = ArrayUtil.join(matchColumns.toArray(new String[matchColumns.size()]), "|");
            con.append(" and protocol match '(").append(join).append(")'");
        }
        log.info("查询条件:{}", con.toString());

        // Projection uses the union of show and request columns whether or not filterIfMissing is
        // set.
        Set<String> allShowColumns = CollUtil.unionDistinct(showColumns, reqColumns);
        List<Map<String, Object>> resultList = new ArrayList<>();
        // The paged-worker query gets a fixed ascending order. noPageSql keeps the direction as a
        // placeholder. Its placeholders are filled in order: did, start, end, direction, offset,
        // size.
        String sql = "select `protocol` from frequent.d_p where did = '{}' and `3014` between '{}' and '{}' and protocol match '(,2601:0)' ";
        String noPageSql = "select `protocol` from frequent.d_p where did = '{}' and `3014` between '{}' and '{}' and protocol match '(,2601:0)' ";
        String orderSql = " order by `3014` {}";
        String limiSql = " limit {},{}";
        if (StrUtil.isNotEmpty(con)) {
            sql += con + StrUtil.format(orderSql, "asc") + limiSql;
            noPageSql += con + orderSql + limiSql;
        } else {
            sql += StrUtil.format(orderSql, "asc") + limiSql;
            noPageSql += orderSql + limiSql;
        }
        // Synchronized because pool threads append pages concurrently.
        List<Map<String, String>> taosData = Collections.synchronizedList(new ArrayList<>());
        // large page sizes: count first, then fetch 5000-row pages concurrently; a failed page fails the query
        if (body.getPageSize() > 5000) {
            // Counts the matching rows so the number of 5000-row pages is known before fetching.
            String countSql = "select count(*) total from frequent.d_p where did = '{}' and `3014` between '{}' and '{}' and protocol match '.*,2601:0.*'";
            if (StrUtil.isNotEmpty(con)) {
                countSql += con;
            }
            List<Map<String, String>> rows = getTaosData(StrUtil.format(countSql, safeDid, DateUtil.format(startTime, "yyyy-MM-dd HH:mm:ss"), DateUtil.format(endTime, "yyyy-MM-dd HH:mm:ss")));
            if (CollUtil.isNotEmpty(rows)) {
                int total = Convert.toInt(rows.get(0).get("total"));
                int pSize = 5000;
                // Example: total 12001 gives 3 pages with offsets 0, 5000 and 10000. The latch
                // then waits for 3 countDowns.
                int totalPage = PageUtil.totalPage(total, pSize);
                CountDownLatch latch = new CountDownLatch(totalPage);
                List<RuntimeException> failures = Collections.synchronizedList(new ArrayList<>());

                // Effectively final copies for the lambdas, since sql, startTime and endTime were
                // reassigned above.
                String finalSql = sql;
                Date finalStartTime = startTime;
                Date finalEndTime = endTime;
                IntStream.range(0, totalPage).forEach(i -> {
                    Contants.executorService.submit(() -> {
                        String formatSql = StrUtil.format(finalSql, safeDid, DateUtil.format(finalStartTime, "yyyy-MM-dd HH:mm:ss"), DateUtil.format(finalEndTime, "yyyy-MM-dd HH:mm:ss"), PageUtil.getStart(i, pSize), pSize);
                        log.info("多线程查询sql:{}", formatSql);
                        try {
                            // Pages finish in any order, so rows arrive unsorted; the sort below
                            // restores the order.
                            taosData.addAll(getTaosData(formatSql));
                        } catch (RuntimeException e) {
                            failures.add(e);
                        } finally {
                            // Counted down in finally, so a failed page still releases the waiting
                            // thread.
                            latch.countDown();
                        }
                    });
                });
                try {
                    latch.await();
                    // Only the first failure is rethrown, and the rows from pages that succeeded
                    // are discarded.
                    if (!failures.isEmpty()) {
                        throw failures.get(0);
                    }
                    log.info("并发全查完了");
                } catch (InterruptedException e) {
                    // Restores the interrupt flag and goes on with whatever rows were collected so
                    // far.
                    Thread.currentThread().interrupt();
                }
            }
        } else {
            // On this path an unset direction means newest first.
            if (body.isReversed() == null) {
                body.setReversed(true);
            }
            // Example: pageNum 3 and pageSize 100 give limit 200,100.
            String formatSql = StrUtil.format(noPageSql, safeDid, DateUtil.format(startTime, "yyyy-MM-dd HH:mm:ss"), DateUtil.format(endTime, "yyyy-MM-dd HH:mm:ss"), body.isReversed() ? "desc" : "asc", (body.getPageNum() - 1) * body.getPageSize(), body.getPageSize());
            log.info("taos查询sql:{}", formatSql);
            taosData.addAll(getTaosData(formatSql));
        }
        List<TreeMap<String, String>> messageList = new ArrayList<>();
        for (Map<String, String> taosRow : taosData) {
            // Rows whose protocol string parses to an empty map are skipped.
            TreeMap<String, String> m = protocolSdk.parseProtocolStringIncludeEnKey(taosRow.get("protocol"));
            if (MapUtil.isNotEmpty(m)) {
                messageList.add(m);
            }
        }
        // Sorting compares the `3014` values as strings. It always runs, because the concurrent
        // path returns pages in arbitrary order.
        if (body.isReversed() != null && body.isReversed()) {
            CollUtil.sort(messageList, (o1, o2) -> o2.get("3014").compareTo(o1.get("3014")));
        } else {
            CollUtil.sort(messageList, (o1, o2) -> o1.get("3014").compareTo(o2.get("3014")));

        }
        for (TreeMap<String, String> m : messageList) {
            Map<String, String> lineMap = new HashMap<>();
            // With no columns requested, each parsed map is returned whole.
            if (CollUtil.isNotEmpty(allShowColumns)) {
                allShowColumns.forEach(column -> {
                    if (StrUtil.isNotEmpty(m.get(column))) {
                        lineMap.put(column, m.get(column));
                    }
                });
                // A row with none of the requested columns is omitted. `3014` is added only after
                // this check, so it alone never keeps a row.
                if (CollUtil.isNotEmpty(lineMap)) {
                    lineMap.put("3014", m.get("3014"));
                    Map cvmap = new HashMap<>();
                    cvmap.put("can", lineMap);
                    // The rowKey has the same did_value shape that startRowkey is split on for the
                    // next page.
                    cvmap.put("rowKey", body.getDid() + "_" + m.get("3014"));
                    resultList.add(cvmap);
                }
            } else {
                Map cvmap = new HashMap<>();
                cvmap.put("can", m);
                cvmap.put("rowKey", body.getDid() + "_" + m.get("3014"));
                resultList.add(cvmap);
            }
        }
        result.setResult(resultList);
        System.out.println("查询完毕" + JSONUtil.toJsonStr(result));
        return result;
    }
}
