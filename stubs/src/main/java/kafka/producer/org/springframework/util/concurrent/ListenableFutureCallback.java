package kafka.producer.org.springframework.util.concurrent;

/**
 * Stand-in for the relocated callback of the private Kafka producer: told the outcome of a send.
 */
public interface ListenableFutureCallback<T> {

    void onSuccess(T result);

    void onFailure(Throwable ex);
}
