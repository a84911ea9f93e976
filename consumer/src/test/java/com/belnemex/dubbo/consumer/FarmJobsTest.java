/*
 * Exercises each /farm endpoint over MockMvc, from FarmController through to the provider. Each
 * test first seeds Redis keys, HBase rows, rows written with tdRow and SQL tables for dids drawn
 * from unique. Answers are read as fastjson objects: most tests take the result array and pick
 * rows with find, which matches a field value or, for a null value, the presence of a key. Two
 * tests run the same query once by did and once by vin, and expect the same answer both times.
 */
package com.belnemex.dubbo.consumer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import org.springframework.test.web.servlet.request.MockMvcRequestBuilders;

import cn.hutool.core.util.StrUtil;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.belnemex.dubbo.api.pojo.params.Token;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

/** One test a /farm job, through FarmController and the provider. */
class FarmJobsTest extends JobTest {

    /**
     * A row payload used with 116.39 swapped for 116.11, so an answer carrying 116.11 is known to
     * come from this row.
     */
    private static final String P1 = "TIME:20261217080000,2601:0,2602:116.39,2603:39.91,3014:20261217080000";

    @Test
    void lastWorkTimeByDidsAndByVins() throws Exception {
        String d1 = unique("D"), d2 = unique("D");
        Token token = token(d1, "V" + d1, d2, "V" + d2);
        // d1's 09:00 row has a null duration and the value 2.5. The test expects f4163 to be 2.0
        // (7200/3600), taken from the 08:00 row, and f4592 to be 2.5, taken from the 09:00 row, so
        // each field comes from the latest row where it is set.
        tdRow(d1, "20261217080000", 0, 7200L, 1.5, "p");
        tdRow(d1, "20261217090000", 0, null, 2.5, "p");
        // d2's only row lacks the second value, yet f4163 still comes out as 1.0 from 3600.
        tdRow(d2, "20261217090000", 0, 3600L, null, "p");

        JSONArray byDids = post("/farm/getLastWorkTimeDids", body("token", token.getTokenId(), "dids", d1 + "," + d2)).getJSONArray("result");
        JSONArray byVins = post("/farm/getLastWorkTimeVins", body("token", token.getTokenId(), "vins", "V" + d1 + ",V" + d2)).getJSONArray("result");

        // The lists by did and by vin must match, since each did's vin is "V" + did.
        for (JSONArray result : new JSONArray[]{byDids, byVins}) {
            assertEquals(2, result.size());
            JSONObject w1 = find(result, "did", d1);
            assertEquals("V" + d1, w1.getString("vin"));
            assertEquals(2.0, w1.getDouble("f4163"));
            assertEquals(2.5, w1.getDouble("f4592"));
            assertEquals(1.0, find(result, "did", d2).getDouble("f4163"));
        }
    }

    @Test
    void formTest() throws Exception {
        // Sends form fields rather than JSON; the endpoint answers with the did it received.
        String answer = mvc.perform(MockMvcRequestBuilders.post("/farm/test").contentType("application/x-www-form-urlencoded")
                .param("did", "D12").param("content", "c")).andReturn().getResponse().getContentAsString();
        assertEquals("D12", answer);
    }

    @Test
    void realTimeNamesAlarmsAndConvertsCoordinates() throws Exception {
        String d1 = unique("D");
        Token token = token(d1, "V" + d1);
        // The realtime record is JSON stored under farm:realtime:<did>; its field 2810 holds
        // '|'-joined codes that come back as alarmNames.
        redis.set("farm:realtime:" + d1, "{\"did\":\"" + d1 + "\",\"GPSLat\":\"39.915\",\"GPSLon\":\"116.404\",\"2810\":\"1001|2001|9999\"}");

        JSONObject row = post("/farm/getRealTime", body("token", token.getTokenId(), "vins", "V" + d1)).getJSONArray("result").getJSONObject(0);

        // The known codes 1001 and 2001 become 温度差异报警 and 发动机水温过高, in order, and the unknown 9999
        // is kept as it is.
        assertEquals("温度差异报警|发动机水温过高|9999", row.getString("alarmNames"));
        // The input 39.915, 116.404 is expected to shift to about 39.9164, 116.4102, within 0.001
        // degrees.
        assertEquals(39.9164, row.getDouble("gcjLat"), 1e-3);
        assertEquals(116.4102, row.getDouble("gcjLon"), 1e-3);
    }

