/*
 * Gives default behavior for part of IPlayerAdapter and stores the status listeners. The remaining
 * IPlayerAdapter methods, such as play, pause, seek and stop, are left to the concrete adapter.
 * The SDK sets the listeners, and the subclass calls them to report video, ad and volume status.
 */
package tv.belsario.screen.api.adapter;

import tv.belsario.screen.api.messages.AdStatus;
import tv.belsario.screen.api.messages.VideoTrackInfo;
import tv.belsario.utils.Logger;

/**
 * Base for the app's player adapters. It keeps the listeners the SDK sets, for the subclass to
 * call; skip and track selection only log, and there is no ad status or active track until a
 * subclass overrides them.
 */
public abstract class BelsarioPlayerAdapter implements IPlayerAdapter {

    private static final String LOG_TAG = "VZBSDK_PlayerAdapter";

    /**
     * Public and null until the matching setter runs, so a subclass has to check before calling
     * one; each setter replaces the previous listener, and passing null clears it.
     */
    public IVideoStatusListener videoStatusListener;
    public IAdStatusListener adStatusListener;
    public IVolumeStatusListener volumeStatusListener;

    @Override
    public void skipNext() {
        Logger.i(LOG_TAG, "skipNext is not handled by this adapter");
    }

    @Override
    public void skipPrev() {
        Logger.i(LOG_TAG, "skipPrev is not handled by this adapter");
    }

    @Override
    public AdStatus getAdStatus() {
        return null;
    }

    @Override
    public VideoTrackInfo getActiveTrackInfo() {
        return null;
    }

    /**
     * CommandExtension passes the first text track, or null, here, so an adapter that does not
     * override this ignores track messages.
     */
    @Override
    public void setActiveTrackInfo(VideoTrackInfo videoTrackInfo) {
        Logger.i(LOG_TAG, "setActiveTrackInfo is not handled by this adapter, track = " + videoTrackInfo);
    }

    @Override
    public void setVideoStatusListener(IVideoStatusListener videoStatusListener) {
        this.videoStatusListener = videoStatusListener;
    }

    @Override
    public void setAdStatusListener(IAdStatusListener adStatusListener) {
        this.adStatusListener = adStatusListener;
    }

    @Override
    public void setVolumeStatusListener(IVolumeStatusListener volumeStatusListener) {
        this.volumeStatusListener = volumeStatusListener;
    }
}
