package kd.bos.log;

import static kd.bos.log.LogTestSupport.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.lang.Lang;
import kd.bos.mvc.form.FormView;

class ArchiveSettingsTest {

    @BeforeEach
    void setUp() {
        context(Lang.zh_CN);
        clear("t_log_archivesetting", "t_log_etl_task", "t_log_operation", "t_log_app_archive_v3");
    }

    private static FormView save(Object days, boolean on) {
        FormView page = openForm("bos_log_etl_page");
        page.getModel().setValue("checkbox", on);
        page.getModel().setValue("days", days);
        page.itemClick("save");
        return page;
    }

    @Test
    void savesTheArchiveSetting() {
        FormView page = openForm("bos_log_etl_page");
        assertEquals(180, page.getModel().getValue("days"));
        assertEquals(false, page.getModel().getValue("checkbox"));
        assertFalse(page.isEnabled("days"));
        page.getModel().setValue("checkbox", true);
        assertTrue(page.isEnabled("days"));
        assertEquals("t_log_app_archive_v3", page.getModel().getValue("tablename"));
        page.getModel().setValue("days", 30);
        page.itemClick("save");
        assertEquals(List.of("保存成功。"), page.getNotifications());
        FormView reopened = openForm("bos_log_etl_page");
        assertEquals(30, reopened.getModel().getValue("days"));
        assertEquals(true, reopened.getModel().getValue("checkbox"));
        assertTrue(reopened.isEnabled("days"));
    }

    @Test
    void refusesDaysOutsideOneTo720() {
        for (Integer days : Arrays.asList(0, 721, null)) {
            assertEquals(List.of("保存失败。"), save(days, true).getNotifications());
        }
        assertEquals(0, count("t_log_archivesetting"));
        save(720, true);
        assertEquals(720, openForm("bos_log_etl_page").getModel().getValue("days"));
    }

    @Test
    void runsAnArchiveNow() throws InterruptedException {
        insert("t_log_operation", "fid", 1L, "foptime", daysAgo(40), "fopname", "保存");
        insert("t_log_operation", "fid", 2L, "foptime", daysAgo(10), "fopname", "审核");
        FormView page = save(30, true);
        page.itemClick("cmd");
        assertEquals("执行成功。", page.getNotifications().get(1));
        for (int i = 0; i < 100 && !"done".equals(status()); i++) {
            Thread.sleep(100);
        }
        assertEquals(1L, DB.queryDataSet("test", DBRoute.log, "select fid from t_log_app_archive_v3").next().getLong(0));
        assertEquals(2L, DB.queryDataSet("test", DBRoute.log, "select fid from t_log_operation").next().getLong(0));
        assertEquals(1, count("t_log_operation"));
        page.itemClick("refresh");
        assertEquals("刷新成功。", page.getNotifications().get(2));
        assertEquals(List.of("done"), column(page, "status"));
        assertEquals(List.of(1), column(page, "count"));
    }

    @Test
    void refusesARunWhenOffOrAlreadyRunning() {
        FormView page = save(30, false);
        page.itemClick("cmd");
        assertEquals("请开启自动归档并保存后再操作。", page.getNotifications().get(1));
        insert("t_log_etl_task", "fid", 1L, "fstatus", "running");
        page = save(30, true);
        page.itemClick("cmd");
        assertEquals("正在归档中，请勿重复操作。", page.getNotifications().get(1));
        assertEquals(1, count("t_log_etl_task"));
    }

    private static String status() {
        return DB.queryDataSet("test", DBRoute.log, "select max(fstatus) from t_log_etl_task").next().getString(0);
    }
}
