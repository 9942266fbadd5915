package kd.bos.log.service.util;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

/**
 * The tenant's Elasticsearch settings, each a JSON setting: log.es.properties (host, port, userName,
 * passwd, schema, indexTep) and log.es.strategy (the keys time and/or capacity).
 */
public class EsPropertiesUtils {

    public static JSONObject getTenantEsProperties() {
        return JSON.parseObject(System.getProperty("log.es.properties"));
    }

    public static JSONObject getTenantEsIndexStrategy() {
        return JSON.parseObject(System.getProperty("log.es.strategy"));
    }
}
