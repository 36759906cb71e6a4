package stubs;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.Proxy;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;

/**
 * Stand-in plumbing, not part of the app: routes every http:// and https:// URL (any host) to one local HTTP server, which sees the
 * original host, path and query as an absolute request URI ("GET http://host/a/b?x=1").
 * java.net.URL accepts a factory only once per JVM, so this installs it once and lets later
 * callers just move the target.
 */
public final class UrlRouter {
    private static volatile InetSocketAddress target;
    private static boolean installed;

    private UrlRouter() {}

    public static synchronized void routeTo(InetSocketAddress localServer) throws MalformedURLException {
        target = localServer;
        if (installed) {
            return;
        }
        // Created before the factory is installed, so this URL carries the JDK's own http
        // handler; URLs resolved against it (new URL(base, "//host/path")) inherit that handler,
        // which avoids recursing into our factory and needs no --add-opens/--add-exports.
        URL jdkHttpBase = new URL("http://127.0.0.1/");
        try {
            URL.setURLStreamHandlerFactory(protocol -> {
            if ("http".equals(protocol)) {
                return new Handler(jdkHttpBase, 80);
            }
            if ("https".equals(protocol)) {
                return new Handler(jdkHttpBase, 443);
            }
            return null; // file:, jar:, ... keep the JDK defaults
            });
        } catch (Error alreadySet) {
            // another class loader of this JVM (a second Robolectric sandbox) installed it first;
            // its route leads to a stand-in server that answers from the same data files
        }
        installed = true;
    }

    static final class Handler extends URLStreamHandler {
        private final URL jdkHttpBase;
        private final int defaultPort;

        Handler(URL jdkHttpBase, int defaultPort) {
            this.jdkHttpBase = jdkHttpBase;
            this.defaultPort = defaultPort;
        }

        @Override
        protected int getDefaultPort() {
            return defaultPort;
        }

        @Override
        protected URLConnection openConnection(URL u) throws IOException {
            return openConnection(u, Proxy.NO_PROXY);
        }

        @Override
        protected URLConnection openConnection(URL u, Proxy ignored) throws IOException {
            // https://host[:port]/path?q  ->  http://host[:port]/path?q, sent via an HTTP proxy
            // (the local server), so the JDK writes the absolute URI on the request line.
            URL plain = new URL(jdkHttpBase, "//" + u.getAuthority() + u.getFile());
            return plain.openConnection(new Proxy(Proxy.Type.HTTP, target));
        }
    }
}
