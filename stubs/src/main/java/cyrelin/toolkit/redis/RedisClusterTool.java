package cyrelin.toolkit.redis;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.Function;

import redis.clients.jedis.Jedis;
import redis.clients.jedis.JedisPool;
import redis.clients.jedis.JedisPoolConfig;

/**
 * Stand-in for the private Redis cluster client of the cyrelin toolkit: only the members the
 * provider calls, handed on to Jedis against the first server of the node list ("host:port,...").
 */
public class RedisClusterTool {

    private final JedisPool pool;

    public RedisClusterTool(String nodes) {
        String[] hostPort = nodes.split(",")[0].trim().split(":");
        JedisPoolConfig config = new JedisPoolConfig();
        config.setMaxTotal(64);
        pool = new JedisPool(config, hostPort[0], Integer.parseInt(hostPort[1]));
    }

    private <T> T call(Function<Jedis, T> command) {
        try (Jedis jedis = pool.getResource()) {
            return command.apply(jedis);
        }
    }

    public boolean exists(String key) {
        return call(j -> j.exists(key));
    }

    public String get(String key) {
        return call(j -> j.get(key));
    }

    public void set(String key, String value) {
        call(j -> j.set(key, value));
    }

    public void set(String key, String value, long timeout, TimeUnit unit) {
        call(j -> j.psetex(key, unit.toMillis(timeout), value));
    }

    public Long incr(String key) {
        return call(j -> j.incr(key));
    }

    /** values of the keys, in key order; a missing key maps to null */
    public Map<String, String> mget(List<String> keys) {
        Map<String, String> map = new LinkedHashMap<>();
        List<String> values = mget_list(keys);
        for (int i = 0; i < keys.size(); i++) {
            map.put(keys.get(i), values.get(i));
        }
        return map;
    }

    public List<String> mget_list(List<String> keys) {
        if (keys.isEmpty()) {
            return new ArrayList<>();
        }
        return call(j -> j.mget(keys.toArray(new String[0])));
    }

    public String hget(String key, String field) {
        return call(j -> j.hget(key, field));
    }

    public Map<String, String> hgetall(String key) {
        return call(j -> j.hgetAll(key));
    }

    public boolean hexists(String key, String field) {
        return call(j -> j.hexists(key, field));
    }

    public void hset(String key, String field, String value) {
        call(j -> j.hset(key, field, value));
    }

    public void hmset(String key, Map<String, String> map) {
        if (!map.isEmpty()) {
            call(j -> j.hset(key, map));
        }
    }

    public void hdel(String key, List<String> fields) {
        call(j -> j.hdel(key, fields.toArray(new String[0])));
    }

    public Integer hincrby(String key, String field, long value) {
        return call(j -> j.hincrBy(key, field, value)).intValue();
    }

    /** increments the field and sets the key to expire after the given time */
    public Integer hincrby(String key, String field, long value, long timeout, TimeUnit unit) {
        return call(j -> {
            long result = j.hincrBy(key, field, value);
            j.pexpire(key, unit.toMillis(timeout));
            return result;
        }).intValue();
    }

    public void rpush(String key, String value) {
        call(j -> j.rpush(key, value));
    }

    /** members of the sorted set whose score lies between min and max, highest first when reverse */
    public Collection<String> zrangebyscore(String key, boolean reverse, double min, boolean minInclusive,
                                            double max, boolean maxInclusive) {
        String from = (minInclusive ? "" : "(") + min;
        String to = (maxInclusive ? "" : "(") + max;
        return call(j -> reverse ? j.zrevrangeByScore(key, to, from) : j.zrangeByScore(key, from, to));
    }
}
