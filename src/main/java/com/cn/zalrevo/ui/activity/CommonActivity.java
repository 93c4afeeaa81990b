package com.cn.zalrevo.ui.activity;

import androidx.fragment.app.FragmentActivity;

/**
 * Base of every screen of the app; a FragmentActivity, so screens and item views can use
 * getSupportFragmentManager().
 */
public class CommonActivity extends FragmentActivity {
}
