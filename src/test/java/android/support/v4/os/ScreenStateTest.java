/*
 * Robolectric tests that screen broadcasts sent through the application reach its state listeners
 * as numbered states. They also check that the overlay service runs a view's click at once when
 * unlocked, but holds it while locked until the user is present.
 */
package android.support.v4.os;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.meldalor.experienceui.ExperienceApplication;
import com.meldalor.experienceui.overlay.OverlayService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ScreenStateTest {
    private final ExperienceApplication app = (ExperienceApplication) RuntimeEnvironment.getApplication();

    private void send(String action) {
        app.sendBroadcast(new Intent(action));
        // Idling the main looper delivers the broadcast before the test checks anything.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void screenBroadcastsBecomeStates() {
        final List<Integer> heard = new ArrayList<>();
        app.addListener(heard::add);
        send(Intent.ACTION_SCREEN_OFF);
        send(Intent.ACTION_SCREEN_ON);
        send(Intent.ACTION_USER_PRESENT);
        // Screen off, screen on and user present arrive as 0, 4 and 8, in that order.
        assertEquals(Arrays.asList(0, 4, 8), heard);
    }

    @Test
    public void actionRunsAtOnceUnlockedButWaitsForUserPresentWhenLocked() {
        OverlayService service = Robolectric.buildService(OverlayService.class).create().get();
        final int[] clicks = {0};
        View view = new View(app);
        view.setOnClickListener(v -> clicks[0]++);
        service.dispatchEvent(view);
        assertEquals(1, clicks[0]);
        send(Intent.ACTION_SCREEN_OFF);
        service.dispatchEvent(view);
        send(Intent.ACTION_SCREEN_ON);
        // Screen on alone does not release the held click.
        assertEquals(1, clicks[0]);
        send(Intent.ACTION_USER_PRESENT);
        // User present runs the held click exactly once.
        assertEquals(2, clicks[0]);
    }
}
