/*
 * Shows the supported banks as a list built in code, with no layout file; the names come straight
 * from a string-array resource.
 */
package com.zaldevan.payment.presenter;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.zaldevan.common.base.BaseActivity;
import com.zaldevan.payment.R;

/**
 * 支持的银行列表
 *
 */

public class BanksActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.payment_support_banks);
        ListView banksView = new ListView(this);
        // Each array entry becomes one row using the platform's simple_list_item_1 layout.
        banksView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1,
                getResources().getStringArray(R.array.payment_support_banks)));
        // The ListView itself is the whole content view.
        setContentView(banksView);
    }
}
