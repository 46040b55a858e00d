package com.zaldevan.style;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.os.Looper;
import android.widget.ImageView;

import com.zaldevan.style.view.CommonLoadingView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * The loading view as a caller uses it: put in a screen, shown, then hidden.
 *
 * Run: mvn -q test -Dtest=StyleExample
 */
@RunWith(RobolectricTestRunner.class)
public class StyleExample {

    @Test
    public void run() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CommonLoadingView view = new CommonLoadingView(activity, null);
        // what LayoutInflater does once it made the view from a caller's layout
        Method finishInflate = CommonLoadingView.class.getDeclaredMethod("onFinishInflate");
        finishInflate.setAccessible(true);
        finishInflate.invoke(view);
        activity.setContentView(view);
        AnimationDrawable car = (AnimationDrawable) ((ImageView) view.findViewById(R.id.loading_car)).getDrawable();

        view.show();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        System.out.println("shown: visibility " + view.getVisibility() + ", car animation running " + car.isRunning());
        view.hide();
        System.out.println("hidden: visibility " + view.getVisibility() + ", car animation running " + car.isRunning());
    }
}
