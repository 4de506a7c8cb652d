package fileserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;

import javax.net.ssl.SSLContext;

/**
 * Stand-in for the app's outside file servers (page zips, reciters' audio and icons): serves the
 * files of one folder over HTTP on this machine's loopback address. Used by tests and tries only;
 * the app reaches it through its settings. Run alone: java fileserver.FileServer DIR PORT
 */
public final class FileServer {
    private final HttpServer server;

    private FileServer(HttpServer server) {
        this.server = server;
    }

    /** Serves root on 127.0.0.1 at port (0 picks a free one). */
    public static FileServer start(final File root, int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> serveFile(root, exchange));
        server.start();
        return new FileServer(server);
    }

    /** The base address, such as http://127.0.0.1:port */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        System.out.println(start(new File(args[0]), Integer.parseInt(args[1])).url());
    }

    /**
     * The same over HTTPS, for the app's downloads that only speak HTTPS. ssl holds the key and
     * certificate of 127.0.0.1 (the caller's own, which it also trusts). url() keeps the http://
     * form, so callers change the scheme.
     */
    public static FileServer startHttps(final File root, int port, SSLContext ssl) throws IOException {
        HttpsServer server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/", exchange -> serveFile(root, exchange));
        server.start();
        return new FileServer(server);
    }

    private static void serveFile(File root, HttpExchange exchange) throws IOException {
        File file = new File(root, exchange.getRequestURI().getPath()).getCanonicalFile();
        if (!file.getPath().startsWith(root.getCanonicalPath()) || !file.isFile()) {
            exchange.sendResponseHeaders(404, -1);
        } else {
            exchange.sendResponseHeaders(200, file.length());
            try (OutputStream out = exchange.getResponseBody()) {
                Files.copy(file.toPath(), out);
            }
        }
        exchange.close();
    }
}
