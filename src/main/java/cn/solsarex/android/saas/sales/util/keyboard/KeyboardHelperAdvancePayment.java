/*
 * Amount entry dialog: a single decimal EditText in an AlertDialog, titled according to type. The
 * positive button's click handler is replaced once the dialog is shown. Because of this, confirm()
 * can reject input and keep the dialog open. It closes the dialog and notifies the listener only
 * after the text parses as a BigDecimal and passes the optional cap.
 */
package cn.solsarex.android.saas.sales.util.keyboard;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.InputType;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import java.math.BigDecimal;

import cn.solsarex.android.common.util.ToastUtils;

/**
 * Amount keypad of the cashier screens. type says what is entered: 0 floor (抹零), 1 advance
 * payment (预付款), 2 service fee (手续费), 3 account amount, 6 refund, 7 amount received. A
 * positive maxAmount caps the entry (0 means no cap). The confirmed text goes to
 * OnClickListener.onConfirm; an empty entry confirms as "0".
 */
public class KeyboardHelperAdvancePayment {

    public interface OnClickListener {
        void onConfirm(String amount);
    }

    /**
     * Indexed by type, and indexes 4 and 5 have the same title. Any type outside 0..7 falls back
     * to the generic title in the constructor.
     */
    private static final String[] TITLES = {"抹零金额", "预付款抵扣", "手续费", "账户金额", "金额", "金额", "退款金额", "本次实收"};

    private final AlertDialog dialog;
    private final EditText etAmount;
    private final double maxAmount;
    private OnClickListener onClickListener;

    public KeyboardHelperAdvancePayment(Activity activity, int type, double maxAmount, String amount) {
        this.maxAmount = maxAmount;
        etAmount = new EditText(activity);
        etAmount.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        etAmount.setText(amount);
        // Selecting all text on focus makes the first keystroke replace the prefilled amount.
        etAmount.setSelectAllOnFocus(true);
        dialog = new AlertDialog.Builder(activity)
                .setTitle(type >= 0 && type < TITLES.length ? TITLES[type] : "金额")
                .setView(etAmount)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", null)
                .create();
        // The handler is installed in OnShowListener because getButton returns null before the
        // dialog is shown. Replacing the builder's listener stops the automatic dismiss, so a
        // rejected amount leaves the dialog open.
        dialog.setOnShowListener(d -> dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(v -> confirm()));
    }

    private void confirm() {
        String text = etAmount.getText().toString().trim();
        BigDecimal value;
        try {
            // An empty entry counts as zero, so confirming an empty field reports "0". Text
            // BigDecimal cannot parse, such as "1.2.3", shows a toast and aborts.
            value = text.isEmpty() ? BigDecimal.ZERO : new BigDecimal(text);
        } catch (NumberFormatException e) {
            ToastUtils.show("请输入正确的金额");
            return;
        }
        // The cap applies only when maxAmount > 0. Example: with maxAmount 100.0, the entry 100.5
        // is rejected. The message shows "100", because stripTrailingZeros turns 100.0 into 1E+2
        // and toPlainString prints it as 100.
        if (maxAmount > 0 && value.compareTo(BigDecimal.valueOf(maxAmount)) > 0) {
            ToastUtils.show("金额不能大于" + BigDecimal.valueOf(maxAmount).stripTrailingZeros().toPlainString());
            return;
        }
        // The dialog closes before the listener runs, so the listener never sees it open.
        dialog.dismiss();
        // toPlainString keeps the typed scale without exponent notation. For example, "05.50" is
        // reported as "5.50".
        if (onClickListener != null) onClickListener.onConfirm(value.toPlainString());
    }

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        // This is attached to the dialog, so it fires on cancel and on dismiss() as well as after
        // a successful confirm.
        dialog.setOnDismissListener(listener);
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
