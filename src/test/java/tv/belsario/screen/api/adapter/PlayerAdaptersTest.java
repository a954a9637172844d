/*
 * Checks two player adapters. MediaSessionCompatPlayerAdapter turns play, pause, seek and stop
 * into the session's transport controls. PhysicalRemoteAdapter turns commands into media key
 * events sent to the visible activity. The first test swaps the controller's binder for a
 * recording proxy. The second relies on AppLifecycleTracker and a Robolectric activity for the
 * visible activity.
 */
package tv.belsario.screen.api.adapter;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.media.session.MediaController;
import android.support.v4.media.session.MediaSessionCompat;
import android.view.KeyEvent;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import app.lifecycle.AppLifecycleTracker;
import tv.belsario.screen.api.messages.VideoStatus;

@RunWith(RobolectricTestRunner.class)
public class PlayerAdaptersTest {

    /**
     * Records the key code of every dispatched event and consumes it.
     */
    public static class KeyActivity extends Activity {
        final List<Integer> keys = new ArrayList<>();

        @Override
        public boolean dispatchKeyEvent(KeyEvent event) {
            keys.add(event.getKeyCode());
            return true;
        }
    }

    /** Robolectric's controller binder drops transport controls: swapped for one that records them. */
    @Test
    public void mediaSessionAdapterDrivesTheSessionTransportControls() throws Exception {
        MediaSessionCompat session = new MediaSessionCompat(RuntimeEnvironment.getApplication(), "app");
        List<String> calls = new ArrayList<>();
        // The binder interface is hidden, so it is loaded by name and put into MediaController's
        // private mSessionBinder field.
        Class<?> binderType = Class.forName("android.media.session.ISessionController");
        Field binder = MediaController.class.getDeclaredField("mSessionBinder");
        binder.setAccessible(true);
        binder.set(session.getController().getMediaController(), Proxy.newProxyInstance(binderType.getClassLoader(),
                new Class<?>[]{binderType}, (proxy, method, args) -> {
                    // Records the method name plus its second argument when there is one, so a
                    // seek records "seekTo5000" while play records "play"; every call returns
                    // null.
                    calls.add(method.getName() + (args != null && args.length > 1 ? args[1] : ""));
                    return null;
                }));

        MediaSessionCompatPlayerAdapter adapter = new MediaSessionCompatPlayerAdapter(session);
        adapter.play();
        adapter.pause();
        adapter.seek(5000);
        // The status code given to stop never reaches the binder: it is recorded as plain "stop".
        adapter.stop(101);
        assertEquals(Arrays.asList("play", "pause", "seekTo5000", "stop"), calls);

        // without a session every command is dropped
        new MediaSessionCompatPlayerAdapter(null).play();
    }

    @Test
    public void physicalRemoteSendsKeysToTheVisibleActivityOnly() {
        // Created only for its effect on the application, before the activity is built, so the
        // activity's lifecycle is tracked.
        new AppLifecycleTracker(RuntimeEnvironment.getApplication());
        // Only seek, stop and getVideoStatus are overridden, with no-ops; play, pause, skipNext
        // and skipPrev run PhysicalRemoteAdapter's own code.
        PhysicalRemoteAdapter adapter = new PhysicalRemoteAdapter() {
            @Override
            public void seek(long positionMs) {
            }

            @Override
            public void stop(int statusCode) {
            }

            @Override
            public VideoStatus getVideoStatus() {
                return null;
            }
        };
        ActivityController<KeyActivity> controller = Robolectric.buildActivity(KeyActivity.class).setup();
        adapter.play();
        adapter.skipNext();
        adapter.skipPrev();
        // play, skipNext and skipPrev map to MEDIA_PLAY, MEDIA_FAST_FORWARD and MEDIA_REWIND, in
        // that order.
        assertEquals(Arrays.asList(KeyEvent.KEYCODE_MEDIA_PLAY, KeyEvent.KEYCODE_MEDIA_FAST_FORWARD,
                KeyEvent.KEYCODE_MEDIA_REWIND), controller.get().keys);

        // Once the activity is paused and stopped nothing is visible, so pause sends no key and
        // the count stays at 3.
        controller.pause().stop();
        adapter.pause();
        assertEquals(3, controller.get().keys.size());
    }
}
