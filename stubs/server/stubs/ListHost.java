package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * STAND-IN for the channel list host tvlist.example: answers the channel list, the version file
 * and the notice page (EUC-KR) with the bytes of its files under stubs/data/list; 404 for a file
 * that is not there.
 */
public class ListHost implements HttpHandler {

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = StubServer.path(exchange);
        String name = null;
        String type = "text/plain; charset=UTF-8";
        if (path.equals("/bbs/download/text/channellist.txt")) {
            name = "channellist.txt";
        } else if (path.equals("/bbs/download/text/version/version.txt")) {
            name = "version.txt";
        } else if (path.equals("/bbs/notice.html")) {
            name = "notice.html";
            type = "text/html; charset=EUC-KR";
        }
        File file = name == null ? null : StubServer.dataFile("list/" + name);
        if (file == null || !file.isFile()) {
            StubServer.send(exchange, 404, "text/plain", "no such page: " + path);
            return;
        }
        StubServer.send(exchange, 200, type, Files.readAllBytes(file.toPath()));
    }
}
