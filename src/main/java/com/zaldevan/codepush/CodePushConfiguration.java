/*
 * Validates and holds the settings for update checks: an identifier, an http or https check URL,
 * extra arguments, a parser for check responses and a working directory. Settings are collected on
 * the nested Builder and checked once, in the private constructor, when build() is called. The
 * constructor throws IllegalArgumentException on the first invalid value, and the getters then
 * read the stored fields.
 */
package com.zaldevan.codepush;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.zaldevan.codepush.data.CodePushParser;
import com.zaldevan.codepush.lib.UrlValidator;

import java.io.File;
import java.util.Map;

public class CodePushConfiguration {

    private final CodePushParser codePushParser;
    private final String uuid;
    private final String checkUrl;
    private final Map<String, String> checkExtraArgs;
    private final String workDir;

    private CodePushConfiguration(@NonNull Builder builder) {
        if (TextUtils.isEmpty(builder.uuid)) {
            throw new IllegalArgumentException("uuid is empty");
        }

        this.uuid = builder.uuid;

        UrlValidator urlValidator = new UrlValidator(new String[]{"http", "https"});
        if (!urlValidator.isValid(builder.checkUrl)) {
            throw new IllegalArgumentException("checkUrl is invalid");
        }

        this.checkUrl = builder.checkUrl;

        // Copies the builder's map, so setCheckExtraArgs calls made on the builder after build()
        // do not reach this configuration; the getter hands out this same mutable map.
        this.checkExtraArgs = new ArrayMap<>();
        this.checkExtraArgs.putAll(builder.checkExtraArgs);

        if (builder.codePushParser == null) {
            throw new IllegalArgumentException("codePushParser is null");
        }

        this.codePushParser = builder.codePushParser;

        // A null or empty work directory falls back to the app's internal files directory, taken
        // from the application context the builder stored.
        if (TextUtils.isEmpty(builder.workDir)) {
            this.workDir = builder.context.getFilesDir().getAbsolutePath();
        } else {
            this.workDir = builder.workDir;
        }
    }

    @NonNull
    public String getUUID() {
        return uuid;
    }

    @NonNull
    public String getCheckUrl() {
        return checkUrl;
    }

    @NonNull
    public Map<String, String> getCheckExtraArgs() {
        return checkExtraArgs;
    }

    @NonNull
    public CodePushParser getCodePushParser() {
        return codePushParser;
    }

    /**
     * The fixed folder name is appended on each call, so a workDir of /data/x gives
     * /data/x/code_push where the separator is a slash.
     */
    @NonNull
    public String getWorkDir() {
        return workDir + File.separator + CodePushConstants.CODE_PUSH_FOLDER_NAME;
    }

    /**
     * Builder to build CodePushConfiguration.
     */
    public static class Builder {
        private CodePushParser codePushParser;

        private String uuid;
        private String checkUrl;
        /**
         * Extra arguments accumulate across setCheckExtraArgs calls; a later call with the same
         * key overwrites the earlier value, and null or empty maps are ignored.
         */
        private final Map<String, String> checkExtraArgs = new ArrayMap<>();
        private String workDir;
        private Context context;

        public Builder(Context context) {
            // Only the application context is kept, and it is used solely for the work-directory
            // fallback in the configuration constructor.
            this.context = context.getApplicationContext();
        }

        public Builder setUUID(String uuid) {
            this.uuid = uuid;
            return this;
        }

        public Builder setCheckUrl(String checkUrl) {
            this.checkUrl = checkUrl;
            return this;
        }

        public Builder setCheckExtraArgs(Map<String, String> checkExtraArgs) {
            if (checkExtraArgs != null && !checkExtraArgs.isEmpty()) {
                this.checkExtraArgs.putAll(checkExtraArgs);
            }
            return this;
        }

        public Builder setCodePushParser(CodePushParser codePushParser) {
            this.codePushParser = codePushParser;
            return this;
        }

        public Builder setWorkDir(String workDir) {
            this.workDir = workDir;
            return this;
        }

        public final CodePushConfiguration build() {
            return new CodePushConfiguration(this);
        }
    }
}