    @Test
    void lastWorkInfo() throws Exception {
        String d1 = unique("D"), d2 = unique("D");
        Token token = token(d1, "V" + d1, d2, "V" + d2);
        // Work records live under a separate key, farm:realtime:work:<did>, and jobArea comes back
        // as the stored string.
        redis.set("farm:realtime:work:" + d1, "{\"did\":\"" + d1 + "\",\"jobArea\":\"12.5\"}");
        redis.set("farm:realtime:work:" + d2, "{\"did\":\"" + d2 + "\",\"jobArea\":\"3\"}");

        JSONArray result = post("/farm/getLastWorkInfo", body("token", token.getTokenId(), "dids", d1 + "," + d2)).getJSONArray("result");

        assertEquals("12.5", find(result, "did", d1).getString("jobArea"));
        assertEquals("3", find(result, "did", d2).getString("jobArea"));
    }

    @Test
    void locationNamesTheNearestPlace() throws Exception {
        String d1 = unique("D"), d2 = unique("D");
        Token token = token(d1, "V" + d1, d2, "V" + d2);
        // d2 has no GPSDateTime, so only d1's gpsTime is checked. The location names the district
        // nearest each point; for example, 31.20, 121.50 gives 上海市黄浦区.
        redis.set("farm:realtime:" + d1, "{\"did\":\"" + d1 + "\",\"GPSLat\":\"31.20\",\"GPSLon\":\"121.50\",\"GPSDateTime\":\"20261217080000\"}");
        redis.set("farm:realtime:" + d2, "{\"did\":\"" + d2 + "\",\"GPSLat\":\"45.70\",\"GPSLon\":\"126.60\"}");

        JSONArray result = post("/farm/getLocation", body("token", token.getTokenId(), "dids", d1 + "," + d2)).getJSONArray("result");

        assertEquals("上海市黄浦区", find(result, "did", d1).getString("location"));
        assertEquals("20261217080000", find(result, "did", d1).getString("gpsTime"));
        assertEquals("哈尔滨市南岗区", find(result, "did", d2).getString("location"));
    }

    @Test
    void onlineVehicles() throws Exception {
        String d1 = unique("D"), d2 = unique("D");
        Token token = token(d1, "V" + d1, d2, "V" + d2);
        // The session set is scored with epoch milliseconds: d1 was seen one second ago and d2 an
        // hour ago, so an offset of -10 minutes keeps only d1.
        redis.zadd("farm:session", System.currentTimeMillis() - 1000, d1);
        redis.zadd("farm:session", System.currentTimeMillis() - 3600_000, d2);

        JSONArray result = post("/farm/getOnline", body("token", token.getTokenId(), "dids", d1 + "," + d2, "onlineOffset", -10)).getJSONArray("result");

        assertEquals(1, result.size());
        // The online list holds bare did strings, not objects.
        assertEquals(d1, result.getString(0));
    }

    @Test
    void vehicleInfoFromDatabaseAndToken() throws Exception {
        String d1 = unique("D"), d2 = unique("D");
        Token token = token(d1, "V" + d1, d2, "V" + d2);
        // Only d1 has a vehicle_info row with groupType 2; d2 still comes back, carrying vin "V" +
        // d2.
        sql("insert into vehicle_info (did, vin, lpn, group_type) values ('" + d1 + "', 'V" + d1 + "', 'LPN1', '2')");

        JSONArray result = post("/farm/getVehicleInfo", body("token", token.getTokenId(), "dids", d1 + "," + d2, "groupType", "2")).getJSONArray("result");

        assertEquals("LPN1", find(result, "did", d1).getString("lpn"));
        assertEquals("V" + d2, find(result, "did", d2).getString("vin"));
    }

