/*
 * A compound row that inflates a name-and-count layout, fills it from a PlasticBox, and passes
 * touch and text-change listeners on to its inner views.
 */
package cn.solsarex.android.saas.sales.ui.view.item;

import android.content.Context;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.solsarex.android.saas.sales.R;
import cn.solsarex.android.saas.sales.entity.PlasticBox;

public class BoxItem extends LinearLayout {
    private View vg_root;
    private TextView tv_name;
    private EditText et_number;

    public BoxItem(Context context) {
        this(context, null);
    }

    public BoxItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        View view = LayoutInflater.from(context).inflate(R.layout.item_key_board_plastic_basket, this);
        vg_root = view.findViewById(R.id.vg_root);
        tv_name = view.findViewById(R.id.tv_name);
        et_number = view.findViewById(R.id.et_number);
    }

    public void setData(PlasticBox plasticBox) {
        tv_name.setText(plasticBox.getName());
        et_number.setText(plasticBox.getCount());
    }

    /**
     * The listener goes on both this layout and the inner root, so a touch reaches it whichever of
     * the two views receives it.
     */
    @Override
    public void setOnTouchListener(OnTouchListener onTouchListener) {
        super.setOnTouchListener(onTouchListener);
        vg_root.setOnTouchListener(onTouchListener);
    }

    /**
     * The watcher also fires for the setText calls in setData, so attach it after setData, or make
     * it ignore programmatic changes.
     */
    public void addTextChangedListener(TextWatcher watcher) {
        et_number.addTextChangedListener(watcher);
    }
}
