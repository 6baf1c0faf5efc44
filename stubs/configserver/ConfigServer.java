/*
 * Stand-in for the SDK's config server: answers GET /fyber/credentials/{platform}/{package} over
 * HTTPS on 127.0.0.1:443 with the credentials that a JSON data file holds under that platform and
 * package, read anew for each request; an unknown one gets 404. Its key is the key store that the
 * JVM trusts (javax.net.ssl.trustStore), made for the name config.example.
 */
package configserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class ConfigServer {

    private ConfigServer() {
    }

    public static HttpsServer start(final File data) throws Exception {
        char[] password = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
            keyStore.load(in, password);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keys.getKeyManagers(), null, null);

        HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/fyber/credentials/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                // "", "fyber", "credentials", platform, package
                String[] path = exchange.getRequestURI().getPath().split("/");
                JSONObject platform;
                try {
                    platform = new JSONObject(new String(Files.readAllBytes(data.toPath()), StandardCharsets.UTF_8)).optJSONObject(path[3]);
                } catch (JSONException e) {
                    throw new IOException("bad data file " + data, e);
                }
                JSONObject entry = platform == null || path.length != 5 ? null : platform.optJSONObject(path[4]);
                byte[] body = (entry == null ? "{\"error\":\"unknown package\"}" : entry.toString()).getBytes(StandardCharsets.UTF_8);
                exchange.getResponseHeaders().set("Content-Type", "application/json");
                exchange.sendResponseHeaders(entry == null ? 404 : 200, body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            }
        });
        server.start();
        return server;
    }
}
