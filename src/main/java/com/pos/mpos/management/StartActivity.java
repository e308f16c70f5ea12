/*
 * Opens the system device admin activation screen as soon as the activity is created, and again
 * each time the button is tapped. The outcome returns in onActivityResult. When the request code
 * matches and Policy now reports the admin active, MainActivity is started with CLEAR_TOP and this
 * screen finishes; otherwise the screen stays up so the user can retry.
 */
package com.pos.mpos.management;

import android.app.admin.DevicePolicyManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.pos.mpos.R;
import com.pos.mpos.dashboard.MainActivity;

/**
 * Shown when the policy requires the device admin and it is not active: asks the user to activate it and opens the
 * app again once it is.
 */
public class StartActivity extends AppCompatActivity {

    private Policy mPolicy;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.start_activity);
        mPolicy = new Policy(this);
        findViewById(R.id.btnActivateAdmin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestAdmin();
            }
        });
        // Asks right away, so the user does not have to tap first; the button is for retrying
        // after a decline.
        requestAdmin();
    }

    private void requestAdmin() {
        Intent intent = new Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN);
        intent.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, mPolicy.getPolicyAdmin());
        intent.putExtra(DevicePolicyManager.EXTRA_ADD_EXPLANATION, getString(R.string.device_admin_explanation));
        startActivityForResult(intent, DeviceAdmin.REQUEST_CODE_ENABLE_ADMIN);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A declined or cancelled request still arrives here, which is why the admin state itself
        // is checked rather than resultCode.
        if (requestCode == DeviceAdmin.REQUEST_CODE_ENABLE_ADMIN && mPolicy.isDeviceSecured()) {
            startActivity(new Intent(this, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
            finish();
        }
    }
}
