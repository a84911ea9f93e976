/*
 * Tests of the /log endpoints, which count a token's recorded calls. Each test writes call rows
 * into interface_log for today, or into a per-day interface_log_day_yyyyMMdd table, then posts the
 * token id and checks the day or hour buckets returned. A fresh token per test means rows left in
 * the same tables by earlier runs are never counted.
 */
package com.belnemex.dubbo.consumer;

import static org.junit.jupiter.api.Assertions.assertEquals;

import cn.hutool.core.date.DateUtil;

import com.alibaba.fastjson.JSONArray;
import com.belnemex.dubbo.api.pojo.params.Token;

import java.util.Date;

import org.junit.jupiter.api.Test;

/** One test a /log job, through LogController and the provider. */
class LogJobsTest extends JobTest {

    /**
     * Builds one multi-row insert with a row per time, all for method 'm' with code 1000; two
     * times give "values ('tk..', 'm', 1000, 't1'),('tk..', 'm', 1000, 't2')". At least one time
     * is needed for valid SQL.
     */
    private static String calls(String table, String tokenId, String... times) {
        StringBuilder sql = new StringBuilder("insert into " + table + " (token_id, interface_method, code, invoke_time) values ");
        for (int i = 0; i < times.length; i++) {
            sql.append(i == 0 ? "" : ",").append("('").append(tokenId).append("', 'm', 1000, '").append(times[i]).append("')");
        }
        return sql.toString();
    }

    @Test
    void dayStatisticsCountsPastDaysAndToday() throws Exception {
        Token token = token(unique("L"), "V");
        Date yesterday = DateUtil.offsetDay(new Date(), -1);
        // Past days are read from one table per day, named by date and created like interface_log
        // so the columns match.
        String table = "interface_log_day_" + DateUtil.format(yesterday, "yyyyMMdd");
        String today = DateUtil.format(new Date(), "yyyy-MM-dd HH:mm:ss");
        sql("create table if not exists " + table + " like interface_log",
                calls(table, token.getTokenId(), DateUtil.format(yesterday, "yyyy-MM-dd 08:00:00"), DateUtil.format(yesterday, "yyyy-MM-dd 09:00:00")),
                calls("interface_log", token.getTokenId(), today, today, today));

        JSONArray result = post("/log/getApiDayStatistics", body("tokenId", token.getTokenId(), "days", 7)).getJSONArray("result");

        // With days 7 the answer holds eight entries, oldest first: the seven days before today,
        // ending with yesterday at index 6, then today at index 7. A day without rows for the
        // token counts 0, as index 5 shows.
        assertEquals(8, result.size());
        assertEquals(0, result.getJSONObject(5).getIntValue("totalNum"));
        assertEquals(DateUtil.format(yesterday, "yyyyMMdd"), result.getJSONObject(6).getString("date"));
        assertEquals(2, result.getJSONObject(6).getIntValue("totalNum"));
        assertEquals(DateUtil.format(new Date(), "yyyyMMdd"), result.getJSONObject(7).getString("date"));
        assertEquals(3, result.getJSONObject(7).getIntValue("totalNum"));
    }

    @Test
    void hourStatisticsOfADay() throws Exception {
        Token token = token(unique("L"), "V");
        // A fixed day, since this endpoint reads the table of the one named day.
        sql("create table if not exists interface_log_day_20261201 like interface_log",
                calls("interface_log_day_20261201", token.getTokenId(), "2026-12-01 08:10:00", "2026-12-01 08:20:00", "2026-12-01 09:00:00"));

        JSONArray result = post("/log/getApiDayHourStatistics", body("tokenId", token.getTokenId(), "date", "20261201", "days", 7)).getJSONArray("result");

        // Only hours with calls come back, in hour order: 08:10 and 08:20 make hour "08" count 2,
        // and 09:00 makes the second bucket count 1.
        assertEquals(2, result.size());
        assertEquals("08", result.getJSONObject(0).getString("hour"));
        assertEquals(2, result.getJSONObject(0).getIntValue("totalNum"));
        assertEquals(1, result.getJSONObject(1).getIntValue("totalNum"));
    }

    @Test
    void todayHourStatistics() throws Exception {
        Token token = token(unique("L"), "V");
        String now = DateUtil.format(new Date(), "yyyy-MM-dd HH:mm:ss");
        sql(calls("interface_log", token.getTokenId(), now, now));

        JSONArray result = post("/log/getApiTodayHourStatistics", body("tokenId", token.getTokenId())).getJSONArray("result");

        assertEquals(1, result.size());
        // Characters 11 and 12 of "yyyy-MM-dd HH:mm:ss" are the hour.
        assertEquals(now.substring(11, 13), result.getJSONObject(0).getString("hour"));
        assertEquals(2, result.getJSONObject(0).getIntValue("totalNum"));
    }
}
