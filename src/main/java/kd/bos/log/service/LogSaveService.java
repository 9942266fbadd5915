package kd.bos.log.service;

import org.apache.commons.lang3.StringUtils;

import com.alibaba.fastjson.JSON;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.lang.Lang;

/**
 * Builds the texts of saved operation log rows.
 */
public class LogSaveService {

    /**
     * @return the description from its resource project and key, with the stored args (a JSON
     *         array) filled in, when both are set; else the stored text
     */
    public static String getOpDisplayDesc(Lang lang, String desc, String project, String resourceKey, String args) {
        if (StringUtils.isBlank(project) || StringUtils.isBlank(resourceKey)) {
            return desc;
        }
        String text = ResManager.loadKDString(desc, resourceKey, project);
        return StringUtils.isBlank(args) ? text : String.format(text, JSON.parseArray(args).toArray());
    }
}
