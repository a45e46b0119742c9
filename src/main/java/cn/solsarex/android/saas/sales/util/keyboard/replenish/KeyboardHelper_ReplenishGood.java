/*
 * Shows a bottom dialog with a custom numeric keyboard for editing a goods item's replenish count
 * and weight, then writes the entered values back into the GoodsItem. createDialog must run first.
 * Within it, initView inflates the layout and builds the KeyboardHelper_Base, initKeyboard
 * registers its key callbacks, and setGoodData picks the visible rows and default text from the
 * item's type; only after that is the DialogPlus built around the root view. show opens the dialog
 * and uses touch to attach the keyboard to one field. The keyboard's next key moves between the
 * count and weight fields, and its finish key stores both values and reports through
 * OnClickListener.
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

import cn.solsarex.android.common.util.NumberUtils;
import cn.solsarex.android.saas.sales.R;
import cn.solsarex.android.saas.sales.entity.GoodsItem;
import cn.solsarex.android.saas.sales.ui.listener.SimpleTextWatcher;
import cn.solsarex.android.saas.sales.ui.view.keyboard_new.KeyBoardView_Base;
import cn.solsarex.android.saas.sales.util.FloorValueFilter;
import cn.solsarex.android.saas.sales.util.IntegerValueFilter;
import cn.solsarex.android.saas.sales.util.NumberUtil;
import cn.solsarex.android.saas.sales.util.SystemSettingsUtils;
import cn.solsarex.android.saas.sales.util.TransformUtil;
import cn.solsarex.android.saas.sales.util.UnitUtils;
import cn.solsarex.android.saas.sales.util.keyboard.KeyboardHelper_Base;

import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.ViewHolder;

/**
 * @description: 补货键盘工具类 商品
 **/
public class KeyboardHelper_ReplenishGood {

    private AppCompatActivity mContext;
    private DialogPlus dialog;                //弹窗
    private View rootView;
    /**
     * Edited in place: onFinish writes the package value and weight into this same object before
     * handing it to onConfirm.
     */
    private GoodsItem entity;

    private TextView tvDelete;
    private TextView tvName, tvNumber, tvWeight;
    private EditText etNumber, etWeight;
    private ViewGroup vgNumber, vgWeight;
    private KeyboardHelper_Base helperBase;

    /**
     * Null until set. While null, the finish key still updates the entity but leaves the dialog
     * open, and the delete view does nothing.
     */
    public OnClickListener onClickListener = null;

    public interface OnClickListener {
        void onConfirm(GoodsItem entity);

        void onRemove();
    }

