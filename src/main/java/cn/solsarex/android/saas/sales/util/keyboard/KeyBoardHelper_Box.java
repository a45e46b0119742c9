/*
 * Shows a bottom dialog where the user picks a plastic box from a two-column grid, edits its count
 * and deposit with a custom on-screen keyboard, and confirms the totals. createDialog works on
 * copies of the passed boxes, so grid edits stay private until confirm writes each copy's count
 * and deposit back onto the caller's object at the same index. Two int fields track state:
 * mViewIndex (0 grid, 1 edit panel) and mEditInputIndex (0 count field, 1 deposit field). Every
 * switch of input field changes the keyboard XML, the attached EditText and both highlight
 * backgrounds together. createDialog must run before show, because show uses the dialog it builds.
 */
package cn.solsarex.android.saas.sales.util.keyboard;

import android.content.Intent;
import android.text.InputFilter;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.solsarex.android.common.util.NumberUtils;
import cn.solsarex.android.common.util.ToastUtils;
import cn.solsarex.android.saas.sales.R;
import cn.solsarex.android.saas.sales.entity.PlasticBox;
import cn.solsarex.android.saas.sales.ui.module.box.BoxAddActivity;
import cn.solsarex.android.saas.sales.ui.module.settings.CommonPlasticBasketActivity;
import cn.solsarex.android.saas.sales.ui.view.keyboard_new.KeyBoardView_Base;
import cn.solsarex.android.saas.sales.ui.widget.BoxAdapter;
import cn.solsarex.android.saas.sales.util.FloorValueFilter;
import cn.solsarex.android.saas.sales.util.GoodUtil;
import cn.solsarex.android.saas.sales.util.IntegerValueFilter;