    @Test
    void historyGpsInfo() throws Exception {
        String d1 = unique("D");
        Token token = token(d1, "V" + d1);
        hbasePut("farm_can", "can", d1 + "_20261217080000", "GPSLat", "39.91", "GPSLon", "116.39", "other", "x");
        hbasePut("farm_can", "can", d1 + "_20261217090000", "GPSLat", "39.92", "GPSLon", "116.40");

        JSONArray result = post("/farm/getHistoryGpsInfo", body("token", token.getTokenId(), "vin", "V" + d1,
                "gpsStartTime", "20261217000000", "gpsEndTime", "20261217235959")).getJSONArray("result");

        // Rows come back in row-key order, with the 08:00 key first; the 09:00 row's can family
        // holds exactly its two columns.
        assertEquals(2, result.size());
        assertEquals(d1 + "_20261217080000", result.getJSONObject(0).getString("rowKey"));
        assertEquals(Map.of("GPSLat", "39.92", "GPSLon", "116.40"), result.getJSONObject(1).getJSONObject("can").getInnerMap());
    }

    @Test
    void historyCanInfoByDidAndByVinInPagesThatShareNoRow() throws Exception {
        String d1 = unique("D");
        Token token = token(d1, "V" + d1);
        // There are three rows: 08:00 with 2602 and 2603; 09:00, marked 1 in its third argument
        // and in 2601; and 10:00 with 2603 only. The 09:00 row appears in no answer.
        tdRow(d1, "20261217080000", 0, 1L, 1.0, P1.replace("116.39", "116.11"));
        tdRow(d1, "20261217090000", 1, 1L, 1.0, "TIME:20261217090000,2601:1,2602:116.22,3014:20261217090000");
        tdRow(d1, "20261217100000", 0, 1L, 1.0, "TIME:20261217100000,2601:0,2603:39.93,3014:20261217100000");
        // The vin's Redis relation record maps "V" + d1 to d1 from 2026-12-01 to 2026-12-31,
        // covering the query day, and the by-vin query then returns the same rows.
        redis.set("p:r:v:V" + d1, "{\"relations\":[{\"did\":\"" + d1 + "\",\"startTime\":\"20261201000000\",\"endTime\":\"20261231000000\"}]}");

        Map<String, Object> query = body("token", token.getTokenId(), "did", d1, "gpsStartTime", "20261217000000",
                "gpsEndTime", "20261217235959", "showColumns", "2602");
        JSONArray byDid = post("/farm/getHistoryCanInfo", query).getJSONArray("result");
        query.remove("did");
        query.put("vin", "V" + d1);
        JSONArray byVin = post("/farm/getHistoryCanInfo", query).getJSONArray("result");

        for (JSONArray result : new JSONArray[]{byDid, byVin}) {
            assertEquals(1, result.size());
            // showColumns 2602 trims the can map to 2602 plus 3014; 3014 is kept even though it
            // was not asked for.
            assertEquals(Map.of("2602", "116.11", "3014", "20261217080000"), result.getJSONObject(0).getJSONObject("can").getInnerMap());
        }
        query.remove("showColumns");
        query.put("requestColumns", "2602");
        // requestColumns 2602 filters rows instead: the 10:00 row has no 2602, so only the 08:00
        // key is left.
        assertEquals("[" + d1 + "_20261217080000]", rowKeys(post("/farm/getHistoryCanInfo", query)));

        query.remove("requestColumns");
        query.put("pageSize", 1);
        assertEquals("[" + d1 + "_20261217080000]", rowKeys(post("/farm/getHistoryCanInfo", query)));
        // pageType 1 from the 08:00 key returns the next row, 10:00, without repeating the start
        // row; pageType 0 from 10:00 goes back to 08:00.
        query.put("startRowkey", d1 + "_20261217080000");
        query.put("pageType", 1);
        assertEquals("[" + d1 + "_20261217100000]", rowKeys(post("/farm/getHistoryCanInfo", query)));
        query.put("startRowkey", d1 + "_20261217100000");
        query.put("pageType", 0);
        assertEquals("[" + d1 + "_20261217080000]", rowKeys(post("/farm/getHistoryCanInfo", query)));
    }

