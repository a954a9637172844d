/*
 * The calls an app makes on the SDK: initialize with the application, the app id and the app
 * adapter, with or without options; register and remove the player adapter for a video; and turn
 * on verbose logging.
 */
package api;

import android.app.Application;

import androidx.annotation.NonNull;

import tv.belsario.screen.api.BelsarioOptions;
import tv.belsario.screen.api.adapter.BelsarioAppAdapter;
import tv.belsario.screen.api.adapter.BelsarioPlayerAdapter;
import tv.belsario.screen.api.messages.VideoInfo;

/**
 * The public calls of the screen SDK that an app makes on Belsario.
 */
public interface BelsarioScreenApi {

    /**
     * The form without options leaves the choice of options to the implementation.
     */
    void initialize(@NonNull Application application,
                    @NonNull String belsarioAppID,
                    @NonNull BelsarioAppAdapter appAdapter);

    void initialize(@NonNull Application application,
                    @NonNull String belsarioAppID,
                    @NonNull BelsarioAppAdapter appAdapter,
                    @NonNull BelsarioOptions belsarioOptions);

    /**
     * The video info and its player adapter are passed together, so the SDK always has the video
     * that the adapter controls.
     */
    void setPlayerAdapter(@NonNull VideoInfo videoInfo, @NonNull BelsarioPlayerAdapter playerAdapter);

    void resetPlayerAdapter();

    void enableVerboseLogging();
}
