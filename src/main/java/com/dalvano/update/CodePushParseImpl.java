/*
 * Turns the JSON text of an update check into a CheckResult, or null when there is nothing to
 * apply. The response is accepted only when its status is 0. The "compression_package" array is
 * then scanned for the first entry whose type equals PACKAGE_TYPE, and that entry's version and
 * src are copied out.
 */
package com.dalvano.update;

import com.zaldevan.codepush.data.CodePushParser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CodePushParseImpl extends CodePushParser {

    private static final int PACKAGE_TYPE = 1;

    @Override
    public CheckResult parseCheckResult(String result) {
        try {
            JSONObject jsonObject = new JSONObject(result);
            // optInt falls back to -1, so a missing or non-numeric status is treated the same as a
            // failure status.
            if (jsonObject.optInt("status", -1) == 0) {
                JSONArray array = jsonObject.optJSONArray("compression_package");
                if (array != null && array.length() != 0) {
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject itemObject = array.getJSONObject(i);
                        // The first matching entry wins; any later entries of the same type are
                        // ignored.
                        if (itemObject.optInt("type", -1) == PACKAGE_TYPE) {
                            CheckResult checkResult = new CheckResult();
                            // optString yields an empty string when the key is absent, so a
                            // matching entry without version or src still produces a result with
                            // empty fields.
                            checkResult.latestVersion = itemObject.optString("version");
                            checkResult.downloadUrl = itemObject.optString("src");
                            return checkResult;
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Null covers a non-zero status, a missing or empty array, no entry of the wanted type,
        // and malformed JSON.
        return null;
    }
}
