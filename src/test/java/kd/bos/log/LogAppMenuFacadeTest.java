package kd.bos.log;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.Test;

import kd.bos.lang.Lang;
import kd.bos.log.formplugin.LogAppMenuFacade;

class LogAppMenuFacadeTest {

    private final Map<String, Set<String>> request = Map.of("ZCD0/KV4F1A", Set.of("m1"), "other", Set.of("m2"));

    @Test
    void hidesTheLogAppsMenusOutsideSimplifiedChinese() {
        LogTestSupport.context(Lang.en_US);
        Map<String, Set<String>> hidden = new LogAppMenuFacade().getHideMenuIdsByBizAppIds(1L, request);
        assertEquals(Map.of("ZCD0/KV4F1A", Set.of("1715130584659023872", "1715131375637650432", "1715131977671268352")), hidden);
        assertTrue(new LogAppMenuFacade().getHideMenuIdsByBizAppIds(1L, Map.of("other", Set.of("m2"))).isEmpty());
        LogTestSupport.context(Lang.zh_CN);
        assertTrue(new LogAppMenuFacade().getHideMenuIdsByBizAppIds(1L, request).isEmpty());
    }
}
