// Stand-in (see README): replaces the update API on 127.0.0.1. It answers
// /legacy/update.php?resource=<id> with the version it was started with for that id, else 404.
// Run: java -cp <server jar> standin.UpdateServer <port> <id>=<version>...
package standin;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import com.sun.net.httpserver.HttpServer;

public final class UpdateServer {
    public static HttpServer start(int port, String... versions) throws IOException {
        Map<String, String> byResource = new HashMap<>();
        for (String pair : versions) {
            byResource.put(pair.substring(0, pair.indexOf('=')), pair.substring(pair.indexOf('=') + 1));
        }
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/legacy/update.php", exchange -> {
            String query = String.valueOf(exchange.getRequestURI().getQuery());
            String version = byResource.get(query.replaceFirst("^resource=", ""));
            byte[] body = (version == null ? "Not found" : version).getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(version == null ? 404 : 200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        String[] versions = new String[args.length - 1];
        System.arraycopy(args, 1, versions, 0, versions.length);
        start(Integer.parseInt(args[0]), versions);
        System.out.println("Update API stand-in on http://127.0.0.1:" + args[0]);
    }
}
