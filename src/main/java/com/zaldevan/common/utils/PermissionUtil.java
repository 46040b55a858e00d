/*
 * Fills two constant tables when the class is first loaded: an array of permissions treated as
 * essential, and a map from permission names to description strings read from app resources. The
 * static block resolves each string through BaseApplication.getInstance(), so the first use of
 * this class depends on that instance being ready. The text is captured once, so the descriptions
 * stay in the language active at load time.
 */
package com.zaldevan.common.utils;

import android.Manifest;

import com.zaldevan.common.R;
import com.zaldevan.common.base.BaseApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PermissionUtil {

    /**
     * Holds the seven permissions in the order they are added below. The array reference is final,
     * but callers can still reassign its elements.
     */
    public static final String[] ESSENTIAL_PERMISSIONS;
    /**
     * Keyed by Manifest permission names. Looking up a permission that the static block never puts
     * returns null.
     */
    public static final Map<String, String> PERMISSION_MAPS;
    static {
        PERMISSION_MAPS = new HashMap<>();
        List<String> permissionList = new ArrayList<>();
        permissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        permissionList.add(Manifest.permission.READ_SMS);
        permissionList.add(Manifest.permission.CALL_PHONE);
        permissionList.add(Manifest.permission.ACCESS_FINE_LOCATION);
        permissionList.add(Manifest.permission.ACCESS_COARSE_LOCATION);

        permissionList.add(Manifest.permission.READ_PHONE_STATE);

        permissionList.add(Manifest.permission.MOUNT_UNMOUNT_FILESYSTEMS);

        // Sizing the target array to the list length lets toArray fill and return that same array.
        ESSENTIAL_PERMISSIONS = permissionList.toArray(new String[permissionList.size()]);

        // Each essential permission except MOUNT_UNMOUNT_FILESYSTEMS gets a description here. A
        // repeated key in a later put would replace the earlier text.
        PERMISSION_MAPS.put(Manifest.permission.READ_CALENDAR,
                getString(R.string.permission_desc_read_calendar));
        PERMISSION_MAPS.put(Manifest.permission.WRITE_CALENDAR,
                getString(R.string.permission_desc_write_calendar));
        PERMISSION_MAPS.put(Manifest.permission.CAMERA,
                getString(R.string.permission_desc_camera));
        PERMISSION_MAPS.put(Manifest.permission.READ_CONTACTS,
                getString(R.string.permission_desc_read_contacts));
        PERMISSION_MAPS.put(Manifest.permission.WRITE_CONTACTS,
                getString(R.string.permission_desc_write_contacts));
        PERMISSION_MAPS.put(Manifest.permission.ACCESS_FINE_LOCATION,
                getString(R.string.permission_desc_fine_location));
        PERMISSION_MAPS.put(Manifest.permission.ACCESS_COARSE_LOCATION,
                getString(R.string.permission_desc_coarse_location));
        PERMISSION_MAPS.put(Manifest.permission.RECORD_AUDIO,
                getString(R.string.permission_desc_audio));
        PERMISSION_MAPS.put(Manifest.permission.READ_PHONE_STATE,
                getString(R.string.permission_desc_phone_state));
        PERMISSION_MAPS.put(Manifest.permission.CALL_PHONE,
                getString(R.string.permission_desc_phone_call));
        PERMISSION_MAPS.put(Manifest.permission.USE_SIP,
                getString(R.string.permission_desc_sip));
        PERMISSION_MAPS.put(Manifest.permission.PROCESS_OUTGOING_CALLS,
                getString(R.string.permission_desc_outgoing_call));
        PERMISSION_MAPS.put(Manifest.permission.BODY_SENSORS,
                getString(R.string.permission_desc_body_sensors));
        PERMISSION_MAPS.put(Manifest.permission.SEND_SMS,
                getString(R.string.permission_desc_send_sms));
        PERMISSION_MAPS.put(Manifest.permission.RECEIVE_SMS,
                getString(R.string.permission_desc_receive_sms));
        PERMISSION_MAPS.put(Manifest.permission.READ_SMS,
                getString(R.string.permission_desc_read_sms));
        PERMISSION_MAPS.put(Manifest.permission.RECEIVE_WAP_PUSH,
                getString(R.string.permission_desc_receive_wap_push));
        PERMISSION_MAPS.put(Manifest.permission.RECEIVE_MMS,
                getString(R.string.permission_desc_receive_mms));
        PERMISSION_MAPS.put(Manifest.permission.READ_EXTERNAL_STORAGE,
                getString(R.string.permission_desc_read_storage));
        PERMISSION_MAPS.put(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                getString(R.string.permission_desc_write_storage));
    }

    /**
     * Resolves a string resource through the application singleton. The static block calls it, so
     * any other caller shares the same dependence on BaseApplication.getInstance().
     */
    public static String getString(int resId) {
        return BaseApplication.getInstance().getString(resId);
    }
}
