/*
 * Shows a bottom dialog with a custom numeric keyboard for editing one goods item's replenish
 * amount, and writes the entered text back into the GoodsItem. createDialog first builds the view
 * and KeyboardHelper_Base in initView, then registers key callbacks in initKeyboard and fills in
 * the name, batch number and current amount in setGoodData. Only then does it wrap the root view
 * in a DialogPlus. show opens the dialog and attaches the keyboard to the single amount field. The
 * finish key stores the amount and reports to OnClickListener, and the delete view reports
 * onRemove.
 */
package cn.solsarex.android.saas.sales.util.keyboard.replenish;

import android.annotation.SuppressLint;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import cn.solsarex.android.saas.sales.R;
import cn.solsarex.android.saas.sales.entity.GoodsItem;
import cn.solsarex.android.saas.sales.ui.view.keyboard_new.KeyBoardView_Base;
import cn.solsarex.android.saas.sales.util.FloorValueFilter;
import cn.solsarex.android.saas.sales.util.keyboard.KeyboardHelper_Base;

import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.ViewHolder;

/**
 * @type Class
 * @description 补货键盘工具类 金额
 */

public class KeyboardHelper_ReplenishMoney {
    private AppCompatActivity mContext;
    private DialogPlus dialog;                //弹窗
    private View rootView;
    /**
     * Edited in place: onFinish sets the amount on this same object and then passes it to
     * onConfirm.
     */
    private GoodsItem entity;

    private TextView tvDelete;
    private TextView tvName;
    private TextView tvBatchNumber;
    private TextView tvAmount;

    private EditText etAmount;

    private ViewGroup vgAmount;

    private KeyboardHelper_Base helperBase;

    /**
     * While null, the finish key still stores the amount but leaves the dialog open, and delete
     * taps are ignored.
     */
    public OnClickListener onClickListener = null;

    public interface OnClickListener {
        //确认的监听事件
        void onConfirm(GoodsItem entity);

        //删除的监听事件
        void onRemove();
    }

    /**
     * 初始化键盘视图
     *
     * @return this
     */
    public KeyboardHelper_ReplenishMoney createDialog(AppCompatActivity mContext, GoodsItem entity,
                                                      boolean isAddGoodFlag) {
        // initView creates helperBase and the views, so it has to come before initKeyboard and
        // setGoodData.
        this.mContext = mContext;
        this.entity = entity;

        {
            // 自定义视图设计
            initView(isAddGoodFlag);
            //键盘按钮事件监听
            initKeyboard();
            setGoodData();
        }

        {
            // 弹窗
            dialog = DialogPlus.newDialog(mContext)
                    .setContentHolder(new ViewHolder(rootView))
                    .setGravity(Gravity.BOTTOM)
                    .setInAnimation(R.anim.actionsheet_dialog_in)
                    .setOutAnimation(R.anim.actionsheet_dialog_out)
                    .setCancelable(false)
                    .setBackgroundColorResId(mContext.getResources().getColor(R.color.color_transparent))
                    .setOnBackPressListener(dialogPlus -> dialog.dismiss())
                    .setOnClickListener((dialogPlus, view) -> {
                        // Delete reports onRemove without closing; the other handled id closes the
                        // dialog. Outside taps never close it because of setCancelable(false), but
                        // the back key does through the back-press listener.
                        switch (view.getId()) {
                            case R.id.tv_delete: {
                                if (onClickListener != null)
                                    onClickListener.onRemove();
                                break;
                            }
                            case 2131362742: { // 取消
                                dialogPlus.dismiss();
                                break;
                            }
                        }
                    })
                    .create();
        }

        return this;
    }

    private void initView(boolean isAddGoodFlag) {
        rootView = LayoutInflater.from(mContext).inflate(R.layout.view_keyboard_replenish_money, null);

        tvDelete = rootView.findViewById(R.id.tv_delete);

        tvName = rootView.findViewById(R.id.tv_name);
        tvBatchNumber = rootView.findViewById(R.id.tv_batch_number);
        vgAmount = rootView.findViewById(R.id.vg_amount);
        tvAmount = rootView.findViewById(R.id.tv_amount);
        etAmount = rootView.findViewById(R.id.et_amount);

        // 键盘
        KeyBoardView_Base keyBoard = rootView.findViewById(2131362992);
        helperBase = new KeyboardHelper_Base(mContext, keyBoard);

        { // 根据商品类型设置显示
            // The delete action appears only when isAddGoodFlag is true.
            tvDelete.setVisibility(isAddGoodFlag ? View.VISIBLE : View.GONE);
        }

        { // 输入框过滤
            // The filter is set here, before setGoodData's setText, so the stored amount shown by
            // default also passes through the 2-digit FloorValueFilter.
            InputFilter[] filters = new InputFilter[]{
                    new FloorValueFilter().setDigits(2)
            };
            etAmount.setFilters(filters);
        }
    }

    @SuppressLint("NonConstantResourceId")
    private void initKeyboard() {
        helperBase.setOnClickListener(new KeyboardHelper_Base.OnClickListener() {
            // Left empty because there is only one input field, so next has nowhere to move.
            @Override
            public void onNext() {
            }

            @Override
            public void onFinish() {
                // An empty field stores "0"; any other text is stored exactly as typed, with no
                // unit conversion.
                String amount = etAmount.getText().toString();
                if (TextUtils.isEmpty(etAmount.getText())) {
                    amount = "0";
                }
                entity.setAmount(amount);

                if (onClickListener != null) {
                    dialog.dismiss();
                    onClickListener.onConfirm(entity);
                }
            }

            @Override
            public void onAdd() {
            }

            @Override
            public void onSub() {
            }

            @Override
            public void onMul() {
            }
        });
    }

    private void setGoodData() {
        tvName.setText(entity.getName());
        tvBatchNumber.setText(entity.getBatch_number());
        // Shows the stored amount as its raw string, with no formatting.
        etAmount.setText(entity.getAmount());
    }

    public void show() {
        KeyboardHelper_Base.hideSoftKeyboard(mContext);
        dialog.show();

        // The number layout is loaded each time the dialog is shown. The cursor then moves to the
        // end of any text so new keys append.
        helperBase.setXml(R.xml.keyboardnumber);
        etAmount.requestFocus();
        if (!TextUtils.isEmpty(etAmount.getText()))
            etAmount.setSelection(etAmount.getText().length());
        helperBase.attachTo(etAmount);
    }

    public void dismiss() {
        // Does nothing when the dialog was never created or is not showing.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * 设置点击回调
     *
     * @param onClickListener 回调
     */
    public void setOnClickListener(OnClickListener onClickListener) {
        // Replaces any earlier listener, which can also be assigned through the public field.
        this.onClickListener = onClickListener;
    }
}
