package tv.belsario.screen.api;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.metrics.MetricsHub;

import org.json.JSONObject;

import tv.belsario.utils.JSONUtils;

public final class BelsarioOptions {

    public enum LoggingPreference {
        DISABLE,
        ENABLE_INFO_LEVEL,
        ENABLE_VERBOSE_LEVEL
    }

    @Nullable
    public JSONObject customMetricsAttributes;
    public boolean shouldInitInBackground = false;
    @NonNull
    public LoggingPreference loggingPreference = LoggingPreference.DISABLE;

    public BelsarioOptions() {
    }

    @Nullable
    public JSONObject getCustomMetricsAttributes() {
        return this.customMetricsAttributes;
    }

    public void addCustomMetricsAttributes(@NonNull JSONObject customMetricsAttributes) {
        if (this.customMetricsAttributes == null) {
            this.customMetricsAttributes = new JSONObject();
        }
        // On the first call this merges into a fresh empty object. The merged result replaces the
        // stored one and the full set is pushed to MetricsHub right away, even before the SDK is
        // initialized.
        this.customMetricsAttributes = JSONUtils.merge(this.customMetricsAttributes, customMetricsAttributes);
        MetricsHub.getInstance().setCustomAttributes(this.customMetricsAttributes);
    }

    public boolean shouldInitInBackground() {
        return shouldInitInBackground;
    }

    @NonNull
    public LoggingPreference getLoggingPreference() {
        return loggingPreference;
    }

    public void setLoggingPreference(@NonNull LoggingPreference loggingPreference) {
        this.loggingPreference = loggingPreference;
    }

    @Override
    public String toString() {
        return "BelsarioOptions{" +
                "customMetricsAttributes=" + customMetricsAttributes +
                ", shouldInitInBackground=" + shouldInitInBackground +
                ", loggingPreference=" + loggingPreference +
                '}';
    }

    public static class Builder {

        @NonNull
        public final BelsarioOptions options;

        public Builder() {
            options = new BelsarioOptions();
        }

        /**
         * Sets custom metrics attributes.
         *
         * @param attributes custom attributes to use for metrics
         */
        @NonNull
        public Builder setCustomMetricsAttributes(@NonNull JSONObject attributes) {
            // Stores the given reference as is and does not notify MetricsHub. A later
            // addCustomMetricsAttributes merges into this object.
            options.customMetricsAttributes = attributes;
            return this;
        }

        /**
         * Sets whether the Belsario SDK should initialize in the background on application start.
         *
         * @param shouldInitInBackground true if the Belsario SDK should start in the background
         */
        @NonNull
        public Builder setShouldInitInBackground(boolean shouldInitInBackground) {
            options.shouldInitInBackground = shouldInitInBackground;
            return this;
        }

        /**
         * Sets the logging preference of the Belsario SDK.
         * DISABLE is used as the logging preference by default.
         *
         * @param loggingPreference can either be ENABLE_VERBOSE_LEVEL, ENABLE_INFO_LEVEL or DISABLE
         */
        @NonNull
        public Builder setLoggingPreference(@NonNull LoggingPreference loggingPreference) {
            options.loggingPreference = loggingPreference;
            return this;
        }

        @NonNull
        public BelsarioOptions build() {
            // Returns the same instance on every call, so two builds from one builder share state.
            // Setters called afterwards change options already handed out.
            return options;
        }
    }
}