    /**
     * Gives the row keys in answer order, in List.toString form, e.g. "[D1_20261217080000]".
     */
    private static String rowKeys(JSONObject answer) {
        List<String> keys = new ArrayList<>();
        answer.getJSONArray("result").forEach(row -> keys.add(((JSONObject) row).getString("rowKey")));
        return keys.toString();
    }

    @Test
    void historyGatewayInfo() throws Exception {
        String d1 = unique("D");
        Token token = token(d1, "V" + d1);
        // Gateway rows are keyed by the md5 of the did plus the time, not by the did itself.
        hbasePut("farm_gateway", "log", md5(d1) + "_20261217080000", "raw", "2323AA", "params0", "SUBMIT");

        JSONArray result = post("/farm/getHistoryGateWayInfo", body("token", token.getTokenId(), "did", d1,
                "gpsStartTime", "20261217000000", "gpsEndTime", "20261217235959", "showColumns", "raw")).getJSONArray("result");

        assertEquals(1, result.size());
        // showColumns raw drops the params0 column, so the log family holds raw alone.
        assertEquals(Map.of("raw", "2323AA"), result.getJSONObject(0).getJSONObject("log").getInnerMap());
    }

    @Test
    void totalMileage() throws Exception {
        String d1 = unique("D"), d2 = unique("D");
        Token token = token(d1, "V" + d1, d2, "V" + d2);
        // totalMileage is stored as a JSON number, and each result object is keyed by the did
        // itself, hence find with a null value.
        redis.set("farm:realtime:" + d1, "{\"did\":\"" + d1 + "\",\"totalMileage\":1234.5}");
        redis.set("farm:realtime:" + d2, "{\"did\":\"" + d2 + "\",\"totalMileage\":10}");

        JSONArray result = post("/farm/getTotalMileage", body("token", token.getTokenId(), "vins", "V" + d1 + ",V" + d2)).getJSONArray("result");

        assertEquals(2, result.size());
        assertEquals(1234.5, find(result, d1, null).getDouble(d1));
        // The stored 10 reads back as 10.0 through getDouble.
        assertEquals(10.0, find(result, d2, null).getDouble(d2));
    }

    @Test
    void statisticsOfEachPeriod() throws Exception {
        String d1 = unique("D");
        Token token = token(d1, "V" + d1);
        // Each period reads its own table. Day 20261216 maps to farm_day_20261216, week to
        // farm_week_20261214 (the Monday of that week), month to farm_month_202612, year to
        // farm_year_2026, and all to farm_statistics.
        String[][] tables = {{"day", "farm_day_20261216"}, {"week", "farm_week_20261214"}, {"month", "farm_month_202612"},
                {"year", "farm_year_2026"}, {"all", "farm_statistics"}};
        for (int i = 0; i < tables.length; i++) {
            // The first four tables are created like farm_statistics, which already exists and
            // serves type all.
            if (i < 4) {
                sql("create table if not exists " + tables[i][1] + " like farm_statistics");
            }
            // job_area is set to the table's index, so each answer shows which table it was read
            // from.
            sql("insert into " + tables[i][1] + " (did, vin, job_area) values ('" + d1 + "', 'V" + d1 + "', " + i + ")");
        }
        for (int i = 0; i < tables.length; i++) {
            JSONArray result = post("/farm/getStatistics", body("token", token.getTokenId(), "dids", d1, "day", "20261216",
                    "type", tables[i][0])).getJSONArray("result");
            assertEquals(1, result.size(), tables[i][0]);
            assertEquals(i, result.getJSONObject(0).getDoubleValue("jobArea"), tables[i][0]);
        }
    }

