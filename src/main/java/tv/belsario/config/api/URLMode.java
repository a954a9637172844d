/*
 * getUrl reads the system property on every call, so setting or clearing it changes the server for
 * later requests without a restart; when it is unset, the built-in URL is used.
 */
package tv.belsario.config.api;

import androidx.annotation.NonNull;

/**
 * The Belsario server the SDK talks to. The system property tv.belsario.server (for example
 * http://127.0.0.1:8080) points it elsewhere.
 */
public enum URLMode {
    PRODUCTION("https://api.belsario.tv");

    public static final String SERVER_PROPERTY = "tv.belsario.server";

    public final String url;

    URLMode(String url) {
        this.url = url;
    }

    @NonNull
    public String getUrl() {
        return System.getProperty(SERVER_PROPERTY, url);
    }
}
