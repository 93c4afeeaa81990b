package com.cn.zalrevo.ui.activity;

import android.content.Intent;
import android.os.Bundle;

/**
 * Opened by MainActivity: reads whether it came from an external jump (with its type and id) and
 * goes on to HomeActivity.
 */
public class SplashActivity extends CommonActivity {
    private boolean isFromExternJump;
    private int type;
    private String id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        isFromExternJump = intent.getBooleanExtra(MainActivity.FROM_OPEN_ACTIVITY, false);
        // MainActivity puts "type" as an int, so it is read with getIntExtra.
        if (isFromExternJump) {
            type = intent.getIntExtra(MainActivity.TYPE, 0);
            id = intent.getStringExtra(MainActivity.ID);
        }
        // Always goes on to HomeActivity and finishes, so back from home does not return here.
        // Without an external jump type stays 0 and id null.
        startActivity(new Intent(this, HomeActivity.class));
        finish();
    }
}
