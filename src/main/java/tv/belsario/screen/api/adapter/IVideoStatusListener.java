/*
 * The push counterpart to polling getVideoStatus, with one callback per player lifecycle
 * transition.
 */
package tv.belsario.screen.api.adapter;

/**
 * Video events a player adapter reports as they happen.
 */
public interface IVideoStatusListener {

    void onLoadEvent();

    void onBufferingEvent();

    void onPausedEvent();

    void onFinishedEvent();

    void onFailedEvent();
}
