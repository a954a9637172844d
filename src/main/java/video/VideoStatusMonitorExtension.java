/*
 * Polls the player adapter on a Timer through a VideoStatusMonitorTask and turns each status it
 * reports into an "upd"/"status" VideoStatusMessage, which is sent out and also passed to
 * statusListener. setPlayerAdapter detaches the old adapter, then starts the timer and registers
 * this object as the new adapter's video, ad and volume listener. resetPlayerAdapter sends a last
 * INTERRUPTED status, then cancels the timer and detaches. Ad pod and ad start/complete events set
 * flags on the task that make it report PAUSED_BY_AD with the adapter's ad status, and a ZOMBIED
 * status from the task triggers resetPlayerAdapter(true).
 */
package video;

import android.content.Context;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

import app.sync.ClientConfig;
import receiver.BaseSyncReceiverClient;
import tv.belsario.screen.api.adapter.IAdStatusListener;
import tv.belsario.screen.api.adapter.IPlayerAdapter;
import tv.belsario.screen.api.adapter.IVideoStatusListener;
import tv.belsario.screen.api.adapter.IVolumeStatusListener;
import tv.belsario.screen.api.messages.AdStatus;
import tv.belsario.screen.api.messages.PlaybackStatus;
import tv.belsario.screen.api.messages.VideoInfo;
import tv.belsario.screen.api.messages.VideoStatus;
import tv.belsario.screen.api.messages.VideoTrackInfo;
import tv.belsario.screen.api.messages.VideoTrackStatus;
import tv.belsario.sync.message.SyncTextTrack;
import tv.belsario.sync.message.SyncTextTrackStatus;
import tv.belsario.sync.message.VideoStatusMessage;
import tv.belsario.utils.ICommandCallback;
import tv.belsario.utils.Logger;
import tv.belsario.utils.BelsarioError;

/**
 * An extension on top of BaseSyncReceiverClient that adds ability to monitor
 * the video / ad status using the PlayerAdapter and then send appropriate
 * status updates.
 */
