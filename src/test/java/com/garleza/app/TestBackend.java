package com.garleza.app;

import com.garleza.backend.BackendServer;

/** Starts the backend replacement once per test JVM and points the app at it (Urls reads garleza.baseUrl). */
public final class TestBackend {
    private static String url;

    public static synchronized String start() {
        if (url == null) {
            try {
                url = new BackendServer().start();
            } catch (java.io.IOException e) {
                throw new IllegalStateException(e);
            }
            System.setProperty("garleza.baseUrl", url);
        }
        return url;
    }
}
