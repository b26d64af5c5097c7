/*
 * Stand-in for the maker's news service (not part of this project): a small HTTP server on the
 * loopback that answers each GET with the news file it was given (a JSON object with title,
 * message and url; an empty file is no news). The file is read per request.
 * Run: java -cp target/classes standin.NewsServer <port> <news file>
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;

public class NewsServer {

    private final HttpServer server;

    public NewsServer(int port, final File newsFile) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                System.out.println("news asked: " + exchange.getRequestURI());
                byte[] news = Files.readAllBytes(newsFile.toPath());
                exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
                exchange.sendResponseHeaders(200, news.length == 0 ? -1 : news.length);
                OutputStream os = exchange.getResponseBody();
                os.write(news);
                os.close();
            }
        });
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        NewsServer server = new NewsServer(Integer.parseInt(args[0]), new File(args[1]));
        System.out.println("news service on http://localhost:" + server.getPort() + "/news");
    }
}
