/*
 * Dialog for editing a purchase line's unit price and subtotal while keeping the two in step.
 * newInstance packs the item's data into fragment arguments. onCreateView styles the window and
 * inflates the layout, and initView copies the arguments into fields, pre-fills both boxes and
 * attaches text watchers. Typing a price recomputes the subtotal through count. When amount
 * editing is allowed, typing a subtotal works the price back out through countPrice. Two flags
 * mute the opposite watcher while code writes a box, so the boxes do not update each other in a
 * loop. Confirm hands both texts to RightListener.
 */
package cn.solsarex.android.saas.sales.ui.view.dialog;

import android.app.Dialog;
import android.app.DialogFragment;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import cn.solsarex.android.common.util.NumberUtils;
import cn.solsarex.android.saas.sales.R;
import cn.solsarex.android.saas.sales.util.FloorValueFilter;
import cn.solsarex.android.saas.sales.util.TransformUtil;
import cn.solsarex.android.saas.sales.util.UnitUtils;

import com.blankj.utilcode.util.SizeUtils;

public class PriceEditBuyDialog extends DialogFragment {

	/**
	 * May stay null; confirm then only dismisses the dialog.
	 */
	private RightListener rightListener;

	private EditText etPrice;
	private EditText etSubtotal;
	/**
	 * Copies of the arguments set in initView; count and countPrice read them on every edit, and
	 * countPrice declares its own local price that hides this field.
	 */
	private String is_fixed;
	private String number;
	private String weight;
	private String commission;
	private String price;

	//为false时不响应价格输入框的变化
	private boolean isPriceChangeListener = true;
	//为false时不响应小计输入框的变化
	private boolean isTotalChangeListener = true;

	/**
	 * @param name 商品名称
	 * @param isFixed 是否定额
	 * @param commission 佣金
	 * @param isCanEditAmount 是否允许修改总金额
	 */
	public static PriceEditBuyDialog newInstance(String name, String isFixed, String number, String weight, String commission, String price, String subtotal, boolean isCanEditAmount) {
		// The keys written here must match the ones initView reads back.
		PriceEditBuyDialog dialog = new PriceEditBuyDialog();
		Bundle bundle = new Bundle();
		bundle.putString("NAME", name);
		bundle.putString("IS_FIXED", isFixed);
		bundle.putString("NUMBER", number);
		bundle.putString("WEIGHT", weight);
		bundle.putString("COMMISSION", commission);
		bundle.putString("PRICE", price);
		bundle.putString("SUBTOTAL", subtotal);
		bundle.putBoolean("IS_CAN_EDIT_AMOUNT", isCanEditAmount);
		dialog.setArguments(bundle);
		return dialog;
	}

