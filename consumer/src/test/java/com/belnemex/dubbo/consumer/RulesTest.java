/*
 * Checks rules that hold across the jobs, mostly by calling the FarmService and NeService
 * references directly rather than through MockMvc, so results and thrown exceptions arrive as the
 * Dubbo call returns them. The codes checked are 1001 for an unknown token, 1002 for a did or vin
 * outside it, 1003 for too many, 1004 and 1005 for quotas, and 1006 for failed validation. Lock
 * and unlock outcomes give 1008, 1009 and 1010. It also pins the paging of the HBase and TDengine
 * history calls, and the Redis concurrency counter and call log the calls keep.
 */
package com.belnemex.dubbo.consumer;

import static com.belnemex.dubbo.consumer.DubboJobsTest.dids;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cn.hutool.core.date.DateUtil;

import com.alibaba.fastjson.JSONObject;
import com.belnemex.dubbo.api.FarmService;
import com.belnemex.dubbo.api.NeService;
import com.belnemex.dubbo.api.pojo.StatisticsQueryTypeEnum;
import com.belnemex.dubbo.api.pojo.params.DidList;
import com.belnemex.dubbo.api.pojo.params.Token;
import com.belnemex.dubbo.api.pojo.params.VinList;
import com.belnemex.dubbo.api.pojo.result.VehicleLockUnlockResult;
import com.belnemex.dubbo.api.pojo.result.farm.FarmHistoryInfoResult;
import com.belnemex.dubbo.api.pojo.result.farm.FarmVehicleRealTimeResult;

import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

/** The rules the jobs rest on: the filter's refusals, validation, paging and command result codes. */
class RulesTest extends JobTest {

    @Autowired
    FarmService farmService;

    @Autowired
    NeService neService;

    @Test
    void filterRefusesWithTheCalledMethodsResultType() {
        String d1 = unique("D");
        Token token = token(d1, "V" + d1);
        DidList<String> many = new DidList<>();
        // 101 entries of the one did the token holds, so only their count can cause a refusal.
        for (int i = 0; i <= 100; i++) {
            many.add(d1);
        }
        VinList<String> otherVin = new VinList<>();
        otherVin.add("V-other");

        // A refusal comes back as the called method's own result type, with a code and message,
        // not as an exception.
        FarmVehicleRealTimeResult unknown = farmService.getLastWorkInfo(new Token(unique("nobody")), dids(d1));
        assertEquals(1001, unknown.getCode());
        assertEquals("密钥不存在", unknown.getMessage());
        // One did outside the token is enough for 1002, even next to an allowed one.
        assertEquals(1002, farmService.getLastWorkInfo(token, dids(d1, "D-other")).getCode());
        // The message names the vin that is not allowed.
        assertEquals("无权限查询[V-other]信息", farmService.getLastWorkInfo(token, otherVin).getMessage());
        assertEquals(1003, farmService.getLastWorkInfo(token, many).getCode());
    }

    @Test
    void filterKeepsTheDayAndConcurrencyQuotas() {
        String d1 = unique("D");
        Token token = token(d1, "V" + d1);
        // These replace the quotas token set for two methods. 1 and 5 let one getLastWorkInfo call
        // through and refuse the second with 1004, while 100 with 0 refuses getTotalMileage at
        // once with 1005.
        tokenService.addQuota(token, "com.belnemex.dubbo.api.FarmService#getLastWorkInfo", 1, 5);
        tokenService.addQuota(token, "com.belnemex.dubbo.api.FarmService#getTotalMileage", 100, 0);

        assertEquals(1000, farmService.getLastWorkInfo(token, dids(d1)).getCode());
        assertEquals(1004, farmService.getLastWorkInfo(token, dids(d1)).getCode());
        assertEquals(1005, farmService.getTotalMileage(token, dids(d1)).getCode());
        // After these calls the Redis concurrency count for the method is back at "0", so the
        // calls leave no count behind.
        assertEquals("0", redis.hget("interface:concurrent:" + token.getTokenId(), "com.belnemex.dubbo.api.FarmService#getLastWorkInfo"));
    }

    @Test
    void aFailedCallReachesTheCallerAndIsLogged() {
        String d1 = unique("D");
        Token token = token(d1, "V" + d1);

        // The year 2000 makes getStatistics read table farm_day_20000101. The test expects this
        // call to fail with a RuntimeException whose message names that table.
        RuntimeException e = assertThrows(RuntimeException.class,
                () -> farmService.getStatistics(token, dids(d1), DateUtil.parse("2000-01-01").toJdkDate(), StatisticsQueryTypeEnum.day));

        assertTrue(e.getMessage().contains("farm_day_20000101"), e.getMessage());
        // A failed call also gives back its concurrency count.
        assertEquals("0", redis.hget("interface:concurrent:" + token.getTokenId(), "com.belnemex.dubbo.api.FarmService#getStatistics"));
        // The failure is logged to the Redis list interface:log; one of the last five entries must
        // hold both the token id and the table name.
        assertTrue(redis.lrange("interface:log", -5, -1).stream().anyMatch(log -> log.contains(token.getTokenId()) && log.contains("farm_day_20000101")));
    }

