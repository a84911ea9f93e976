/*
 * Calls FarmService, LogService and the token service directly as injected Dubbo references. Each
 * test checks what comes back, together with what lands in Redis, HBase, rows written with tdRow
 * and database tables, all seeded by the test itself. Most tests draw fresh ids or tokens from
 * unique, so data left by one test does not match another test's token. Results are read through
 * getResult or getData, and status through getCode, where 1000 is success.
 */
package com.belnemex.dubbo.consumer;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cn.hutool.core.date.DateUtil;

import com.belnemex.dubbo.api.FarmService;
import com.belnemex.dubbo.api.LogService;
import com.belnemex.dubbo.api.pojo.result.FarmWork;
import com.belnemex.dubbo.api.pojo.LastWorkTime;
import com.belnemex.dubbo.api.pojo.params.DidList;
import com.belnemex.dubbo.api.pojo.params.HbaseParams;
import com.belnemex.dubbo.api.pojo.params.Token;
import com.belnemex.dubbo.api.pojo.params.VinList;
import com.belnemex.dubbo.api.pojo.params.farm.LastWorkTimeParam;
import com.belnemex.dubbo.api.pojo.result.ApiInvokeInfoResult;
import com.belnemex.dubbo.api.pojo.result.Result;
import com.belnemex.dubbo.api.pojo.result.farm.FarmHistoryInfoResultTd;
import com.belnemex.dubbo.api.pojo.result.farm.LastWorkTimeResult;
import com.github.pagehelper.PageInfo;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

/** The public Dubbo calls other programs make, through the consumer's references (so MyMethodFilter runs). */
class DubboJobsTest extends JobTest {

    @Autowired
    FarmService farmService;

    @Autowired
    LogService logService;

    /**
     * Varargs helper that wraps values in a DidList, the id-list type the farm calls accept;
     * dids(d1, d2) yields a list of two.
     */
    static <T> DidList<T> dids(T... values) {
        DidList<T> list = new DidList<>();
        list.addAll(Arrays.asList(values));
        return list;
    }

    @Test
    void didVinBindings() {
        Token token = new Token(unique("tk"));
        tokenService.addDidVin(token, "D1", "V1");
        Map<String, String> map = new HashMap<>();
        map.put("D2", "V2");
        map.put("D3", "V3");
        map.put("D4", "V4");
        tokenService.addDidVin(token, map);
        tokenService.removeDidVin(token, "D2");
        tokenService.removeDidVin(token, Arrays.asList("D3", "D9"));

        assertEquals(Map.of("D1", "V1", "D4", "V4"), tokenService.getDidVin(token).getResult());
    }

    @Test
    void quotas() {
        Token token = new Token(unique("tk"));
        // A quota is a key plus two integers. The list form passes string triples such as
        // {"a#m2","50","1"}, which come back as Integer[]{50, 1}.
        tokenService.addQuota(token, "a#m1", 100, 2);
        tokenService.addQuota(token, Arrays.asList(new String[]{"a#m2", "50", "1"}, new String[]{"a#m3", "5", "1"}));
        tokenService.removeQuota(token, "a#m3");
        // Removing a key that was never added leaves the two other quotas intact.
        tokenService.removeQuota(token, Collections.singletonList("a#m9"));

        Map<String, Integer[]> quota = tokenService.getQuota(token).getResult();
        assertEquals(2, quota.size());
        assertArrayEquals(new Integer[]{100, 2}, quota.get("a#m1"));
        assertArrayEquals(new Integer[]{50, 1}, quota.get("a#m2"));
    }

    @Test
    void todaysUsageCountsFilteredCalls() {
        String d1 = unique("D");
        Token token = token(d1, "V" + d1);
        // Both calls pass through the consumer, so the day's amount under this method key reaches
        // 2.
        farmService.getLastWorkInfo(token, dids(d1));
        farmService.getLastWorkInfo(token, dids(d1));

        Map<String, Integer> amount = tokenService.getAmount(token).getResult();

        assertEquals(Integer.valueOf(2), amount.get("com.belnemex.dubbo.api.FarmService#getLastWorkInfo"));
        // The call log is a Redis list; only its last five entries are read, and one of them must
        // hold the token id.
        assertTrue(redis.lrange("interface:log", -5, -1).stream().anyMatch(log -> log.contains(token.getTokenId())));
    }

