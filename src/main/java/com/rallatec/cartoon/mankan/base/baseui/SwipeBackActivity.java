package com.rallatec.cartoon.mankan.base.baseui;

import android.support.v7.app.AppCompatActivity;

/**
 * Base of the app's screens.
 */
public class SwipeBackActivity extends AppCompatActivity {
}