    /**
     * 初始化键盘视图
     *
     * @return this
     */
    public KeyboardHelper_ReplenishGood createDialog(AppCompatActivity mContext, GoodsItem entity,
                                                     String number,
                                                     boolean isAddGoodFlag) {
        // initView must run before initKeyboard and setGoodData, because it creates helperBase and
        // looks up every view they use.
        this.mContext = mContext;
        this.entity = entity;

        { // 自定义视图
            initView(isAddGoodFlag);
            initKeyboard();
            setGoodData();
        }

        { // 弹窗
            // setCancelable(false) stops outside taps from closing the dialog; the back key closes
            // it through the back-press listener instead. A tap on the delete view only reports
            // onRemove and leaves the dialog open.
            dialog = DialogPlus.newDialog(mContext)
                    .setContentHolder(new ViewHolder(rootView))
                    .setGravity(Gravity.BOTTOM)
                    .setInAnimation(R.anim.actionsheet_dialog_in)
                    .setOutAnimation(R.anim.actionsheet_dialog_out)
                    .setCancelable(false)
                    .setBackgroundColorResId(mContext.getResources().getColor(R.color.color_transparent))
                    .setOnBackPressListener(dialogPlus -> dialog.dismiss())
                    .setOnClickListener((dialogPlus, view) -> {
                        switch (view.getId()) {
                            case R.id.tv_delete:
                                if (onClickListener != null)
                                    onClickListener.onRemove();
                                break;
                            case 2131362742: // 取消
                                dialogPlus.dismiss();
                                break;
                        }
                    })
                    .create();
        }

        return this;
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initView(boolean isAddGoodFlag) {
        // Inflated without a parent; the DialogPlus ViewHolder supplies the container when the
        // dialog is created.
        rootView = LayoutInflater.from(mContext).inflate(R.layout.view_keyboard_replenish_good, null);

        tvDelete = rootView.findViewById(R.id.tv_delete);
        tvName = rootView.findViewById(R.id.tv_name);
        vgNumber = rootView.findViewById(R.id.vg_number);
        vgWeight = rootView.findViewById(R.id.vg_weight);
        tvNumber = rootView.findViewById(R.id.tv_number);
        tvWeight = rootView.findViewById(R.id.tv_weight);
        etNumber = rootView.findViewById(R.id.et_number);
        etWeight = rootView.findViewById(R.id.et_weight);

        // 键盘
        KeyBoardView_Base keyBoard = rootView.findViewById(2131362992);
        helperBase = new KeyboardHelper_Base(mContext, keyBoard);

        { // 根据商品类型设置显示
            // The delete action is offered only when isAddGoodFlag is true.
            tvDelete.setVisibility(isAddGoodFlag ? View.VISIBLE : View.GONE);
        }

        { // 按钮
            // onTouch runs for every motion event on the row, so the keyboard is re-attached on
            // down, move and up. Returning false lets the row's normal touch handling continue.
            vgNumber.setOnTouchListener((view, motionEvent) -> {
                touch("1");
                return false;
            });

            vgWeight.setOnTouchListener((view, motionEvent) -> {
                touch("2");
                return false;
            });
        }

        { // 输入框监听
            etNumber.addTextChangedListener(new SimpleTextWatcher() {
                @Override
                public void onTextChange(CharSequence charSequence) {
                    // For these items the weight field follows the count: weight = fixed weight in
                    // the display unit × count. For example, 0.5 and 3 give 1.5, written through
                    // NumberUtils.toStringDecimal. This setText fires the weight watcher as well.
                    if (entity.isFixed()) { // 定重商品
                        double number = NumberUtils.toDouble(charSequence);
                        double weight = NumberUtils.toDouble(UnitUtils.INSTANCE.getWeightWithUnit(entity.getFixed_weight()));
                        double totalWeight = weight * number;
                        etWeight.setText(NumberUtils.toStringDecimal(totalWeight));
                    }
                    count();
                }
            });

            etWeight.addTextChangedListener(new SimpleTextWatcher() {
                @Override
                public void onTextChange(CharSequence s) {
                    count();
                }
            });
        }

        { // 输入框过滤
            // setFilters replaces rather than appends, so this 2-digit FloorValueFilter is the
            // only filter on the weight field.
            InputFilter[] filters = new InputFilter[]{
                    new FloorValueFilter().setDigits(2)
            };
            etWeight.setFilters(filters);
        }
    }

    @SuppressLint("NonConstantResourceId")
    public void touch(String tag) {
        // Both branches reload the number layout before attaching, so either field gets it no
        // matter which layout was active before.
        helperBase.setXml(R.xml.keyboardnumber);
        switch (tag) {
            case "1":
                etNumber.requestFocus();
                // Moves the cursor to the end of any existing text so typed keys append; this is
                // skipped when the field is empty.
                if (!TextUtils.isEmpty(etNumber.getText()))
                    etNumber.setSelection(etNumber.getText().length());
                helperBase.attachTo(etNumber);
                break;
            case "2":
                etWeight.requestFocus();
                if (!TextUtils.isEmpty(etWeight.getText()))
                    etWeight.setSelection(etWeight.getText().length());
                helperBase.attachTo(etWeight);
                break;
        }
    }

    /**
     * 键盘事件
     */
    private void initKeyboard() {
        helperBase.setOnClickListener(new KeyboardHelper_Base.OnClickListener() {
            @Override
            public void onNext() {
                // Branches on the same "1" (count) and "2" (weight) values that touch uses.
                switch (helperBase.getTag()) {
                    case "1":
                        // When either check holds, next stays on the count field; setGoodData
                        // hides the weight row for the multi-unit type. Other items move on to
                        // weight.
                        if (entity.isFixed() || TransformUtil.INSTANCE.isFixedMultiUnit(entity.getIfFixed()))
                            touch("1");
                        else
                            touch("2");
                        break;
                    case "2":
                        // From weight, "next" returns to the number field, except for bulk goods,
                        // whose number row is hidden, so it stays on weight.
                        if (TransformUtil.INSTANCE.isBulk(entity.getIfFixed()))
                            touch("2");
                        else
                            touch("1");
                        break;
                }
            }

            @Override
            public void onFinish() {
                // The weight is converted with getWeightWithUnitInverse before storing. Emptiness
                // is checked on the raw field text, so an empty weight field always stores "0",
                // and an empty count stores "0" too.
                String number = etNumber.getText().toString();
                String weight = UnitUtils.INSTANCE.getWeightWithUnitInverse(etWeight.getText().toString());
                if (TextUtils.isEmpty(number)) {
                    number = "0";
                }
                if (TextUtils.isEmpty(etWeight.getText())) {
                    weight = "0";
                }
                entity.setPackageValue(number);
                entity.setWeight(weight);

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

    /**
     * 设置数据
     */
    private void setGoodData() {
        String numberHint;

        // Rows are set by item type. Multi-unit and fixed items hide the weight row with
        // INVISIBLE, which keeps its space. Bulk items remove the count row with GONE and label it
        // "-". Every other type shows both rows.
        if (TransformUtil.INSTANCE.isFixedMultiUnit(entity.getIfFixed())) { // 多件商品
            vgNumber.setVisibility(View.VISIBLE);
            vgWeight.setVisibility(View.INVISIBLE);
            numberHint = "数量（件）";
        } else if (TransformUtil.INSTANCE.isBulk(entity.getIfFixed())) { // 散装商品
            vgNumber.setVisibility(View.GONE);
            vgWeight.setVisibility(View.VISIBLE);
            numberHint = "-";
        } else if (TransformUtil.INSTANCE.isFixed(entity.getIfFixed())) { // 定重商品
            vgNumber.setVisibility(View.VISIBLE);
            vgWeight.setVisibility(View.INVISIBLE);
            numberHint = String.format("数量（%s）", entity.getPackage_unit_name());
        } else {
            vgNumber.setVisibility(View.VISIBLE);
            vgWeight.setVisibility(View.VISIBLE);
            numberHint = String.format("数量（%s）", entity.getPackage_unit_name());
        }

        tvName.setText(entity.getName());
        tvNumber.setText(numberHint);
        // The weight label uses the unit from system settings, matching the display-unit values
        // read and written elsewhere in this class.
        tvWeight.setText(String.format("重量（%s）", SystemSettingsUtils.INSTANCE.getWeightUnit()));

        { // 设置默认值
            // The integer filter is installed before any default text is set, so the setText calls
            // below pass through it as well.
            setNumberInputFilter();
            // A positive package value is shown formatted, a non-empty value equal to 0 is shown
            // as "0", and an empty value leaves the field blank. Because the watchers were
            // attached in initView, setting the count here recomputes weight for fixed items; a
            // positive stored weight then overwrites it below.
            if (NumberUtils.toDouble(entity.getPackageValue()) > 0) {
                etNumber.setText(NumberUtils.toStringDecimal(entity.getPackageValue()));
            } else if (!TextUtils.isEmpty(entity.getPackageValue()) && NumberUtils.toDouble(entity.getPackageValue()) == 0) {
                etNumber.setText("0");
            }

            if (NumberUtils.toDouble(entity.getWeightWithUnit()) > 0) {
                etWeight.setText(NumberUtil.numberDeal2(entity.getWeightWithUnit()));
            }
            count();
        }
    }

    /**
     * 小计
     */
    private void count() {
        double number = NumberUtils.toDouble(etNumber);
        double weight = NumberUtils.toDouble(etWeight);
    }

    /**
     * 输入框过滤 整数
     */
    private void setNumberInputFilter() {
        // The count accepts whole numbers only, and this array replaces whatever filters the field
        // had.
        InputFilter[] filters = new InputFilter[]{
                new IntegerValueFilter()
        };
        etNumber.setFilters(filters);
    }

    /**
     * The system soft keyboard is hidden first so that only the custom keyboard shows. Bulk items
     * start on weight because their count row is GONE; all others start on count.
     */
    public void show() {
        KeyboardHelper_Base.hideSoftKeyboard(mContext);
        dialog.show();

        if (TransformUtil.INSTANCE.isBulk(entity.getIfFixed())) {
            touch("2");
        } else {
            touch("1");
        }
    }

    /**
     * Does nothing if createDialog was never called or the dialog is already hidden.
     */
    public void dismiss() {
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