    @Test
    void interfaceMethods() {
        // Method names are listed as the interface name, '#', and the method name, the same form
        // used by the amount and quota keys.
        assertTrue(tokenService.getAllInterfaceMethod().getResult().containsAll(Arrays.asList(
                "com.belnemex.dubbo.api.FarmService#getRealTime", "com.belnemex.dubbo.api.NeService#lock",
                "com.belnemex.dubbo.api.LogService#getApiContent")));
    }

    @Test
    void disabledTokenIsRefusedUntilEnabled() {
        String d1 = unique("D");
        Token token = token(d1, "V" + d1);

        tokenService.tokenDisable(token);
        // The test expects 1007 while the token is disabled; enabling it restores 1000 on the same
        // call.
        assertEquals(1007, farmService.getLastWorkInfo(token, dids(d1)).getCode());
        tokenService.tokenEnable(token);
        assertEquals(1000, farmService.getLastWorkInfo(token, dids(d1)).getCode());
    }

    @Test
    void tokenPlatform() {
        Token token = new Token(unique("tk"));
        // The platform value is kept in the Redis hash interface:token:platform, under the token
        // id.
        assertTrue(tokenService.tokenPlatform(token, "7").getResult());
        assertEquals("7", redis.hget("interface:token:platform", token.getTokenId()));
    }

    @Test
    void callLogPageAndContent() throws Exception {
        Token token = token(unique("D"), "V");
        // t is 2026-12-17 08:00 in milliseconds; the two log rows are keyed tokenId_t and
        // tokenId_(t+1000), one second apart.
        long t = DateUtil.parse("20261217080000", "yyyyMMddHHmmss").getTime();
        hbasePut("interface", "log", token.getTokenId() + "_" + t, "service", "com.belnemex.dubbo.api.FarmService",
                "methodName", "getRealTime", "code", "1000", "result", "{\"a\":1}");
        hbasePut("interface", "log", token.getTokenId() + "_" + (t + 1000), "service", "com.belnemex.dubbo.api.NeService",
                "methodName", "lock", "code", "1009", "result", "{}");
        HbaseParams params = new HbaseParams();
        params.setGpsStartTime("20261217000000");
        params.setGpsEndTime("20261217235959");
        // Only the second row has code 1009, so the page holds just that row, returned with its
        // rowKey.
        params.setStatusCode("1009");

        ApiInvokeInfoResult page = logService.getApiInvokeInfoPage(token, params);

        assertEquals(1, page.getResult().size());
        String rowKey = (String) page.getResult().get(0).get("rowKey");
        assertEquals(token.getTokenId() + "_" + (t + 1000), rowKey);
        // getApiContent returns the row's result column. It returns null for a token other than
        // the row's owner, and also for a key with no row (t+5000).
        assertEquals("{\"a\":1}", logService.getApiContent(token, token.getTokenId() + "_" + t).getResult());
        assertNull(logService.getApiContent(token(unique("D"), "V"), token.getTokenId() + "_" + t).getResult());
        assertNull(logService.getApiContent(token, token.getTokenId() + "_" + (t + 5000)).getResult());
        // an interface name without its method
        params.setStatusCode(null);
        // With the status filter cleared, a bare interface name still matches the NeService row
        // and not the FarmService one.
        params.setInterfaceName("com.belnemex.dubbo.api.NeService");
        assertEquals(1, logService.getApiInvokeInfoPage(token, params).getResult().size());
    }

    @Test
    void lastWorkTimeOfAllVehicles() {
        String d1 = unique("D"), d2 = unique("D");
        Token token = token(d1, "V" + d1, d2, "V" + d2);
        // Durations of 3600 and 1800 come back in f4163 as 1.0 and 0.5, which is the value divided
        // by 3600.
        tdRow(d1, "20261217080000", 0, 3600L, 4.0, "p");
        tdRow(d2, "20261217080000", 0, 1800L, 1.0, "p");

        LastWorkTimeResult result = farmService.getLastWorkTime(token, new LastWorkTimeParam());

        // Both vehicles bound to the token are returned without any did being named, each paired
        // with its vin.
        assertEquals(2, result.getResult().size());
        for (LastWorkTime w : result.getResult()) {
            assertEquals(w.getDid().equals(d1) ? 1.0 : 0.5, w.getF4163());
            assertEquals("V" + w.getDid(), w.getVin());
        }
    }

