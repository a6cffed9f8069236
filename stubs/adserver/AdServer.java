/*
 * Stand-in for the maker's version and ad server that framework/Storage asks (it can't be had
 * here). It answers Storage's two requests, f_request=get_version and f_request=get_internal_ad,
 * on this machine from the values it is started with, in the lines that Storage parses. Storage's
 * address stays as it is: the game reaches this server through the JVM's proxy settings
 * (http.proxyHost=127.0.0.1, http.proxyPort=PORT).
 *
 * Start: java stubs/adserver/AdServer.java PORT VERSION ADSPLIT PUBLISHER ADURL TARGETURL
 */
package adserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

public class AdServer implements HttpHandler {

    private final HttpServer server;
    private final int version;
    private final int adSplit;
    private final String publisher;
    private final String adUrl;
    private final String targetUrl;

    /** Serves on loopback; port 0 takes a free one (see getPort). */
    public AdServer(int port, int version, int adSplit, String publisher, String adUrl, String targetUrl)
            throws IOException {
        this.version = version;
        this.adSplit = adSplit;
        this.publisher = publisher;
        this.adUrl = adUrl;
        this.targetUrl = targetUrl;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this);
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String request = parameter(exchange.getRequestURI().getRawQuery(), "f_request");
        String answer;
        if ("get_version".equals(request)) {
            answer = "success\nVERSION" + version + "ENDOFVERSION\n";
        } else if ("get_internal_ad".equals(request)) {
            answer = "success\nADSPLIT" + adSplit + "ENDOFADSPLIT\n"
                    + "PUBLISHER" + encode(publisher) + "ENDOFPUBLISHER\n"
                    + "ADURL" + encode(adUrl) + "ENDOFADURL\n"
                    + "TARGETURL" + encode(targetUrl) + "ENDOFTARGETURL\n";
        } else {
            answer = "failure\n";
        }
        byte[] body = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static String parameter(String query, String name) {
        if (query != null) {
            for (String pair : query.split("&")) {
                if (pair.startsWith(name + "=")) {
                    return pair.substring(name.length() + 1);
                }
            }
        }
        return null;
    }

    private static String encode(String value) {
        return URLEncoder.encode(value, StandardCharsets.UTF_8);
    }

    public static void main(String[] args) throws IOException {
        if (args.length != 6) {
            System.err.println("usage: java stubs/adserver/AdServer.java PORT VERSION ADSPLIT PUBLISHER ADURL TARGETURL");
            System.exit(2);
        }
        AdServer adServer = new AdServer(Integer.parseInt(args[0]), Integer.parseInt(args[1]),
                Integer.parseInt(args[2]), args[3], args[4], args[5]);
        System.out.println("Version and ad server stand-in on 127.0.0.1:" + adServer.getPort());
    }
}
