/*
 * Tests of the /ne endpoints: each test gives a token fresh dids with vins made of "V" plus the
 * did, writes what the endpoint reads, then posts and checks the result. The seeded data are
 * realtime JSON and heartbeat times under the Redis keys ne:realtime:<did> and ne:heartbeat:<did>,
 * alarm and vehicle_info rows in MariaDB, and HBase rows in can_ne and gateway keyed by
 * md5(did)_time. The lock test also reads the DS_REQUEST Kafka topic to see the commands the
 * provider sent.
 */
package com.belnemex.dubbo.consumer;

import static com.belnemex.dubbo.consumer.FarmJobsTest.find;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cn.hutool.core.date.DateUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONAware;
import com.alibaba.fastjson.JSONObject;
import com.belnemex.dubbo.api.pojo.params.Token;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.apache.kafka.clients.consumer.ConsumerRecord;
import org.apache.kafka.clients.consumer.KafkaConsumer;
import org.apache.kafka.common.serialization.StringDeserializer;
import org.junit.jupiter.api.Test;

/** One test a /ne job, through NeController and the provider. */
class NeJobsTest extends JobTest {

    /**
     * Builds the realtime JSON text stored in Redis: lon, lat and mileage go into keys 2602, 2603
     * and 2205, the vin is "V" plus the did, and 2601 and 3014 are fixed. getRealTime returns this
     * object and getTotalMileage sums its 2205 values.
     */
    private String realtime(String did, String lon, String lat, String mileage) {
        return "{\"did\":\"" + did + "\",\"vin\":\"V" + did + "\",\"2601\":\"0\",\"2602\":\"" + lon + "\",\"2603\":\"" + lat
                + "\",\"3014\":\"20261217080000\",\"2205\":\"" + mileage + "\"}";
    }

    @Test
    void location() throws Exception {
        String d1 = unique("N"), d2 = unique("N");
        Token token = token(d1, "V" + d1, d2, "V" + d2);
        redis.set("ne:realtime:" + d1, realtime(d1, "113.30", "23.10", "1"));
        redis.set("ne:realtime:" + d2, realtime(d2, "104.10", "30.60", "1"));

        // Several dids go as one comma-separated string.
        JSONArray result = post("/ne/getLocation", body("token", token.getTokenId(), "dids", d1 + "," + d2)).getJSONArray("result");

        // Each address is what the provider resolves from that did's stored coordinates. The vin
        // checked equals both the token's pair and the stored one.
        assertEquals("广州市越秀区", find(result, "did", d1).getString("location"));
        assertEquals("成都市锦江区", find(result, "did", d2).getString("location"));
        assertEquals("V" + d1, find(result, "did", d1).getString("vin"));
    }

    @Test
    void realTimeKeepsTheAskedColumnsOrAll() throws Exception {
        String d1 = unique("N");
        Token token = token(d1, "V" + d1);
        redis.set("ne:realtime:" + d1, realtime(d1, "113.30", "23.10", "77"));

        // Asked by vin with a column list, only the listed keys come back; asked by did with no
        // list, the whole stored object does.
        JSONArray result = post("/ne/getRealTime", body("token", token.getTokenId(), "vins", "V" + d1, "showColums", "2205,2602")).getJSONArray("result");
        JSONArray all = post("/ne/getRealTime", body("token", token.getTokenId(), "dids", d1)).getJSONArray("result");

        // getInnerMap compares as a plain Map, so key order does not matter and the values stay
        // the stored strings.
        assertEquals(Map.of("2205", "77", "2602", "113.30"), result.getJSONObject(0).getInnerMap());
        assertEquals(JSON.parseObject(realtime(d1, "113.30", "23.10", "77")), all.getJSONObject(0));
    }