    @Test
    void gpsHistoryFromTdengine() {
        String d1 = unique("D");
        Token token = token(d1, "V" + d1);
        // Only the 08:00 row holds 2957:1, and that row's 2603 value comes back negated as -39.91.
        tdRow(d1, "20261217080000", 0, 1L, 1.0, "TIME:20261217080000,2601:0,2602:116.39,2603:39.91,2957:1,3014:20261217080000");
        tdRow(d1, "20261217090000", 0, 1L, 1.0, "TIME:20261217090000,2601:0,2602:116.40,2603:39.92,3014:20261217090000");
        tdRow(d1, "20261217100000", 1, 1L, 1.0, "TIME:20261217100000,2601:1,2602:116.41,2603:39.93,3014:20261217100000");
        VinList<String> vins = new VinList<>();
        vins.add("V" + d1);

        FarmHistoryInfoResultTd result = farmService.getHistoryGpsInfoTd(token, vins, "20261217000000", "20261217235959", 1, 10, false);

        // Of the three rows, the 10:00 one, with 1 in its third argument and in 2601, is not
        // counted, so total is 2. Each returned map holds only 2602, 2603 and 3014.
        assertEquals(Integer.valueOf(2), result.getTotal());
        assertEquals(Map.of("2602", "116.39", "2603", "-39.91", "3014", "20261217080000"), result.getResult().get(0));
        assertEquals("116.40", result.getResult().get(1).get("2602"));
        // no vin of the token: no device, no rows
        assertEquals(Integer.valueOf(0), farmService.getHistoryGpsInfoTd(token, new VinList<>(), "20261217000000", "20261217235959", 1, 10, false).getTotal());
    }

    @Test
    void workHistoryFromTheDatabaseIsPaged() throws Exception {
        String d1 = unique("D");
        Token token = token(d1, "V" + d1);
        sql("insert into farm_work (did, job_start_time, job_end_time, job_area) values "
                + "('" + d1 + "', '2026-12-01 08:00:00', '2026-12-01 09:00:00', 1), ('" + d1 + "', '2026-12-02 08:00:00', '2026-12-02 09:00:00', 2), "
                + "('" + d1 + "', '2026-12-03 08:00:00', '2026-12-03 09:00:00', 3), ('" + d1 + "', '2026-12-20 08:00:00', '2026-12-20 09:00:00', 4)");

        // Three of the four rows fall between 2026-12-01 and 2026-12-10. Page 2 with size 2 gives
        // a total of 3, two pages and one row: the third, with job_area 3.
        Result<PageInfo<FarmWork>> result = farmService.getHistoryWorkInfoDb(token, dids(d1),
                DateUtil.parse("2026-12-01").toJdkDate(), DateUtil.parse("2026-12-10").toJdkDate(), 2, 2);

        PageInfo<FarmWork> page = result.getData();
        assertEquals(3, page.getTotal());
        assertEquals(2, page.getPages());
        assertEquals(1, page.getList().size());
        assertEquals(3.0, page.getList().get(0).getJobArea());
        // An empty VinList, passed where the dids went, finds nothing and gives a total of 0.
        assertEquals(0, farmService.getHistoryWorkInfoDb(token, new VinList<>(),
                DateUtil.parse("2026-12-01").toJdkDate(), DateUtil.parse("2026-12-10").toJdkDate(), 1, 2).getData().getTotal());
    }

    @Test
    void vehicleInfoWithoutGroupType() throws Exception {
        String d1 = unique("D"), d2 = unique("D");
        Token token = token(d1, "V" + d1, d2, "V" + d2);
        sql("insert into vehicle_info (did, vin, lpn, group_type) values ('" + d1 + "', 'V" + d1 + "', 'L1', '9')");

        // d1 has group_type '9' and d2 has no vehicle_info row, yet both come back, d2 with a null
        // lpn.
        List<com.belnemex.dubbo.api.pojo.VehicleInfo> result = farmService.getVehicleInfo(token, dids(d1, d2)).getResult();

        assertEquals(2, result.size());
        assertEquals("L1", result.stream().filter(v -> v.getDid().equals(d1)).findFirst().get().getLpn());
        assertNull(result.stream().filter(v -> v.getDid().equals(d2)).findFirst().get().getLpn());
    }
}
