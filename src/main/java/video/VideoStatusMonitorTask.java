package video;

import androidx.annotation.NonNull;

import java.util.TimerTask;

import playback.sanitize.StatusSanitizer;
import playback.sanitize.StatusSanitizerFactory;
import tv.belsario.screen.api.adapter.IPlayerAdapter;
import tv.belsario.screen.api.messages.AdStatus;
import tv.belsario.screen.api.messages.PlaybackStatus;
import tv.belsario.screen.api.messages.VideoInfo;
import tv.belsario.screen.api.messages.VideoStatus;
import tv.belsario.screen.api.messages.VideoTrackStatus;
import tv.belsario.utils.Async.AsyncManager;
import tv.belsario.utils.Logger;

/**
 * A task that can be kicked off by a timer and will periodically
 * fetch the viewer status from the video player and send the fetched
 * status information to the listener.
 */
public class VideoStatusMonitorTask extends TimerTask {

    public static final String LOG_TAG = "VZBSDK_VideoStatusMonitorTask";

    /**
     * Set by stop() on another thread. It is checked inside the UI runnable, because runs already
     * posted still execute after the timer is cancelled.
     */
    public volatile boolean taskStopped;

    public final IPlayerAdapter playerAdapter;
    public final VideoInfo videoInfo;
    public final MonitorCallback listener;

    public final StatusSanitizer sanitizer;

    public boolean videoEnabled;
    public boolean adPodActive;
    public boolean adPlaying;

    public VideoStatus videoStatus;
    public AdStatus adStatus;


    /**
     * Construct the status monitor task using a given video info and player adapter
     * @param playerAdapter
     */
    public VideoStatusMonitorTask(IPlayerAdapter playerAdapter, VideoInfo videoInfo, MonitorCallback listener) {

        this.playerAdapter = playerAdapter;
        this.videoInfo = videoInfo;
        this.listener = listener;

        // videoInfo must be non-null, because it is dereferenced here and on the next line.
        sanitizer = StatusSanitizerFactory.create(videoInfo);

        // The stored status is non-null from construction, so the task counts as playing before
        // any poll. It starts with only the GUID set.
        videoStatus = new VideoStatus(videoInfo.getGUID());
        adStatus = new AdStatus();

        videoEnabled = true;
        adPodActive = false;
        adPlaying = false;

        taskStopped = false;
    }

    //----------------------------------------------------------------------
    // Core task
    //----------------------------------------------------------------------

    @Override
    public void run() {

        if (playerAdapter == null) {
            Logger.v(LOG_TAG, "Monitor task kicked when PlayerAdapter is null");
            return;
        }

        // The timer thread only posts work, and the adapter is read on the UI thread.
        AsyncManager.runOnUI(new Runnable() {

            @Override
            public void run() {

                if (taskStopped) {
                    Logger.v(LOG_TAG, "Task is already stopped, skipping execution");
                    return;
                }

                // get video status
                VideoStatus lastVideoStatus = videoStatus;

                VideoStatus updatedVideoStatus = null;
                AdStatus updatedAdStatus = null;

                if ( (videoInfo != null) && (lastVideoStatus != null) ) {
                    // Ad playback takes priority over videoEnabled. During an ad, the last stored
                    // video status is resent as PAUSED_BY_AD, with its position frozen.
                    if (adPlaying) {
                        // If the ad is playing, send back the video status as paused by ad
                        updatedVideoStatus = new VideoStatus(lastVideoStatus);
                        updatedVideoStatus.mPlaybackStatus = PlaybackStatus.PAUSED_BY_AD;

                        updatedAdStatus = playerAdapter.getAdStatus();

                        if (updatedAdStatus != null) {
                            Logger.v(LOG_TAG, "[AD STATUS] " + updatedAdStatus);
                        }
                    } else if (videoEnabled) {
                        // If the video is enabled for polling, send back the video status
                        updatedVideoStatus = buildCurrentStatus();
                    }

                    // This is null when video polling is disabled with no ad playing, or when the
                    // adapter returned null. Nothing is sent this run.
                    if (updatedVideoStatus == null) {
                        Logger.w(LOG_TAG, "UPDATED video status is null");
                        return;
                    }

                    Logger.v(LOG_TAG, "[VIDEO STATUS - BEFORE] " + updatedVideoStatus);

                    // Must apply this updated status - to affect internal state
                    applyStatus(updatedVideoStatus);

                    updatedVideoStatus = getVideoStatus();

                    if (updatedVideoStatus == null) {
                        Logger.v(LOG_TAG, "[VIDEO STATUS - AFTER] NULL");
                        return;
                    }

                    // Make sure the status is copied now, we will need to make changes to it...
                    updatedVideoStatus = new VideoStatus(updatedVideoStatus);

                    Logger.v(LOG_TAG, "[VIDEO STATUS - AFTER] " + updatedVideoStatus);

                    if (updatedVideoStatus.mPlaybackStatus == PlaybackStatus.UNKNOWN) {
                        Logger.d(LOG_TAG, "[VIDEO STATUS - VOID] Not sending video status unknown");
                        return;
                    }

                    if (updatedVideoStatus.mPlaybackStatus == PlaybackStatus.ZOMBIED) {
                        if (listener != null) {
                            // The callback resets the adapter, which stops this task. No status is
                            // sent for this run.
                            listener.onZombied();
                        }

                        Logger.d(LOG_TAG, "[VIDEO STATUS - VOID] Not sending video status zombied");
                        return;
                    }


                    // Start building the closed captions
                    VideoTrackStatus updatedTrackStatus = new VideoTrackStatus();
                    updatedTrackStatus.setAvailableTracks(videoInfo.getTracks());
                    updatedTrackStatus.setCurrentTrack(playerAdapter.getActiveTrackInfo());

                    if (listener != null) {
                        listener.onStatusUpdate(updatedVideoStatus, updatedAdStatus, updatedTrackStatus);
                    }
                }
            }
        });
    }

