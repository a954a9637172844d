/*
 * Starts the Cast receiver context and then the Belsario SDK when the app is created, handing the
 * SDK an app adapter built around the app's one ExamplePlayer.
 */
package tv.belsario.example;

import android.app.Application;

import com.google.android.gms.cast.tv.CastReceiverContext;

import org.json.JSONException;
import org.json.JSONObject;

import tv.belsario.screen.api.Belsario;
import tv.belsario.screen.api.BelsarioOptions;

/**
 * The example TV app: starts the Cast receiver and the Belsario SDK when the app starts.
 */
public class ExampleApplication extends Application {

    public static final String APP_ID = "belsario-example-app";

    /**
     * One player for the whole process; each onStart reopens it instead of creating a new one.
     */
    public final ExamplePlayer player = new ExamplePlayer();

    @Override
    public void onCreate() {
        super.onCreate();
        CastReceiverContext.initInstance(this);

        BelsarioOptions.Builder options = new BelsarioOptions.Builder()
                .setLoggingPreference(BelsarioOptions.LoggingPreference.ENABLE_INFO_LEVEL);
        try {
            // Putting a literal cannot really fail, but a JSONException is rethrown unchecked, so
            // startup stops rather than going on without the attributes.
            options.setCustomMetricsAttributes(new JSONObject().put("appVersion", "1.0-example"));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }

        // The application is given to the SDK before initialize, which here receives only the app
        // id, the adapter and the options.
        Belsario.getInstance().setApplication(this);
        Belsario.getInstance().initialize(APP_ID, new ExampleAppAdapter(player), options.build());
    }
}
