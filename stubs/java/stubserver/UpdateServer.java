// A small working replacement for the app's update server, for local runs and tests.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.nio.file.Files;

/**
 * Serves a folder over HTTP GET, the way SplashActivity reads its server: the base address (one of
 * Constants' server addresses, ending in "/") followed by "update.xml", then by the film's file
 * name. A missing file answers 404, any other method than GET 405.
 * <p>
 * update.xml, as SplashActivity.parseUpdate reads it: an {@code mk} element holding the film's
 * version, a whole number, and its file name relative to the same base address:
 * <pre>
 * &lt;mk&gt;
 *     &lt;video_version_integer&gt;2&lt;/video_version_integer&gt;
 *     &lt;valid_video_file_name&gt;film.mp4&lt;/valid_video_file_name&gt;
 * &lt;/mk&gt;
 * </pre>
 * A version above the one the app saved makes it download the named file. The CN server address
 * defaults to the "cn/" folder of the same server, so a root with update.xml and film files in
 * both itself and cn/ serves both.
 * <p>
 * By hand: {@code java -cp target/classes stubserver.UpdateServer <folder> [port]} (port 8080 by
 * default, the port of Constants' default addresses).
 */
public class UpdateServer {

    /**
     * Starts serving root on port (0 picks a free one, see getAddress().getPort()); stop(0) ends it.
     */
    public static HttpServer start(final int port, final File root) throws IOException {
        final File base = root.getCanonicalFile();
        final HttpServer server = HttpServer.create(new InetSocketAddress(port), 0);
        server.createContext("/", exchange -> serve(exchange, base));
        server.start();
        return server;
    }

    private static void serve(final HttpExchange exchange, final File base) throws IOException {
        try {
            if (!"GET".equals(exchange.getRequestMethod())) {
                exchange.getResponseHeaders().set("Allow", "GET");
                exchange.sendResponseHeaders(405, -1);
                return;
            }
            final File file = new File(base, exchange.getRequestURI().getPath()).getCanonicalFile();
            // Only files inside the folder are served; ".." cannot leave it.
            if (!file.isFile() || !file.getPath().startsWith(base.getPath() + File.separator)) {
                final byte[] body = "Not found\n".getBytes("UTF-8");
                exchange.sendResponseHeaders(404, body.length);
                exchange.getResponseBody().write(body);
                return;
            }
            final String type = URLConnection.guessContentTypeFromName(file.getName());
            exchange.getResponseHeaders().set("Content-Type", type != null ? type : "application/octet-stream");
            exchange.sendResponseHeaders(200, file.length());
            try (OutputStream out = exchange.getResponseBody()) {
                Files.copy(file.toPath(), out);
            }
        } finally {
            exchange.close();
        }
    }

    public static void main(final String[] args) throws IOException {
        if (args.length < 1) {
            System.err.println("usage: UpdateServer <folder> [port]");
            System.exit(2);
        }
        final int port = args.length > 1 ? Integer.parseInt(args[1]) : 8080;
        final HttpServer server = start(port, new File(args[0]));
        System.out.println("Serving " + new File(args[0]).getAbsolutePath() + " at http://localhost:"
                + server.getAddress().getPort() + "/");
    }
}
