// Stand-in for the two servers that the app calls, appview.example (promotions and their clicks)
// and feedback.example (suggestions): JDK's HttpsServer on 127.0.0.1:443, since the app's
// addresses carry no port. The hosts file stubs/hosts and a trust store holding this key pair's
// certificate point the app at it.
// Run: java stubs/server/StubServer.java <keystore.p12> <password> <promotions.json> <images dir> <data dir>

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.Writer;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.security.KeyStore;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StubServer {
    public static void main(String[] args) throws Exception {
        char[] password = args[1].toCharArray();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(Paths.get(args[0]))) {
            keys.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        Path promotions = Paths.get(args[2]);
        Path images = Paths.get(args[3]);
        Path data = Files.createDirectories(Paths.get(args[4]));

        HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        // The entries of the promotion file (a JSON array), read anew for each request.
        server.createContext("/webservice_files/appview_for_ads.php",
                ex -> answer(ex, "{\"json\":" + Files.readString(promotions) + "}"));
        // Counts the clicks of each package in clicks.properties and answers the new count.
        server.createContext("/webservice_files/appview_clicks.php", ex -> {
            String pkg = form(ex).get("P");
            Path file = data.resolve("clicks.properties");
            Properties clicks = new Properties();
            if (Files.exists(file)) {
                try (Reader r = Files.newBufferedReader(file)) {
                    clicks.load(r);
                }
            }
            String count = String.valueOf(Integer.parseInt(clicks.getProperty(pkg, "0")) + 1);
            clicks.setProperty(pkg, count);
            try (Writer w = Files.newBufferedWriter(file)) {
                clicks.store(w, null);
            }
            answer(ex, count);
        });
        // Keeps each submission as a line of suggestions.txt.
        server.createContext("/apps/suggest.php", ex -> {
            Map<String, String> fields = form(ex);
            Files.writeString(data.resolve("suggestions.txt"), fields + "\n",
                    StandardOpenOption.CREATE, StandardOpenOption.APPEND);
            answer(ex, "Thanks " + fields.get("NAME") + ", your suggestion on " + fields.get("APPNAME")
                    + " " + fields.get("VERSION") + " is received");
        });
        // The files of the image folder, for the promotions' IMAGE addresses.
        server.createContext("/images/", ex -> {
            Path image = images.resolve(Paths.get(ex.getRequestURI().getPath()).getFileName());
            if (!Files.isRegularFile(image)) {
                ex.sendResponseHeaders(404, -1);
                ex.close();
                return;
            }
            ex.getResponseHeaders().set("Content-Type", "image/png");
            send(ex, Files.readAllBytes(image));
        });
        server.start();
        System.out.println("StubServer listening on 127.0.0.1:443");
    }

    static Map<String, String> form(HttpExchange ex) throws IOException {
        Map<String, String> fields = new TreeMap<>();
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                fields.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return fields;
    }

    static void answer(HttpExchange ex, String text) throws IOException {
        ex.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-8");
        send(ex, text.getBytes(StandardCharsets.UTF_8));
    }

    static void send(HttpExchange ex, byte[] body) throws IOException {
        ex.sendResponseHeaders(200, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
