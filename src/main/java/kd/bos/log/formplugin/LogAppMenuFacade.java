/*
 * Hides three fixed menu ids of one app, keyed by the id in logId, whenever the request language
 * is not simplified Chinese and that app appears in the incoming map; in every other case no menu
 * is hidden.
 */
package kd.bos.log.formplugin;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import kd.bos.context.RequestContext;
import kd.bos.lang.Lang;
import kd.bos.portal.service.IPortalAppMenuFacade;

public class LogAppMenuFacade implements IPortalAppMenuFacade {
    @Override
    public Map<String, Set<String>> getHideMenuIdsByBizAppIds(Long userId, Map<String, Set<String>> appIdAndMenuIdMap) {
        Map<String, Set<String>> hideMenu =new HashMap<>();
        String logId="ZCD0/KV4F1A";
        // Both tests must pass: in a Chinese session, or when the app is absent from the map,
        // nothing is hidden.
        if(RequestContext.get().getLang() != Lang.zh_CN &&appIdAndMenuIdMap.containsKey(logId))
        {
            Set<String> logMenuIds =new HashSet<>(1);
            logMenuIds.add("1715130584659023872");
            logMenuIds.add("1715131375637650432");
            logMenuIds.add("1715131977671268352");
            hideMenu.put(logId,logMenuIds);
            return hideMenu;
        }
        // The shared empty map is immutable, so callers must not add to it.
        return Collections.EMPTY_MAP;
    }
}
