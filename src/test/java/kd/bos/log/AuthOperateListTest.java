package kd.bos.log;

import static kd.bos.log.LogTestSupport.*;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import kd.bos.lang.Lang;

class AuthOperateListTest {

    @Test
    void showsOperationNamesInTheSessionLanguage() {
        context(Lang.en_US);
        clear("t_log_authoperate", "t_meta_operation");
        insert("t_meta_operation", "fentity", "gl_voucher", "fkey", "audit", "flang", "en_US", "fname", "Audit");
        insert("t_meta_operation", "fentity", "gl_voucher", "fkey", "audit", "flang", "zh_CN", "fname", "审核");
        insert("t_log_authoperate", "fid", 1L, "fverifyoperate", "audit", "fbizobj_number", "gl_voucher", "foptime", daysAgo(1));
        insert("t_log_authoperate", "fid", 2L, "fverifyoperate", "unaudit", "fbizobj_number", "gl_voucher", "foptime", daysAgo(2));
        insert("t_log_authoperate", "fid", 3L, "fverifyoperate", "", "fbizobj_number", "gl_voucher", "foptime", daysAgo(3));
        Map<Object, Object> shown = list(openList("bos_log_authoperate")).getRows().stream()
                .collect(Collectors.toMap(row -> row.get("id"), row -> row.get("verifyoperate")));
        assertEquals(Map.of(1L, "Audit", 2L, "unaudit", 3L, ""), shown);
    }
}
