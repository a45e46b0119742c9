/*
 * A row for one payment account. It shows the account name, an icon chosen by account type id, and
 * an amount field, plus an optional fee line and total. setData(boolean, Account) fills the fee
 * section first and then the name, amount and icon; setData(Account) skips the fee section. Touch
 * listeners, amount edits and the fee-edit icon's click listener are passed on to the inner views.
 * Whether the fee-edit icon can appear depends on a shop setting captured when the row is built.
 */
package cn.solsarex.android.saas.sales.ui.view.item;

import android.content.Context;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import cn.solsarex.android.common.util.NumberUtils;
import cn.solsarex.android.common.util.SpUtils;
import cn.solsarex.android.saas.sales.R;
import cn.solsarex.android.saas.sales.entity.Account;
import cn.solsarex.android.saas.sales.entity.ShopSetEntity;
import cn.solsarex.android.saas.sales.util.FloorValueFilter;
import cn.solsarex.android.saas.sales.util.SpanUtil;

public class MultipleAccountItem extends LinearLayout {

    /**
     * True only when the stored setting's value is exactly "1". It is evaluated once per row, so a
     * setting changed later does not affect rows that already exist.
     */
    boolean canModifyFee = "1".equals(((ShopSetEntity)SpUtils.get("sp_shop_settings", ShopSetEntity.class)).is_fee_can_change());

    private View vg_root;
    private ImageView iv_type_icon;
    private TextView tv_name, tv_price_unit, tv_sale_fee_amount, tv_sub_total;
    private EditText et_amount;
    private RelativeLayout rl_sale_fee;
    private ImageView img_modify_fee;

    private Context context;

    public MultipleAccountItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        View view = LayoutInflater.from(context).inflate(R.layout.item_rv_multiple_account, this);

        vg_root = view.findViewById(R.id.vg_root);
        tv_name = view.findViewById(R.id.tv_name);
        iv_type_icon = view.findViewById(R.id.iv_type_icon);
        et_amount = view.findViewById(R.id.et_amount);
        tv_price_unit = view.findViewById(R.id.tv_price_unit);
        rl_sale_fee = view.findViewById(R.id.rl_sale_fee);
        tv_sale_fee_amount = view.findViewById(R.id.tv_sale_fee_amount);
        tv_sub_total = view.findViewById(R.id.tv_sub_total);
        img_modify_fee = view.findViewById(R.id.img_modify_fee);

        // Filters on an EditText also apply to setText, so the price written in initData passes
        // through this filter too, not only typed input.
        et_amount.setFilters(new InputFilter[]{new FloorValueFilter().setDigits(2)});
    }

    public MultipleAccountItem(Context context) {
        this(context, null);
    }

    public void setData(boolean showServiceAmount, Account entity) {
        setSaleFeeAmount(showServiceAmount, entity);
        initData(entity);
    }

    public void setData(Account entity) {
        initData(entity);
    }

    private void initData(Account entity) {
        tv_name.setText(entity.getName());
        // Only a price above zero is written. Otherwise the field keeps its current text, and the
        // "0.00" hint shows whenever that text is empty.
        if (NumberUtils.toDouble(entity.getPrice()) > 0) {
            et_amount.setText(entity.getPrice());
        }
        // Credit accounts hide the amount field with INVISIBLE rather than GONE, so it still takes
        // up its space in the row, while the unit label is removed entirely.
        if ("credit".equals(entity.getAccountTypeId())) {
            et_amount.setVisibility(INVISIBLE);
            tv_price_unit.setVisibility(GONE);
        } else {
            et_amount.setHint("0.00");
            et_amount.setVisibility(VISIBLE);
            tv_price_unit.setVisibility(VISIBLE);
        }

        // Zero means no case matched. The icon is then left untouched and keeps whatever image the
        // view already had. Types "5" and "8" share the same icon.
        int iconId = 0;
        switch (entity.getAccountTypeId()) {
            case "1":
                iconId = R.mipmap.ic_account_type_cash;
                break;
            case "2":
                iconId = R.mipmap.ic_account_type_bank;
                break;
            case "4":
                iconId = R.mipmap.ic_account_type_wx;
                break;
            case "5":
                iconId = R.mipmap.ic_account_type_ali;
                break;
            case "8":
                iconId = R.mipmap.ic_account_type_ali;
                break;
            case "6":
                iconId = R.mipmap.ic_account_type_other;
                break;
            case "7":
                iconId = R.mipmap.ic_account_type_wx_pay;
                break;
            case "credit":
                iconId = R.mipmap.ic_account_type_owe;
                break;
            case "more":
                iconId = R.mipmap.ic_account_type_more;
                break;
            default:
                break;
        }
        if (iconId != 0) {
            iv_type_icon.setImageResource(iconId);
        }
    }

    /**
     * The fee row is visible only when showServiceAmount is true and a service amount is present.
     * The edit icon additionally requires canModifyFee, and when the flag is false the edit icon's
     * visibility is not changed at all.
     */
    public void setSaleFeeAmount(boolean showServiceAmount, Account entity) {
        if (showServiceAmount) {
            rl_sale_fee.setVisibility(!TextUtils.isEmpty(entity.getService_amount())? VISIBLE: GONE);
            img_modify_fee.setVisibility(canModifyFee? VISIBLE: GONE);
        } else {
            rl_sale_fee.setVisibility(GONE);
        }
        // The texts are filled whenever a service amount exists, even if the row is hidden. The
        // total is service amount plus price; for example, a fee of 1.5 and a price of 100 give a
        // total of 101.5 before formatting. Each span recolors the text that follows its label.
        if (!TextUtils.isEmpty(entity.getService_amount())) {
            tv_sale_fee_amount.setText(String.format("手续费：%s元", NumberUtils.toStringDecimal(entity.getService_amount())));
            SpanUtil.setTextColorSpanAfter(tv_sale_fee_amount, ContextCompat.getColor(context, R.color.color_ed), "手续费：");

            tv_sub_total.setText(String.format("合计金额：%s元", NumberUtils.toStringDecimal(NumberUtils.add(NumberUtils.toString(entity.getService_amount()), NumberUtils.toString(entity.getPrice())))));
            SpanUtil.setTextColorSpanAfter(tv_sub_total, ContextCompat.getColor(context, R.color.color_ed), "合计金额：");
        }

    }

    /**
     * Unlike BoxItem, this does not call super, so the listener goes only on the inner root and
     * the row itself gets none.
     */
    @Override
    public void setOnTouchListener(OnTouchListener onTouchListener) {
        vg_root.setOnTouchListener(onTouchListener);
    }

    public void addTextChangedListener(TextWatcher watcher) {
        et_amount.addTextChangedListener(watcher);
    }

    /**
     * The click listener is attached even while the icon is hidden, so it only takes effect once
     * setSaleFeeAmount shows the icon.
     */
    public void setModifyFeeOnClickListener(OnClickListener listener) {
        img_modify_fee.setOnClickListener(listener);
    }
}
