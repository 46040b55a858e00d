/*
 * Drives the share module through JsHost and inspects the intents Robolectric records as started.
 * The first test checks that message and URL are joined unchanged into an SMS intent and into a
 * plain-text send wrapped in a chooser. The second checks three cases that must start nothing: no
 * current activity, a finishing activity, and no app that handles the SMS intent.
 */
package com.dalvano;

import android.app.Activity;
import android.content.Intent;

import com.dalvano.share.MessageMoreShareModule;
import com.dalvano.test.JsHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ShareModuleTest {

    @Test
    public void sharesBySmsAndByChooserFromTheCurrentActivity() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The module is found by its React name, and the generic module method casts it to the
        // assigned type.
        MessageMoreShareModule module = new JsHost(activity).module("MessageMoreShareAPI");

        module.shareToMessage("好车推荐：", "https://www.carapp.example/car/1");
        // getNextStartedActivity removes what it returns, so each read pairs with the share call
        // just before it.
        Intent sms = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        // The "smsto:" URI carries no recipient; only the body holds the text.
        assertEquals("smsto:", sms.getDataString());
        assertEquals("好车推荐：https://www.carapp.example/car/1", sms.getStringExtra("sms_body"));

        module.shareMore("好车推荐：", "https://www.carapp.example/car/1");
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser title and the wrapped ACTION_SEND intent are both read from the chooser's
        // extras.
        assertEquals("分享到", chooser.getCharSequenceExtra(Intent.EXTRA_TITLE));
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals("好车推荐：https://www.carapp.example/car/1", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void sharesNothingWithoutAnActivityWhenItIsFinishingOrWithoutAnSmsApp() {
        MessageMoreShareModule noActivity = new JsHost(null).module("MessageMoreShareAPI");
        noActivity.shareToMessage("msg", "url");
        noActivity.shareMore("msg", "url");
        // With no activity, the application's shadow is checked, since there is no activity shadow
        // to look at.
        assertNull(shadowOf(MainApplication.getInstance()).getNextStartedActivity());

        Activity finishing = Robolectric.buildActivity(Activity.class).setup().get();
        // finish() only marks the activity as finishing, so this checks that the module itself
        // skips such an activity.
        finishing.finish();
        MessageMoreShareModule module = new JsHost(finishing).module("MessageMoreShareAPI");
        module.shareToMessage("msg", "url");
        module.shareMore("msg", "url");
        assertNull(shadowOf(finishing).getNextStartedActivity());

        Activity tablet = Robolectric.buildActivity(Activity.class).setup().get();
        // checkActivities(true) makes Robolectric refuse intents that no registered activity
        // handles, which reproduces a device without an SMS app; the call must neither start
        // anything nor throw.
        shadowOf(tablet.getApplication()).checkActivities(true);
        new JsHost(tablet).<MessageMoreShareModule>module("MessageMoreShareAPI").shareToMessage("msg", "url");
        assertNull(shadowOf(tablet).getNextStartedActivity());
    }
}
