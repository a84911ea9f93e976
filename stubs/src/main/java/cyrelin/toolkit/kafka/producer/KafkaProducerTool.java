/*
 * Sends string-keyed string records through kafka-clients' KafkaProducer and passes the broker's
 * asynchronous answer to a ListenableFutureCallback, as a SendResult or as the exception.
 */
package cyrelin.toolkit.kafka.producer;

import java.util.Properties;

import kafka.producer.org.springframework.kafka.support.SendResult;
import kafka.producer.org.springframework.util.concurrent.ListenableFutureCallback;

import org.apache.kafka.clients.producer.KafkaProducer;
import org.apache.kafka.clients.producer.ProducerConfig;
import org.apache.kafka.clients.producer.ProducerRecord;
import org.apache.kafka.common.serialization.StringSerializer;

/**
 * Stand-in for the private Kafka producer of the cyrelin toolkit: sends string records through
 * kafka-clients' KafkaProducer, and the callback hears the broker's answer.
 */
public class KafkaProducerTool {

    private final KafkaProducer<String, String> producer;

    public KafkaProducerTool(String bootstrapServers) {
        Properties props = new Properties();
        props.put(ProducerConfig.BOOTSTRAP_SERVERS_CONFIG, bootstrapServers);
        props.put(ProducerConfig.KEY_SERIALIZER_CLASS_CONFIG, StringSerializer.class.getName());
        props.put(ProducerConfig.VALUE_SERIALIZER_CLASS_CONFIG, StringSerializer.class.getName());
        props.put(ProducerConfig.MAX_BLOCK_MS_CONFIG, 10000);
        producer = new KafkaProducer<>(props);
    }

    public void send(String topic, String key, String value, ListenableFutureCallback<SendResult<String, String>> callback) {
        ProducerRecord<String, String> record = new ProducerRecord<>(topic, key, value);
        producer.send(record, (metadata, exception) -> {
            if (exception == null) {
                callback.onSuccess(new SendResult<>(record, metadata));
            } else {
                callback.onFailure(exception);
            }
        });
    }
}