    @Test
    void alarmDetailKeepsRecentAlarmsWithAddresses() throws Exception {
        String d1 = unique("N");
        Token token = token(d1, "V" + d1);
        // Timestamps in the yyyyMMddHHmmss form the alarm_list entries use: one now, one two days
        // back.
        String recent = DateUtil.format(new Date(), "yyyyMMddHHmmss");
        String old = DateUtil.format(DateUtil.offsetDay(new Date(), -2), "yyyyMMddHHmmss");
        // One alarm row whose list holds two episodes; both start two days ago, but only the first
        // ends now.
        sql("insert into alarm (did, alarm_code, name, level, alarm_list) values ('" + d1 + "', '1002', '电池高温报警', 2, '["
                + "{\"startTime\":\"" + old + "\",\"startLon\":\"121.49\",\"startLat\":\"31.23\",\"endTime\":\"" + recent + "\",\"endLon\":\"116.41\",\"endLat\":\"39.92\"},"
                + "{\"startTime\":\"" + old + "\",\"startLon\":\"121.49\",\"startLat\":\"31.23\",\"endTime\":\"" + old + "\",\"endLon\":\"116.41\",\"endLat\":\"39.92\"}]')");

        JSONArray result = post("/ne/getAlarmDetail", body("token", token.getTokenId(), "dids", d1, "thresholdTime", 60)).getJSONArray("result");

        // thresholdTime 60 keeps just the episode that ended now and drops the one that ended two
        // days ago.
        assertEquals(1, result.size());
        JSONObject alarm = result.getJSONObject(0);
        assertEquals("1002", alarm.getString("alarmCode"));
        // startAddress is resolved from startLon/startLat, and lastAddress from endLon/endLat.
        assertEquals("上海市黄浦区", alarm.getString("startAddress"));
        assertEquals("北京市东城区", alarm.getString("lastAddress"));
    }

    @Test
    void vehicleInfo() throws Exception {
        String d1 = unique("N"), d2 = unique("N");
        Token token = token(d1, "V" + d1, d2, "V" + d2);
        sql("insert into vehicle_info (did, vin, lpn, vehicle_model_name) values ('" + d1 + "', 'V" + d1 + "', 'L1', 'M1'), ('" + d2 + "', 'V" + d2 + "', 'L2', 'M2')");

        // The rows are asked for by vin, yet each carries its did, which the checks match on.
        JSONArray result = post("/ne/getVehicleInfo", body("token", token.getTokenId(), "vins", "V" + d1 + ",V" + d2)).getJSONArray("result");

        assertEquals("M1", find(result, "did", d1).getString("vehicleModelName"));
        assertEquals("L2", find(result, "did", d2).getString("lpn"));
    }

    @Test
    void totalMileageAddsTheVehicles() throws Exception {
        String d1 = unique("N"), d2 = unique("N");
        Token token = token(d1, "V" + d1, d2, "V" + d2);
        redis.set("ne:realtime:" + d1, realtime(d1, "1", "1", "100.5"));
        redis.set("ne:realtime:" + d2, realtime(d2, "1", "1", "20"));

        // 100.5 + 20 = 120.5, which is exact in a double, so assertEquals needs no delta.
        assertEquals(120.5, post("/ne/getTotalMileage", body("token", token.getTokenId(), "dids", d1 + "," + d2)).getDouble("result"));
    }

    @Test
    void can() throws Exception {
        String d1 = unique("N");
        Token token = token(d1, "V" + d1);
        // The 08:00 row holds 2601 and 2602, the 09:00 row only 2602. The test expects just the
        // 08:00 row back, trimmed to the asked column 2602.
        hbasePut("can_ne", "can", md5(d1) + "_20261217080000", "2601", "0", "2602", "113.3");
        hbasePut("can_ne", "can", md5(d1) + "_20261217090000", "2602", "113.4");

        JSONArray result = post("/ne/getCan", body("token", token.getTokenId(), "did", d1, "gpsStartTime", "20261217000000",
                "gpsEndTime", "20261217235959", "httpShowColumns", "2602")).getJSONArray("result");

        assertEquals(1, result.size());
        assertEquals(Map.of("2602", "113.3"), result.getJSONObject(0).getJSONObject("can").getInnerMap());
        // without a page size: the largest page, the same row
        JSONAware noPageSize = () -> "{\"token\":\"" + token.getTokenId() + "\",\"did\":\"" + d1
                + "\",\"gpsStartTime\":\"20261217000000\",\"gpsEndTime\":\"20261217235959\",\"pageSize\":null}";
        // body would not serve here, since fastjson leaves out null map values by default; a
        // JSONAware writes its own text, so "pageSize":null reaches the endpoint.
        assertEquals(1, post("/ne/getCan", noPageSize).getJSONArray("result").size());
    }

