/*
 * Shows a full-screen, transparent popup of sale action buttons at the bottom of a parent view,
 * and reports the tapped action to one listener as a string tag. The constructor inflates the
 * layout, routes every button to this class's onClick, and then configures the window. setActions
 * should be called with the allowed tags before show, so that only those buttons appear. onClick
 * maps each button id back to the same tags that setActions reads, so the two tables must stay in
 * step when a button is added.
 */
package cn.solsarex.android.saas.sales.ui.view.pop;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import cn.solsarex.android.saas.sales.R;
import cn.solsarex.android.saas.sales.util.ClickUtils;

import java.util.List;

public class SaleOperatePop extends PopupWindow implements View.OnClickListener {

    private Context mContext;

    private Button btnSave;
    private Button btnModify;
    private Button btnRevoke;
    private Button btnReturn;
    private Button btnScanPay;
    private Button btnDelete;
    private Button btnDefault;
    private Button btnPre;
    private Button btnDaft;
    private LinearLayout popup_layout;

    private View menuView;

    @SuppressLint("ClickableViewAccessibility")
    public SaleOperatePop(Context mContext) {
        this.mContext = mContext;
        // Order matters: initWidget creates menuView, and setPopup installs it as content and
        // attaches the touch listener to it.
        initWidget();
        setPopup();
    }

    private void initWidget() {
        // Inflated with a null root, so the root's layout attributes are not applied from a
        // parent; setPopup sizes the window instead.
        menuView = LayoutInflater.from(mContext).inflate(R.layout.layout_sale_operate_pop, null);
        popup_layout = menuView.findViewById(R.id.popup_layout);
        btnSave = menuView.findViewById(R.id.btn_sale_save);
        btnModify = menuView.findViewById(R.id.btn_sale_modify);
        btnRevoke = menuView.findViewById(R.id.btn_sale_revoke);
        btnDelete = menuView.findViewById(R.id.btn_sale_delete);
        btnReturn = menuView.findViewById(R.id.btn_sale_return);
        btnDefault = menuView.findViewById(R.id.btn_default);
        btnPre = menuView.findViewById(R.id.btn_pre);
        btnDaft = menuView.findViewById(R.id.btn_daft);
        btnScanPay = menuView.findViewById(R.id.btn_scan_pay);
        // All buttons share this one listener, and onClick tells them apart by view id.
        btnSave.setOnClickListener(this);
        btnModify.setOnClickListener(this);
        btnRevoke.setOnClickListener(this);
        btnDelete.setOnClickListener(this);
        btnReturn.setOnClickListener(this);
        btnScanPay.setOnClickListener(this);
        btnDefault.setOnClickListener(this);
        btnPre.setOnClickListener(this);
        btnDaft.setOnClickListener(this);
    }

    @SuppressLint("ClickableViewAccessibility")
    private void setPopup() {
        this.setContentView(menuView);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setFocusable(true);
        this.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        menuView.setOnTouchListener((v, event) -> {// dismiss when a tap ends outside popup_layout
            // The bounds of popup_layout are read on each event, so they follow any relayout,
            // while x and y are relative to menuView. Example: with popup_layout spanning top 1200
            // to bottom 1800, a touch released at y=500 dismisses, and one released at y=1500 does
            // not.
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
            // Returning true consumes every touch on the background, including touches inside the
            // panel's bounds that no child handled.
            return true;
        });
    }

    /**
     * Each button is visible only when its exact tag is in actions, and is GONE otherwise.
     * Duplicates change nothing, an empty list hides every button, and a null list throws on the
     * first contains call. Example: ["SAVE", "3"] shows only btnSave and btnDaft.
     */
    public void setActions(List<String> actions) {
        btnSave.setVisibility(actions.contains("SAVE") ? View.VISIBLE : View.GONE);
        btnModify.setVisibility(actions.contains("MODIFY") ? View.VISIBLE : View.GONE);
        btnRevoke.setVisibility(actions.contains("REVOKE") ? View.VISIBLE : View.GONE);
        btnDelete.setVisibility(actions.contains("DELETE") ? View.VISIBLE : View.GONE);
        btnReturn.setVisibility(actions.contains("RETURN") ? View.VISIBLE : View.GONE);
        btnDefault.setVisibility(actions.contains("0") ? View.VISIBLE : View.GONE);
        btnPre.setVisibility(actions.contains("10") ? View.VISIBLE : View.GONE);
        btnDaft.setVisibility(actions.contains("3") ? View.VISIBLE : View.GONE);
        btnScanPay.setVisibility(actions.contains("ONLINE_PAY") ? View.VISIBLE : View.GONE);
    }

    public void show(View parent) {
        // Gravity.BOTTOM with zero offsets places the window at the bottom of the parent's window;
        // with MATCH_PARENT height, the transparent area covers the screen.
        this.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }

    @Override
    public void onClick(View v) {
        // With no listener set, the click is ignored and the popup stays open.
        if (listener == null) return;
        //防止快速点击
        if (ClickUtils.isFastDoubleClick(v.getId())) return;
        // These tags mirror the ones setActions checks. An id that matches no case sends nothing
        // but still reaches the dismiss below.
        switch (v.getId()) {
            case R.id.btn_sale_delete:
                listener.OnClick("DELETE");
                break;
            case R.id.btn_sale_save:
                listener.OnClick("SAVE");
                break;
            case R.id.btn_sale_modify:
                listener.OnClick("MODIFY");
                break;
            case R.id.btn_sale_revoke:
                listener.OnClick("REVOKE");//撤销
                break;
            case R.id.btn_sale_return:
                listener.OnClick("RETURN");
                break;
            case R.id.btn_scan_pay:
                listener.OnClick("ONLINE_PAY");
                break;
            case R.id.btn_default:
                listener.OnClick("0");
                break;
            case R.id.btn_pre:
                listener.OnClick("10");
                break;
            case R.id.btn_daft:
                listener.OnClick("3");
                break;
            default:
                break;
        }
        // Every click that gets past the early returns closes the menu. A click rejected as a fast
        // repeat returns before this point and leaves the menu open.
        if (isShowing()) {
            dismiss();
        }
    }

    /**
     * Holds a single listener: setOnClickListener replaces it, and null turns reporting off.
     */
    private OnClickListener listener = null;

    public interface OnClickListener {
        void OnClick(String tag);
    }

    public void setOnClickListener(OnClickListener listener) {
        this.listener = listener;
    }
}
