/*
 * Handles start-video requests on the receiver. If nothing is playing, the start message is
 * emitted as received. If another video is playing, it emits a stop for that video and keeps the
 * requested one, with its position, in currentVideo and currentPosition. The kept video is started
 * by resetPlayerAdapter, which emits a start for it before the base reset. A start for the video
 * already playing is ignored.
 */
package video;

import android.content.Context;

import androidx.annotation.NonNull;

import app.messages.StartMessageBuilder;
import app.messages.StopMessageBuilder;
import app.sync.ClientConfig;
import receiver.BaseSyncReceiverClient;
import tv.belsario.screen.api.BelsarioStatusCodes;
import tv.belsario.screen.api.messages.VideoInfo;
import tv.belsario.sync.message.StartMessage;
import tv.belsario.sync.message.SyncMessage;
import tv.belsario.utils.Logger;
import app.wrappers.StartMessageWrapper;

public class StartVideoExtension extends BaseSyncReceiverClient {

  /**
   * Pending video to start on the next resetPlayerAdapter; null means no switch is pending, and
   * currentPosition is then 0.
   */
  public VideoInfo currentVideo;
  public long currentPosition;

  public StartVideoExtension(@NonNull Context context, @NonNull ClientConfig clientConfig) {
    super(context, clientConfig);
  }

  @Override
  public void onReceive(SyncMessage msg) {

    // Exact class match, so subclasses of StartMessage go to the base handler instead.
    if (msg.getClass().equals(StartMessage.class)) {
      processMessage(msg);
      startVideo((StartMessage) msg);
    } else {
      super.onReceive(msg);
    }
  }

  public void startVideo(@NonNull StartMessage startMsg) {

    StartMessageWrapper startMessageWrapper = new StartMessageWrapper(startMsg);
    Logger.d("VZBSDK_BaseSyncReceiverClient", "Received START_VIDEO with video info = " + startMessageWrapper + " and position = " + startMessageWrapper.getPosition());

    // If a video is already playing, send a stop message and switch video
    if (isVideoPlaying()) {
      VideoInfo newVideoInfo = startMessageWrapper.getVideoInfo();
      // check if the current video and requested video are the same
      if ((getVideoInfo() != null) && (getVideoInfo().equals(newVideoInfo))) {
        Logger.w("VZBSDK_BaseSyncReceiverClient", "Ignoring start, same video is already playing");
      } else {
        Logger.d("VZBSDK_BaseSyncReceiverClient", "Stopping current video before switching to a new one");
        // cache currentVideo and currentPosition
        switchVideo(newVideoInfo, startMessageWrapper.getPosition());
        // stop the existing video
        emit(new StopMessageBuilder().build(getVideoInfo(), BelsarioStatusCodes.debugString(BelsarioStatusCodes.STOPPED_TO_SWITCH_VIDEO)));
      }
    } else {
      // if there was a currentVideo, reset it because we are already going to start another one
      if (currentVideo != null) {
        // Drops a stale pending switch so a later reset won't start it after this video.
        clearVideoInfo();
      }
      emit(startMsg);
    }
  }

  public final void switchVideo(@NonNull VideoInfo currentVideo, long currentPosition) {
    // cache currentVideo and currentPosition
    Logger.v("VZBSDK_BaseSyncReceiverClient", "Switching video info to " + currentVideo.getTitle() + " with  position " + currentPosition);
    this.currentVideo = currentVideo;
    this.currentPosition = currentPosition;
  }

  public final void clearVideoInfo() {
    Logger.v("VZBSDK_BaseSyncReceiverClient", "Resetting switch video info");
    this.currentVideo = null;
    this.currentPosition = 0;
  }

  @Override
  public void resetPlayerAdapter(boolean clearVideoInfo) {
    Logger.v("VZBSDK_BaseSyncReceiverClient", "Resetting current video player adapter");
    if (currentVideo != null) {
      Logger.i("VZBSDK_BaseSyncReceiverClient", "Switching to next video");
      emit(new StartMessageBuilder().build(currentVideo.copy(), currentPosition));
      // Cleared right after emitting, so each cached video is started at most once.
      clearVideoInfo();
    }
    super.resetPlayerAdapter(clearVideoInfo);
  }
}
