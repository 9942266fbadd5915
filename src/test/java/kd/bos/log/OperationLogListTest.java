/*
 * Drives the operation-log list bos_log_operation over rows inserted into t_log_operation, with
 * business-object operation names taken from t_meta_operation. Each test inserts rows, opens the
 * list through the shared test support, then searches, selects or triggers operations. It reads
 * back columns, controls, or the form that became current. setUp runs before every test, so each
 * starts from empty tables, a Chinese context and no initial-version flag.
 */
package kd.bos.log;

import static kd.bos.log.LogTestSupport.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.exception.KDBizException;
import kd.bos.filter.FilterColumn;
import kd.bos.lang.Lang;
import kd.bos.list.BillList;
import kd.bos.list.IListView;
import kd.bos.mvc.form.FormView;
import kd.bos.mvc.list.ListView;
import kd.bos.orm.query.QFilter;

class OperationLogListTest {

    @BeforeEach
    void setUp() {
        context(Lang.zh_CN);
        clear("t_log_operation", "t_meta_operation");
        // The initial-version flag is a JVM-wide system property. It is cleared here because
        // otherwise the test that sets it would hide the history button in later tests.
        System.clearProperty("log.initialVersion");
    }

    @Test
    void browsesNewestFirstWithPlaceholdersForBlankNames() {
        // Ids 1, 2 and 3 are 3, 1 and 2 days old. Only id 1 has names filled in; id 2's user name
        // is a single space, and id 3 has user id 0 and no names at all.
        insert("t_log_operation", "fid", 1L, "foptime", daysAgo(3), "fuser_name", "张三", "fuser_id", 100L, "fbizapp_name", "财务",
                "fbizobj_name", "凭证", "forg_name", "总部", "fopname", "保存");
        insert("t_log_operation", "fid", 2L, "foptime", daysAgo(1), "fuser_name", " ", "fuser_id", 101L);
        insert("t_log_operation", "fid", 3L, "foptime", daysAgo(2), "fuser_id", 0L);
        FormView view = openList("bos_log_operation");
        assertEquals(List.of(2L, 3L, 1L), column(view, "id"));
        // A blank user name is shown as the user id (101), while user id 0 with no name becomes
        // the anonymous-user placeholder. Missing app, object and organisation names get their own
        // placeholders.
        assertEquals(List.of(101L, "匿名用户", "张三"), column(view, "user.name"));
        assertEquals(List.of("空应用", "空应用", "财务"), column(view, "bizapp.name"));
        assertEquals(List.of("空对象", "空对象", "凭证"), column(view, "bizobj.name"));
        assertEquals(List.of("匿名组织", "匿名组织", "总部"), column(view, "org.name"));
        // Under zh_CN the list offers chat, shows the history button, and has opname then keyword
        // as its fast filters.
        assertTrue(((ListView) view).chat());
        assertTrue(view.isVisible("history_operation_log"));
        assertEquals(List.of("opname", "keyword"), ((ListView) view).getFastFilterColumns().stream().map(FilterColumn::getFieldName).toList());
    }

    @Test
    void limitsTheOptimeRangeAndMovesItFirst() {
        insert("t_log_operation", "fid", 1L, "foptime", daysAgo(5), "fkeyword", "abc");
        insert("t_log_operation", "fid", 2L, "foptime", daysAgo(5), "fkeyword", "xabc");
        insert("t_log_operation", "fid", 3L, "foptime", daysAgo(50), "fkeyword", "abd");
        BillList list = list(openList("bos_log_operation"));
        // A lower bound 100 days back exceeds the three-month limit and fails with this message.
        KDBizException e = assertThrows(KDBizException.class, () -> list.search(20, new QFilter("optime", ">=", daysAgo(100))));
        assertEquals("操作时间查询范围不能超过3个月。", e.getMessage());
        // A closed range spanning 100 days also fails, even though both of its ends lie in the
        // past.
        assertThrows(KDBizException.class, () -> list.search(20, new QFilter("optime", ">=", daysAgo(200)).and(new QFilter("optime", "<=", daysAgo(100)))));
        // This search goes through: its range is within 30 days, and it adds a full-text filter on
        // keyword and opname. The optime filter is passed second but ends up first in the query
        // builder.
        list.search(20, new QFilter("keyword,opname", "ftlike", "ab"), new QFilter("optime", ">=", daysAgo(30)));
        assertEquals("optime", list.getQueryBuilder().getFilters()[0].getProperty());
        // Only id 1 comes back. Id 3 is 50 days old, and id 2's keyword xabc is not matched by the
        // ftlike filter for ab.
        assertEquals(List.of(1L), column(FormView.current(), "id"));
    }

