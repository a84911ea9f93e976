/*
 * Exposes a Kafka producer helper as a Spring bean, built from the address in the
 * spring.kafka.bootstrap-servers property.
 */
package com.belnemex.dubbo.provider.conf;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

import cyrelin.toolkit.kafka.producer.KafkaProducerTool;

@Configuration
public class KafkaConfig {
    @Value("${spring.kafka.bootstrap-servers}")
    String kafkaAddress;

    @Bean
    public KafkaProducerTool getKafkaProducerTool() {
        return new KafkaProducerTool(kafkaAddress);
    }
}
