/*
 * Lets the Spring Boot application start when deployed as a WAR to an external servlet container,
 * with DubboConsumerApplication as its configuration source.
 */
package com.belnemex.dubbo.consumer;

import org.springframework.boot.builder.SpringApplicationBuilder;
import org.springframework.boot.web.servlet.support.SpringBootServletInitializer;

public class ServletInitializer extends SpringBootServletInitializer {

    @Override
    protected SpringApplicationBuilder configure(SpringApplicationBuilder application) {
        return application.sources(DubboConsumerApplication.class);
    }

}
