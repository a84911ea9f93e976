package kafka.producer.org.springframework.kafka.support;

import org.apache.kafka.clients.producer.ProducerRecord;
import org.apache.kafka.clients.producer.RecordMetadata;

/**
 * Stand-in for the relocated SendResult of the private Kafka producer: the record sent and the
 * broker's metadata for it.
 */
public class SendResult<K, V> {

    private final ProducerRecord<K, V> producerRecord;
    private final RecordMetadata recordMetadata;

    public SendResult(ProducerRecord<K, V> producerRecord, RecordMetadata recordMetadata) {
        this.producerRecord = producerRecord;
        this.recordMetadata = recordMetadata;
    }

    public ProducerRecord<K, V> getProducerRecord() {
        return producerRecord;
    }

    public RecordMetadata getRecordMetadata() {
        return recordMetadata;
    }
}
