/*
 * Provides a default app adapter that only logs each sender and playback callback without acting
 * on it, so apps extend it and override the callbacks they need.
 */
package tv.belsario.screen.api.adapter;

import androidx.annotation.NonNull;

import tv.belsario.screen.api.messages.CustomEvent;
import tv.belsario.screen.api.messages.VideoInfo;
import tv.belsario.utils.Logger;

public class BelsarioAppAdapter implements IAppAdapter {

    private static final String LOG_TAG = "VZBSDK_AppAdapter";


    @Override
    public void onSendersActive() {
        Logger.i(LOG_TAG, "onSendersActive");
    }

    @Override
    public void onSendersInactive() {
        Logger.i(LOG_TAG, "onSendersInactive");
    }


    /**
     * Logs the video in short form together with the start position in milliseconds.
     */
    @Override
    public void onStart(@NonNull VideoInfo videoInfo, long positionMs) {
        Logger.i(LOG_TAG, "Invoked onStart with video = " + videoInfo.toShortInlineString() + " at position " + positionMs);
    }

    @Override
    public void onEvent(@NonNull CustomEvent customEvent) {
        Logger.i(LOG_TAG, "Invoked onEvent with event = " + customEvent);
    }

}
