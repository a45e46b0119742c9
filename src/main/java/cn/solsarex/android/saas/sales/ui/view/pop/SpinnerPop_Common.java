/*
 * Generic full-screen drop-down that holds one RecyclerView, whose adapter and layout manager the
 * caller supplies. The caller creates it, installs an adapter with either setAdapter overload,
 * optionally adjusts the list through getRecycler_view or getLayoutParams, and then calls show
 * with the anchor view. Touches ending outside popup_layout dismiss it.
 */
package cn.solsarex.android.saas.sales.ui.view.pop;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.solsarex.android.saas.sales.R;

public class SpinnerPop_Common extends PopupWindow {

    private Context mContext;

    private View menuView;

    private RecyclerView recycler_view;
    private LinearLayout popup_layout;

    public SpinnerPop_Common(Context mContext) {
        this.mContext = mContext;
        initWidget();
        setPopup();
    }

    public RecyclerView getRecycler_view() {
        return recycler_view;
    }

    private void initWidget() {
        menuView = LayoutInflater.from(mContext).inflate(R.layout.widget_popup_spinner_common, null);
        recycler_view = menuView.findViewById(R.id.recycler_view);
        popup_layout = menuView.findViewById(R.id.popup_layout);
    }

    /**
     * Always installs a new vertical LinearLayoutManager; the other overload is for a grid or a
     * custom manager.
     */
    public void setAdapter(RecyclerView.Adapter adapter) {
        recycler_view.setLayoutManager(new LinearLayoutManager(mContext));
        recycler_view.setAdapter(adapter);
    }

    public void setAdapter(RecyclerView.LayoutManager manager, RecyclerView.Adapter adapter) {
        recycler_view.setLayoutManager(manager);
        recycler_view.setAdapter(adapter);
    }

    @SuppressLint("ClickableViewAccessibility")
    private void setPopup() {
        setContentView(menuView);
        setWidth(-1);
        setHeight(-1);
        // Unlike the other pops in this package, this window also enables outside touches and uses
        // a coloured background drawable.
        setTouchable(true);
        setOutsideTouchable(true);
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(0x33000000));
        // Inside the window, the listener dismisses on an ACTION_UP outside popup_layout's bounds
        // and consumes every background touch.
        menuView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int height = popup_layout.getTop();
                int heightBottom = popup_layout.getBottom();
                int width = popup_layout.getLeft();
                int widthRight = popup_layout.getRight();
                int y = (int) event.getY();
                int x = (int) event.getX();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height || y > heightBottom || x < width || x > widthRight) {
                        dismiss();
                    }
                }
                return true;
            }
        });

    }

    public LinearLayout.LayoutParams getLayoutParams() {
        // The cast assumes recycler_view's params are LinearLayout params, as they are when it
        // sits in a LinearLayout; any other params type throws ClassCastException. The object
        // returned is the view's own, so edits take effect on its next layout.
        return (LinearLayout.LayoutParams)recycler_view.getLayoutParams();
    }

    public void show(View parent) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {// limit the height to the visible area below the anchor
            Rect visibleFrame = new Rect();
            parent.getGlobalVisibleRect(visibleFrame);
            Activity activity = (Activity) parent.getContext();
            Rect rect = new Rect();
            activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
            // Example: a visible frame bottom of 2000 and an anchor bottom of 600 give a height of
            // 1400. The parent's context must be an Activity, or the cast throws.
            int height = rect.bottom - visibleFrame.bottom;
            setHeight(height);
            this.showAsDropDown(parent, 0, 0);
        } else {
            // Below N, the MATCH_PARENT height from setPopup is kept.
            this.showAsDropDown(parent, 0, 0);
        }
    }

}
