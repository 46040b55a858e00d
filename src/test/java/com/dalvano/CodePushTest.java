package com.dalvano;

import android.content.pm.PackageInfo;
import android.os.Build;

import com.dalvano.data.config.ConfigCenter;
import com.dalvano.test.Await;
import com.dalvano.update.CodePushParseImpl;
import com.zaldevan.codepush.CodePushConfiguration;
import com.zaldevan.codepush.CodePushManager;
import com.zaldevan.codepush.data.CodePushParser;
import com.zaldevan.codepush.utils.CodePushUtil;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CodePushTest {

    private static final String ASSETS_BUNDLE = "assets://index.android.bundle";
    private static final MockWebServer sServer = new MockWebServer();
    private static volatile String sPatchAnswer;
    private static volatile MockResponse sBundleAnswer;
    private static volatile RecordedRequest sLastCheck;
    private static volatile int sBundleRequests;

    @BeforeClass
    public static void startServer() throws IOException {
        sServer.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                if (request.getPath().startsWith("/patch")) {
                    sLastCheck = request;
                    return sPatchAnswer == null ? new MockResponse().setResponseCode(500) : new MockResponse().setBody(sPatchAnswer);
                }
                sBundleRequests++;
                return sBundleAnswer;
            }
        });
        sServer.start();
        System.setProperty(MainApplication.PATCH_URL_PROPERTY, sServer.url("/patch").toString());
    }

    @AfterClass
    public static void stopServer() throws IOException {
        System.clearProperty(MainApplication.PATCH_URL_PROPERTY);
        sServer.shutdown();
    }

    @Before
    public void resetServer() {
        sPatchAnswer = null;
        sLastCheck = null;
        sBundleRequests = 0;
    }

    @Test
    public void newBundleIsDownloadedAndUsedFromTheNextStart() throws Exception {
        sPatchAnswer = patchAnswer(0, "1.0.1", sServer.url("/bundle-1.0.1.zip").toString());
        sBundleAnswer = new MockResponse().setBody(new Buffer().write(zip("index.android.bundle", "var v = '1.0.1';")));
        restartApp();
        final File bundle = new File(MainApplication.getInstance().getFilesDir(), "code_push/1.0.1/index.android.bundle");
        Await.until("the bundle to be unzipped and recorded", new Await.Condition() {
            @Override
            public boolean met() {
                return bundle.exists() && "1.0.1".equals(MainApplication.getInstance()
                        .getSharedPreferences("rrc_code_push", 0).getString("code_cur_version", ""));
            }
        });
        assertEquals(ASSETS_BUNDLE, CodePushManager.getInstance().getJsBundlePath());

        HttpUrl check = sLastCheck.getRequestUrl();
        assertEquals(ConfigCenter.getUUID(), check.queryParameter("uuid"));
        assertEquals("2.3.0", check.queryParameter("sv"));
        assertEquals("android", check.queryParameter("os"));
        assertEquals(Build.VERSION.RELEASE, check.queryParameter("ov"));
        assertEquals(Build.MODEL, check.queryParameter("mb"));

        sPatchAnswer = patchAnswer(0, "1.0.1", sServer.url("/bundle-1.0.1.zip").toString());
        restartApp();
        assertEquals(bundle.getAbsolutePath(), CodePushManager.getInstance().getJsBundlePath());
        assertEquals(1, sBundleRequests);

        // a download that isn't a zip leaves the current bundle
        sPatchAnswer = patchAnswer(0, "1.0.3", sServer.url("/broken.zip").toString());
        sBundleAnswer = new MockResponse().setBody("not a zip");
        restartApp();
        Await.until("the download", new Await.Condition() {
            @Override
            public boolean met() {
                return sBundleRequests == 2;
            }
        });
        Await.settle();
        sPatchAnswer = null;
        restartApp();
        assertEquals(bundle.getAbsolutePath(), CodePushManager.getInstance().getJsBundlePath());

        // a new app version drops the bundles of the old one
        PackageInfo info = shadowOf(MainApplication.getInstance().getPackageManager())
                .getInternalMutablePackageInfo(MainApplication.getInstance().getPackageName());
        info.versionName = "2.4.0";
        restartApp();
        assertEquals(ASSETS_BUNDLE, CodePushManager.getInstance().getJsBundlePath());
        assertFalse(bundle.exists());
    }

    @Test
    public void noAnswerAFailedStatusOrABadUrlDownloadsNothing() throws Exception {
        String[] answers = {null, patchAnswer(1, "1.0.2", sServer.url("/bundle.zip").toString()),
                patchAnswer(0, "1.0.2", "not a url"), patchAnswer(0, "1.0.2", "ftp://cdn.carapp.example/b.zip")};
        for (String answer : answers) {
            sPatchAnswer = answer;
            restartApp();
            restartApp();
            assertEquals(answer, ASSETS_BUNDLE, CodePushManager.getInstance().getJsBundlePath());
        }
        assertEquals(0, sBundleRequests);

    }

    @Test
    public void parserTakesTheType1PackageOnlyWhenStatusIs0() {
        CodePushParser.CheckResult result = new CodePushParseImpl().parseCheckResult(
                "{\"status\":0,\"compression_package\":[{\"type\":2,\"version\":\"9\",\"src\":\"a\"},"
                        + "{\"type\":1,\"version\":\"1.2\",\"src\":\"https://cdn.carapp.example/1.2.zip\"}]}");
        assertEquals("1.2", result.latestVersion);
        assertEquals("https://cdn.carapp.example/1.2.zip", result.downloadUrl);
        assertNull(new CodePushParseImpl().parseCheckResult("{\"status\":0,\"compression_package\":[{\"type\":2}]}"));
        assertNull(new CodePushParseImpl().parseCheckResult("{\"status\":3}"));
        assertNull(new CodePushParseImpl().parseCheckResult("not json"));
    }

    @Test
    public void versionsCompareByNumberThenByText() {
        assertTrue(CodePushUtil.v1VSv2("1.10.0", "1.9.9") > 0);
        assertTrue(CodePushUtil.v1VSv2("1.2", "1.2.1") < 0);
        assertTrue(CodePushUtil.v1VSv2("1.2.1", "1.2") > 0);
        assertEquals(0, CodePushUtil.v1VSv2("1.2.0", "1.2"));
        assertEquals(0, CodePushUtil.v1VSv2("1.2", "1.2.0"));
        assertTrue(CodePushUtil.v1VSv2("1.a", "1.b") < 0);
        assertTrue(CodePushUtil.v1VSv2("", "1.0") < 0);
    }

    @Test
    public void configurationRefusesAnEmptyUuidABadCheckUrlOrNoParser() {
        String[][] cases = {{"", "https://api.carapp.example/patch", "parser"},
                {"uuid", "api.carapp.example/patch", "parser"}, {"uuid", "https://api.carapp.example/patch", null}};
        for (String[] c : cases) {
            try {
                new CodePushConfiguration.Builder(MainApplication.getInstance()).setUUID(c[0]).setCheckUrl(c[1])
                        .setCodePushParser(c[2] == null ? null : new CodePushParseImpl()).build();
                fail("accepted " + c[0] + " " + c[1] + " " + c[2]);
            } catch (IllegalArgumentException expected) {
                // refused
            }
        }
    }

    /**
     * Starts the app again, as a new process would (the manager forgets its configuration), and
     * waits until its check was answered.
     */
    private static void restartApp() throws Exception {
        sLastCheck = null;
        for (String name : new String[]{"mConfiguration", "mLocalJSBundlePath"}) {
            Field field = CodePushManager.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(CodePushManager.getInstance(), null);
        }
        MainApplication.getInstance().onCreate();
        Await.until("the check", new Await.Condition() {
            @Override
            public boolean met() {
                return sLastCheck != null;
            }
        });
        Await.settle();
    }

    private static String patchAnswer(int status, String version, String src) {
        return "{\"status\":" + status + ",\"compression_package\":[{\"type\":1,\"version\":\"" + version
                + "\",\"src\":\"" + src + "\"}]}";
    }

    private static byte[] zip(String name, String content) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ZipOutputStream zip = new ZipOutputStream(bytes);
        zip.putNextEntry(new ZipEntry(name));
        zip.write(content.getBytes("UTF-8"));
        zip.closeEntry();
        zip.close();
        return bytes.toByteArray();
    }
}
