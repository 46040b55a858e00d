/*
 * Keeps track of a downloadable JS bundle that can replace the one shipped in assets. init reads
 * the app version and the versions stored in CodePushPrefs, then checkLocal reconciles them with
 * what is on disk, and then checkServer asks the server for the latest version. The parsed answer
 * is handled on the UI thread by dealCheckResult, which either adopts a bundle folder already on
 * disk or downloads and unzips a new one before recording its version. getJsBundlePath reports
 * only what checkLocal found, so a bundle adopted or downloaded during this run is served after
 * the next init.
 */
package com.zaldevan.codepush;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.zaldevan.codepush.data.CodePushFetcher;
import com.zaldevan.codepush.data.CodePushParser;
import com.zaldevan.codepush.data.CodePushPrefs;
import com.zaldevan.codepush.data.NetworkCallback;
import com.zaldevan.codepush.lib.UrlValidator;
import com.zaldevan.codepush.utils.CodePushUtil;
import com.zaldevan.codepush.utils.FileUtil;
import com.zaldevan.codepush.utils.ThreadUtil;

import java.io.File;
import java.io.IOException;

/**
 * Process-wide singleton reached through getInstance; the constructor is private so HOLDER creates
 * the only instance.
 */
public class CodePushManager {

    private static final String TAG = "CodePushManager";
    /**
     * Non-null only after init; checkValid uses it as the "initialized" flag.
     */
    private CodePushConfiguration mConfiguration;
    @NonNull
    private CodePushPrefs mPrefs;
    private CodePushFetcher mFetcher;
    @Nullable
    private String mLocalJSBundlePath;
    @NonNull
    private String mAppVersion;
    /**
     * Version of the bundle in use; empty or null means the assets bundle.
     */
    private String mCodeCurVersion;
    /**
     * App version that was current when the recorded bundle was installed; a mismatch with
     * mAppVersion invalidates the bundle.
     */
    private String mCode2AppVersion;

    private CodePushManager() {

    }

    public static CodePushManager getInstance() {
        return HOLDER.INSTANCE;
    }