    @Test
    void validationAnswers1006() throws Exception {
        // These go through MockMvc, where validation answers 1006 before any service call. One
        // request lacks the token; the other has a four-digit gpsStartTime instead of the 14-digit
        // yyyyMMddHHmmss form.
        JSONObject noToken = post("/farm/getLastWorkTimeDids", body("dids", "D1"));
        JSONObject badDate = post("/ne/getCan", body("token", "t", "did", "D1", "gpsStartTime", "2026", "gpsEndTime", "20261217235959"));

        assertEquals(1006, noToken.getIntValue("code"));
        assertEquals("密钥不能为空", noToken.getString("message"));
        assertEquals(1006, badDate.getIntValue("code"));
        assertEquals("日期格式不正确", badDate.getString("message"));
    }

    private static List<String> keys(FarmHistoryInfoResult result) {
        // The greedy ".*_" strips up to the last underscore and leaves the time:
        // "D12345678x1_20261217080000" gives "20261217080000".
        return result.getResult().stream().map(row -> ((String) row.get("rowKey")).replaceAll(".*_", ""))
                .collect(Collectors.toList());
    }

    @Test
    void hbaseHistoryPaging() throws Exception {
        String d1 = unique("D");
        Token token = token(d1, "V" + d1);
        for (String t : new String[]{"20261217080000", "20261217090000", "20261217100000"}) {
            // farm_can row keys use the raw did plus the time, not its MD5 as the /ne tables do.
            hbasePut("farm_can", "can", d1 + "_" + t, "GPSLat", "39.9", "GPSLon", "116.4");
        }
        String start = "20261217000000", end = "20261217235959";
        DidList<String> dids = dids(d1);

        // Page size 2 and no start key give the first two rows in time order.
        assertEquals(List.of("20261217080000", "20261217090000"), keys(farmService.getHistoryGpsInfo(token, dids, start, end, null, 2, 1, false)));
        // A start key with 1 pages forward from that row and leaves the key's own row out.
        assertEquals(List.of("20261217100000"), keys(farmService.getHistoryGpsInfo(token, dids, start, end, d1 + "_20261217090000", 2, 1, false)));
        // 0 pages back from the key, giving the two rows before 10:00.
        assertEquals(List.of("20261217080000", "20261217090000"), keys(farmService.getHistoryGpsInfo(token, dids, start, end, d1 + "_20261217100000", 2, 0, false)));
        // With reverse true the order flips to newest first, and 1 and 0 still mean onward and
        // back in that order. After 09:00 comes 08:00; before 08:00 come 10:00 and 09:00.
        assertEquals(List.of("20261217100000", "20261217090000"), keys(farmService.getHistoryGpsInfo(token, dids, start, end, null, 2, 1, true)));
        assertEquals(List.of("20261217080000"), keys(farmService.getHistoryGpsInfo(token, dids, start, end, d1 + "_20261217090000", 2, 1, true)));
        assertEquals(List.of("20261217100000", "20261217090000"), keys(farmService.getHistoryGpsInfo(token, dids, start, end, d1 + "_20261217080000", 2, 0, true)));
    }

    @Test
    void tdengineHistoryPaging() {
        String d1 = unique("D");
        Token token = token(d1, "V" + d1);
        for (String t : new String[]{"20261217080000", "20261217090000", "20261217100000"}) {
            // One row per hour; the protocol text repeats the time, and the row key comes back as
            // did_time like the HBase rows.
            tdRow(d1, t, 0, 1L, 1.0, "TIME:" + t + ",2601:0,2602:116.4,3014:" + t);
        }
        String start = "20261217000000", end = "20261217235959";
        DidList<String> dids = dids(d1);

        // No key and a null last argument give the first two rows in ascending order; true in the
        // sixth place gives the newest first.
        assertEquals(List.of("20261217080000", "20261217090000"), keys(farmService.getHistoryCanInfo(token, dids, start, end, null, false, 2, null, false, null, null)));
        assertEquals(List.of("20261217100000", "20261217090000"), keys(farmService.getHistoryCanInfo(token, dids, start, end, null, true, 2, null, false, null, 1)));
        // With 0 and no key, the last two rows of the range come back, still in ascending order.
        assertEquals(List.of("20261217090000", "20261217100000"), keys(farmService.getHistoryCanInfo(token, dids, start, end, null, false, 2, null, false, null, 0)));
        // Paging on from 09:00 with page size 5 yields only the one row after it.
        assertEquals(List.of("20261217100000"), keys(farmService.getHistoryCanInfo(token, dids, start, end, d1 + "_20261217090000", false, 5, null, false, null, 1)));
    }

    @Test
    void lockResultCodes() {
        String online = unique("N"), offline = unique("N"), silent = unique("N");
        Token token = token(online, "V1", offline, "V2", silent, "V3");
        // online has a heartbeat from now, offline one from an hour ago, and silent has none at
        // all.
        redis.set("ne:heartbeat:" + online, DateUtil.format(new Date(), "yyyyMMddHHmmss"));
        redis.set("ne:heartbeat:" + offline, DateUtil.format(DateUtil.offsetHour(new Date(), -1), "yyyyMMddHHmmss"));

        VehicleLockUnlockResult part = neService.lock(token, dids(online, offline));
        // A mix of sent and unsent commands gives 1010, with "1" or "0" per did.
        assertEquals(1010, part.getCode());
        assertEquals(Map.of(online, "1", offline, "0"), part.getResult());
        // None sent gives 1009; all sent gives 1008.
        assertEquals(1009, neService.unlock(token, dids(offline, silent)).getCode());
        assertEquals(1008, neService.unlock(token, dids(online)).getCode());
        // A did outside the token is refused with 1002 by the filter.
        assertEquals(1002, neService.lock(token, dids(online, "N-other")).getCode());
    }
}
