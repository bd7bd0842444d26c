package ads.web.server;

import java.util.concurrent.TimeUnit;

/**
 * A local HTTP server for the game page; WebServers.newBuilder() makes one.
 */
public interface WebServer {
    /**
     * build() reads the settings once; later calls do not change a built server.
     */
    interface Builder {
        Builder port(int port);

        /**
         * The timeout is kept as an int count of milliseconds.
         */
        Builder timeout(long timeout, TimeUnit unit);

        Builder listener(Listener listener);

        WebServer build();
    }

    /** Told on the main thread. */
    interface Listener {
        void onStarted();

        void onException(Exception e);

        void onStopped();
    }

    /** Returns at once; the listener hears onStarted or onException later. */
    void startup();

    /** Stops the server; the listener hears onStopped. */
    void shutdown();
}
