/*
 * Runs the app's code-push update flow against a local HTTPS server. Each restartApp clears
 * CodePushManager's state and runs MainApplication.onCreate, which sends a check to /patch. The
 * dispatcher answers that check from sPatchAnswer and serves sBundleAnswer for every other path.
 * The tests show that a valid answer downloads and unzips a bundle that takes effect at the next
 * start. Bad answers, non-HTTPS URLs and broken zips leave the current bundle, and a new app
 * version removes old bundles. Further tests cover the parser, version comparison and
 * configuration checks.
 */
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
import org.robolectric.annotation.ConscryptMode;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.security.KeyStore;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.tls.HandshakeCertificates;
import okhttp3.tls.HeldCertificate;
import okio.Buffer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class CodePushTest {

    private static final String ASSETS_BUNDLE = "assets://index.android.bundle";
    private static final MockWebServer sServer = new MockWebServer();
    /**
     * These are volatile because the server's dispatcher thread writes or reads them while the
     * test thread waits on them.
     */
    private static volatile String sPatchAnswer;
    private static volatile MockResponse sBundleAnswer;
    private static volatile RecordedRequest sLastCheck;
    private static volatile int sBundleRequests;

    @BeforeClass
    public static void startServer() throws Exception {
        sServer.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                if (request.getPath().startsWith("/patch")) {
                    sLastCheck = request;
                    // With no answer set, the check gets a 500 reply.
                    return sPatchAnswer == null ? new MockResponse().setResponseCode(500) : new MockResponse().setBody(sPatchAnswer);
                }
                // Every request outside /patch is a bundle download, counted so a test can tell
                // whether the app fetched anything.
                sBundleRequests++;
                return sBundleAnswer;
            }
        });
        // the app downloads bundles over https only: the server's certificate goes to the JVM's trust store
        HeldCertificate certificate = new HeldCertificate.Builder().addSubjectAlternativeName("localhost").build();
        sServer.useHttps(new HandshakeCertificates.Builder().heldCertificate(certificate).build()
                .sslSocketFactory(), false);
        // A fresh key store holding only the generated certificate is written to a temp file and
        // named as the JVM's trust store through the javax.net.ssl properties.
        KeyStore trusted = KeyStore.getInstance(KeyStore.getDefaultType());
        trusted.load(null, null);
        trusted.setCertificateEntry("localhost", certificate.certificate());
        File trustStore = File.createTempFile("trusted", ".jks");
        trustStore.deleteOnExit();
        OutputStream out = new FileOutputStream(trustStore);
        trusted.store(out, "trusted".toCharArray());
        out.close();
        System.setProperty("javax.net.ssl.trustStore", trustStore.getPath());
        System.setProperty("javax.net.ssl.trustStorePassword", "trusted");
        sServer.start();
        // The check URL is handed to the app through this property, so it must be set before any
        // restartApp.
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
        // The zip holds one entry, index.android.bundle, with the new script.
        sBundleAnswer = new MockResponse().setBody(new Buffer().write(zip("index.android.bundle", "var v = '1.0.1';")));
        restartApp();
        // The bundle is expected under files/code_push/<version>/, with the version recorded in
        // the rrc_code_push preferences. Both happen off the test thread, hence the wait.
        final File bundle = new File(MainApplication.getInstance().getFilesDir(), "code_push/1.0.1/index.android.bundle");
        Await.until("the bundle to be unzipped and recorded", new Await.Condition() {
            @Override
            public boolean met() {
                return bundle.exists() && "1.0.1".equals(MainApplication.getInstance()
                        .getSharedPreferences("rrc_code_push", 0).getString("code_cur_version", ""));
            }
        });
        // The download does not change the bundle of the start that fetched it.
        assertEquals(ASSETS_BUNDLE, CodePushManager.getInstance().getJsBundlePath());

        // The check query must carry the configured UUID, a version of 2.3.0, the OS name and
        // release, and the device model.
        HttpUrl check = sLastCheck.getRequestUrl();
        assertEquals(ConfigCenter.getUUID(), check.queryParameter("uuid"));
        assertEquals("2.3.0", check.queryParameter("sv"));
        assertEquals("android", check.queryParameter("os"));
        assertEquals(Build.VERSION.RELEASE, check.queryParameter("ov"));
        assertEquals(Build.MODEL, check.queryParameter("mb"));

        // The same version is answered again, so the app switches to the unzipped file without
        // fetching it a second time; one bundle request in all.
        sPatchAnswer = patchAnswer(0, "1.0.1", sServer.url("/bundle-1.0.1.zip").toString());
        restartApp();
        assertEquals(bundle.getAbsolutePath(), CodePushManager.getInstance().getJsBundlePath());
        assertEquals(1, sBundleRequests);

        // a download that isn't a zip, or whose entry climbs out of its folder, leaves the current bundle
        byte[][] badDownloads = {"not a zip".getBytes("UTF-8"), zip("index.android.bundle", "var v;", "../escaped.bundle", "var v;")};
        for (final byte[] download : badDownloads) {
            // The bundle count expected once this download has been served.
            final int requests = sBundleRequests + 1;
            sPatchAnswer = patchAnswer(0, "1.0.3", sServer.url("/broken.zip").toString());
            sBundleAnswer = new MockResponse().setBody(new Buffer().write(download));
            restartApp();
            Await.until("the download", new Await.Condition() {
                @Override
                public boolean met() {
                    return sBundleRequests == requests;
                }
            });
            Await.settle();
            // A null answer makes the next check get a 500, so that restart only shows which
            // bundle was kept.
            sPatchAnswer = null;
            restartApp();
            assertEquals(bundle.getAbsolutePath(), CodePushManager.getInstance().getJsBundlePath());
        }
        // ../escaped.bundle would land in code_push itself, two levels above the bundle file.
        assertFalse(new File(bundle.getParentFile().getParentFile(), "escaped.bundle").exists());

        // a new app version drops the bundles of the old one
        PackageInfo info = shadowOf(MainApplication.getInstance().getPackageManager())
                .getInternalMutablePackageInfo(MainApplication.getInstance().getPackageName());
        // Changing the shadowed package's versionName makes the next start see a new app version.
        info.versionName = "2.4.0";
        restartApp();
        assertEquals(ASSETS_BUNDLE, CodePushManager.getInstance().getJsBundlePath());
        assertFalse(bundle.exists());
    }

    @Test
    public void noAnswerAFailedStatusOrABadUrlDownloadsNothing() throws Exception {
        // A plain HTTP server with a valid zip queued, so a download from it would be counted.
        MockWebServer plainServer = new MockWebServer();
        plainServer.enqueue(new MockResponse().setBody(new Buffer().write(zip("index.android.bundle", "var v;"))));
        plainServer.start();
        // In order: no answer (500), status 1, a src that is not a URL, an ftp URL and an http
        // URL.
        String[] answers = {null, patchAnswer(1, "1.0.2", sServer.url("/bundle.zip").toString()),
                patchAnswer(0, "1.0.2", "not a url"), patchAnswer(0, "1.0.2", "ftp://cdn.carapp.example/b.zip"),
                patchAnswer(0, "1.0.2", plainServer.url("/bundle.zip").toString())};
        for (String answer : answers) {
            sPatchAnswer = answer;
            restartApp();
            // Two restarts, so a bundle fetched on the first would be in use on the second.
            restartApp();
            assertEquals(answer, ASSETS_BUNDLE, CodePushManager.getInstance().getJsBundlePath());
        }
        assertEquals(0, sBundleRequests);
        assertEquals(0, plainServer.getRequestCount());
        plainServer.shutdown();
    }

    @Test
    public void parserTakesTheType1PackageOnlyWhenStatusIs0() {
        // The type 2 entry comes first and is passed over in favour of the type 1 entry.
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
        // Parts compare as numbers, so 10 beats 9 even though text order would put 1.10 before
        // 1.9.
        assertTrue(CodePushUtil.v1VSv2("1.10.0", "1.9.9") > 0);
        assertTrue(CodePushUtil.v1VSv2("1.2", "1.2.1") < 0);
        assertTrue(CodePushUtil.v1VSv2("1.2.1", "1.2") > 0);
        // Missing parts count as zero: 1.2 equals 1.2.0 yet is below 1.2.1.
        assertEquals(0, CodePushUtil.v1VSv2("1.2.0", "1.2"));
        assertEquals(0, CodePushUtil.v1VSv2("1.2", "1.2.0"));
        // Non-numeric parts fall back to text order, and the empty string sorts below 1.0.
        assertTrue(CodePushUtil.v1VSv2("1.a", "1.b") < 0);
        assertTrue(CodePushUtil.v1VSv2("", "1.0") < 0);
    }

    @Test
    public void configurationRefusesAnEmptyUuidABadCheckUrlOrNoParser() {
        // Each row is uuid, check URL and parser flag: an empty uuid, a URL without a scheme, and
        // no parser.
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
        // Cleared first, so the wait below only sees the check sent by this start.
        sLastCheck = null;
        // Nulling these two fields of the CodePushManager singleton makes onCreate configure it
        // again and pick the bundle path anew.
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
        // For example, (0, "1.0.1", url) gives
        // {"status":0,"compression_package":[{"type":1,"version":"1.0.1","src":url}]}.
        return "{\"status\":" + status + ",\"compression_package\":[{\"type\":1,\"version\":\"" + version
                + "\",\"src\":\"" + src + "\"}]}";
    }

    private static byte[] zip(String... namesAndContents) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ZipOutputStream zip = new ZipOutputStream(bytes);
        // Arguments come as name and content pairs, so an odd count fails with an index error on
        // the last name.
        for (int i = 0; i < namesAndContents.length; i += 2) {
            zip.putNextEntry(new ZipEntry(namesAndContents[i]));
            zip.write(namesAndContents[i + 1].getBytes("UTF-8"));
            zip.closeEntry();
        }
        zip.close();
        return bytes.toByteArray();
    }
}
