/*
 * Builds a dialog that splits a receivable total across accounts. A header line shows the total,
 * followed by one decimal field per entry of accounts, in order. Fields are prefilled from the
 * selected list by matching account_id. The positive button is rewired after the dialog is shown
 * so that errors keep it open. On success, each account with a positive amount gets that amount
 * written into its price, and those same Account objects from the given list are passed to the
 * listener. The calls must run in order: createDialog before show, because show and dismiss do
 * nothing while dialog is null.
 */
package cn.solsarex.android.saas.sales.util.keyboard;

import android.app.Activity;
import android.text.InputType;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import cn.solsarex.android.common.util.ToastUtils;
import cn.solsarex.android.saas.sales.entity.Account;

/**
 * Splits a receivable amount over several accounts (多账户收款): one amount field per account,
 * prefilled from the accounts already chosen. Confirm hands the accounts with an amount (price
 * set) to OnClickListener.onConfirm; together they may not exceed the receivable total.
 */
public class KeyboardHelper_MultipleAccount {

    public interface OnClickListener {
        void onConfirm(List<Account> accountList);
    }

    private AlertDialog dialog;
    private OnClickListener onClickListener;

    /**
     * accounts drives the fields and the result; selected only supplies prefill values;
     * totalAmount is the upper limit for the sum.
     */
    public KeyboardHelper_MultipleAccount createDialog(Activity activity, List<Account> accounts, List<Account> selected, double totalAmount) {
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView tvTotal = new TextView(activity);
        // Rounding to 2 places half-up affects only the display. For example, 12.345 shows as
        // 12.35, while the check at confirm compares against the unrounded total.
        tvTotal.setText("应收金额：" + BigDecimal.valueOf(totalAmount).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString());
        layout.addView(tvTotal);
        List<EditText> fields = new ArrayList<>();
        for (Account account : accounts) {
            EditText et = new EditText(activity);
            et.setHint(account.getName());
            et.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            if (selected != null) {
                for (Account s : selected) {
                    // Every match overwrites the previous one, so if selected holds the same
                    // account_id twice, the last one wins. A selected entry with a null account_id
                    // never matches.
                    if (s.getAccount_id() != null && s.getAccount_id().equals(account.getAccount_id())) et.setText(s.getPrice());
                }
            }
            layout.addView(et);
            fields.add(et);
        }
        dialog = new AlertDialog.Builder(activity).setTitle("多账户收款").setView(layout)
                .setNegativeButton("取消", null).setPositiveButton("确定", null).create();
        // The button handler is installed after show, because getButton is null before then.
        // Replacing the default listener lets the validation below return without closing the
        // dialog.
        dialog.setOnShowListener(d -> dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(v -> {
            List<Account> result = new ArrayList<>();
            List<BigDecimal> amounts = new ArrayList<>();
            BigDecimal sum = BigDecimal.ZERO;
            // fields.get(i) was created for accounts.get(i), so the loop keeps them paired by
            // index.
            for (int i = 0; i < accounts.size(); i++) {
                BigDecimal amount;
                try {
                    String text = fields.get(i).getText().toString().trim();
                    // An empty field counts as zero. One unparseable field aborts the whole
                    // confirm with a toast, and nothing is written.
                    amount = text.isEmpty() ? BigDecimal.ZERO : new BigDecimal(text);
                } catch (NumberFormatException e) {
                    ToastUtils.show("请输入正确的金额");
                    return;
                }
                // Zero and negative amounts are skipped, so those accounts are left out of the
                // result. amounts and result grow together and stay index-aligned.
                if (amount.signum() > 0) {
                    Account account = accounts.get(i);
                    amounts.add(amount);
                    result.add(account);
                    sum = sum.add(amount);
                }
            }
            // If every field is empty or zero, the dialog stays open with a prompt.
            if (result.isEmpty()) {
                ToastUtils.show("请输入账户金额");
            } else if (sum.compareTo(BigDecimal.valueOf(totalAmount)) > 0) {
                ToastUtils.show("账户金额合计不能大于应收金额");
            } else {
                // Prices are written onto the Account instances from the caller's accounts list.
                // Accounts left out of the result keep whatever price they already had.
                for (int i = 0; i < result.size(); i++) result.get(i).setPrice(amounts.get(i).toPlainString());
                dialog.dismiss();
                if (onClickListener != null) onClickListener.onConfirm(result);
            }
        }));
        return this;
    }

    /** Keypad layout of the amount fields. The fields here use the system number keyboard, so it is not needed. */
    public void setXml(int xml) {
    }

    public OnClickListener getOnClickListener() {
        return onClickListener;
    }

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public void show() {
        if (dialog != null) dialog.show();
    }

    public void dismiss() {
        if (dialog != null) dialog.dismiss();
    }
}
