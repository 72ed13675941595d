package com.torvera.activity;

import android.app.Activity;

/**
 * Common parent of the app's screens. Each screen builds its own title bar.
 */
public class BaseActivity extends Activity {
}
