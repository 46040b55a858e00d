/*
 * Callback that reports either a grant or the list of denied permissions.
 */
package com.zaldevan.common.listener;

import android.support.annotation.NonNull;

import java.util.List;

public interface PermissionListener {
	void granted();

	void denied(@NonNull List<String> deniedPermissions);
}
