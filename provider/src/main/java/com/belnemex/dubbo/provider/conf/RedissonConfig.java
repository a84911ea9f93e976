/*
 * Registers two Redis client beans, a cluster client built from spring.redis.cluster.nodes and a
 * single-node client built from spring.redis.url. The filter later looks up the cluster client
 * from the Spring context by its type.
 */
package com.belnemex.dubbo.provider.conf;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

import cyrelin.toolkit.redis.RedisClusterTool;
import cyrelin.toolkit.redis.RedisSingleTool;

@Configuration
public class RedissonConfig {

    @Value("${spring.redis.cluster.nodes}")
    String nodes;

    @Value("${spring.redis.url}")
    String node;

    @Bean
    public RedisClusterTool getRedisClusterTool() {
        return new RedisClusterTool(nodes);
    }

    @Bean
    public RedisSingleTool getRedisSingleTool() {
        return new RedisSingleTool(node, "0,3,6,7,8");
    }
}
