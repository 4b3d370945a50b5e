/*
 * Starts UpdateServices and closes at once without showing a layout, so launching it only starts
 * that service.
 */
package com.daldalia.scan.cg;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class StartScreenLock extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		startService(new Intent(this,UpdateServices.class));
        finish();
	}

	
}
