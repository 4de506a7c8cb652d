package fileserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

/**
 * Stand-in for the app's outside file servers (page zips, reciters' audio and icons): serves the
 * files of one folder over HTTP (or HTTPS) on this machine's loopback address. Used by tests and
 * tries only; the app reaches it through its settings. Run alone: java fileserver.FileServer DIR PORT
 * [https]. Its HTTPS key is loopback.p12 beside this file (127.0.0.1, password "loopback"), which
 * its clients trust through ssl().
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

    /** The base address, such as http://127.0.0.1:port (https:// for startHttps). */
    public String url() {
        return (server instanceof HttpsServer ? "https" : "http") + "://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws Exception {
        File root = new File(args[0]);
        int port = Integer.parseInt(args[1]);
        System.out.println((args.length > 2 && args[2].equals("https") ? startHttps(root, port, ssl()) : start(root, port)).url());
    }

    /**
     * The stand-in's key and certificate for 127.0.0.1 (stubs/fileserver/loopback.p12, read from the
     * project folder), also trusted: what startHttps serves with and what its clients trust.
     */
    public static SSLContext ssl() throws IOException, GeneralSecurityException {
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream("stubs/fileserver/loopback.p12")) {
            keys.load(in, "loopback".toCharArray());
        }
        KeyManagerFactory km = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        km.init(keys, "loopback".toCharArray());
        TrustManagerFactory tm = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tm.init(keys);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(km.getKeyManagers(), tm.getTrustManagers(), null);
        return ssl;
    }

    /**
     * The same over HTTPS, for the app's downloads that only speak HTTPS. ssl holds the key and
     * certificate of 127.0.0.1, such as ssl().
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