public class VideoStatusMonitorExtension extends BaseSyncReceiverClient implements IAdStatusListener,
        IVideoStatusListener, IVolumeStatusListener, VideoStatusMonitorTask.MonitorCallback {

    public final static String LOG_TAG = "VZBSDK_VideoStatusMonitorExtension";

    /**
     * Polling period: with delay 0 the task runs at 0, 750, 1500 ms and so on, each run posting
     * its work to the UI thread.
     */
    public final static int MONITOR_INTERVAL_MS = 750;

    /**
     * Null while not monitoring; a fresh Timer is created on each start because a cancelled
     * java.util.Timer can't schedule again.
     */
    public Timer timer = null;
    public VideoStatusMonitorTask statusTask;

    /**
     * Adapter the listeners are registered on and the task reads from; it is replaced only in
     * setPlayerAdapter.
     */
    public IPlayerAdapter playerAdapter;

    public VideoStatusMonitorExtension(@NonNull Context context, @NonNull ClientConfig clientConfig) {
        super(context, clientConfig);
    }

    /**
     * When a player adapter is available, we can start monitoring the video status
     * @param videoInfo
     * @param playerAdapter
     */
    @Override
    public void setPlayerAdapter(VideoInfo videoInfo, IPlayerAdapter playerAdapter) {

        super.setPlayerAdapter(videoInfo, playerAdapter);

        Logger.d(LOG_TAG, String.format("SET_PLAYER_ADAPTER called with adapter = %s", playerAdapter));

        // The old adapter stops calling this extension before the new one is kept.
        removeListeners();
        this.playerAdapter = playerAdapter;
        // startMonitoring first stops any earlier task and timer, so repeated adapter changes
        // never leave two timers polling.
        startMonitoring();
    }

    @Override
    public void resetPlayerAdapter(boolean clearVideo) {

        Logger.d(LOG_TAG, String.format("RESET_PLAYER_ADAPTER called with shouldClearVideo %s", clearVideo));

        // send an interrupted message
        sendInterruptedStatus();

        // this will stop the status update task and remove the listeners
        stopMonitoring();

        // The base reset comes last. sendInterruptedStatus must run before stopMonitoring because
        // it needs statusTask, which stopMonitoring sets to null.
        super.resetPlayerAdapter(clearVideo);
    }


    /**
     * If we have cached video metadata we start monitoring video status
     */
    public void startMonitoring() {

        Logger.v(LOG_TAG, "Start monitoring video status - timer = " + timer + " task = " + statusTask);

        // clean up old resources first, if any
        if (statusTask != null) {
            // stop() only sets a flag; a UI runnable the task has already posted checks it and
            // returns without reporting.
            statusTask.stop();
        }

        statusTask = null;

        if (timer != null) {
            timer.cancel();
            timer = null;
        }

        // Without video info no timer or listeners are set up; the task's constructor also reads
        // the video's GUID, so it can't be built here.
        if (getVideoInfo() == null) {
            Logger.w(LOG_TAG, "Skip status monitoring as video info is null");
            return;
        }

        timer = new Timer();
        statusTask = new VideoStatusMonitorTask(playerAdapter, getVideoInfo(), this);
        timer.scheduleAtFixedRate(statusTask, 0, MONITOR_INTERVAL_MS);

        Logger.d(LOG_TAG, "Starting monitoring video status - timer = " + timer + " task = " + statusTask);

        // Setup playback listeners
        addListeners();
    }

    /**
     * Stop all status monitoring and reset the Timer
     */
    public void stopMonitoring() {

        Logger.v(LOG_TAG, "Stop monitoring video status - task " + statusTask + " timer = " + timer);

        removeListeners();

        // Each step is null-guarded, so calling this when nothing runs only clears listeners on
        // the current adapter.
        if (statusTask != null) {
            statusTask.stop();
        }

        statusTask = null;

        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }


    /**
     * Clears all three listeners first, then sets this object for each; with no adapter nothing
     * happens.
     */
    public void addListeners() {

        if (playerAdapter != null) {
            removeListeners();

            Logger.v(LOG_TAG, "Add listeners");

            playerAdapter.setVolumeStatusListener(this);
            playerAdapter.setAdStatusListener(this);
            playerAdapter.setVideoStatusListener(this);
        }
    }

    public void removeListeners() {

        if (playerAdapter != null) {
            Logger.v(LOG_TAG, "Remove listeners");

            playerAdapter.setVolumeStatusListener(null);
            playerAdapter.setAdStatusListener(null);
            playerAdapter.setVideoStatusListener(null);
        }
    }

    @Override
    public void onStatusUpdate(VideoStatus videoStatus, AdStatus adStatus, VideoTrackStatus trackStatus) {
        sendStatus(videoStatus, adStatus, trackStatus);
    }

    /**
     * Called by the task when the applied status is ZOMBIED. Resetting with clearing sends the
     * interrupted status, if any, and stops monitoring.
     */
    @Override
    public void onZombied() {
        resetPlayerAdapter(true);
    }

    public void sendInterruptedStatus() {

        Logger.v(LOG_TAG, "Sending interrupted status");
        // Needs a running task with a last status. A new VideoStatus built from that status is
        // marked INTERRUPTED and passed through applyStatus. If its ids and the sanitizer accept
        // it, it becomes the task's status with the loaded video's GUID; otherwise the same object
        // comes back. It is sent with no ad or track status, so those fields stay unset.
        if (statusTask != null && statusTask.getVideoStatus() != null) {
            VideoStatus interruptedStatus = new VideoStatus(statusTask.getVideoStatus());
            interruptedStatus.mPlaybackStatus = PlaybackStatus.INTERRUPTED;
            VideoStatus updatedVideoStatus = statusTask.applyStatus(interruptedStatus);
            if (updatedVideoStatus.mPlaybackStatus != PlaybackStatus.ZOMBIED) {
                sendStatus(updatedVideoStatus, null, null);
                Logger.d(LOG_TAG, "Sent interrupted status");
            }
        }
    }

    public void setVideoIdentity(VideoStatusMessage videoStatus, VideoInfo videoInfo) {
        videoStatus.setGUID(videoInfo.getGUID());
        videoStatus.setVideoURL(videoInfo.getVideoURL());
        videoStatus.setIsLive(videoInfo.isLive());
    }

    public void setVideoMetadata(VideoStatusMessage videoStatus, VideoInfo videoInfo) {
        videoStatus.setTitle(videoInfo.getTitle());
        videoStatus.setSubTitle(videoInfo.getSubtitle());
        videoStatus.setVideoDescription(videoInfo.getDescription());
        videoStatus.setImageURL(videoInfo.getImageURL());
    }

    public void fillVideoStatus(VideoStatusMessage videoStatusMsg, VideoStatus videoStatus) {
        // The playback state is sent as the enum's string form, alongside duration and position.
        videoStatusMsg.setVideoStatus(videoStatus.mPlaybackStatus.toString());
        videoStatusMsg.setVideoDuration(videoStatus.getDuration());
        videoStatusMsg.setVideoPosition(videoStatus.getPosition());
    }

    public void fillAdStatus(VideoStatusMessage videoStatusMsg, AdStatus adStatus) {
        videoStatusMsg.setAdStatus(adStatus.mPlaybackStatus.toString());
        videoStatusMsg.setAdDuration(adStatus.getDuration());
        videoStatusMsg.setAdPosition(adStatus.getPosition());
        videoStatusMsg.setAdQuartile(adStatus.mQuartile);
    }

    public void fillClosedCaptions(@NonNull VideoStatusMessage videoStatusMsg, @NonNull VideoTrackStatus trackStatus) {

        SyncTextTrackStatus closedCaptions = new SyncTextTrackStatus();

        // Fill in current text track
        VideoTrackInfo currentVideoTrack = trackStatus.getCurrentTrack();

        if (currentVideoTrack != null) {
            // The current track comes from the player's status, while the available list below is
            // rebuilt from the loaded video info; with no tracks that list is empty, not null.
            closedCaptions.setCurrentTextTrack(new SyncTextTrack(currentVideoTrack.getId(), currentVideoTrack.getLanguage()));
        }

        List<SyncTextTrack> availableTracks = new ArrayList<>();

        if ( (getVideoInfo() != null) && (getVideoInfo().getTracks() != null)) {
            for (VideoTrackInfo info : getVideoInfo().getTracks()) {
                availableTracks.add(new SyncTextTrack(info.getId(), info.getLanguage()));
            }
        }

        // Fill in available text tracks (if any)
        closedCaptions.setAvailableTracks(availableTracks);
        videoStatusMsg.setClosedCaptions(closedCaptions);
    }


    @Override
    public boolean isVideoPlaying() {
        // The task creates its status in its constructor and only replaces it with new objects,
        // and startMonitoring builds a task only when there is video info. So this is true exactly
        // while a monitoring task exists.
        return statusTask != null && statusTask.isVideoPlaying();
    }


    //region VideoEventListener
    @Override
    public void onLoadEvent() {
        // Video events are only logged; the reported status comes from polling.
        Logger.v(LOG_TAG, "onLoadEvent");
    }

    @Override
    public void onBufferingEvent() {
        Logger.v(LOG_TAG, "onBufferingEvent");
    }

    @Override
    public void onPausedEvent() {
        Logger.v(LOG_TAG, "onPausedEvent");
    }

    @Override
    public void onFinishedEvent() {
        Logger.v(LOG_TAG, "onFinishedEvent");
    }

    @Override
    public void onFailedEvent() {
        Logger.v(LOG_TAG, "onFailedEvent");
    }
    //endregion


    //region AdEventListener
    @Override
    public void onAdPodStart() {
        Logger.v(LOG_TAG, "onAdPodStart");

        if (statusTask != null) {
            // The pod flag is passed to the sanitizer whenever the task applies a status.
            statusTask.setAdPodActive(true);
        }
    }

    @Override
    public void onAdStart(String adData) {
        Logger.v(LOG_TAG, "onAdStart");

        if (statusTask != null) {
            // While set, each poll reports a PAUSED_BY_AD copy of the last video status plus the
            // adapter's ad status instead of reading the video status.
            statusTask.setAdPlaying(true);
        }
    }

    @Override
    public void onAdFirstQuartile() {
        // Quartile events are only logged; the quartile sent comes from AdStatus.mQuartile.
        Logger.v(LOG_TAG, "onAdFirstQuartile");
    }

    @Override
    public void onAdMidPoint() {
        Logger.v(LOG_TAG, "onAdMidPoint");
    }

    @Override
    public void onAdThirdQuartile() {
        Logger.v(LOG_TAG, "onAdThirdQuartile");
    }

    @Override
    public void onAdCompleted() {
        Logger.v(LOG_TAG, "onAdCompleted");

        if (statusTask != null) {
            // Polling of the player's video status resumes on the next run.
            statusTask.setAdPlaying(false);
        }
    }

    @Override
    public void onAdPodEnd() {
        Logger.v(LOG_TAG, "onAdPodEnd");

        if (statusTask != null) {
            statusTask.setAdPodActive(false);
        }
    }
    //endregion

    //region VolumeEventListener
    @Override
    public void onVolumeChanged(float volume) {
        Logger.v(LOG_TAG, "onVolumeChanged");
    }
    //endregion

    public final void sendStatus(VideoStatus videoStatus, AdStatus adStatus, VideoTrackStatus trackStatus) {

        // Identity and metadata are added only when video info is loaded. Ad fields are added only
        // when an ad status is given, which the task does while an ad plays, and captions only
        // with a track status.
        VideoStatusMessage videoStatusMsg = new VideoStatusMessage();
        videoStatusMsg.setType("upd");
        videoStatusMsg.setName("status");

        if (getVideoInfo() != null) {
            setVideoIdentity(videoStatusMsg, getVideoInfo());
            setVideoMetadata(videoStatusMsg, getVideoInfo());
        }

        fillVideoStatus(videoStatusMsg, videoStatus);

        if (adStatus != null) {
            fillAdStatus(videoStatusMsg, adStatus);
        }

        if (trackStatus != null) {
            fillClosedCaptions(videoStatusMsg, trackStatus);
        }

        // The send outcome is ignored, and statusListener is called after sendMessage without
        // using the callback's result.
        sendMessage(videoStatusMsg, new ICommandCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean result) {}

            public void onFailure(BelsarioError error) {}
        });

        // forward the status update
        statusListener.onStatusChanged(videoStatus, adStatus, trackStatus);
    }

}
