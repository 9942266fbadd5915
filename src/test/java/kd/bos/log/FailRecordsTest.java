package kd.bos.log;

import static kd.bos.log.LogTestSupport.*;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.rabbitmq.client.Channel;
import com.rabbitmq.client.Connection;
import com.rabbitmq.client.ConnectionFactory;
import com.rabbitmq.client.GetResponse;

import kd.bos.lang.Lang;
import kd.bos.log.service.rabbitmq.MQPublishService;
import kd.bos.mvc.form.FormView;

class FailRecordsTest {

    @BeforeEach
    void setUp() throws Exception {
        context(Lang.zh_CN);
        clear("t_log_failrecord");
        for (long id = 1; id <= 11; id++) {
            insert("t_log_failrecord", "fid", id, "fmessage", "{\"id\":" + id + "}");
        }
        received();
    }

    /** Takes every message the log queue holds. */
    private static List<String> received() throws Exception {
        List<String> messages = new ArrayList<>();
        try (Connection connection = new ConnectionFactory().newConnection(); Channel channel = connection.createChannel()) {
            channel.queueDeclare(MQPublishService.QUEUE, true, false, false, null);
            for (GetResponse response; (response = channel.basicGet(MQPublishService.QUEUE, true)) != null; ) {
                messages.add(new String(response.getBody(), StandardCharsets.UTF_8));
            }
        }
        return messages;
    }

    @Test
    void resendsTheSelectedRecords() throws Exception {
        FormView view = openList("bos_log_failrecord");
        list(view).select(2L, 5L);
        view.itemClick("resend");
        assertEquals(List.of("{\"id\":2}", "{\"id\":5}"), received().stream().sorted().toList());
        assertEquals(9, count("t_log_failrecord"));
        assertEquals(0, count("t_log_failrecord where fid in (2,5)"));
    }

    @Test
    void sendsNothingForNoneOrMoreThanTenSelected() throws Exception {
        FormView view = openList("bos_log_failrecord");
        view.itemClick("resend");
        list(view).select(1L, 2L, 3L, 4L, 5L, 6L, 7L, 8L, 9L, 10L, 11L);
        view.itemClick("resend");
        assertEquals(List.of("重发信息总数应大于0且小于等于10。", "重发信息总数应大于0且小于等于10。"), view.getNotifications());
        assertEquals(List.of(), received());
        assertEquals(11, count("t_log_failrecord"));
    }
}
