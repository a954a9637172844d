/*
 * The callback a player adapter uses to report each change of its volume level.
 */
package tv.belsario.screen.api.adapter;

public interface IVolumeStatusListener {

    void onVolumeChanged(float volume);
}
