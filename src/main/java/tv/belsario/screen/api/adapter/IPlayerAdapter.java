/*
 * The contract the app's player implements so the SDK can drive it. Transport commands and track
 * selection go in. Playback state comes back either by polling the three getters or through the
 * three listeners the SDK registers.
 */
package tv.belsario.screen.api.adapter;

import tv.belsario.screen.api.messages.AdStatus;
import tv.belsario.screen.api.messages.VideoStatus;
import tv.belsario.screen.api.messages.VideoTrackInfo;

/**
 * The app's player as the SDK sees it: sender commands go in, playback status is polled out.
 */
public interface IPlayerAdapter {

    void play();

    void pause();

    void seek(long positionMs);

    /**
     * @param statusCode one of BelsarioStatusCodes, telling why playback stops
     */
    void stop(int statusCode);

    void skipNext();

    void skipPrev();

    /**
     * Polled for the current video state; VideoStatus uses -1 for a position or duration that is
     * not yet known.
     */
    VideoStatus getVideoStatus();

    AdStatus getAdStatus();

    VideoTrackInfo getActiveTrackInfo();

    /**
     * Switches the player to the given track, as the setter counterpart of getActiveTrackInfo.
     */
    void setActiveTrackInfo(VideoTrackInfo videoTrackInfo);

    void setVideoStatusListener(IVideoStatusListener videoStatusListener);

    void setAdStatusListener(IAdStatusListener adStatusListener);

    void setVolumeStatusListener(IVolumeStatusListener volumeStatusListener);
}
