/*
 * A fixed-size drop-down popup that offers up to three unit choices under an anchor view. Each
 * constructor inflates the layout and, from `type`, picks which text views show and what they
 * read, then sizes the window. Tapping a choice passes a fixed code to the listener and closes the
 * popup. The first view reports "2", the second "1" and the third "3".
 */
package cn.solsarex.android.saas.sales.ui.view.pop;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.solsarex.android.common.util.UiUtils;
import cn.solsarex.android.saas.sales.R;
import cn.solsarex.android.saas.sales.util.SystemSettingsUtils;

public class SpinnerPop_Keyboard_Unit extends PopupWindow {
    private Context mContext;
    private View menuView;
    private TextView tv_unit_commission_1, tv_unit_commission_2, tv_unit_commission_3;
    private OnClickListener listener;
    private String type, packageUnitName;
    private LinearLayout popup_layout;

    /**
     * `packageUnitName` stays null here, and only the fallback branch of `initWidget` reads it.
     */
    public SpinnerPop_Keyboard_Unit(Context context, String type) {
        this.mContext = context;
        this.type = type;
        initWidget();
        // `initWidget` must run first, because `setPopup` installs the `menuView` that
        // `initWidget` inflates.
        setPopup();
    }

    public SpinnerPop_Keyboard_Unit(Context context, String type, String packageUnitName) {
        this.mContext = context;
        this.type = type;
        this.packageUnitName = packageUnitName;
        initWidget();
        setPopup();
    }

    private void initWidget() {
        menuView = LayoutInflater.from(mContext).inflate(R.layout.widget_popup_spinner_keyboard_unit, null);
        popup_layout = menuView.findViewById(R.id.popup_layout);
        tv_unit_commission_1 = menuView.findViewById(R.id.tv_unit_commission_1);
        tv_unit_commission_2 = menuView.findViewById(R.id.tv_unit_commission_2);
        tv_unit_commission_3 = menuView.findViewById(R.id.tv_unit_commission_3);

        // Calling `equals` on `type` throws a `NullPointerException` when `type` is null. Type "3"
        // hides the second view. Type "2" shows only the second view, as the weight unit, plus the
        // third. Any other type shows "/" plus the package unit (for example "/box") in the first
        // view and the weight unit in the second.
        if (type.equals("3")) {
            tv_unit_commission_2.setVisibility(View.GONE);
        } else if (type.equals("2")) {//重量
            tv_unit_commission_1.setVisibility(View.GONE);
            tv_unit_commission_2.setVisibility(View.VISIBLE);
            tv_unit_commission_2.setText(String.format("/%s", SystemSettingsUtils.INSTANCE.getWeightUnit()));
        } else {
            tv_unit_commission_1.setText(String.format("/%s", packageUnitName));
            tv_unit_commission_2.setVisibility(View.VISIBLE);
            tv_unit_commission_2.setText(String.format("/%s", SystemSettingsUtils.INSTANCE.getWeightUnit()));
        }

        // The first view reports code "2", not "1", so callers must map codes rather than view
        // order.
        tv_unit_commission_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, a tap still closes the popup.
                if(listener != null){
                    listener.OnClick("2");
                }
                dismiss();
            }
        });

        tv_unit_commission_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null){
                    listener.OnClick("1");
                }
                dismiss();
            }
        });

        tv_unit_commission_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null){
                    listener.OnClick("3");
                }
                dismiss();
            }
        });

    }

    private void setPopup() {
        this.setContentView(menuView);
        // The size is fixed in dp and does not shrink when rows are hidden.
        this.setWidth(UiUtils.dp2px(68));
        this.setHeight(UiUtils.dp2px(118));
        // Being focusable, together with the background drawable below, lets the popup receive key
        // events and close on an outside touch.
        this.setFocusable(true);
        this.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public void show(View b){
        // Anchors the popup to the lower-left corner of `b`.
        this.showAsDropDown(b);
    }

    public void setOnClickListener(OnClickListener listener) {
        this.listener = listener;
    }

    /**
     * Receives one of the codes "1", "2" or "3", as set in `initWidget`.
     */
    public interface OnClickListener {
        void OnClick(String type);
    }

}
