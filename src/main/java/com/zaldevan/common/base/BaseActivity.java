/*
 * Keeps ActivityCollector in step with the activity lifecycle: each activity registers after its
 * creation completes and unregisters before the platform's destroy work.
 */
package com.zaldevan.common.base;

import android.app.Activity;
import android.os.Bundle;

import com.zaldevan.common.utils.ActivityCollector;

/**
 * 基类 Activity，创建时加入 {@link ActivityCollector}，销毁时移除
 */
public class BaseActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityCollector.addActivity(this);
	}

	@Override
	protected void onDestroy() {
		ActivityCollector.removeActivity(this);
		super.onDestroy();
	}
}