    /**
     * Consider the incoming video status and apply it.
     */
    @NonNull
    public VideoStatus applyStatus(@NonNull VideoStatus status) {

        if (videoInfo == null) {
            Logger.w(LOG_TAG, "Setting video status when video info is null!");
            return status;
        }

        // Check if this status corresponds to the active video
        if ( (isValidId(status.mGUID)) || (isValidId(status.mLUID))) {
            // GUID is present, need to match it with videoinfo
            if (! idsMatch(videoInfo.getGUID(), status.mGUID) &&
                    ! idsMatch(videoInfo.getLUID(), status.mLUID) ) {
                // Ignore status objects that do not have a LUID or a GUID match
                Logger.w(LOG_TAG, "Neither GUIDs nor LUIDs match");
                Logger.w(LOG_TAG, "VideoInfo = " + videoInfo);
                Logger.w(LOG_TAG, "VideoStatus = " + status);
                return status;
            }
        }

        // check with the sanitizer
        boolean sendMessage = sanitizer.sanitize(status, adPlaying, adPodActive);

        if (sendMessage) {

            VideoStatus filteredVideoStatus = new VideoStatus(status);
            // Always send out the GUID that matches the VideoInfo loaded on the Receiver
            filteredVideoStatus.mGUID = videoInfo.getGUID();
            videoStatus = filteredVideoStatus;
        } else {
            Logger.w(LOG_TAG, "Dropped per sanitizer");
            return status;
        }

        return videoStatus;
    }


    //----------------------------------------------------------------------
    // Accessors
    //----------------------------------------------------------------------

    public VideoStatus getVideoStatus() {
        return videoStatus;
    }

    public void setVideoEnabled(boolean videoEnabled) {
        this.videoEnabled = videoEnabled;
    }

    public void setAdPodActive(boolean adPodActive) {
        this.adPodActive = adPodActive;
    }

    public void setAdPlaying(boolean adPlaying) {
        this.adPlaying = adPlaying;
    }

    /**
     * Something is playing if we have VideoInfo for "what is playing" and if we have
     * a video status
     * @return whether or not something is playing
     */
    public boolean isVideoPlaying() {

        Logger.v(LOG_TAG, "isVideoPlaying = " + " videoInfo " + videoInfo.toShortInlineString() + " videoStatus " + videoStatus);


        return videoInfo != null &&
                videoStatus != null;
    }


    //----------------------------------------------------------------------
    // Interface to stop the task, expected by monitor
    //----------------------------------------------------------------------

    public void stop() {
        Logger.v(LOG_TAG, this + ": clear task - isTaskStopped = true");
        taskStopped = true;
    }


    //----------------------------------------------------------------------
    // Implementation - i.e., helper methods
    //----------------------------------------------------------------------

    public final boolean isValidId(String link) {
        return (link != null && !link.equalsIgnoreCase(""));
    }

    public final boolean idsMatch(String id1, String id2) {
        // Null or empty ids never match, even two nulls. Non-empty ids are compared
        // case-sensitively.
        if (id1 == null || id2 == null || id1.equalsIgnoreCase("") || id2.equalsIgnoreCase(""))
            return false;
        return id1.equals(id2);
    }

    /**
     * Reads the current video status from the player adapter
     * @return the current status, an empty status if nothing is playing, or null
     */
    public final VideoStatus buildCurrentStatus() {

        // The empty status has no GUID or LUID, so applyStatus skips the id check for it.
        if (!isVideoPlaying()) {
            return new VideoStatus();
        }

        VideoStatus playbackStatus = playerAdapter.getVideoStatus();

        if (playbackStatus == null) {
            return null;
        }

        // ensure guid is copied into status objects
        playbackStatus.mGUID = videoInfo.getGUID();

        return playbackStatus;
    }


    public interface MonitorCallback {
        void onStatusUpdate(VideoStatus videoStatus, AdStatus adStatus, VideoTrackStatus trackStatus);
        void onZombied();
    }
}
