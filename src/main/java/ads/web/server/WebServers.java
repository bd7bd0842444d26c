/*
 * Builds the WebServer implementation on NanoHTTPD. ServerBuilder collects port, read timeout and
 * listener, and build() hands them to AssetServer, which binds to 127.0.0.1. startup() and
 * shutdown() do their work on the caller's thread and then post the listener callback to the main
 * looper, so the listener hears of a start, failure or stop only after the current main-thread
 * work. Each request path is looked up through the class loader under assets/data and answered as
 * a stream, or with a plain-text 404.
 */
package ads.web.server;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.TimeUnit;

import fi.iki.elonen.NanoHTTPD;

/**
 * Serves the app's bundled assets under data/ on 127.0.0.1: GET /NAME answers assets/data/NAME.
 */
public class WebServers {
    public static WebServer.Builder newBuilder() {
        return new ServerBuilder();
    }

    static class ServerBuilder implements WebServer.Builder {
        int port;
        /**
         * Stays at NanoHTTPD's own socket read timeout when timeout() is never called.
         */
        int timeoutMillis = NanoHTTPD.SOCKET_READ_TIMEOUT;
        WebServer.Listener listener;

        @Override
        public WebServer.Builder port(int port) {
            this.port = port;
            return this;
        }

        @Override
        public WebServer.Builder timeout(long timeout, TimeUnit unit) {
            // Converted to milliseconds and narrowed to int; for example timeout(5, SECONDS)
            // stores 5000.
            this.timeoutMillis = (int) unit.toMillis(timeout);
            return this;
        }

        @Override
        public WebServer.Builder listener(WebServer.Listener listener) {
            this.listener = listener;
            return this;
        }

        @Override
        public WebServer build() {
            // The constructor copies the builder's values into final fields, so later builder
            // calls don't change a server already built.
            return new AssetServer(this);
        }
    }

    static class AssetServer extends NanoHTTPD implements WebServer {
        final int timeoutMillis;
        final WebServer.Listener listener;
        final Handler mainHandler = new Handler(Looper.getMainLooper());

        AssetServer(ServerBuilder builder) {
            // Binding to the loopback address makes the server reachable only from the device
            // itself.
            super("127.0.0.1", builder.port);
            timeoutMillis = builder.timeoutMillis;
            listener = builder.listener;
        }

        @Override
        public void startup() {
            try {
                // The second argument asks NanoHTTPD for a daemon listener thread; a port already
                // in use surfaces here as an IOException and reaches onException.
                start(timeoutMillis, true);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onStarted();
                    }
                });
            } catch (final IOException e) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onException(e);
                    }
                });
            }
        }

        @Override
        public void shutdown() {
            // stop() runs before onStopped is posted, so the listener only hears of the stop after
            // the socket has been released.
            stop();
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onStopped();
                }
            });
        }

        @Override
        public Response serve(IHTTPSession session) {
            String uri = session.getUri();
            // The URI keeps its leading slash, so a request for /g.html looks up
            // assets/data/g.html.
            InputStream in = WebServers.class.getClassLoader().getResourceAsStream(
                    "assets/data" + uri);
            if (in == null) {
                return newFixedLengthResponse(Response.Status.NOT_FOUND, MIME_PLAINTEXT,
                        "Not Found");
            }
            // The stream goes to a chunked response, so no length is needed, and the MIME type is
            // guessed from the path's extension.
            return newChunkedResponse(Response.Status.OK, getMimeTypeForFile(uri), in);
        }
    }
}
