package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;

// SKELETON: to be written.
public class PlatformHost implements HttpHandler {

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        StubServer.send(exchange, 404, "text/plain", "not written yet");
    }
}
