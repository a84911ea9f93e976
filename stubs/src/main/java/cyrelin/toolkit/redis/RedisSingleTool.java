package cyrelin.toolkit.redis;

import redis.clients.jedis.JedisPool;

/**
 * Stand-in for the private single-server Redis client of the cyrelin toolkit. The provider only
 * builds it ("host:port" and a comma-separated list of databases); it holds a Jedis pool on the
 * first database of the list.
 */
public class RedisSingleTool {

    private final JedisPool pool;

    public RedisSingleTool(String node, String databases) {
        String[] hostPort = node.trim().split(":");
        int database = Integer.parseInt(databases.split(",")[0].trim());
        pool = new JedisPool(new org.apache.commons.pool2.impl.GenericObjectPoolConfig<>(), hostPort[0],
                Integer.parseInt(hostPort[1]), 2000, null, database);
    }
}
