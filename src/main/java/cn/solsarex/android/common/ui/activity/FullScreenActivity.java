/*
 * Requests a window with no title and no status bar for subclasses.
 */
package cn.solsarex.android.common.ui.activity;

import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.Nullable;

/**
 * 全屏 (无标题栏, 无状态栏) 的 Activity
 */
public abstract class FullScreenActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Both calls come before super.onCreate, because window features must be requested before
        // any content is set, and subclasses set their content only after calling super.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
    }
}
