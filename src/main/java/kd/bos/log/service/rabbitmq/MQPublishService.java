package kd.bos.log.service.rabbitmq;

import java.io.IOException;
import java.net.URISyntaxException;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.concurrent.TimeoutException;

import com.rabbitmq.client.Channel;
import com.rabbitmq.client.Connection;
import com.rabbitmq.client.ConnectionFactory;
import com.rabbitmq.client.MessageProperties;

/**
 * Publishes operation log messages to the log queue of the RabbitMQ server named by the setting
 * log.mq.uri (default this machine).
 */
public class MQPublishService {

    public static final String QUEUE = "kd_bos_log_operation";

    private static final MQPublishService INSTANCE = new MQPublishService();

    private final ConnectionFactory factory = new ConnectionFactory();

    private MQPublishService() {
        try {
            factory.setUri(System.getProperty("log.mq.uri", "amqp://guest:guest@localhost:5672"));
        } catch (URISyntaxException | GeneralSecurityException e) {
            throw new IllegalArgumentException("log.mq.uri", e);
        }
    }

    public static MQPublishService getInstance() {
        return INSTANCE;
    }

    /**
     * @return true when the broker confirmed the message
     */
    public boolean sendForResult(String message) throws IOException, TimeoutException, InterruptedException {
        try (Connection connection = factory.newConnection(); Channel channel = connection.createChannel()) {
            channel.queueDeclare(QUEUE, true, false, false, null);
            channel.confirmSelect();
            channel.basicPublish("", QUEUE, MessageProperties.PERSISTENT_TEXT_PLAIN, message.getBytes(StandardCharsets.UTF_8));
            return channel.waitForConfirms(10000);
        }
    }
}
