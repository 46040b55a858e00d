/*
 * Opens a private preferences file by name and tracks a stored version number inside it, calling
 * onCreate the first time the file is used and onUpgrade when a subclass raises its version.
 */
package com.dalvano.data.base;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;

import com.dalvano.MainApplication;

public abstract class BasePrefs {

    protected final SharedPreferences mPrefs;

    protected final SharedPreferences.Editor mEditor;
    private static final String VERSION_CODE = "version_code";

    protected BasePrefs(@NonNull String name, int newVersion) {

        if (newVersion < 1) {
            throw new IllegalArgumentException("Version must be >= 1, was " + newVersion);
        }

        mPrefs = MainApplication.getInstance().getSharedPreferences(name, Context.MODE_PRIVATE);
        mEditor = mPrefs.edit();


        // A missing version_code reads as 0, meaning the file was never initialised, which is why
        // versions below 1 are rejected above.
        final int oldVersion = mPrefs.getInt(VERSION_CODE, 0);

        if (newVersion < oldVersion) {
            throw new IllegalArgumentException("Not Permission: newVersion(" + newVersion + ") < oldVersion(" + oldVersion + ")");
        }

        if (newVersion > oldVersion) {
            if (oldVersion == 0) {
                onCreate();
            } else {
                onUpgrade(oldVersion, newVersion);
            }
            // Stored only after the hook returns, so a hook that throws leaves the old version in
            // place and runs again next time.
            mEditor.putInt(VERSION_CODE, newVersion).apply();
        }
    }

    protected void onCreate() {

    }


    protected void onUpgrade(int oldVersion, int newVersion) {

    }
}
