/*
 * Tests UpgradeModule's download and install flow. The module keeps its state in MainPrefs under
 * "upgrade_download_id" and "upgrade_download_time" and reports errors through a JS callback. Each
 * test starts from a cleared download, sets the shadow DownloadManager's request status by hand,
 * then calls checkDownload to see the module react. It waits while running, emits
 * "upgradeDownloadComplete" with the file URI for a large enough file, or enqueues again after a
 * small file or failure until three downloads have been made. Errors arrive in mErrors as
 * one-element argument lists.
 */
package com.dalvano;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;

import com.dalvano.data.MainPrefs;
import com.dalvano.test.JsHost;
import com.dalvano.upgrade.UpgradeModule;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDownloadManager;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UpgradeModuleTest {

    private static final String URL = "https://www.carapp.example/app-2.4.0.apk";
    /**
     * Both messages are compared word for word with what the module passes to the callback.
     */
    private static final String UNKNOWN_ERROR = "出现未知错误，请稍后尝试！\n（您也可以去示例二手车官网下载最新安装包升级）";
    private static final String RETRY_MAX_ERROR = "多次尝试均失败，请到示例二手车官网下载最新安装包升级";

    private MainApplication mApp;
    private JsHost mHost;
    private UpgradeModule mModule;
    private ShadowDownloadManager mDownloads;
    private JsHost.Recorder mErrors;

    @Before
    public void setUp() {
        mApp = MainApplication.getInstance();
        DownloadManager downloadManager = (DownloadManager) mApp.getSystemService(Context.DOWNLOAD_SERVICE);
        // Robolectric numbers downloads from 0, Android from 1: take the 0 first
        downloadManager.enqueue(new DownloadManager.Request(Uri.parse("https://www.carapp.example/other")));
        // The shadow gives access to each enqueued request by id, so tests can read its URI and
        // set its status.
        mDownloads = shadowOf(downloadManager);
        mHost = new JsHost(null);
        mModule = mHost.module("UpgradeModule");
        // Cleared first so no id, retry count or folder from an earlier test affects this one.
        mModule.clearDownload();
        mErrors = new JsHost.Recorder();
    }

    @Test
    public void startsRemembersAndClearsADownload() {
        // An empty version or a null URL is refused: each call invokes the callback once with a
        // message echoing both inputs.
        mModule.startNewDownload("", URL, mErrors);
        mModule.startNewDownload("2.4.0", null, mErrors);
        assertEquals(Arrays.asList(Collections.singletonList("version: , url: " + URL),
                Collections.singletonList("version: 2.4.0, url: null")), mErrors.values);

        mModule.startNewDownload("2.4.0", URL, mErrors);
        long id = MainPrefs.getLong("upgrade_download_id");
        // A positive id matters because 0 is the value clearDownload writes back below to mean "no
        // download".
        assertTrue(id > 0);
        assertEquals(Uri.parse(URL), shadowOf(mDownloads.getRequest(id)).getUri());
        // Still two entries: a valid start reports nothing.
        assertEquals(2, mErrors.values.size());

        // The folder is created before clearing, so its absence afterwards shows clearDownload
        // deleted it.
        File folder = downloadFolder();
        mModule.clearDownload();
        assertEquals(0, MainPrefs.getLong("upgrade_download_id"));
        assertNull(mDownloads.getRequest(id));
        assertFalse(folder.exists());
    }

    @Test
    public void checkFollowsTheDownloadStatus() throws Exception {
        mModule.startNewDownload("2.4.0", URL, mErrors);
        long id = MainPrefs.getLong("upgrade_download_id");
        shadowOf(mDownloads.getRequest(id)).setStatus(DownloadManager.STATUS_RUNNING);
        mModule.checkDownload(mErrors);
        assertTrue(mErrors.values.isEmpty());
        assertTrue(mHost.eventNames.isEmpty());
        // While running, checkDownload reports nothing but leaves a receiver for the completion
        // broadcast registered.
        assertTrue(shadowOf(mApp).hasReceiverForIntent(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)));

        // The module expects the file at upgrade/<version>.apk inside the app's external Downloads
        // directory.
        File apk = new File(downloadFolder(), "2.4.0.apk");
        RandomAccessFile file = new RandomAccessFile(apk, "rw");
        // 5 * 1024 * 1024 + 1 is 5,242,881 bytes, just over 5 MiB, enough for the module to accept
        // the file, unlike the empty file in the next test.
        file.setLength(5 * 1024 * 1024 + 1);
        file.close();
        shadowOf(mDownloads.getRequest(id)).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        mModule.checkDownload(mErrors);
        assertTrue(mErrors.values.isEmpty());
        assertEquals(Collections.singletonList("upgradeDownloadComplete"), mHost.eventNames);
        // The event carries the file's URI string under "upgradeUri".
        assertEquals(Uri.fromFile(apk).toString(), mHost.eventData.get(0).get("upgradeUri"));
    }

    @Test
    public void smallFileOrFailureIsRetriedUpToThreeDownloads() throws Exception {
        mModule.startNewDownload("2.4.0", URL, mErrors);
        long first = MainPrefs.getLong("upgrade_download_id");
        File apk = new File(downloadFolder(), "2.4.0.apk");
        // The file is created empty, so a successful status alone does not count as done.
        assertTrue(apk.createNewFile());
        shadowOf(mDownloads.getRequest(first)).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        mModule.checkDownload(mErrors);
        long second = MainPrefs.getLong("upgrade_download_id");
        assertNotEquals(first, second);
        // The count includes the first download: starting sets 1 and this retry makes 2.
        assertEquals(2, MainPrefs.getInt("upgrade_download_time"));

        shadowOf(mDownloads.getRequest(second)).setStatus(DownloadManager.STATUS_FAILED);
        mModule.checkDownload(mErrors);
        long third = MainPrefs.getLong("upgrade_download_id");
        assertEquals(3, MainPrefs.getInt("upgrade_download_time"));
        // Retries before the limit report nothing to JS.
        assertTrue(mErrors.values.isEmpty());

        shadowOf(mDownloads.getRequest(third)).setStatus(DownloadManager.STATUS_FAILED);
        mModule.checkDownload(mErrors);
        // At 3 no new download is enqueued, so the id stays; the callback gets RETRY_MAX_ERROR
        // once.
        assertEquals(third, MainPrefs.getLong("upgrade_download_id"));
        assertEquals(Collections.singletonList(Collections.singletonList(RETRY_MAX_ERROR)), mErrors.values);

        // nothing to retry once the download is forgotten
        mModule.clearDownload();
        mModule.checkDownload(mErrors);
        // Once cleared there is no id to look up, and the second callback entry is the
        // unknown-error text.
        assertEquals(Collections.singletonList(UNKNOWN_ERROR), mErrors.values.get(1));
    }

    @Test
    public void installStartsThePackageInstallerElseCallsBack() {
        String uri = "file:///sdcard/upgrade/2.4.0.apk";
        // An empty URI, and a URI with no activity able to install it, each invoke the callback,
        // and nothing is started.
        mModule.upgradeInstall("", mErrors);
        mModule.upgradeInstall(uri, mErrors);
        assertEquals(2, mErrors.values.size());
        assertNull(shadowOf(mApp).getNextStartedActivity());

        Intent install = new Intent(Intent.ACTION_VIEW);
        install.setDataAndType(Uri.parse(uri), "application/vnd.android.package-archive");
        ResolveInfo installer = new ResolveInfo();
        installer.activityInfo = new ActivityInfo();
        installer.activityInfo.packageName = "com.android.packageinstaller";
        installer.activityInfo.name = "InstallActivity";
        // Registers an installer for exactly this VIEW intent so the module's lookup finds it and
        // starts the activity.
        shadowOf(mApp.getPackageManager()).addResolveInfoForIntent(install, installer);
        mModule.upgradeInstall(uri, mErrors);
        Intent started = shadowOf(mApp).getNextStartedActivity();
        assertEquals(Uri.parse(uri), started.getData());
        assertEquals("application/vnd.android.package-archive", started.getType());
        // Still two: a successful install start adds no callback.
        assertEquals(2, mErrors.values.size());
    }

    /**
     * Returns the upgrade folder under the app's external Downloads directory, creating it if
     * needed so tests can write into it.
     */
    private File downloadFolder() {
        File folder = new File(mApp.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "upgrade");
        folder.mkdirs();
        return folder;
    }
}
