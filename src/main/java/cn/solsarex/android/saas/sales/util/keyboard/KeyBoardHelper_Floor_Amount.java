/*
 * Shows a bottom dialog with a custom keyboard for entering an amount to take off an order total,
 * and updates the remaining balance as the user types. createDialog builds the views and keyboard,
 * and setGoodAttr must follow it because it writes into those views and sets the total that the
 * text watcher compares against. Each edit of the amount field reruns the watcher, which rejects
 * amounts above a positive total and recomputes the balance. The finish key passes both strings to
 * the listener and closes the dialog.
 */
package cn.solsarex.android.saas.sales.util.keyboard;

import android.app.Activity;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.solsarex.android.common.util.NumberUtils;
import cn.solsarex.android.common.util.ToastUtils;
import cn.solsarex.android.saas.sales.R;
import cn.solsarex.android.saas.sales.ui.view.keyboard_new.KeyBoardView_Base;
import cn.solsarex.android.saas.sales.util.FloorValueFilter;
import cn.solsarex.android.saas.sales.util.NumberUtil;

import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.ViewHolder;

public class KeyBoardHelper_Floor_Amount {
    private Activity mContext;
    private DialogPlus dialog;
    private KeyboardHelper_Base keyboardHelperBase;
    private TextView tvSinglePrice;
    private EditText etFloorPrice;
    private TextView tvReceivePrice;
    private String singlePrice;
    private KeyBoardView_Base keyBoardView;
    //是否是入库开单
    private boolean isPurchase;
    /**
     * Selects the balance label in initView: 1, 2 or any other value.
     */
    private int type=0;

    /**
     * 创建对话框
     */
    public KeyBoardHelper_Floor_Amount createDialog(Activity context,int type) {
        this.mContext = context;
        this.type=type;
        initView();
        return this;
    }

    private void initView() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_keyboard_floor_amount, null);
        tvSinglePrice=view.findViewById(R.id.tv_single_price);
        etFloorPrice=view.findViewById(R.id.et_floor_price);
        TextView tvReceiveLable=view.findViewById(R.id.tv_receive_label);
        tvReceivePrice=view.findViewById(R.id.tv_receive_price);

        keyBoardView = view.findViewById(R.id.keyboard_view);
        //初始化金额键盘
        keyboardHelperBase = new KeyboardHelper_Base(mContext, keyBoardView);
        keyboardHelperBase.setXml(R.xml.keyboard_floor_amount);
        keyboardHelperBase.attachTo(etFloorPrice);

        etFloorPrice.addTextChangedListener(new TextWatcher() {
            // Text from before each change, kept so an over-limit entry can be put back.
            String beforeStr;
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                beforeStr = s.toString();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Rejects only when the total is positive: with total "100", typing "150" restores
                // the previous text, and that setText reruns this watcher with the restored text.
                if(NumberUtils.toDouble(singlePrice)>0&&NumberUtils.toDouble(s)>NumberUtils.toDouble(singlePrice)){
                    etFloorPrice.setText(beforeStr);
                    ToastUtils.setCustomToast("抹零金额不能大于本单金额","#ffff8800");
                }

                // A lone "-" from the minus key is skipped, so the sign can be typed before digits
                // without the balance being recomputed from it.
                if (!s.toString().equals("-")) {
                    // Reads the field instead of s so that, after a rejection, the balance uses
                    // the restored text. With total 100 and entry 3.5, it shows 100 − 3.5 = 96.5,
                    // formatted by numberDeal2.
                    tvReceivePrice.setText(NumberUtil.numberDeal2(NumberUtils.sub(singlePrice,etFloorPrice.getText().toString())+""));
                }
            }
        });

        // type 1 gives the payable-balance label, type 2 the debt label, and any other value the
        // receivable-balance label.
        tvReceiveLable.setText(type==1?"本单应付余额":type==2?"欠款":"本单应收余额");
        InputFilter[] filters = {new FloorValueFilter().setDigits(2)};
        etFloorPrice.setFilters(filters);

        dialog = DialogPlus.newDialog(mContext)
                .setContentHolder(new ViewHolder(view))
                .setGravity(Gravity.BOTTOM)
                .setInAnimation(R.anim.actionsheet_dialog_in)
                .setOutAnimation(R.anim.actionsheet_dialog_out)
                .setCancelable(false)
                .setBackgroundColorResId(mContext.getResources().getColor(R.color.color_transparent))
                .setOnClickListener((dialog, view1) -> {
                    if (onClickListener == null) return;
                    switch (view1.getId()) {
                        case R.id.iv_cancel:
                            dialog.dismiss();
                            break;
                    }
                })
                .create();

        keyboardHelperBase.setOnClickListener(new KeyboardHelper_Base.OnClickListener() {
            @Override
            public void onNext() {
            }

            @Override
            public void onSub() {
                etFloorPrice.setText("-");
                keyboardHelperBase.setIs_reset_text(false);
            }

            @Override
            public void onAdd() {
            }

            @Override
            public void onMul() {
            }

            // Sends the entered amount and the displayed balance as text, then dismisses whether
            // or not a listener is set.
            @Override
            public void onFinish() {
                if (onClickListener != null) {
                    onClickListener.onConfirm(etFloorPrice.getText().toString(),tvReceivePrice.getText().toString());
                }
                dialog.dismiss();
            }
        });
    }

    /**
     * singlePrice is assigned before the field's setText because that setText fires the watcher,
     * which reads singlePrice.
     */
    public KeyBoardHelper_Floor_Amount setGoodAttr(String singlePrice,String floorPrice){
        this.singlePrice=singlePrice;
        this.tvSinglePrice.setText(NumberUtil.numberDeal2(this.singlePrice));
        etFloorPrice.setText(floorPrice);
        return this;
    }

    public void show() {
        // Hides the system soft keyboard so only the custom keyboard shows; createDialog must have
        // built the dialog first.
        KeyboardHelper_Base.hideSoftKeyboard(mContext);
        dialog.show();
    }

//**************************************回调函数*******************************************************

    public KeyBoardHelper_Floor_Amount.OnClickListener onClickListener = null;

    public KeyBoardHelper_Floor_Amount setOnClickListener(KeyBoardHelper_Floor_Amount.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
        return this;
    }

    public interface OnClickListener {
        void onConfirm(String floorPrice, String receivePrice);
    }
}
