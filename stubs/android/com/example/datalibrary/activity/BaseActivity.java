// Stand-in for the face SDK demo library (com.example.datalibrary): the activity its screens share.
package com.example.datalibrary.activity;

import android.app.Activity;

public class BaseActivity extends Activity {
}
