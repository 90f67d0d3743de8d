/*
 * Hosts OutLogFragment as the single fragment of its screen, returned from createFragment.
 */
package com.nordavan.ui.payment;

import android.support.v4.app.Fragment;

import com.nordavan.SingleFragmentActivity;

public class OutLogActivity extends SingleFragmentActivity {
    @Override
    protected Fragment createFragment() {
        return new OutLogFragment();
    }
}
