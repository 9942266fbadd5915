package kd.bos.log;

import static kd.bos.log.LogTestSupport.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import elasticsearch.ElasticsearchServer;
import kd.bos.lang.Lang;
import kd.bos.mvc.form.FormView;

class EsIndexListTest {

    private ElasticsearchServer es;

    private final String index = "log_tenant1_acct1_" + LocalDate.now().format(DateTimeFormatter.ofPattern("yyyy-MM")) + "-1";

    @BeforeEach
    void setUp() throws IOException {
        context(Lang.zh_CN);
        clear("t_log_index");
        es = new ElasticsearchServer();
        settings("LOG_Tenant1_ACCT1_*");
    }

    @AfterEach
    void tearDown() {
        es.stop();
        System.clearProperty("log.es.properties");
        System.clearProperty("log.es.strategy");
    }

    private void settings(String indexTep) {
        System.setProperty("log.es.properties", "{\"host\":\"127.0.0.1\",\"port\":\"" + es.port()
                + "\",\"schema\":\"http\",\"userName\":\"elastic\",\"passwd\":\"pw\",\"indexTep\":\"" + indexTep + "\"}");
    }

    @Test
    void createsTheFirstIndex() {
        System.setProperty("log.es.strategy", "{\"time\":\"month\"}");
        FormView view = openList("bos_log_index");
        assertTrue(view.isVisible("inites"));
        view.itemClick("inites");
        assertEquals(Set.of(index), es.indexes());
        assertEquals(List.of(Map.of("name", index, "status", "1", "strategy", "1")),
                list(view).getRows().stream().map(row -> Map.of("name", row.get("name"), "status", row.get("status"), "strategy", row.get("strategy"))).toList());
        assertFalse(openList("bos_log_index").isVisible("inites"));
    }

    @Test
    void createsTheFirstIndexWithoutAnAccount() {
        System.setProperty("log.es.properties", "{\"host\":\"127.0.0.1\",\"port\":\"" + es.port() + "\",\"schema\":\"http\",\"indexTep\":\"log_tenant1_acct1_*\"}");
        FormView view = openList("bos_log_index");
        assertTrue(view.isVisible("inites"));
        view.itemClick("inites");
        assertEquals(Set.of(index), es.indexes());
    }

    @Test
    void storesTheStrategyTheSettingsName() {
        for (String[] strategy : new String[][] {{"{\"time\":1,\"capacity\":2}", "3"}, {"{\"capacity\":2}", "2"}, {"{}", "0"}}) {
            clear("t_log_index");
            es.indexes().clear();
            System.setProperty("log.es.strategy", strategy[0]);
            openList("bos_log_index").itemClick("inites");
            assertEquals(List.of(strategy[1]), column(FormView.current(), "strategy"));
        }
    }

    @Test
    void createsNothingWithoutSettingsForAnotherTenantOrForAnExistingName() {
        System.clearProperty("log.es.properties");
        FormView view = openList("bos_log_index");
        assertFalse(view.isVisible("inites"));
        view.itemClick("inites");
        assertEquals(List.of("操作日志ES配置为空，请联系管理员处理。"), view.getNotifications());
        for (String otherTenant : new String[] {"log_tenant2_acct1_*", "log_tenant1_acct2_*"}) {
            settings(otherTenant);
            view = openList("bos_log_index");
            view.itemClick("inites");
            assertEquals(List.of("操作日志ES配置索引模板的租户ID和数据中心ID与当前环境不一致，请联系管理员处理。"), view.getNotifications());
        }
        settings("log_tenant1_acct1_*");
        es.indexes().add(index);
        view = openList("bos_log_index");
        view.itemClick("inites");
        assertEquals(List.of("操作日志ES索引创建失败，请联系管理员处理。"), view.getNotifications());
        assertEquals(0, count("t_log_index"));
    }
}
