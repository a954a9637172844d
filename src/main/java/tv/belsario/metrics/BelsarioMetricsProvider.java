/*
 * A one-constant enum used as a singleton that always returns the shared MetricsHub instance.
 */
package tv.belsario.metrics;

import androidx.annotation.NonNull;

import app.metrics.MetricsHub;

/**
 * Hands out the SDK's metrics.
 */
public enum BelsarioMetricsProvider {
    INSTANCE;

    @NonNull
    public MetricsHub getBelsarioMetrics() {
        return MetricsHub.getInstance();
    }
}
