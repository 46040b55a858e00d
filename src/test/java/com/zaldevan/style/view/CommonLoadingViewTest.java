/*
 * Checks that CommonLoadingView's show starts both frame animations and reveals the flash circle.
 * It also checks that hide stops them and makes the view and circle invisible. The view is built
 * in code inside a plain Robolectric activity.
 */
package com.zaldevan.style.view;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.zaldevan.style.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CommonLoadingViewTest {

    @Test
    public void showRunsTheAnimationsAndHideStopsThem() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // as LayoutInflater does for the view's tag in a caller's layout
        CommonLoadingView view = new CommonLoadingView(activity, null);
        view.onFinishInflate();
        activity.setContentView(view);
        AnimationDrawable car = (AnimationDrawable) ((ImageView) view.findViewById(R.id.loading_car)).getDrawable();
        AnimationDrawable road = (AnimationDrawable) ((ImageView) view.findViewById(R.id.loading_road)).getDrawable();
        View flashCircle = view.findViewById(R.id.loading_flash_circle);

        view.show();
        // show's effects are asserted only after the main looper runs 500 ms of posted work. hide
        // is checked without idling, so its effects must take hold at once.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(View.VISIBLE, view.getVisibility());
        assertTrue(car.isRunning());
        assertTrue(road.isRunning());
        assertEquals(View.VISIBLE, flashCircle.getVisibility());

        view.hide();
        assertEquals(View.INVISIBLE, view.getVisibility());
        assertFalse(car.isRunning());
        assertFalse(road.isRunning());
        assertEquals(View.INVISIBLE, flashCircle.getVisibility());
    }
}
