/*
 * Serves files from stubs/server, relative to the working directory, on a free local port. Every
 * path requested is logged. Answers can be held back until the latch opens. JSON bodies have the
 * sample host rewritten to this server's address, so list entries point back here. The constructor
 * sets list.server, so a server must exist before the app starts.
 */
package launcher.mcpe.manager;

import static java.nio.charset.StandardCharsets.UTF_8;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;

/**
 * The list server for tests: serves the sample in stubs/server on 127.0.0.1, with the lists'
 * addresses pointed at itself, and points the app's "list.server" setting at it.
 */
class ListServer {
    /**
     * Fixed port of the sample lists; every occurrence is replaced by the real address.
     */
    private static final String SAMPLE_ADDRESS = "http://127.0.0.1:8765/";
    /**
     * Synchronized because the handler adds from the server's threads while the test reads.
     */
    final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
    /** A test may hold the answers back until it counts this down. */
    CountDownLatch hold = new CountDownLatch(0);
    final String address;
    private final HttpServer server;

    ListServer() throws IOException {
        // Port 0 lets the system choose a free port, so parallel runs don't clash.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Built from the port actually bound, with a trailing slash, so paths can be appended.
        address = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            // Logged before the hold, so a held request is already visible to the test.
            requests.add(path);
            try {
                hold.await();
            } catch (InterruptedException e) {
                // Turning the interrupt into an IOException fails only this exchange.
                throw new IOException(e);
            }
            File file = new File("stubs/server", path);
            // A missing file or a folder gives no body, which becomes a 404.
            byte[] body = file.isFile() ? Files.readAllBytes(file.toPath()) : null;
            if (body != null && path.endsWith(".json")) {
                // The replacement works on decoded text, and the length is taken after
                // re-encoding, so the header matches the rewritten body.
                body = new String(body, UTF_8).replace(SAMPLE_ADDRESS, address).getBytes(UTF_8);
            }
            // A length of -1 means no response body follows.
            exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
            if (body != null) {
                exchange.getResponseBody().write(body);
            }
            exchange.close();
        });
        server.start();
        // The property is global, so the last server created wins.
        System.setProperty("list.server", address);
    }

    void stop() {
        // Opens the latch first, so held handlers can finish before the stop.
        hold.countDown();
        server.stop(0);
    }
}
