// Stand-in for the app's backend and the IM cloud: a small HTTP server (JDK com.sun.net.httpserver + Gson)
// keeping all state in memory. Run by itself: java -cp <classes>:<gson> stubserver.StubServer [port]
// (default 18866); tests call StubServer.ensureStarted(port).
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class StubServer {

    public static final int DEFAULT_PORT = 18866;

    private static StubServer started;

    private final State state;
    private final Api api;
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private HttpServer http;

    private StubServer(File seed) throws IOException {
        state = new State(seed);
        api = new Api(state, new Im(state));
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        StubServer s = new StubServer(seedFile());
        s.listen(port, Executors.newFixedThreadPool(8));
        System.out.println("stubserver: listening on http://127.0.0.1:" + port + "/ (seed " + s.state.seedFile + ")");
    }

    /**
     * Starts the server in this process on the port unless something already listens there (another test
     * class loader, or a server run by hand). Its threads are daemons. True when started by this call.
     */
    public static synchronized boolean ensureStarted(int port) {
        if (started != null) return false;
        try (Socket probe = new Socket()) {
            probe.connect(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 500);
            return false;
        } catch (IOException free) {
            // nothing listens: start one
        }
        final StubServer[] made = new StubServer[1];
        final Exception[] error = new Exception[1];
        // started from a daemon thread, so the server's dispatcher thread is a daemon too
        Thread t = new Thread(() -> {
            try {
                StubServer s = new StubServer(seedFile());
                s.listen(port, Executors.newFixedThreadPool(8, r -> {
                    Thread w = new Thread(r, "stubserver");
                    w.setDaemon(true);
                    return w;
                }));
                made[0] = s;
            } catch (Exception e) {
                error[0] = e;
            }
        }, "stubserver-start");
        t.setDaemon(true);
        t.start();
        try {
            t.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        if (error[0] instanceof BindException) return false; // taken meanwhile
        if (error[0] != null) throw new IllegalStateException("stubserver did not start", error[0]);
        started = made[0];
        return true;
    }

    /** seed.json: -Dstubserver.seed, else stubs/server/seed.json from the working directory or a parent of it. */
    static File seedFile() throws IOException {
        String prop = System.getProperty("stubserver.seed");
        if (prop != null) return new File(prop);
        for (File dir = new File("").getAbsoluteFile(); dir != null; dir = dir.getParentFile()) {
            File f = new File(dir, "stubs/server/seed.json");
            if (f.isFile()) return f;
        }
        throw new IOException("stubs/server/seed.json not found from " + new File("").getAbsolutePath());
    }

    private void listen(int port, ExecutorService pool) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 50);
        http.setExecutor(pool);
        http.createContext("/", this::handle);
        http.start();
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            Req r = new Req(ex);
            Object out;
            Long refused;
            synchronized (state) {
                refused = state.refused.remove(r.path);
                out = refused != null ? null : route(r);
            }
            if (refused != null) Thread.sleep(refused); // then a 404, which the app takes as a failed request
            if (out == null) {
                writeJson(ex, 404, Api.reply(0, "接口不存在", null));
            } else if (out instanceof Api.Raw) {
                write(ex, 200, ((Api.Raw) out).type, ((Api.Raw) out).bytes);
            } else {
                writeJson(ex, 200, out);
            }
        } catch (Exception e) {
            e.printStackTrace();
            writeJson(ex, 200, Api.reply(0, "服务器错误", null));
        } finally {
            ex.close();
        }
    }

    private Object route(Req r) throws Exception {
        String path = r.path;
        while (path.endsWith("/")) path = path.substring(0, path.length() - 1);
        Api.Handler h = api.handlers.get(path);
        if (h != null) {
            try {
                return h.handle(r);
            } catch (Api.Fail f) {
                return Api.reply(f.code, f.desc, f.data);
            }
        }
        if (path.startsWith("user/toregister/")) return Pages.register(state, path.substring("user/toregister/".length()));
        if (path.equals("news/topic/list")) return Pages.topicList(state, r);
        if (path.equals("news/live/list")) return Pages.liveList(state, r);
        return Pages.file(state, path);
    }

    private void writeJson(HttpExchange ex, int status, Object body) throws IOException {
        write(ex, status, "application/json; charset=utf-8", gson.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    private static void write(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }
}
