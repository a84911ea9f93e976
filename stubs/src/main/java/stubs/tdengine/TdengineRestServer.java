package stubs.tdengine;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the TDengine REST service the provider posts {"sql": "..."} to. It answers
 * {"status":0,"data":[{column: value}]}, or a non-zero status and a message when the SQL fails.
 * The SQL runs on an in-memory H2 database (MySQL mode) that holds frequent.d_p and starts empty;
 * INSERTs through the same endpoint load rows. Only the dialect the provider sends is bridged:
 * last(...) with partition by, "column match 'regex'" and "limit offset,count".
 * Usage: java -cp ... stubs.tdengine.TdengineRestServer [port]
 */
public class TdengineRestServer {

    private static final Pattern PARTITION = Pattern.compile("\\s+partition\\s+by\\s+(\\w+)\\s*$", Pattern.CASE_INSENSITIVE);
    private static final Pattern LAST = Pattern.compile("\\blast\\(([^)]*)\\)", Pattern.CASE_INSENSITIVE);
    private static final Pattern MATCH = Pattern.compile("(\\w+)\\s+match\\s+('[^']*')", Pattern.CASE_INSENSITIVE);
    private static final Pattern LIMIT = Pattern.compile("\\blimit\\s+(\\d+)\\s*,\\s*(\\d+)", Pattern.CASE_INSENSITIVE);

    private final Connection connection;

    public TdengineRestServer() throws SQLException {
        connection = DriverManager.getConnection("jdbc:h2:mem:frequent;MODE=MySQL;DATABASE_TO_LOWER=TRUE;DB_CLOSE_DELAY=-1");
        try (Statement st = connection.createStatement()) {
            st.execute("create schema if not exists frequent");
            st.execute("create table if not exists frequent.d_p (did varchar(64) not null, `3014` timestamp not null, "
                    + "`2601` int, `4163` bigint, `4592` double, protocol varchar(4000))");
        }
    }

    /** the provider's TDengine SQL in the H2 dialect */
    static String translate(String sql) {
        String s = sql.trim();
        Matcher partition = PARTITION.matcher(s);
        String partitionBy = "";
        if (partition.find()) {
            partitionBy = "partition by " + partition.group(1) + " ";
            s = s.substring(0, partition.start());
        }
        Matcher last = LAST.matcher(s);
        if (last.find()) {
            // last: the last non-null value in time order, one row per partition
            s = last.replaceAll("last_value($1) ignore nulls over (" + partitionBy
                    + "order by `3014` rows between unbounded preceding and unbounded following)");
            s = s.replaceFirst("(?i)^select\\s", "select distinct ");
        }
        s = MATCH.matcher(s).replaceAll("regexp_like($1, $2)");
        return LIMIT.matcher(s).replaceAll("limit $2 offset $1");
    }

    /**
     * Synchronized, so the eight pool threads still run statements one at a time on the single
     * shared H2 connection, unlike a TDengine server, which takes queries in parallel.
     */
    synchronized Map<String, Object> execute(String sql) {
        Map<String, Object> answer = new LinkedHashMap<>();
        List<Map<String, Object>> data = new ArrayList<>();
        try (Statement st = connection.createStatement()) {
            if (st.execute(translate(sql))) {
                try (ResultSet rs = st.getResultSet()) {
                    ResultSetMetaData md = rs.getMetaData();
                    while (rs.next()) {
                        Map<String, Object> row = new LinkedHashMap<>();
                        for (int i = 1; i <= md.getColumnCount(); i++) {
                            row.put(md.getColumnLabel(i), rs.getString(i));
                        }
                        data.add(row);
                    }
                }
            } else {
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("affected_rows", st.getUpdateCount());
                data.add(row);
            }
            answer.put("status", 0);
            answer.put("data", data);
        } catch (SQLException e) {
            answer.put("status", 1);
            answer.put("message", e.getMessage());
        }
        return answer;
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, Object> answer;
        try {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            JSONObject request = JSON.parseObject(body);
            answer = execute(request.getString("sql"));
        } catch (RuntimeException e) {
            answer = new LinkedHashMap<>();
            answer.put("status", 1);
            answer.put("message", String.valueOf(e.getMessage()));
        }
        byte[] bytes = JSON.toJSONString(answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 6041;
        TdengineRestServer server = new TdengineRestServer();
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", server::handle);
        http.setExecutor(Executors.newFixedThreadPool(8));
        http.start();
        System.out.println("TDengine REST stand-in listening on 127.0.0.1:" + port);
    }
}
