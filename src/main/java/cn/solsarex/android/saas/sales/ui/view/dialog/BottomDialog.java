/*
 * A Dialog without a title bar whose window is pinned to the bottom edge at full width, with its
 * height following the content. Whether it can be cancelled is fixed when it is constructed, and
 * content is given through setView before show.
 */
package cn.solsarex.android.saas.sales.ui.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

/**
 * 底部弹出的全宽对话框: setView 设置内容后 show
 */
public class BottomDialog extends Dialog {

    public BottomDialog(Context context, boolean cancelable, boolean canceledOnTouchOutside) {
        super(context);
        // Window features must be requested before any content is set, so this has to run before
        // setView calls setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCancelable(cancelable);
        setCanceledOnTouchOutside(canceledOnTouchOutside);
    }

    public void setView(View view) {
        setContentView(view);
    }

    @Override
    public void show() {
        super.show();
        Window window = getWindow();
        // Gravity and size are applied again on every show, after super.show().
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }
}
