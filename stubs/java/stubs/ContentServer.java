/*
 * Stand-in for the support content servers (news, video feeds, thumbnails, video statistics,
 * quick usage tips and the user guide), which cannot be had here. It answers every request from
 * the files of a content folder that the user gives it: no answer is written in this code.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * Serves a content folder over HTTP on this machine.
 *
 * <p>A request for {@code /a/b.xml} is answered with the file {@code a/b.xml} of the folder. A
 * request that carries a {@code q} parameter, as the video statistics query does, is answered
 * with the file named by that parameter inside the folder of the path:
 * {@code /feeds/mobile/videos?q=abc&...} reads {@code feeds/mobile/videos/abc}. What the folder
 * lacks is answered with 404.
 */
public final class ContentServer {

    private final File mRoot;
    private final List<HttpServer> mServers = new ArrayList<HttpServer>();

    private ContentServer(File root) {
        mRoot = root;
    }

    /**
     * Starts serving the folder on the given ports of this machine's loopback address.
     */
    public static ContentServer start(File root, int... ports) throws IOException {
        ContentServer server = new ContentServer(root);
        for (int port : ports) {
            HttpServer http = HttpServer.create(
                    new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
            http.createContext("/", server::answer);
            http.start();
            server.mServers.add(http);
        }
        return server;
    }

    public void stop() {
        for (HttpServer http : mServers) {
            http.stop(0);
        }
    }

    private void answer(HttpExchange exchange) throws IOException {
        File file = new File(mRoot, exchange.getRequestURI().getPath());
        String query = exchange.getRequestURI().getRawQuery();
        if (query != null) {
            for (String parameter : query.split("&")) {
                if (parameter.startsWith("q=")) {
                    file = new File(file, URLDecoder.decode(parameter.substring(2),
                            StandardCharsets.UTF_8));
                }
            }
        }
        boolean inside = file.getCanonicalPath().startsWith(mRoot.getCanonicalPath() + File.separator);
        if (!inside || !file.isFile()) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        byte[] body = Files.readAllBytes(file.toPath());
        exchange.getResponseHeaders().set("Content-Type", contentType(file.getName()));
        exchange.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static String contentType(String name) {
        String type = "application/octet-stream";
        if (name.endsWith(".xml") || name.endsWith(".rss")) {
            type = "text/xml; charset=utf-8";
        } else if (name.endsWith(".html")) {
            type = "text/html; charset=utf-8";
        } else if (name.endsWith(".json")) {
            type = "application/json; charset=utf-8";
        } else if (name.endsWith(".png")) {
            type = "image/png";
        } else if (name.endsWith(".jpg")) {
            type = "image/jpeg";
        } else if (name.endsWith(".zip")) {
            type = "application/zip";
        }
        return type;
    }

    /**
     * {@code java -cp target/classes stubs.ContentServer <content folder> [port ...]}: serves the
     * folder on the ports given, by default 8765 (the application's settings) and 80 (the video
     * statistics host, which the run's hosts file maps to this machine).
     */
    public static void main(String[] args) throws IOException {
        int[] ports = {8765, 80};
        if (args.length > 1) {
            ports = new int[args.length - 1];
            for (int i = 1; i < args.length; i++) {
                ports[i - 1] = Integer.parseInt(args[i]);
            }
        }
        start(new File(args[0]), ports);
        System.out.println("Serving " + args[0] + " on ports " + java.util.Arrays.toString(ports));
    }
}