import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class KeyBoardHelper_Box {
    private AppCompatActivity mContext;
    private DialogPlus dialog;
    private KeyboardHelper_Base keyboardHelperBase;
    /**
     * Working copies shown by the adapter; only these change while the user edits, until confirm.
     */
    private List<PlasticBox> list = new ArrayList<>();
    private RecyclerView mRv;
    private BoxAdapter mAdapter;
    private View mViewBoxSelect, mViewBoxEdit;
    private View mTvConfirm;
    private EditText mEtvNumber;
    private EditText mEtvPrice;
    private View mLlNumber;
    private View mLlPrice;
    private TextView mTvName;

    /**
     * Holds the caller's list itself, not a copy, so confirm changes its elements in place.
     */
    private List<PlasticBox> mOriginList = new ArrayList<>();
    /**
     * 0 while the box grid is shown, 1 while the edit panel is shown; the cancel button reads it
     * to choose between going back and dismissing.
     */
    private int mViewIndex = 0;
    /**
     * Index into list of the box open in the edit panel; set on grid click and read by onFinish
     * and refreshBoxInfoUi.
     */
    private int mCurrentPosition = 0;
    /**
     * 0 when the count field has the keyboard, 1 when the deposit field has it.
     */
    private int mEditInputIndex = 0;

    /**
     * 创建对话框
     */
    public  KeyBoardHelper_Box createDialog(AppCompatActivity context, List<PlasticBox> list1) {
        this.mContext = context;

        // The copies keep list1's size and order, which the index-based write-back on confirm
        // relies on.
        List<PlasticBox> tempList = new ArrayList<>();
        for (PlasticBox bean : list1) {
            PlasticBox tempBox = new PlasticBox();
            tempBox.setDeposit(bean.getDeposit());
            tempBox.setCount(bean.getCount());
            tempBox.setName(bean.getName());
            tempBox.setMetarial_id(bean.getMetarial_id());
            tempList.add(tempBox);
        }
        mOriginList = list1;

        this.list.clear();
        this.list.addAll(tempList);

        View view = LayoutInflater.from(context).inflate(R.layout.view_keyboard_box, null);
        mViewBoxSelect = view.findViewById(R.id.ll_box_select);
        mViewBoxEdit = view.findViewById(R.id.ll_box_edit);
        mRv = view.findViewById(R.id.rv);
        mRv.setLayoutManager(new GridLayoutManager(context, 2));
        mAdapter = new BoxAdapter(this.list);
        mRv.setAdapter(mAdapter);
        mTvConfirm = view.findViewById(R.id.tv_confirm);
        mEtvNumber = view.findViewById(R.id.etv_number);
        mEtvPrice = view.findViewById(R.id.etv_price);
        mLlNumber = view.findViewById(R.id.vg_number);
        mLlPrice = view.findViewById(R.id.vg_price);
        mTvName = view.findViewById(R.id.tv_name);
        mViewBoxSelect.setVisibility(View.VISIBLE);
        mViewBoxEdit.setVisibility(View.GONE);
        // Tapping a grid cell opens the edit panel for that cell's box.
        mAdapter.setOnItemClickListener((adapter, view1, position) -> {
            mCurrentPosition = position;
            mViewBoxSelect.setVisibility(View.GONE);
            mViewBoxEdit.setVisibility(View.VISIBLE);
            mViewIndex = 1;
            refreshBoxInfoUi();
        });

        InputFilter[] filters1 = {new IntegerValueFilter()};
		InputFilter[] filters2 = {new FloorValueFilter().setDigits(2)};
        // The deposit field uses a FloorValueFilter set to 2 digits.
        mEtvPrice.setFilters(filters2);

        // Touching the count group moves the keyboard to the count field only if the deposit field
        // was active; returning false lets the touch continue to the field itself.
        mLlNumber.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (mEditInputIndex == 1) {
                    mEditInputIndex = 0;
                    // 选择箱数输入框
                    keyboardHelperBase.setXml(R.xml.keyboard_box3);
                    keyboardHelperBase.attachTo(mEtvNumber);
                    mLlNumber.setBackgroundResource(R.drawable.shape_rec_str_2_f40c0c_r4);
                    mLlPrice.setBackgroundResource(R.drawable.shape_rec_str_2_dd_r4);
                }
                return false;
            }
        });

        // Mirrors the count listener: it moves to the deposit field only when the count field was
        // active.
        mLlPrice.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (mEditInputIndex == 0) {
                    mEditInputIndex = 1;
                    // 选择单价输入框
                    keyboardHelperBase.setXml(R.xml.keyboard_box2);
                    keyboardHelperBase.attachTo(mEtvPrice);
                    mLlNumber.setBackgroundResource(R.drawable.shape_rec_str_2_dd_r4);
                    mLlPrice.setBackgroundResource(R.drawable.shape_rec_str_2_f40c0c_r4);
                }
                return false;
            }
        });

        // The keyboard starts with the count layout, which matches the initial mEditInputIndex of
        // 0.
        KeyBoardView_Base boxkeyboard = view.findViewById(R.id.keyboard_view);
        keyboardHelperBase = new KeyboardHelper_Base(context, boxkeyboard);
        keyboardHelperBase.setXml(R.xml.keyboard_box3);
        keyboardHelperBase.setOnClickListener(new KeyboardHelper_Base.OnClickListener() {
            @Override
            public void onNext() {
                // The next key toggles fields: count (0) goes to deposit (1), and any other state
                // goes back to count.
                if (mEditInputIndex == 0) {
                    mEditInputIndex = 1;
                    // 选择单价输入框
                    keyboardHelperBase.setXml(R.xml.keyboard_box2);
                    keyboardHelperBase.attachTo(mEtvPrice);
                    mLlNumber.setBackgroundResource(R.drawable.shape_rec_str_2_dd_r4);
                    mLlPrice.setBackgroundResource(R.drawable.shape_rec_str_2_f40c0c_r4);
                } else {
                    mEditInputIndex = 0;
                    // 选择箱数输入框
                    keyboardHelperBase.setXml(R.xml.keyboard_box3);
                    keyboardHelperBase.attachTo(mEtvNumber);
                    mLlNumber.setBackgroundResource(R.drawable.shape_rec_str_2_f40c0c_r4);
                    mLlPrice.setBackgroundResource(R.drawable.shape_rec_str_2_dd_r4);
                }
            }

            @Override
            public void onSub() {
                mEtvNumber.setText("-");
                keyboardHelperBase.setIs_reset_text(false);
            }

            @Override
            public void onMul() {
            }

            @Override
            public void onAdd() {

            }

            @Override
            public void onFinish() {
                // Stores both fields as raw text in the working copy only, then returns to the
                // grid and redraws it so the cell shows the new values; numeric conversion happens
                // only on confirm.
                PlasticBox box = KeyBoardHelper_Box.this.list.get(mCurrentPosition);
                box.setCount(mEtvNumber.getText().toString());
                box.setDeposit(mEtvPrice.getText().toString());
                mViewBoxSelect.setVisibility(View.VISIBLE);
                mViewBoxEdit.setVisibility(View.GONE);
                mViewIndex = 0;
                mAdapter.notifyDataSetChanged();
            }
        });

        // Outside touches do not close the dialog, but back press dismisses at once, even from the
        // edit panel.
        dialog = DialogPlus.newDialog(context)
                .setContentHolder(new ViewHolder(view))
                .setGravity(Gravity.BOTTOM)
                .setInAnimation(R.anim.actionsheet_dialog_in)
                .setOutAnimation(R.anim.actionsheet_dialog_out)
                .setBackgroundColorResId(context.getResources().getColor(R.color.color_transparent))
                .setCancelable(false)
                .setOnBackPressListener(dialog -> dialog.dismiss())
                .setOnClickListener((dialog, view1) -> {
                    switch (view1.getId()) {
                        case R.id.iv_cancel:
                            // From the edit panel, cancel goes back to the grid without saving,
                            // because only onFinish writes the fields into the working copy.
                            if (mViewIndex == 1) {
                                mViewIndex = 0;
                                mViewBoxSelect.setVisibility(View.VISIBLE);
                                mViewBoxEdit.setVisibility(View.GONE);
                                return;
                            }
                            dialog.dismiss();
                            break;
                        case R.id.iv_setting:
                            dialog.dismiss();
                            Intent intent = new Intent(context, CommonPlasticBasketActivity.class);
                            // The chosen activity's result comes back to the calling activity's
                            // onActivityResult under request code 4167.
                            context.startActivityForResult(intent, 4167);
                            break;
                        case R.id.tv_add:
                            dialog.dismiss();
                            BoxAddActivity.Companion.start(context, null);
                            break;
                        case R.id.tv_confirm:
                            // Without a listener, confirm just dismisses and the caller's boxes
                            // stay unchanged.
                            if (onClickListener != null) {
                                int count = 0;
                                double deposit = 0;

                                // Totals come from the working copies: deposit adds deposit times
                                // count for each box, and count adds the counts. Boxes ("5", "3")
                                // and ("2.5", "2") give a deposit of 15 + 5 = 20 and a count of 5.
                                for (int i = 0; i < KeyBoardHelper_Box.this.list.size(); i++) {
                                    deposit = deposit + NumberUtils.toDouble(KeyBoardHelper_Box.this.list.get(i).getDeposit()) * NumberUtils.toInt(KeyBoardHelper_Box.this.list.get(i).getCount());
                                    count += NumberUtils.toInt(KeyBoardHelper_Box.this.list.get(i).getCount());
                                }
                                // When GoodUtil.isBeyond returns false, the out-of-range toast
                                // shows and the method returns: the dialog stays open and nothing
                                // is written back.
                                if (!GoodUtil.isBeyond(deposit)) {
                                    ToastUtils.show("已超出数值范围！");
                                    return;
                                }
                                List<PlasticBox> list2 = new ArrayList<>();
                                // Copies the edited values onto the caller's own objects by index,
                                // so list2 holds the same instances as mOriginList.
                                for (int i = 0; i < mOriginList.size(); i++) {
                                    PlasticBox tempBox = mOriginList.get(i);
                                    tempBox.setDeposit(KeyBoardHelper_Box.this.list.get(i).getDeposit());
                                    tempBox.setCount(KeyBoardHelper_Box.this.list.get(i).getCount());
                                    list2.add(tempBox);
                                }
                                onClickListener.onConfirm(list2, count, NumberUtils.toDouble(deposit, 2));
                            }
                            dialog.dismiss();
                            break;
                    }
                })
                .create();

        return this;
    }

    /**
     * Loads the selected box into the edit panel and always moves focus back to the count field
     * and its keyboard layout, whichever field was active before.
     */
    private void refreshBoxInfoUi() {
        mEditInputIndex = 0;
        PlasticBox box = list.get(mCurrentPosition);
        mTvName.setText(box.getName());
        mEtvNumber.setText(box.getCount());
        mEtvPrice.setText(box.getDeposit());

        // 默认选择了箱数输入框
        keyboardHelperBase.setXml(R.xml.keyboard_box3);
        keyboardHelperBase.attachTo(mEtvNumber);
        mLlNumber.setBackgroundResource(R.drawable.shape_rec_str_2_f40c0c_r4);
        mLlPrice.setBackgroundResource(R.drawable.shape_rec_str_2_dd_r4);
    }

    /**
     * Hides the system soft keyboard first so only the custom keyboard shows.
     */
    public void show() {
        KeyboardHelper_Base.hideSoftKeyboard(mContext);
        dialog.show();
    }

    //**************************************回调函数*******************************************************
    public OnClickListener onClickListener = null;

    /**
     * Receives the caller's updated boxes with the total count and total deposit computed on
     * confirm.
     */
    public interface OnClickListener {
        void onConfirm(List<PlasticBox> mlist, Integer boxNum, Double boxPrice);
    }

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }
}
