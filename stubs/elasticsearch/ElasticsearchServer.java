// Stand-in for an Elasticsearch server, which no registry serves runnable: on loopback, it keeps the
// indexes it was asked to create (PUT /name), creating a new name and refusing an existing one.
package elasticsearch;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class ElasticsearchServer {
    private final Set<String> indexes = ConcurrentHashMap.newKeySet();
    private final HttpServer server;

    /** Starts on a free loopback port. */
    public ElasticsearchServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    private void handle(HttpExchange exchange) throws IOException {
        String index = exchange.getRequestURI().getPath().substring(1);
        // Any request that is not a new PUT gets this 400 already-exists error, unlike
        // Elasticsearch, which answers a GET with the index.
        boolean created = "PUT".equals(exchange.getRequestMethod()) && !index.isEmpty() && indexes.add(index);
        byte[] body = (created ? "{\"acknowledged\":true,\"index\":\"" + index + "\"}"
                : "{\"error\":{\"type\":\"resource_already_exists_exception\",\"index\":\"" + index + "\"}}").getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json");
        exchange.sendResponseHeaders(created ? 200 : 400, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public Set<String> indexes() {
        return indexes;
    }

    public void stop() {
        server.stop(0);
    }
}
