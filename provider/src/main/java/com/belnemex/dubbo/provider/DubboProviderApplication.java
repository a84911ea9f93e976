/*
 * Starts the Spring Boot provider with Redis auto-configuration turned off, loads the Dubbo
 * provider and MyBatis XML bean definitions from the classpath, then reports startup both to the
 * log and to standard output.
 */
package com.belnemex.dubbo.provider;

import cn.hutool.log.StaticLog;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.boot.autoconfigure.data.redis.RedisAutoConfiguration;
import org.springframework.context.annotation.ImportResource;

@SpringBootApplication(exclude = {RedisAutoConfiguration.class})
@ImportResource(locations = {"classpath*:spring-dubbo-provider.xml", "classpath*:spring-mybatis.xml"})
public class DubboProviderApplication {
    public static void main(String[] args) {
        SpringApplication.run(DubboProviderApplication.class, args);
        StaticLog.info("dubbo-provider启动成功");
        System.out.println("dubbo-provider启动成功");
    }
}