    @Test
    void historyWorkInfo() throws Exception {
        String d1 = unique("D");
        Token token = token(d1, "V" + d1);
        hbasePut("farm_work", "work", d1 + "_20261217080000", "jobArea", "5.5");
        // Only the 08:00 row has jobArea, so requestColumns jobArea drops the 09:00 row, which
        // holds only jobTime.
        hbasePut("farm_work", "work", d1 + "_20261217090000", "jobTime", "2");

        JSONArray result = post("/farm/getHistoryWorkInfo", body("token", token.getTokenId(), "did", d1,
                "gpsStartTime", "20261217000000", "gpsEndTime", "20261217235959", "requestColumns", "jobArea")).getJSONArray("result");

        assertEquals(1, result.size());
        assertEquals("5.5", result.getJSONObject(0).getJSONObject("work").getString("jobArea"));
    }

    @Test
    void daysWithData() throws Exception {
        String d1 = unique("D"), d2 = unique("D");
        Token token = token(d1, "V" + d1, d2, "V" + d2);
        // run_state '1' marks a day with data: d1 is listed under 20261201, while d2, with '0', is
        // not.
        sql("create table if not exists farm_day_20261201 like farm_statistics",
                "insert into farm_day_20261201 (did, run_state) values ('" + d1 + "', '1'), ('" + d2 + "', '0')");

        JSONArray result = post("/farm/getCoodinateFlag", body("token", token.getTokenId(), "dids", d1 + "," + d2,
                "date", "2026-12-01", "type", "day")).getJSONArray("result");

        assertEquals("[\"" + d1 + "\"]", result.getJSONObject(0).getJSONArray("20261201").toJSONString());

        // without a type: the month's days
        for (int day = 1; day <= 28; day++) {
            // Every February 2026 day table is created so that the month-wide query finds all 28.
            // Only 20260203 has a row, and days without data are left out of the answer map.
            sql(String.format("create table if not exists farm_day_202602%02d like farm_statistics", day));
        }
        sql("insert into farm_day_20260203 (did, run_state) values ('" + d1 + "', '1')");
        result = post("/farm/getCoodinateFlag", body("token", token.getTokenId(), "dids", d1, "date", "2026-02-01")).getJSONArray("result");
        assertEquals("{\"20260203\":[\"" + d1 + "\"]}", result.getJSONObject(0).toJSONString());
    }

    @Test
    void imagesByVin() throws Exception {
        String d1 = unique("D");
        Token token = token(d1, "V" + d1);
        // Image rows are keyed by the did reversed character by character, followed by the time.
        hbasePut("image", "f", StrUtil.reverse(d1) + "_20261217080000", "url", "http://img/1.jpg");

        JSONArray result = post("/farm/getImages", body("token", token.getTokenId(), "vin", "V" + d1,
                "gpsStartTime", "20261217000000", "gpsEndTime", "20261217235959")).getJSONArray("result");

        assertEquals(1, result.size());
        assertEquals("http://img/1.jpg", result.getJSONObject(0).getJSONObject("f").getString("url"));
    }

    /** the row whose key holds the value; a null value finds the row holding the key */
    static JSONObject find(JSONArray rows, String key, String value) {
        for (int i = 0; i < rows.size(); i++) {
            JSONObject row = rows.getJSONObject(i);
            // A null value matches any row that contains the key, as in totalMileage, where the
            // did is the key.
            if (value == null ? row.containsKey(key) : value.equals(row.getString(key))) {
                return row;
            }
        }
        // Fails the test with the searched pair and the whole array when no row matches.
        throw new AssertionError(key + "=" + value + " not in " + rows);
    }
}
