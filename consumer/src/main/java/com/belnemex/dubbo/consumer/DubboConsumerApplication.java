/*
 * Starts the Spring Boot consumer and loads the Dubbo references from spring-dubbo-consumer.xml on
 * the classpath.
 */
package com.belnemex.dubbo.consumer;

import cn.hutool.log.StaticLog;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.context.annotation.ImportResource;

@SpringBootApplication
@ImportResource(locations = {"classpath*:spring-dubbo-consumer.xml"})
public class DubboConsumerApplication {
    public static void main(String[] args) {
        // run returns once the context has started; a failed startup throws, so the success lines
        // below never print.
        SpringApplication.run(DubboConsumerApplication.class, args);
        StaticLog.info("dubbo-consumer启动成功");
        System.out.println("dubbo-consumer启动成功");
    }
}
