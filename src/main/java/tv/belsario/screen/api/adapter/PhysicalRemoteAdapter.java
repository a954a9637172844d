/*
 * Turns sender commands into simulated media key presses delivered to whichever activity
 * `AppStateMonitor` reports as visible. Play, pause, skip-next and skip-prev each build a single
 * `ACTION_DOWN` key event and dispatch it on that activity's UI thread. When no activity is
 * visible, the key is dropped without effect. The skip methods also call the superclass version
 * afterwards. The class is abstract, so a concrete subclass supplies the rest of the player
 * adapter contract.
 */
package tv.belsario.screen.api.adapter;

import android.app.Activity;
import android.view.KeyEvent;

import tv.belsario.utils.Logger;
import tv.belsario.utils.appstatemonitor.AppStateMonitor;

public abstract class PhysicalRemoteAdapter extends BelsarioPlayerAdapter {

    private static final String LOG_TAG = "VZBSDK_PhysicalRemoteAdapter";

    /**
     * Play sends the PLAY key and pause the PAUSE key, so a repeated command keeps the player's
     * state.
     */
    @Override
    public void play() {
        // Read at command time, so the key goes to whichever activity is in front when the
        // sender's command arrives.
        final Activity current = AppStateMonitor.getInstance().getVisibleActivity();
        Logger.d(LOG_TAG, "Play command from Sender when visible activity = " + current);
        if (current != null) {
            // `runOnUiThread` runs the event directly if already on the UI thread and posts it
            // otherwise, so dispatch always happens on the activity's main thread.
            current.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Each command builds one key-down event, with `KEYCODE_MEDIA_PLAY` for play.
                    KeyEvent keyEvent = new KeyEvent(KeyEvent.ACTION_DOWN,
                            KeyEvent.KEYCODE_MEDIA_PLAY);
                    current.dispatchKeyEvent(keyEvent);
                }
            });
        }
    }

    @Override
    public void pause() {
        final Activity current = AppStateMonitor.getInstance().getVisibleActivity();
        Logger.d(LOG_TAG, "Pause command from Sender when visible activity = " + current);
        if (current != null) {
            current.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    KeyEvent keyEvent = new KeyEvent(KeyEvent.ACTION_DOWN,
                            KeyEvent.KEYCODE_MEDIA_PAUSE);
                    current.dispatchKeyEvent(keyEvent);
                }
            });
        }
    }

    @Override
    public void skipNext() {
        final Activity current = AppStateMonitor.getInstance().getVisibleActivity();
        if (current != null) {
            current.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Skip-next is expressed as the fast-forward media key.
                    KeyEvent keyEvent = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_FAST_FORWARD);
                    current.dispatchKeyEvent(keyEvent);
                }
            });
        }
        // Runs whether or not a visible activity was found, and may run before the posted key
        // event has been dispatched.
        super.skipNext();
    }

    @Override
    public void skipPrev() {
        final Activity current = AppStateMonitor.getInstance().getVisibleActivity();
        if (current != null) {
            current.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Skip-prev is expressed as the rewind media key.
                    KeyEvent keyEvent = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_REWIND);
                    current.dispatchKeyEvent(keyEvent);
                }
            });
        }
        // Like `skipNext`, this calls the superclass after posting, regardless of whether a key
        // was sent.
        super.skipPrev();
    }
}
