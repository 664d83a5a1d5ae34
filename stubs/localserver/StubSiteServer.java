/*
 * Stand-in for the quotes website and the chat robot's HTTP API: one small HTTP server on
 * 127.0.0.1 that serves the site's pages from the class-path folder /site/ and answers the robot
 * at /robot with a reply made from the message it gets. GET and POST are answered alike.
 */
package localserver;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

/**
 * Serves everything from a JDK HttpServer bound to the loopback address, not from the remote
 * hosts, so a page exists only if its file is bundled under /site/. The robot never interprets a
 * message: it answers code 100000 with a fixed sentence quoting the trimmed text, or 40002 when
 * info is missing or blank.
 */
public class StubSiteServer {
    public static final int DEFAULT_PORT = 18093;

    private static final int LIST_PAGES = 30;
    private static final int ROBOT_OK = 100000;
    private static final int ROBOT_EMPTY_INFO = 40002;

    private final HttpServer mServer;

    private StubSiteServer(HttpServer server) {
        mServer = server;
    }

    /** Binds 127.0.0.1:port and returns the running server. */
    public static StubSiteServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", new Handler());
        server.start();
        return new StubSiteServer(server);
    }

    public void stop() {
        mServer.stop(0);
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        start(port);
        System.out.println("Stand-in site server on http://127.0.0.1:" + port + "/");
        Thread.currentThread().join();
    }

    private static final class Handler implements HttpHandler {
        @Override
        public void handle(HttpExchange exchange) throws IOException {
            try {
                String path = exchange.getRequestURI().getPath();
                if (path.equals("/robot")) {
                    String query = exchange.getRequestURI().getRawQuery();
                    String params = (query == null ? "" : query) + "&"
                            + new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
                    byte[] body = robotAnswer(param(params, "info")).getBytes(StandardCharsets.UTF_8);
                    send(exchange, 200, "application/json; charset=utf-8", body);
                } else {
                    servePage(exchange, path);
                }
            } finally {
                exchange.close();
            }
        }
    }

    /**
     * /yulu/<channel>/page/<n> is the file site/yulu/<channel>/page/<n>.html, other paths site/<path>.
     * A channel has LIST_PAGES list pages (the count the app assumes); those past its stored files
     * list no articles.
     */
    private static void servePage(HttpExchange exchange, String path) throws IOException {
        String file = "/site" + path;
        if (path.matches("/yulu/[^/]+/page/\\d+")) {
            file += ".html";
            String firstPage = file.substring(0, file.lastIndexOf('/')) + "/1.html";
            if (StubSiteServer.class.getResource(file) == null && StubSiteServer.class.getResource(firstPage) != null
                    && Integer.parseInt(path.substring(path.lastIndexOf('/') + 1)) <= LIST_PAGES) {
                file = "/site/yulu/empty_page.html";
            }
        }
        InputStream in = path.endsWith("/") ? null : StubSiteServer.class.getResourceAsStream(file);
        if (in == null) {
            send(exchange, 404, "text/html; charset=utf-8",
                    "<html><body><h1>404 Not Found</h1></body></html>".getBytes(StandardCharsets.UTF_8));
            return;
        }
        byte[] body;
        try {
            body = readAll(in);
        } finally {
            in.close();
        }
        send(exchange, 200, file.endsWith(".png") ? "image/png" : "text/html; charset=utf-8", body);
    }

    /** The robot's JSON answer to one message. */
    private static String robotAnswer(String info) {
        RobotReply reply = new RobotReply();
        if (info == null || info.trim().isEmpty()) {
            reply.code = ROBOT_EMPTY_INFO;
            reply.text = "请求内容为空，请输入你想说的话。";
        } else {
            reply.code = ROBOT_OK;
            reply.text = replyTo(info.trim());
        }
        return new Gson().toJson(reply);
    }

    private static String replyTo(String msg) {
        if (msg.endsWith("?") || msg.endsWith("？") || msg.endsWith("吗")) {
            return "你问“" + msg + "”，这个问题我还在学习，换个说法再问问我吧。";
        }
        return "你说的是“" + msg + "”，一共" + msg.codePointCount(0, msg.length()) + "个字，我记住了。";
    }

    /** The URL-decoded value of name in a form/query string, or null. */
    private static String param(String params, String name) throws UnsupportedEncodingException {
        for (String pair : params.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && pair.substring(0, eq).equals(name)) {
                return URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            }
        }
        return null;
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static final class RobotReply {
        int code;
        String text;
    }
}