    /**
     * Must run once before getJsBundlePath returns anything but the assets path; a second call is
     * logged and ignored. checkLocal runs before checkServer so that stale versions are cleared
     * before the server result is compared with mCodeCurVersion.
     */
    public final void init(@NonNull Context context, CodePushConfiguration configuration) {
        if (configuration == null) {
            throw new IllegalArgumentException("CodePushManager init with null configuration");
        }

        if (mConfiguration != null) {
            Log.e(TAG, "Try to init CodePushManager which had already been init-ed");
            return;
        }

        mConfiguration = configuration;

        Context appContext = context.getApplicationContext();

        try {
            PackageInfo packageInfo = appContext.getPackageManager().getPackageInfo(appContext.getPackageName(), 0);
            // If the package lookup fails, mAppVersion stays null and the rest of init still runs.
            mAppVersion = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        mPrefs = new CodePushPrefs(appContext);

        mCodeCurVersion = mPrefs.getCodeCurVersion();
        mCode2AppVersion = mPrefs.getCode2AppVersion();

        mFetcher = new CodePushFetcher(mConfiguration);

        checkLocal();
        checkServer();
    }

    private boolean checkValid() {
        return mConfiguration != null;
    }

    /**
     * 在init后马上调用<br/>
     * <p>
     * 1. 检查app的版本是否与上次的不同，如果不同，就将codePush安装文件夹删除，并将setting的版本信息删除。<br/>
     * 2. 如果app版本相同，检查当前CodePush的Bundle文件是否存在<br/>
     */
    private void checkLocal() {
        if (!checkValid()) {
            return;
        }

        // 校验当前的app和code2app的version是否是同一个
        if (CodePushUtil.v1VSv2(mAppVersion, mCode2AppVersion) != 0) {
            // An empty recorded app version means no bundle was ever installed or it was already
            // cleared, so there is nothing to delete, as on a first launch.
            if (!TextUtils.isEmpty(mCode2AppVersion)) {
            /*
                 * 如果不相同，且当前记录的、依赖的appVersion不为空，那么删除旧版本的jsBundle
                 */
                FileUtil.deleteDirectoryAtPath(mConfiguration.getWorkDir());
                mCode2AppVersion = "";
                mCodeCurVersion = "";
                mPrefs.setCode2AppVersion(null);
                mPrefs.setCodeCurVersion(null);
            }
            // Returning here leaves mLocalJSBundlePath null, so the assets bundle is used for this
            // run.
            return;
        }

        // 依赖的app版本相同了，再去检查本地是否有相对应的bundle
        if (!TextUtils.isEmpty(mCodeCurVersion)) {
            String bundlePath = getCodeBundlePath(mCodeCurVersion);
            if (FileUtil.fileAtPathExists(bundlePath)) {
                mLocalJSBundlePath = bundlePath;
            } else { // 本地没有这个版本的bundle，就将记录的值更新了，为之后checkServer获取最新的bundle做准备
                // Clearing the version keeps dealCheckResult from returning early when the server
                // reports the same version, so the bundle is fetched again.
                mCodeCurVersion = "";
                mPrefs.setCodeCurVersion(null);
            }
        }
    }

    /**
     * 检查服务端最新Bundle
     */
    private void checkServer() {
        if (!checkValid()) {
            return;
        }

        // The callback may run off the UI thread; parsing happens there, but all state changes are
        // posted to the UI thread.
        mFetcher.fetchPatchInfo(mConfiguration.getCheckUrl(), mConfiguration.getUUID(),
                mAppVersion, mConfiguration.getCheckExtraArgs(), new NetworkCallback<String>() {

                    @Override
                    public void onSuccess(String response) {
                        if (response != null) {
                            final CodePushParser.CheckResult checkResult = mConfiguration.getCodePushParser().parseCheckResult(response);
                            if (checkResult != null) {
                                ThreadUtil.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        dealCheckResult(checkResult);
                                    }
                                });
                            }
                        }
                    }
                });
    }

    /**
     * 处理服务端返回的数据
     *
     * @param checkResult 检查结果
     */
    private void dealCheckResult(@NonNull CodePushParser.CheckResult checkResult) {
        // Same version as the one in use: nothing to do. TextUtils.equals treats two nulls as
        // equal but "" and null as different.
        if (TextUtils.equals(mCodeCurVersion, checkResult.latestVersion)) { // 检查的最新版本是否与当前版本一致
            return;
        }

        if (TextUtils.isEmpty(checkResult.latestVersion)) { // 最新版本为空，意味着塞回去的内置包(基)
            mCodeCurVersion = "";
            mPrefs.setCodeCurVersion(null);
            return;
        }

        // 服务端最新bundle的版本与本地最新的bundle的版本不一致，去获取本地的最新的bundle地址是否存在
        String codeServerBundlePath = getCodeBundlePath(checkResult.latestVersion);
        // A folder left from an earlier download is reused without downloading again.
        if (FileUtil.fileAtPathExists(codeServerBundlePath)) { // 本地有这个bundle，直接更新就行了
            mPrefs.setCodeCurVersion(checkResult.latestVersion);
            mCodeCurVersion = checkResult.latestVersion;
        } else { // 本地没有这个版本的bundle了
            // Only https URLs pass; any other or malformed URL is dropped silently and the current
            // version stays.
            UrlValidator urlValidator = new UrlValidator(new String[]{"https"});
            if (urlValidator.isValid(checkResult.downloadUrl)) {
                fetchCodeBundle(checkResult.latestVersion, checkResult.downloadUrl);
            }
        }
    }

    private void fetchCodeBundle(@NonNull final String codeVersion,
                                 @NonNull String codeUrl) {
        // The archive is saved under the work directory with a fixed name, so a new download
        // replaces the previous file.
        mFetcher.fetchCodeBundle(codeUrl, mConfiguration.getWorkDir(),
                CodePushConstants.DOWNLOAD_FILE_NAME,
                new NetworkCallback<File>() {
                    @Override
                    public void onSuccess(File downloadFile) {

                        String unzipFolder = getCodeBundleFolder(codeVersion);
                        try {
                            // For example, version 1.2.0 unzips into workDir/1.2.0. On an
                            // IOException the partial folder is removed and the prefs are left
                            // alone; finally deletes the archive on both paths.
                            FileUtil.unzipFile(downloadFile, unzipFolder);
                        } catch (IOException e) {
                            FileUtil.deleteDirectoryAtPath(unzipFolder);
                            return;
                        } finally {
                            FileUtil.deleteFileOrFolderSilently(downloadFile);
                        }

                        // Prefs and fields are written on the UI thread, the same thread
                        // dealCheckResult runs on.
                        ThreadUtil.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mPrefs.setCode2AppVersion(mAppVersion);
                                mPrefs.setCodeCurVersion(codeVersion);

                                mCode2AppVersion = mAppVersion;
                                mCodeCurVersion = codeVersion;
                            }
                        });
                    }
                });
    }

    private String getCodeBundleFolder(@NonNull String codeVersion) {
        return FileUtil.getPath(mConfiguration.getWorkDir(), codeVersion);
    }

    /**
     * Combines the version folder and JS_BUNDLE_NAME; checkLocal and dealCheckResult both test
     * this path for existence.
     */
    private String getCodeBundlePath(String codeVersion) {
        return FileUtil.getPath(getCodeBundleFolder(codeVersion), CodePushConstants.JS_BUNDLE_NAME);
    }

    /**
     * Falls back to the bundle packaged in assets when checkLocal found no usable local bundle.
     */
    public String getJsBundlePath() {
        if (!TextUtils.isEmpty(mLocalJSBundlePath)) {
            return mLocalJSBundlePath;
        }
        return CodePushConstants.ASSETS_BUNDLE_PREFIX + CodePushConstants.JS_BUNDLE_NAME;
    }

    /**
     * INSTANCE is created when HOLDER is first loaded, which happens on the first getInstance
     * call.
     */
    private static final class HOLDER {
        public static final CodePushManager INSTANCE = new CodePushManager();
    }
}
