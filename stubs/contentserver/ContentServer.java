/*
 * Stand-in for the content server that serves the filter, sticker and background packs (named in
 * the code by fixed addresses, http://203.0.113.x/..., which can't be had): a plain JDK HTTP file
 * server on a local port, serving the placeholder packs that Packs builds, under the same paths.
 *
 * By hand:  java -cp target/classes contentserver.ContentServer [port] [folder] [--slow MS]
 * (port 0 or none takes a free one; MS pauses each 8 KB sent). Then set the app's preference
 * "content_server" to the address it prints.
 */
package contentserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.util.concurrent.Executors;

public final class ContentServer {
    private final HttpServer server;
    private final File root;
    /** Pause after each 8 KB sent, so that a download can be watched or cancelled. */
    public volatile int chunkDelayMillis;

    private ContentServer(HttpServer server, File root) {
        this.server = server;
        this.root = root;
    }

    /** Builds the packs into root (once) and serves them on 127.0.0.1:port (0 = a free port). */
    public static ContentServer start(int port, File root) throws IOException {
        Packs.build(root);
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        final ContentServer contentServer = new ContentServer(http, root.getCanonicalFile());
        http.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                contentServer.serve(exchange);
            }
        });
        http.setExecutor(Executors.newCachedThreadPool());
        http.start();
        return contentServer;
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void serve(HttpExchange exchange) throws IOException {
        try {
            String path = URI.create(exchange.getRequestURI().toString()).getPath();
            File file = new File(root, path).getCanonicalFile();
            if (!"GET".equals(exchange.getRequestMethod()) || !file.isFile()
                    || !file.getPath().startsWith(root.getPath() + File.separator)) {
                exchange.sendResponseHeaders(404, -1);
                return;
            }
            exchange.getResponseHeaders().set("Content-Type", type(file.getName()));
            exchange.sendResponseHeaders(200, file.length());
            byte[] buffer = new byte[8192];
            try (InputStream in = new FileInputStream(file); OutputStream out = exchange.getResponseBody()) {
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    out.flush();
                    if (chunkDelayMillis > 0) {
                        Thread.sleep(chunkDelayMillis);
                    }
                }
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } finally {
            exchange.close();
        }
    }

    private static String type(String name) {
        return name.endsWith(".png") ? "image/png" : name.endsWith(".zip") ? "application/zip" : "application/octet-stream";
    }

    public static void main(String[] args) throws IOException {
        int port = 0;
        File root = new File("target/content-server");
        int delay = 0;
        for (int i = 0, positional = 0; i < args.length; i++) {
            if ("--slow".equals(args[i])) {
                delay = Integer.parseInt(args[++i]);
            } else if (positional++ == 0) {
                port = Integer.parseInt(args[i]);
            } else {
                root = new File(args[i]);
            }
        }
        ContentServer server = start(port, root);
        server.chunkDelayMillis = delay;
        System.out.println("Content server on " + server.getBaseUrl() + "/ serving " + root.getAbsolutePath());
    }
}
