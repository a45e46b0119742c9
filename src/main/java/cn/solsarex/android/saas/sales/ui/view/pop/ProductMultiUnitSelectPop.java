/*
 * Builds a full-screen popup whose content is a title bar, an optional label and a RecyclerView
 * inside popup_layout, with a dim colour behind everything. The caller supplies the list's layout
 * manager and adapter through setAdapter, may change the title, the label and the title bar
 * visibility, and calls show to attach it to the bottom of a window. The close button, the back
 * key, or a touch released above popup_layout dismisses it.
 */
package cn.solsarex.android.saas.sales.ui.view.pop;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.solsarex.android.saas.sales.R;

/**
 * 从底部弹出的选择列表 (单位, 等级, 份数…): 标题, 可选的说明和一个 RecyclerView;
 * 点列表外或关闭按钮时关闭.
 */
public class ProductMultiUnitSelectPop extends PopupWindow {

    /**
     * Kept only to build the default LinearLayoutManager in setAdapter.
     */
    private final Context mContext;
    private final View menuView;
    private final TextView tvTitle;
    private final TextView tvLabel;
    private final View llTitle;
    private final RecyclerView recycler_view;
    private final LinearLayout popup_layout;

    @SuppressLint("ClickableViewAccessibility")
    public ProductMultiUnitSelectPop(Context context) {
        mContext = context;
        menuView = LayoutInflater.from(context).inflate(R.layout.shared_pop_product_multi_unit_select, null);
        tvTitle = menuView.findViewById(R.id.tv_title);
        tvLabel = menuView.findViewById(R.id.tv_label);
        llTitle = menuView.findViewById(R.id.ll_title);
        recycler_view = menuView.findViewById(R.id.recycler_view);
        popup_layout = menuView.findViewById(R.id.popup_layout);
        menuView.findViewById(R.id.img_close).setOnClickListener(v -> dismiss());

        setContentView(menuView);
        // -1 is MATCH_PARENT, so the window covers the whole screen and the dimmed area is part of
        // the window itself.
        setWidth(-1);
        setHeight(-1);
        setTouchable(true);
        setOutsideTouchable(true);
        setFocusable(true);
        // 列表外半透明变暗
        setBackgroundDrawable(new ColorDrawable(0x33000000));
        // Because the window fills the screen, PopupWindow's own outside-touch dismissal never
        // sees these touches; this listener dismisses on a release above popup_layout's top edge
        // instead. It returns true, consuming every touch that reaches the root view.
        menuView.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_UP && event.getY() < popup_layout.getTop()) {
                dismiss();
            }
            return true;
        });
    }

    public RecyclerView getRecycler_view() {
        return recycler_view;
    }

    /**
     * Throws ClassCastException if the RecyclerView's parent in the layout is not a LinearLayout.
     */
    public LinearLayout.LayoutParams getLayoutParams() {
        return (LinearLayout.LayoutParams) recycler_view.getLayoutParams();
    }

    /** 竖排列表 */
    public void setAdapter(RecyclerView.Adapter<?> adapter) {
        // Creates a new LinearLayoutManager on each call.
        setAdapter(new LinearLayoutManager(mContext), adapter);
    }

    public void setAdapter(RecyclerView.LayoutManager manager, RecyclerView.Adapter<?> adapter) {
        recycler_view.setLayoutManager(manager);
        recycler_view.setAdapter(adapter);
    }

    public RecyclerView.Adapter<?> getAdapter() {
        return recycler_view.getAdapter();
    }

    public String getTitle() {
        // Returns the shown text, which is an empty string if no title was set.
        return tvTitle.getText().toString();
    }

    public void setTitle(String title) {
        tvTitle.setText(title);
    }

    /** 列表上方的说明; 空时不显示 */
    public void setLabel(String label) {
        tvLabel.setText(label);
        tvLabel.setVisibility(TextUtils.isEmpty(label) ? View.GONE : View.VISIBLE);
    }

    public void setTitleVisible(boolean visible) {
        llTitle.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /** 在 parent 所在窗口的底部弹出 */
    public void show(View parent) {
        // Gravity.BOTTOM with zero offsets places the window at the bottom of the window that
        // holds parent; parent only identifies that window.
        showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }
}