	@NonNull @Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		return super.onCreateDialog(savedInstanceState);
	}

	@Nullable @Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// The title feature has to be requested before the content view is added, which is why it
		// comes first here.
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));//纯色透明背景
		Window window = getDialog().getWindow();

		View decorView = window.getDecorView();
		// With the width set to MATCH_PARENT below, the 40dp side padding on the decor view leaves
		// a margin at each screen edge; the vertical 5 is raw pixels.
		int horizontalPadding = SizeUtils.dp2px(40);
		decorView.setPadding(horizontalPadding, 5, horizontalPadding, 5);

		WindowManager.LayoutParams windowParams = window.getAttributes();
		//宽度设置
		windowParams.width = WindowManager.LayoutParams.MATCH_PARENT;

		window.setAttributes(windowParams);
		View view = inflater.inflate(R.layout.dialog_price_edit_buy, container);
		initView(view);
		return view;

	}

	private void initView(View view) {

		TextView tvTitle = view.findViewById(R.id.tv_name);
		etPrice = view.findViewById(R.id.et_price);
		etSubtotal = view.findViewById(R.id.et_subtotal);
		TextView btCancel = view.findViewById(R.id.btn_cancel);
		TextView btConfirm = view.findViewById(R.id.btn_confirm);

		// Both boxes share one filter instance set up with setDigits(2).
		InputFilter[] filters = { new FloorValueFilter().setDigits(2) };
		etPrice.setFilters(filters);
		etSubtotal.setFilters(filters);

		Bundle bundle = getArguments();
		tvTitle.setText(bundle.getString("NAME"));
		is_fixed = bundle.getString("IS_FIXED");
		number = bundle.getString("NUMBER");
		weight = bundle.getString("WEIGHT");
		commission = bundle.getString("COMMISSION");
		price = bundle.getString("PRICE");
		boolean isCanEditAmount = bundle.getBoolean("IS_CAN_EDIT_AMOUNT", false);

		// When disabled, the subtotal changes only through count writing it after a price edit.
		etSubtotal.setEnabled(isCanEditAmount);

		// The price is pre-filled only when it is positive; an empty, zero or negative price
		// leaves the box blank. Fixed and fixed multi-unit items pass true to the unit conversion,
		// all others false. Focus and a cursor at the end let the user edit straight away.
		if (!TextUtils.isEmpty(price) && NumberUtils.toDouble(price) > 0) {
			etPrice.setText(NumberUtils.toStringDecimal(UnitUtils.INSTANCE.getPriceWithUnit(TransformUtil.INSTANCE.isFixed(is_fixed) || TransformUtil.INSTANCE.isFixedMultiUnit(is_fixed), price)));
			etPrice.requestFocus();
			etPrice.setSelection(etPrice.length());
		}

		String subtotalStr = bundle.getString("SUBTOTAL");
		if (!TextUtils.isEmpty(subtotalStr)) {
			etSubtotal.setText(NumberUtils.toStringDecimal(subtotalStr));
		}

		// The watchers are attached after pre-filling, so the initial texts do not trigger a
		// recount and the given subtotal is shown unchanged.
		etPrice.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// False only while countPrice writes the price box in response to a subtotal edit.
				if (!isPriceChangeListener) {
					return;
				}
				count();
			}
		});

		etSubtotal.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				if (!isTotalChangeListener) {
					return;
				}

				if (isCanEditAmount) {
					// Muting the price watcher stops countPrice's setText from running count and
					// overwriting the subtotal the user is typing.
					isPriceChangeListener = false;
					String subtotal = NumberUtils.toString(etSubtotal.getText());
					countPrice(subtotal);
					isPriceChangeListener = true;
				}
			}
		});

		view.findViewById(R.id.iv_close).setOnClickListener(v -> {
			dismiss();
		});

		btCancel.setOnClickListener(v -> {
			dismiss();
		});

		btConfirm.setOnClickListener(v -> {
			if (rightListener != null) {
				// Sends the raw texts of both boxes, which may be empty.
				rightListener.OnClick(etPrice.getText().toString(),
					etSubtotal.getText().toString());
			}
			dismiss();
		});
	}

	/**
	 * Inverse of count. For fixed types, price = (subtotal − number × commission) ÷ number;
	 * otherwise the same difference is divided by weight and passed through the unit conversion.
	 * Example: number 4, commission 0.5, subtotal 22 gives a commission total of 2 and a price of
	 * (22 − 2) ÷ 4 = 5. The commission total always uses number, even when dividing by weight.
	 */
	private void countPrice(String subtotal) {
		String numberStr = NumberUtils.toString(number);
		String weightStr = NumberUtils.toString(weight);
		String commissionStr = NumberUtils.toString(commission);
		String commissionTotal = NumberUtils.toString(NumberUtils.mul(numberStr, commissionStr));
		String price;
		if (TransformUtil.INSTANCE.isFixed(is_fixed) || TransformUtil.INSTANCE.isFixedMultiUnit(is_fixed)) {
			price = NumberUtils.toStringDecimal(NumberUtils.div(NumberUtils.sub(subtotal, commissionTotal), numberStr));
		} else {
			// The division result is turned into a string by concatenation before the unit
			// conversion.
			price = NumberUtils.toStringDecimal(UnitUtils.INSTANCE.getPriceWithUnit(false, NumberUtils.div(NumberUtils.sub(subtotal, commissionTotal), weightStr) + ""));
		}
		etPrice.setText(price);
	}

	/**
	 * For fixed types, subtotal = number × price + number × commission; otherwise weight × the
	 * inverse-converted price + number × commission. Example: number 4, price 5, commission 0.5
	 * gives 20 + 2 = 22.
	 */
	private void count() {
		String numberStr = NumberUtils.toString(number);
		String weightStr = NumberUtils.toString(weight);
		String priceStr = NumberUtils.toString(etPrice.getText().toString());
		String commissionStr = NumberUtils.toString(commission);
		String commissionTotal = NumberUtils.toString(NumberUtils.mul(numberStr, commissionStr));
		double subtotal;

		if (TransformUtil.INSTANCE.isFixed(is_fixed) || TransformUtil.INSTANCE.isFixedMultiUnit(is_fixed)) {
			subtotal = NumberUtils.add(NumberUtils.mul(numberStr, priceStr), commissionTotal);
		} else {
			subtotal = NumberUtils.add(NumberUtils.mul(weightStr, UnitUtils.INSTANCE.getPriceWithUnitInverse(false, priceStr)), commissionTotal);
		}

		// Muted so writing the subtotal does not run countPrice and rewrite the price being typed.
		isTotalChangeListener = false;
		etSubtotal.setText(NumberUtils.toStringDecimal(subtotal));
		isTotalChangeListener = true;
	}

	public void setRightListener(RightListener rightListener) {
		this.rightListener = rightListener;
	}

	/**
	 * Receives the price and subtotal texts as they stand when confirm is pressed.
	 */
	public interface RightListener {
		void OnClick(String price, String subtotal);
	}
}
