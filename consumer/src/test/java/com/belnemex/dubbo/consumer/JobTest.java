/*
 * Shared base for the job tests: each test builds a fresh token through TokenService that holds
 * its own did-vin pairs. It then seeds Redis, MariaDB, TDengine or HBase with the static helpers,
 * calls an endpoint through post, and reads the parsed JSON answer. Names from unique keep one
 * test's dids, tokens and consumer groups apart, so tests can share the backends and old rows
 * without clearing them. The static Redis connection and the lazily made HBase connection live for
 * the whole JVM and are shared by all subclasses.
 */
package com.belnemex.dubbo.consumer;

import cn.hutool.core.date.DateUtil;
import cn.hutool.crypto.SecureUtil;
import cn.hutool.http.HttpUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.belnemex.dubbo.api.TokenService;
import com.belnemex.dubbo.api.pojo.params.Token;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.hadoop.hbase.HBaseConfiguration;
import org.apache.hadoop.hbase.TableName;
import org.apache.hadoop.hbase.client.ConnectionFactory;
import org.apache.hadoop.hbase.client.Put;
import org.apache.hadoop.hbase.client.Table;
import org.apache.hadoop.hbase.util.Bytes;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.http.MediaType;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.request.MockMvcRequestBuilders;

import redis.clients.jedis.Jedis;

/**
 * Base of the job tests: the consumer's own context, whose Dubbo references call the running
 * provider (run-tests.sh starts it and its backends), and helpers that put data into the backends.
 * Every test uses dids and a token of its own.
 */
@SpringBootTest
@AutoConfigureMockMvc
public abstract class JobTest {

    /**
     * Counter shared by all tests in the JVM, so two unique names differ even when made in the
     * same millisecond.
     */
    private static final AtomicInteger SEQ = new AtomicInteger();
    protected static final Jedis redis = new Jedis("127.0.0.1", 6379);
    private static org.apache.hadoop.hbase.client.Connection hbase;

    @Autowired
    protected MockMvc mvc;

    @Autowired
    protected TokenService tokenService;

    /** a name no other test uses */
    protected static String unique(String prefix) {
        // The clock part is taken mod 100000000 and the counter follows an "x": prefix "tk",
        // millis ending 12345678 and counter 3 give "tk12345678x3".
        return prefix + System.currentTimeMillis() % 100000000 + "x" + SEQ.incrementAndGet();
    }

    /** a new token holding the did-vin pairs, with a quota for every interface method */
    protected Token token(String... didVins) {
        Token token = new Token(unique("tk"));
        Map<String, String> map = new LinkedHashMap<>();
        // didVins alternate did and vin, so ("D1","V1","D2","V2") maps D1 to V1 and D2 to V2. An
        // odd count throws on the missing vin, and a repeated did keeps its last vin.
        for (int i = 0; i < didVins.length; i += 2) {
            map.put(didVins[i], didVins[i + 1]);
        }
        tokenService.addDidVin(token, map);
        List<String[]> quota = new ArrayList<>();
        // Every method the service reports gets the same three-string quota entry, so endpoints
        // under test are not refused for lack of one; RulesTest later overrides single methods
        // with lower values.
        tokenService.getAllInterfaceMethod().getResult().forEach(m -> quota.add(new String[]{m, "1000", "10"}));
        tokenService.addQuota(token, quota);
        return token;
    }

    /**
     * Serializes body with fastjson, so it may be a map from body or any object fastjson can
     * write, such as a JSONAware that supplies its own text.
     */
    protected JSONObject post(String path, Object body) throws Exception {
        // Reading the response explicitly as UTF-8 keeps the non-ASCII messages and addresses the
        // tests compare intact, whatever the platform default charset is.
        String answer = mvc.perform(MockMvcRequestBuilders.post(path)
                        .contentType("application/json;charset=UTF-8").accept(MediaType.APPLICATION_JSON)
                        .content(JSON.toJSONString(body)))
                .andReturn().getResponse().getContentAsString(java.nio.charset.StandardCharsets.UTF_8);
        return JSON.parseObject(answer);
    }

    protected static Map<String, Object> body(Object... keyValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        // Keys at even positions must be Strings or the cast throws. The LinkedHashMap keeps the
        // given order and stays mutable, so callers can put or remove keys and reuse it.
        for (int i = 0; i < keyValues.length; i += 2) {
            map.put((String) keyValues[i], keyValues[i + 1]);
        }
        return map;
    }

    protected static void sql(String... statements) throws Exception {
        // Each call opens and closes its own connection. Statements run in order on one Statement;
        // the first that fails throws and leaves later ones unrun, while earlier ones stay applied
        // under JDBC's default auto-commit.
        try (Connection c = DriverManager.getConnection("jdbc:mariadb://127.0.0.1:3306/bigdata", "bigdata", "bigdata");
             Statement st = c.createStatement()) {
            for (String s : statements) {
                st.execute(s);
            }
        }
    }

    /** runs SQL on the TDengine REST service */
    protected static void tdengine(String sql) {
        // Sends {"sql": ...} as the request body. A non-zero status in the answer becomes an
        // IllegalStateException with the service's message, so a failed insert stops the test at
        // once.
        JSONObject answer = JSON.parseObject(HttpUtil.post("http://127.0.0.1:6041/rest/sql", JSON.toJSONString(body("sql", sql))));
        if (answer.getIntValue("status") != 0) {
            throw new IllegalStateException(answer.getString("message"));
        }
    }

    /** a row of frequent.d_p; time as yyyyMMddHHmmss */
    protected static void tdRow(String did, String time, Integer f2601, Long f4163, Double f4592, String protocol) {
        // The time goes into column `3014` reformatted, e.g. "20261217080000" becomes '2026-12-17
        // 08:00:00'. The numbers are formatted unquoted, so a null argument is written as the SQL
        // word null.
        tdengine(String.format("insert into frequent.d_p (did, `3014`, `2601`, `4163`, `4592`, protocol) values ('%s', '%s', %s, %s, %s, '%s')",
                did, DateUtil.format(DateUtil.parse(time, "yyyyMMddHHmmss"), "yyyy-MM-dd HH:mm:ss"), f2601, f4163, f4592, protocol));
    }

    protected static void hbasePut(String table, String family, String rowKey, String... columnValues) throws Exception {
        // Creating the connection under the class lock lets tests running at once share one
        // connection, which is kept open for later puts.
        synchronized (JobTest.class) {
            if (hbase == null) {
                org.apache.hadoop.conf.Configuration config = HBaseConfiguration.create();
                config.set("hbase.zookeeper.quorum", "127.0.0.1:2181");
                hbase = ConnectionFactory.createConnection(config);
            }
        }
        // Only the Table is closed after each put; the shared connection stays open.
        try (Table t = hbase.getTable(TableName.valueOf(table))) {
            Put put = new Put(Bytes.toBytes(rowKey));
            // columnValues alternate qualifier and value, all in the one family, and go out as a
            // single Put for the row key.
            for (int i = 0; i < columnValues.length; i += 2) {
                put.addColumn(Bytes.toBytes(family), Bytes.toBytes(columnValues[i]), Bytes.toBytes(columnValues[i + 1]));
            }
            t.put(put);
        }
    }

    protected static String md5(String did) {
        // Hex MD5 digest of the did, used as the row-key prefix of the /ne HBase tables in
        // NeJobsTest.
        return SecureUtil.md5(did);
    }

    protected static String now(String pattern) {
        return DateUtil.format(new Date(), pattern);
    }
}
