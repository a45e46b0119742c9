/*
 * Shows a bottom dialog with a custom keyboard where the user enters either a rounding amount or a
 * goods discount, depending on the isDiscount flag. newInstance packs the amounts into the
 * fragment arguments, onCreate copies them into fields, and onViewCreated uses them to pick an
 * input filter, prefill the field and set the labels. Pressing OK checks the entry, stores it in a
 * Bundle under roundAmount and dismisses. onDismiss then hands that Bundle to the registered
 * listener; the Bundle stays null if the dialog was closed before an OK was accepted.
 */
package cn.solsarex.android.saas.sales.ui.module.collectmoney;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import cn.solsarex.android.common.util.NumberUtils;
import cn.solsarex.android.common.util.ToastUtils;
import cn.solsarex.android.saas.sales.R;
import cn.solsarex.android.saas.sales.util.FloorValueFilter;
import cn.solsarex.android.saas.sales.util.GoodUtil;
import cn.solsarex.android.saas.sales.util.IntegerValueFilter;

import com.chhd.customkeyboard.BottomDialog;
import com.chhd.customkeyboard.CustomKeyboardView;

public class RoundDialog extends DialogFragment {

    /**
     * Amount shown in the header label; in discount mode the same value is labelled as the goods
     * total.
     */
    private double totalReceivableAmount;
    /**
     * Upper bound in discount mode: an entry equal to or above it is rejected.
     */
    private double goodAmount;
    /**
     * Used to prefill the input when it is nonzero.
     */
    private double discountAmount;
    /**
     * Selects the input filter in discount mode: 0 allows two decimals, 1 allows one, and any
     * other value allows whole numbers only.
     */
    private int precisionType;
    TextView tvTotalReceivableAmount;
    EditText etRound;
    /**
     * Result handed to the listener on dismiss; only dismiss(Bundle) sets it, so it is null until
     * an OK succeeds.
     */
    protected Bundle data;
    protected CustomKeyboardView keyboardView;
    private OnDismissListener onDismissListener;
    boolean isDiscount;

    public RoundDialog() {
    }

    /**
     * Stores every value under its own key so that onCreate can read them back, including after
     * the system recreates the fragment.
     */
    public static RoundDialog newInstance(boolean isDiscount, int precisionType, double totalReceivableAmount, double goodAmount, double discountAmount) {
        RoundDialog roundDialog = new RoundDialog();
        Bundle args = new Bundle();
        args.putDouble("totalReceivableAmount", totalReceivableAmount);
        args.putDouble("goodAmount", goodAmount);
        args.putDouble("discountAmount", discountAmount);
        args.putInt("precisionType", precisionType);
        args.putBoolean("isDiscount", isDiscount);
        roundDialog.setArguments(args);
        return roundDialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // BottomDialog supplies the window that holds the view returned from onCreateView.
        return new BottomDialog(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The keyboard view wraps the dialog layout, so it is the root returned here and the view
        // in which onViewCreated looks up et_round and the labels.
        keyboardView = new CustomKeyboardView(getActivity());
        keyboardView.setFill(true);
        keyboardView.setContainerView(R.layout.dialog_collect_money_round);
        keyboardView.setOnKeyClickListener(new CustomKeyboardView.OnKeyClickListener() {
            @Override
            public void onTabClick(CustomKeyboardView view, EditText edittext) {

            }

            @Override
            public void onOkClick(CustomKeyboardView v) {

                // Only discount mode is bounded. With goodAmount 100, an entry of 100 shows the
                // toast and returns with the dialog still open, while 99.99 passes.
                if (isDiscount) {
                    if (NumberUtils.toDouble(etRound) >= goodAmount) {
                        ToastUtils.showShort("商品优惠金额只能小于商品合计金额");
                        return;
                    }
                }

                Bundle bundle = new Bundle();
                bundle.putDouble("roundAmount", NumberUtils.toDouble(NumberUtils.toDouble(etRound), 2));
                dismiss(bundle);
            }

        });
        return keyboardView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        totalReceivableAmount = getArguments().getDouble("totalReceivableAmount");
        goodAmount = getArguments().getDouble("goodAmount");
        discountAmount = getArguments().getDouble("discountAmount");
        precisionType = getArguments().getInt("precisionType");
        // onCreate runs before onCreateView and onViewCreated, so these fields are set before the
        // view reads them; a missing isDiscount key falls back to rounding mode.
        isDiscount = getArguments().getBoolean("isDiscount", false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        etRound = view.findViewById(R.id.et_round);
        tvTotalReceivableAmount = view.findViewById(R.id.tv_total_receivable_amount);
        TextView tvTitle = view.findViewById(R.id.tv_title);
        tvTitle.setText(isDiscount ? "优惠" : "抹零");
        if (isDiscount) {

            InputFilter[] filters;
            switch (precisionType) {
                case 0:
                    filters = new InputFilter[]{new FloorValueFilter().setDigits(2)};
                    break;
                case 1:
                    filters = new InputFilter[]{new FloorValueFilter().setDigits(1)};
                    break;
                default:
                    filters = new InputFilter[]{new IntegerValueFilter()};
            }
            // setFilters replaces any filters declared in the layout, so these are the only ones
            // on the field.
            etRound.setFilters(filters);

            // A zero discount leaves the field empty. Otherwise the value is formatted for the
            // precision, and the cursor moves to the end so that typing appends.
            if (discountAmount != 0) {
                etRound.setText(GoodUtil.getDiscountValue(precisionType, discountAmount + ""));
                etRound.setSelection(etRound.length());
            }
        } else {
            // Rounding mode always allows two decimals, whatever precisionType holds.
            etRound.setFilters(new InputFilter[]{new FloorValueFilter().setDigits(2)});
            if (discountAmount != 0) {
                etRound.setText(NumberUtils.toString(discountAmount, 2));
                etRound.setSelection(etRound.length());
            }
        }

        tvTotalReceivableAmount.setText((isDiscount ? "商品合计(元)：" : "本单金额(元)：") + NumberUtils.toString(totalReceivableAmount, 2));
        // A press on fl_container closes the dialog without setting data. Returning false lets the
        // touch go on to other handlers.
        view.findViewById(R.id.fl_container).setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                setDismiss();
            }
            return false;
        });
    }

    /**
     * Stores the result before dismissing so that onDismiss can forward it.
     */
    public void dismiss(Bundle data) {
        this.data = data;
        setDismiss();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Runs on each dismissal, so the listener fires both after OK and after a container touch.
        super.onDismiss(dialog);
        if (onDismissListener != null) {
            onDismissListener.onDismiss(data);
        }
    }

    public void setOnDismissListener(OnDismissListener onDismissListener) {
        this.onDismissListener = onDismissListener;
    }

    private void setDismiss() {
        // Avoids dismissing before the dialog exists or after it has closed, which a repeated
        // touch or an OK after a touch would otherwise attempt.
        if (getDialog() != null && getDialog().isShowing()) {
            dismiss();
        }
    }

    public interface OnDismissListener {
        void onDismiss(Bundle data);
    }

}
