/*
 * Shows the help layout; pressing back starts the lock screen activity and finishes help, so
 * leaving help always leads back to the lock.
 */
package com.daldalia.scan.cg;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class Help extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.help);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Intent lock = new Intent(Help.this, ScreenLockActivity.class);
        startActivity(lock);
        finish();
    }
}