    @Test
    void showsAtMostOneHundredRowsAPage() {
        for (long id = 1; id <= 101; id++) {
            insert("t_log_operation", "fid", id, "foptime", daysAgo(1));
        }
        BillList list = list(openList("bos_log_operation"));
        // The search asks for 500 rows, yet the page holds only 100 of the 101 rows.
        list.search(500);
        assertEquals(100, list.getRows().size());
    }

    @Test
    void hidesTheHistoryButtonInTheInitialVersion() {
        System.setProperty("log.initialVersion", "true");
        assertFalse(openList("bos_log_operation").isVisible("history_operation_log"));
    }

    @Test
    void showsOperationNamesInOtherLanguages() {
        context(Lang.en_US);
        // Only gl_voucher's audit operation has an English name registered.
        insert("t_meta_operation", "fentity", "gl_voucher", "fkey", "audit", "flang", "en_US", "fname", "Audit");
        insert("t_log_operation", "fid", 1L, "foptime", daysAgo(1), "fopname", "保存", "fopkey", "save", "fopproj", "bos", "fopres", "op_save");
        insert("t_log_operation", "fid", 2L, "foptime", daysAgo(2), "fopname", "审核", "fopkey", "audit", "fbizobj_number", "gl_voucher");
        insert("t_log_operation", "fid", 3L, "foptime", daysAgo(3), "fopname", "提交", "fopkey", "submit", "fbizobj_number", "gl_voucher");
        insert("t_log_operation", "fid", 4L, "foptime", daysAgo(4), "fopname", "删除");
        FormView view = openList("bos_log_operation");
        // Id 1 keeps its stored name because its resource lookup hands back the given text here.
        // Id 2 takes Audit from t_meta_operation. Id 3's object has no submit entry, so its key
        // shows. Id 4 has no key and keeps its stored name.
        assertEquals(List.of("保存", "Audit", "submit", "删除"), column(view, "opname"));
        // Outside Chinese the opname fast filter is dropped and only keyword remains.
        assertEquals(List.of("keyword"), ((ListView) view).getFastFilterColumns().stream().map(FilterColumn::getFieldName).toList());
    }

    @Test
    void viewsOneEntrysDescription() {
        // Row 1's description has two %s slots, a resource and a JSON argument array; row 2 has a
        // slot but no arguments.
        insert("t_log_operation", "fid", 1L, "foptime", daysAgo(1), "fopdesc", "保存凭证%s，金额%s", "fopdescproj", "bos-log",
                "fopdescres", "desc_save", "fopdescargs", "[\"V001\", 12]");
        insert("t_log_operation", "fid", 2L, "foptime", daysAgo(2), "fopdesc", "用户登录%s");
        FormView view = openList("bos_log_operation");
        view.doOperation("viewdetail");
        // Before any row is selected, viewdetail leaves the content field empty.
        assertEquals("", FormView.current().getModel().getValue("contentfield"));
        for (Object[] expected : Arrays.asList(new Object[] {1L, "保存凭证V001，金额12"}, new Object[] {2L, "用户登录%s"})) {
            list(view).select(expected[0]);
            view.doOperation("viewdetail");
            assertEquals("bos_log_operation_detail", FormView.current().getFormShowParameter().getFormId());
            // Row 1's arguments fill its slots in order, giving V001 and 12. Row 2 is shown as
            // stored, with %s still in it.
            assertEquals(expected[1], FormView.current().getModel().getValue("contentfield"));
        }
    }

    @Test
    void opensArchiveSettingsArchiveListAndHistoryOnce() {
        FormView view = openList("bos_log_operation");
        view.doOperation("logarchive");
        assertEquals("bos_log_etl_page", FormView.current().getFormShowParameter().getFormId());
        view.doOperation("archive_search");
        assertEquals("bos_log_archive_v3", ((IListView) FormView.current()).getBillFormId());
        view.itemClick("history_operation_log");
        FormView history = FormView.current();
        // The history page id is this list's page id prefixed with bos_log_operation_web, which
        // ties the page to this list.
        assertEquals("bos_log_operation_web" + view.getPageId(), history.getPageId());
        view.doOperation("logarchive");
        view.itemClick("history_operation_log");
        // After another operation, clicking history again brings back the same view instead of
        // opening a second one.
        assertSame(history, FormView.current());
    }
}
