/*
 * A row for one extra fee type. It shows the PaymentType name and an amount field whose input
 * passes through FloorValueFilter with setDigits(2), and it passes touch and text-change listeners
 * on to its inner views.
 */
package cn.solsarex.android.saas.sales.ui.view.item;

import android.content.Context;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.solsarex.android.common.util.NumberUtils;
import cn.solsarex.android.saas.sales.R;
import cn.solsarex.android.saas.sales.entity.PaymentType;
import cn.solsarex.android.saas.sales.util.FloorValueFilter;

public class OtherFeeItem extends LinearLayout {

    private View vg_root;
    private TextView tv_name;
    private EditText et_amount;

    public OtherFeeItem(Context context) {
        this(context, null);
    }

    public OtherFeeItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        View view = LayoutInflater.from(context).inflate(R.layout.item_rv_other_fee, this);

        vg_root = view.findViewById(R.id.vg_root);
        tv_name = view.findViewById(R.id.tv_name);
        et_amount = view.findViewById(R.id.et_amount);

        // Filters also apply to text written through setAmount, not only to what the user types.
        et_amount.setFilters(new InputFilter[]{new FloorValueFilter().setDigits(2)});
    }


    public void setData(PaymentType type) {
        tv_name.setText(type.getName());
    }

    /**
     * An amount of zero or less is ignored and the field keeps its current text. For example, "0"
     * leaves an empty field showing its hint, while "12.5" is written into the field.
     */
    public void setAmount(String amount) {
        if (NumberUtils.toDouble(amount) > 0){
            et_amount.setText(amount);
        }
    }

    /**
     * The listener goes only on the inner root; super is not called, so this layout itself has no
     * touch listener.
     */
    @Override
    public void setOnTouchListener(OnTouchListener onTouchListener) {
        vg_root.setOnTouchListener(onTouchListener);
    }

    /**
     * The watcher also fires when setAmount writes text, so attach it after the initial amount is
     * set, or make it ignore that change.
     */
    public void addTextChangedListener(TextWatcher watcher) {
        et_amount.addTextChangedListener(watcher);
    }
}
