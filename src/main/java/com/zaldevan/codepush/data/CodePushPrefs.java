/*
 * Stores two version strings in a private SharedPreferences file: the current code version and the
 * app version that code depends on. One editor is created in the constructor and reused; each
 * setter writes synchronously with commit and returns whether the write succeeded. Getters return
 * an empty string when nothing was stored.
 */
package com.zaldevan.codepush.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

public class CodePushPrefs {

    private SharedPreferences mPrefs;
    private SharedPreferences.Editor mEditor;

    public CodePushPrefs(@NonNull Context applicationContext) {
        mPrefs = applicationContext.getSharedPreferences(NAME, Context.MODE_PRIVATE);
        mEditor = mPrefs.edit();
    }

    public String getCodeCurVersion() {
        return mPrefs.getString(Keys.CODE_CUR_VERSION, "");
    }

    public boolean setCodeCurVersion(@Nullable String codeCurVersion) {
        // Null is stored as an empty string and surrounding whitespace is trimmed, so "  1.2 "
        // reads back as "1.2", and null reads back the same as a missing key.
        if (codeCurVersion == null) {
            codeCurVersion = "";
        }
        return mEditor.putString(Keys.CODE_CUR_VERSION, codeCurVersion.trim()).commit();
    }

    public String getCode2AppVersion() {
        return mPrefs.getString(Keys.CODE_2_APP_VERSION, "");
    }

    public boolean setCode2AppVersion(@Nullable String code2AppVersion) {
        if (code2AppVersion == null) {
            code2AppVersion = "";
        }
        return mEditor.putString(Keys.CODE_2_APP_VERSION, code2AppVersion.trim()).commit();
    }

    private static final String NAME = "rrc_code_push";

    //--------------------------------------------------------------
    // SharePreferences keys..
    //--------------------------------------------------------------
    private static final class Keys {
        // code当前版本
        private static final String CODE_CUR_VERSION = "code_cur_version";
        // code所依赖的app版本
        private static final String CODE_2_APP_VERSION = "code_2_app_version";
    }
}
