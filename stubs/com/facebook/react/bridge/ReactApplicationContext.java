/*
 * Stand-in for React Native's ReactApplicationContext: the application context that the host
 * gives its modules, with the activity in front and the JS modules that the host registers.
 */
package com.facebook.react.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

import java.util.HashMap;
import java.util.Map;

public class ReactApplicationContext extends ContextWrapper {

    private final Map<Class<?>, JavaScriptModule> mJSModules = new HashMap<>();
    private Activity mCurrentActivity;

    public ReactApplicationContext(Context context) {
        super(context.getApplicationContext());
    }

    /**
     * Called by the host when an activity comes to the front, or with null when none is.
     */
    public void setCurrentActivity(Activity activity) {
        mCurrentActivity = activity;
    }

    public Activity getCurrentActivity() {
        return mCurrentActivity;
    }

    /**
     * Called by the host: the JS side's implementation of a JS module.
     */
    public <T extends JavaScriptModule> void registerJSModule(Class<T> moduleInterface, T module) {
        // React Native lacks this call; its JS modules come from the running JS instance.
        mJSModules.put(moduleInterface, module);
    }

    public <T extends JavaScriptModule> T getJSModule(Class<T> moduleInterface) {
        JavaScriptModule module = mJSModules.get(moduleInterface);
        if (module == null) {
            throw new IllegalStateException("JS module not registered: " + moduleInterface.getName());
        }
        return moduleInterface.cast(module);
    }
}
