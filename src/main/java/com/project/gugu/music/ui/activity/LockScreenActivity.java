package com.project.gugu.music.ui.activity;

import android.os.Bundle;
import android.view.WindowManager;

/** Host of the player window's lock-screen state, shown over the keyguard. */
public class LockScreenActivity extends FullScreenPlayerActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        super.onCreate(savedInstanceState);
    }
}
