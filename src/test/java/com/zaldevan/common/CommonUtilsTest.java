/*
 * Exercises the common library's Android helpers under Robolectric. It covers typed SharedPref
 * storage, device id and user-agent building, network type mapping, toast de-duplication, the
 * activity collector and disposable manager, the permission tables, and APK install and uninstall
 * intents. setUp configures the library and gives SharedPref the application before each test.
 * Each test sets telephony, connectivity or package state through Robolectric shadows before
 * calling the helper.
 */
package com.zaldevan.common;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import com.zaldevan.common.base.BaseActivity;
import com.zaldevan.common.net.CompositeDisposableManager;
import com.zaldevan.common.sharepref.SharedPref;
import com.zaldevan.common.utils.ActivityCollector;
import com.zaldevan.common.utils.CommonUtils;
import com.zaldevan.common.utils.DeviceUtils;
import com.zaldevan.common.utils.NetUtils;
import com.zaldevan.common.utils.PermissionUtil;
import com.zaldevan.common.utils.ToastUtil;
import com.zaldevan.common.utils.UAUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URLDecoder;

import io.reactivex.disposables.Disposable;
import io.reactivex.disposables.Disposables;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CommonUtilsTest {

    private Application mApp;

    @Before
    public void setUp() {
        mApp = RuntimeEnvironment.getApplication();
        TestConfigProvider.configure("https://api.carapp.example/");
        // SharedPref needs the context before any get or set call in the tests.
        SharedPref.initContext(mApp);
    }

    @Test
    public void sharedPrefKeepsEachTypeAndForgetsRemovedKeys() {
        SharedPref.setString("city", "北京");
        SharedPref.setBoolean("first", true);
        SharedPref.setInt("count", 3);
        // 1L << 40 is 1,099,511,627,776, beyond int range, so a long that was cut down to an int
        // would fail the check.
        SharedPref.setLong("time", 1L << 40);
        SharedPref.setFloat("price", 12.5f);
        assertEquals("北京", SharedPref.getString("city"));
        assertTrue(SharedPref.getBoolean("first", false));
        assertEquals(3, SharedPref.getInt("count", 0));
        assertEquals(1L << 40, SharedPref.getLong("time", 0));
        // A delta of 0 works because 12.5 is exact in binary.
        assertEquals(12.5f, SharedPref.getFloat("price", 0), 0);
        assertTrue(SharedPref.contains("city"));
        SharedPref.removeKey("city");
        assertFalse(SharedPref.contains("city"));
        // A removed key falls back to the given default.
        assertEquals("none", SharedPref.getString("city", "none"));
    }

    @Test
    public void deviceIdSkipsInvalidIdsAndIsKept() {
        // The permission is granted so the helper can read the telephony id at all.
        shadowOf(mApp).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        TelephonyManager telephony = (TelephonyManager) mApp.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setDeviceId("000000000000000");
        String fallback = DeviceUtils.getDeviceId(mApp);
        assertNotEquals("000000000000000", fallback);
        assertTrue(fallback.matches("[CSAIU].+"));

        // Removes the kept id, else the fallback from above would be returned again.
        SharedPref.removeKey(DeviceUtils.KEY_DEVICE);
        shadowOf(telephony).setDeviceId("861234567890123");
        // Once a valid id is stored, a later change on the device does not change the result.
        assertEquals("861234567890123", DeviceUtils.getDeviceId(mApp));
        shadowOf(telephony).setDeviceId("869999999999999");
        assertEquals("861234567890123", DeviceUtils.getDeviceId(mApp));

        // The UA is URL-encoded and split on ';'. Field 3 is the version, 4 the package, 7 the
        // kept device id, and 14 the last argument passed.
        String[] ua = URLDecoder.decode(UAUtil.buildUA(mApp, "uuid-1", "fr", "home", "ca", "ss", "12")).split(";");
        assertEquals("android", ua[0]);
        assertEquals("2.3.0", ua[3]);
        assertEquals("com.dalvano", ua[4]);
        assertEquals("861234567890123", ua[7]);
        assertEquals("12", ua[14]);
    }

    @Test
    public void netTypeFollowsTheActiveNetwork() {
        ShadowConnectivityManager connectivity = shadowOf((ConnectivityManager) mApp.getSystemService(Context.CONNECTIVITY_SERVICE));
        // Each row is network type, subtype and expected result. Subtypes 13, 3, 2 and 20 are
        // Android's LTE, UMTS, EDGE and NR, and NR maps to unknown here.
        int[][] cases = {{ConnectivityManager.TYPE_WIFI, 0, NetUtils.NET_WIFI},
                {ConnectivityManager.TYPE_MOBILE, 13, NetUtils.NET_4G},
                {ConnectivityManager.TYPE_MOBILE, 3, NetUtils.NET_3G},
                {ConnectivityManager.TYPE_MOBILE, 2, NetUtils.NET_2G},
                {ConnectivityManager.TYPE_MOBILE, 20, NetUtils.NET_UNKNOW}};
        for (int[] c : cases) {
            connectivity.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                    c[0], c[1], true, NetworkInfo.State.CONNECTED));
            assertEquals(c[2], NetUtils.getNetType(mApp));
        }
        // No active network gives NET_NOTCONNECT, and the string form is "unknow".
        connectivity.setActiveNetworkInfo(null);
        assertEquals(NetUtils.NET_NOTCONNECT, NetUtils.getNetType(mApp));
        assertEquals("unknow", NetUtils.getNetTypeString(mApp));
    }

    @Test
    public void toastShowsTheSameTextOnceWithinThreeSeconds() {
        // The same text twice shows only one toast; different text shows, and showLong uses
        // LENGTH_LONG.
        ToastUtil.show("已收藏");
        ToastUtil.show("已收藏");
        assertEquals(1, ShadowToast.shownToastCount());
        ToastUtil.showLong("已取消");
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());
    }

    @Test
    public void activityCollectorFinishesEveryBaseActivity() {
        BaseActivity first = Robolectric.buildActivity(BaseActivity.class).setup().get();
        BaseActivity second = Robolectric.buildActivity(BaseActivity.class).setup().get();
        // The most recently created BaseActivity is the top one.
        assertSame(second, ActivityCollector.getTopActivity());
        // finishAll finishes both and leaves no top activity.
        ActivityCollector.finishAll();
        assertTrue(first.isFinishing());
        assertTrue(second.isFinishing());
        assertNull(ActivityCollector.getTopActivity());

        // clear disposes what was added, not just forgets it.
        Disposable disposable = Disposables.empty();
        CompositeDisposableManager.add(disposable);
        CompositeDisposableManager.clear();
        assertTrue(disposable.isDisposed());
    }

    @Test
    public void permissionsMapToTheirDescriptions() {
        // The map must hold 20 permission descriptions, and the essential list 7 permissions.
        assertEquals(20, PermissionUtil.PERMISSION_MAPS.size());
        assertEquals("使用相机", PermissionUtil.PERMISSION_MAPS.get(Manifest.permission.CAMERA));
        assertEquals("获取精确位置", PermissionUtil.PERMISSION_MAPS.get(Manifest.permission.ACCESS_FINE_LOCATION));
        assertEquals(7, PermissionUtil.ESSENTIAL_PERMISSIONS.length);
    }

    @Test
    public void installUninstallAndInstalledCheck() throws Exception {
        File apk = new File(mApp.getFilesDir(), "car-2.4.0.apk");
        // An empty file is enough; only the URI and intent are checked.
        new FileOutputStream(apk).close();
        CommonUtils.install(mApp, apk.getAbsolutePath());
        Intent install = shadowOf(mApp).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        // The file path is turned into a content URI from the library's file provider with a read
        // grant; opening it through the resolver shows the provider serves that path.
        assertEquals("content", install.getData().getScheme());
        assertEquals("com.zaldevan.base.fileProvider", install.getData().getAuthority());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        assertTrue(mApp.getContentResolver().openInputStream(install.getData()) != null);

        CommonUtils.uninstall(mApp, "com.other.app");
        Intent uninstall = shadowOf(mApp).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
        assertEquals("package:com.other.app", uninstall.getDataString());
        // The app's own package counts as installed under Robolectric; an unknown one does not.
        assertTrue(CommonUtils.isPkgInstalled(mApp, "com.dalvano"));
        assertFalse(CommonUtils.isPkgInstalled(mApp, "com.other.app"));
    }
}
