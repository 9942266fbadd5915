/*
 * Checks the login-log picker form bos_log_login_f7 and the login-log list bos_log_login against
 * rows written straight into t_log_login. Each test first sets a Chinese request context through
 * the shared test support. It then opens a form and reads its controls or list columns back.
 */
package kd.bos.log;

import static kd.bos.log.LogTestSupport.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

import kd.bos.form.FormShowParameter;
import kd.bos.form.control.Label;
import kd.bos.lang.Lang;
import kd.bos.list.ListShowParameter;
import kd.bos.mvc.form.FormView;

class LoginLogTest {

    @Test
    void showsThePickerTitleOrHidesItsPanel() {
        context(Lang.zh_CN);
        FormShowParameter parameter = new FormShowParameter();
        parameter.setFormId("bos_log_login_f7");
        parameter.setCustomParam("f7Title", "选择登录日志");
        FormView view = FormView.open(parameter);
        assertEquals("选择登录日志", view.<Label>getControl("labelap_title").getText());
        assertTrue(view.isVisible("flexpanelap_title"));
        // Opened without the f7Title parameter, the same form hides its title panel.
        assertFalse(openForm("bos_log_login_f7").isVisible("flexpanelap_title"));
    }

    @Test
    void showsOneUsersRecentLoginsOrAllNewestFirst() {
        context(Lang.zh_CN);
        // User 5 has rows 10, 0 and 3 days old; user 6 has one row 1 day old. Row 4 is the only
        // logout, and it carries a description.
        clear("t_log_login");
        insert("t_log_login", "fid", 1L, "fuserid", 5L, "fopdate", daysAgo(10), "fopname", "登录");
        insert("t_log_login", "fid", 2L, "fuserid", 5L, "fopdate", daysAgo(0), "fopname", "登录");
        insert("t_log_login", "fid", 3L, "fuserid", 6L, "fopdate", daysAgo(1), "fopname", "登录");
        insert("t_log_login", "fid", 4L, "fuserid", 5L, "fopdate", daysAgo(3), "fopname", "退出", "fopdesc", "超时退出");
        ListShowParameter parameter = new ListShowParameter();
        parameter.setBillFormId("bos_log_login");
        parameter.setCustomParam("userId", "5");
        parameter.setCustomParam("limitDate", "7");
        FormView view = FormView.open(parameter);
        // Filtering to user 5 within 7 days leaves ids 2 (today) and 4 (3 days ago), newest first.
        // Id 1 is 10 days old and id 3 belongs to user 6.
        assertEquals(List.of(2L, 4L), column(view, "id"));
        // Row index 1 is id 4, whose fopdesc comes through as the opdesc column.
        assertEquals("超时退出", list(view).getRows().get(1).get("opdesc"));
        // Without userId and limitDate every row shows, ordered by fopdate descending: 0, 1, 3 and
        // then 10 days ago.
        assertEquals(List.of(2L, 3L, 4L, 1L), column(openList("bos_log_login"), "id"));
    }
}
