/*
 * Checks two parts of app settings under Robolectric. The first is the UUID that ConfigCenter
 * hands out and stores in MainPrefs, together with the package's version name and code. The second
 * is how BasePrefs calls its onCreate and onUpgrade hooks for the version a subclass is built
 * with. VersionedPrefs appends to the static sCalls list from both hooks, so the second test can
 * compare the exact order of hook calls.
 */
package com.dalvano;

import com.dalvano.data.MainPrefs;
import com.dalvano.data.base.BasePrefs;
import com.dalvano.data.config.ConfigCenter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * Shared by every VersionedPrefs instance and never cleared, so the exact-list check only
     * holds while one test alone builds VersionedPrefs.
     */
    private static final List<String> sCalls = new ArrayList<>();

    private static class VersionedPrefs extends BasePrefs {
        VersionedPrefs(int version) {
            // Every instance uses the same prefs name, so each construction sees the version
            // stored by the one before it.
            super("versioned_prefs", version);
        }

        @Override
        protected void onCreate() {
            sCalls.add("create");
        }

        @Override
        protected void onUpgrade(int oldVersion, int newVersion) {
            sCalls.add("upgrade " + oldVersion + "->" + newVersion);
        }
    }

    @Test
    public void uuidIsKeptAndTheVersionComesFromThePackage() {
        String uuid = ConfigCenter.getUUID();
        // The UUID must be non-empty, stored under the "uuid" key, and the same on a second call
        // rather than made anew.
        assertFalse(uuid.isEmpty());
        assertEquals(uuid, MainPrefs.getString("uuid"));
        assertEquals(uuid, ConfigCenter.getUUID());
        assertEquals("2.3.0", ConfigCenter.getVersionName());
        assertEquals(23, ConfigCenter.getVersionCode());
    }

    @Test
    public void prefsVersionIsCreatedUpgradedAndNeverLowered() {
        // Trace: the first build at version 1 logs "create", the second at 1 logs nothing, and 3
        // logs a single "upgrade 1->3" with no stop at 2.
        new VersionedPrefs(1);
        new VersionedPrefs(1);
        new VersionedPrefs(3);
        assertEquals(Arrays.asList("create", "upgrade 1->3"), sCalls);
        // With 3 stored, both a lower version and 0 must throw IllegalArgumentException whose
        // message names the refused number.
        for (int version : new int[]{2, 0}) {
            try {
                new VersionedPrefs(version);
                fail("version " + version + " accepted");
            } catch (IllegalArgumentException expected) {
                assertTrue(expected.getMessage().contains(String.valueOf(version)));
            }
        }
    }
}