    @Test
    void gatewayLogsByPrefixAndDataType() throws Exception {
        String d1 = unique("N");
        Token token = token(d1, "V" + d1);
        // Three rows for one did at 08, 09 and 10 o'clock, with params0 and params3 combined so
        // that each filter picks a different subset of raw values.
        hbasePut("gateway", "log", md5(d1) + "_20261217080000", "params0", "SUBMIT", "params3", "REALTIME", "raw", "A1");
        hbasePut("gateway", "log", md5(d1) + "_20261217090000", "params0", "REPORT", "params3", "LOGIN", "raw", "A2");
        hbasePut("gateway", "log", md5(d1) + "_20261217100000", "params0", "REPORT", "params3", "REALTIME", "raw", "A3");
        Map<String, Object> query = body("token", token.getTokenId(), "vin", "V" + d1, "gpsStartTime", "20261217000000",
                "gpsEndTime", "20261217235959", "reverse", true);

        // With reverse true, the newest row comes first.
        assertEquals("[A3, A2, A1]", raws(post("/ne/getGatewayLogs", query)));
        // prefix matches params0, leaving only the SUBMIT row, A1.
        query.put("prefix", "SUBMIT");
        assertEquals("[A1]", raws(post("/ne/getGatewayLogs", query)));
        // The prefix is removed first so the two filters are checked apart. dataType matches
        // params3, giving the two REALTIME rows, still newest first.
        query.remove("prefix");
        query.put("dataType", "REALTIME");
        assertEquals("[A3, A1]", raws(post("/ne/getGatewayLogs", query)));
    }

    private static String raws(JSONObject answer) {
        List<String> raws = new ArrayList<>();
        // Collects each row's log.raw; List.toString gives the "[A3, A2, A1]" form the checks
        // compare.
        answer.getJSONArray("result").forEach(row -> raws.add(((JSONObject) row).getJSONObject("log").getString("raw")));
        return raws.toString();
    }

    @Test
    void lockAndUnlockSendTheCommand() throws Exception {
        String d1 = unique("N");
        Token token = token(d1, "V" + d1);
        // A heartbeat timestamped now makes the did count as online, so the command is sent and
        // its result is "1".
        redis.set("ne:heartbeat:" + d1, DateUtil.format(new Date(), "yyyyMMddHHmmss"));

        JSONObject lock = post("/ne/lock", body("token", token.getTokenId(), "dids", d1));
        // lock is asked by did and unlock by vin; both reach the same did.
        JSONObject unlock = post("/ne/unlock", body("token", token.getTokenId(), "vins", "V" + d1));

        assertEquals(1008, lock.getIntValue("code"));
        assertEquals("1", lock.getJSONObject("result").getString(d1));
        assertEquals(1008, unlock.getIntValue("code"));
        String commands = commandsSentTo(d1, 2);
        // The lock command carries ",B003:1,B001:1" and the unlock command ",B003:0,B001:0". The
        // found text is the assertion message, so a failure shows what arrived.
        assertTrue(commands.contains("$" + d1 + "$CONTROL$TIME:") && commands.contains(",B003:1,B001:1"), commands);
        assertTrue(commands.contains(",B003:0,B001:0"), commands);
    }

    /** the values of the first records keyed by the did on the DS_REQUEST topic */
    private String commandsSentTo(String did, int count) {
        Properties props = new Properties();
        props.put("bootstrap.servers", "127.0.0.1:9092");
        // A new group id with the earliest offset reset reads the topic from its start, not from
        // offsets committed by another run, so the commands just sent are never skipped.
        props.put("group.id", unique("g"));
        props.put("auto.offset.reset", "earliest");
        props.put("key.deserializer", StringDeserializer.class.getName());
        props.put("value.deserializer", StringDeserializer.class.getName());
        StringBuilder found = new StringBuilder();
        int seen = 0;
        try (KafkaConsumer<String, String> consumer = new KafkaConsumer<>(props)) {
            consumer.subscribe(Collections.singletonList("DS_REQUEST"));
            // Polls in one-second steps until count matching records are seen or 30 seconds pass.
            // On timeout it returns what it found, and the checks then fail on that text.
            long end = System.currentTimeMillis() + 30000;
            while (seen < count && System.currentTimeMillis() < end) {
                for (ConsumerRecord<String, String> r : consumer.poll(Duration.ofSeconds(1))) {
                    // Only records keyed by this did count, so other tests' commands on the shared
                    // topic are ignored.
                    if (did.equals(r.key())) {
                        found.append(r.value()).append('\n');
                        seen++;
                    }
                }
            }
        }
        return found.toString();
    }
}
