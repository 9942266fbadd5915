package kd.bos.log;

import static kd.bos.log.LogTestSupport.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.form.FormShowParameter;
import kd.bos.lang.Lang;
import kd.bos.mvc.form.FormView;

class LogSettingsTest {

    private FormView parent;

    @BeforeEach
    void setUp() {
        context(Lang.zh_CN);
        clear("t_log_appsetting");
        parent = openList("bos_log_operation");
    }

    private FormView openSettings() {
        FormShowParameter parameter = new FormShowParameter();
        parameter.setFormId("bos_log_appsetting");
        parent.showForm(parameter);
        return FormView.current();
    }

    private FormView save(Object days, String format) {
        FormView settings = openSettings();
        settings.getModel().setValue("applogretaindays", days);
        settings.getModel().setValue("opuserformat", format);
        settings.click("bar_app_setting_save");
        return settings;
    }

    @Test
    void savesTheLogSettingOnce() {
        assertEquals(180, openSettings().getModel().getValue("applogretaindays"));
        FormView settings = save(30, "name(number)");
        assertTrue(settings.isClosed());
        assertEquals(List.of("保存成功。"), parent.getNotifications());
        FormView reopened = openSettings();
        assertEquals(30L, reopened.getModel().getValue("applogretaindays"));
        assertEquals("name(number)", reopened.getModel().getValue("opuserformat"));
        save(60, "name");
        assertEquals(1, count("t_log_appsetting"));
        assertEquals(60L, openSettings().getModel().getValue("applogretaindays"));
    }

    @Test
    void refusesEmptyOrOutOfRangeDays() {
        assertEquals(List.of("日志保留天数不能为空。"), save(null, "name").getNotifications());
        for (Object days : Arrays.asList(0, 721)) {
            FormView settings = save(days, "name");
            assertEquals(List.of("请输入1至720范围内的整数。"), settings.getNotifications());
            assertFalse(settings.isClosed());
        }
        assertEquals(0, count("t_log_appsetting"));
    }
}
