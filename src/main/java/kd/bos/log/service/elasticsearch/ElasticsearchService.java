package kd.bos.log.service.elasticsearch;

import java.io.IOException;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import com.alibaba.fastjson.JSONObject;

import kd.bos.log.service.util.EsPropertiesUtils;

/**
 * Talks to the tenant's Elasticsearch server named by its settings.
 */
public class ElasticsearchService {

    private static final ElasticsearchService INSTANCE = new ElasticsearchService();

    private final HttpClient client = HttpClient.newHttpClient();

    public static ElasticsearchService getInstance() {
        return INSTANCE;
    }

    /**
     * @return true when the server created the index
     */
    public boolean createIndex(String index) throws IOException, InterruptedException {
        JSONObject properties = EsPropertiesUtils.getTenantEsProperties();
        HttpRequest.Builder request = HttpRequest.newBuilder(URI.create(properties.getString("schema") + "://"
                + properties.getString("host") + ":" + properties.getString("port") + "/" + index))
                .PUT(HttpRequest.BodyPublishers.noBody());
        if (properties.getString("userName") != null) {
            String user = properties.getString("userName") + ":" + properties.getString("passwd");
            request.header("Authorization", "Basic " + Base64.getEncoder().encodeToString(user.getBytes(StandardCharsets.UTF_8)));
        }
        return client.send(request.build(), HttpResponse.BodyHandlers.discarding()).statusCode() == 200;
    }
}
