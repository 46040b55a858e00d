/*
 * Shares text from the React Native app through the current Activity, in one of two ways. One way
 * opens an SMS composer with the body pre-filled. The other opens the system share chooser with
 * the same text sent as plain text. Both methods do nothing when no live Activity is available.
 */
package com.dalvano.share;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.dalvano.ModuleConstant;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

public class MessageMoreShareModule extends ReactContextBaseJavaModule {

    public MessageMoreShareModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return ModuleConstant.MESSAGE_MORE_SHARE_NAME;
    }

    @ReactMethod
    public void shareToMessage(String msg, String url) {
        shareToMessageImpl(msg, url);
    }

    @ReactMethod
    public void shareMore(String msg, String url) {
        shareToMoreImpl(msg, url);
    }

    private void shareToMessageImpl(String msg, String url) {
        Activity activity = getCurrentActivity();
        // getCurrentActivity can return null while the app has no foreground Activity, and a
        // finishing Activity should not start new screens, so both cases end the call quietly.
        if (activity != null && !activity.isFinishing()) {
            Uri uri = Uri.parse("smsto:");
            Intent sendIntent = new Intent(Intent.ACTION_SENDTO, uri);
            // The message and URL are joined with no separator, so callers must supply their own
            // spacing; for example msg "Hi " with url "u" gives the body "Hi u".
            sendIntent.putExtra("sms_body", msg + url);
            try {
                activity.startActivity(sendIntent);
            } catch (ActivityNotFoundException e) { // 没有能发短信的应用，如平板
            }
        }
    }

    private void shareToMoreImpl(String msg, String url) {
        Activity activity = getCurrentActivity();
        if (activity != null && !activity.isFinishing()) {
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.putExtra(Intent.EXTRA_TEXT, msg + url);
            sendIntent.setType("text/plain");
            // createChooser makes the user pick a target app each time instead of going straight
            // to a saved default; the title string is only what the chooser shows.
            activity.startActivity(Intent.createChooser(sendIntent, "分享到"));
        }
    }
}
