/*
 * Base for the app's activities. It records itself in CommonUtils.appCompatActivity on create and
 * on resume, and HttpObserver uses that field as a fallback Context. It also supplies the
 * lifecycle transformer that IBaseView asks for.
 */
package cn.solsarex.android.common.ui.activity;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import com.trello.rxlifecycle4.LifecycleTransformer;
import com.trello.rxlifecycle4.android.ActivityEvent;
import com.trello.rxlifecycle4.components.support.RxAppCompatActivity;

import cn.solsarex.android.common.mvp.IBaseView;
import cn.solsarex.android.common.util.CommonUtils;

/**
 * Activity 基类: 请求绑定到 Activity 的生命周期, 记录栈顶 Activity
 */
public abstract class BaseActivity extends RxAppCompatActivity implements IBaseView {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CommonUtils.appCompatActivity = this;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Set again on resume so that the shared field points at the activity in front after
        // returning from another one.
        CommonUtils.appCompatActivity = this;
    }

    /**
     * 请求在 Activity 销毁时结束
     */
    @Override
    public <T> LifecycleTransformer<T> bindUntilDestroy() {
        return bindUntilEvent(ActivityEvent.DESTROY);
    }

    public BaseActivity getActivity() {
        return this;
    }

    /**
     * 接口要求更新版本时的提示
     */
    public void showUpdateTipDialog(String msg) {
        // A finishing activity shows no dialog. A null or empty msg falls back to a default text,
        // and the button has no listener, so it only closes the dialog.
        if (isFinishing()) return;
        new AlertDialog.Builder(this)
                .setTitle("更新提示")
                .setMessage(msg == null || msg.isEmpty() ? "有新版本，请更新后使用" : msg)
                .setPositiveButton("确定", null)
                .show();
    }
}
