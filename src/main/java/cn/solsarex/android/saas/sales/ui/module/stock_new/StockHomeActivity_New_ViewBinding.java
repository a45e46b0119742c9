/*
 * Binds ten views of a StockHomeActivity_New layout (one search box, four text views, five check
 * boxes) to the activity's fields by resource id, and clears them again on unbind. The
 * one-argument constructor searches the activity window's decor view and delegates to the
 * two-argument one. Each ButterKnife required lookup throws if the id is missing or the view has
 * another type. A binding can be unbound only once, because unbind nulls its target and then
 * refuses a second call.
 */
package cn.solsarex.android.saas.sales.ui.module.stock_new;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.solsarex.android.saas.sales.R;

public class StockHomeActivity_New_ViewBinding implements Unbinder {
	/**
	 * Kept so unbind can reach the activity's fields; null after unbind marks this binding as
	 * cleared.
	 */
	private StockHomeActivity_New target;

	@UiThread
	public StockHomeActivity_New_ViewBinding(StockHomeActivity_New target) {
		// The decor view is the window's root, so every view in the activity's content can be
		// found under it.
		this(target, target.getWindow().getDecorView());
	}

	@UiThread
	public StockHomeActivity_New_ViewBinding(StockHomeActivity_New target, View source) {
		this.target = target;

		// The quoted field name goes into the exception message when the view is missing or of the
		// wrong type.
		target.et_search = Utils.findRequiredViewAsType(source, R.id.et_search, "field 'et_search'", EditText.class);
		target.tv_type_count = Utils.findRequiredViewAsType(source, R.id.tv_type_count, "field 'tv_type_count'", TextView.class);
		target.tv_stock_count_title = Utils.findRequiredViewAsType(source, R.id.tv_stock_count_title, "field 'tv_stock_count_title'", TextView.class);
		target.tv_stock_count = Utils.findRequiredViewAsType(source, R.id.tv_stock_count, "field 'tv_stock_count'", TextView.class);
		target.tv_stock_price = Utils.findRequiredViewAsType(source, R.id.tv_stock_price, "field 'tv_stock_price'", TextView.class);
		target.cb_filter = Utils.findRequiredViewAsType(source, R.id.cb_filter, "field 'cb_filter'", CheckBox.class);
		target.cb_cat = Utils.findRequiredViewAsType(source, R.id.cb_cat, "field 'cb_cat'", CheckBox.class);
		target.cb_product_type = Utils.findRequiredViewAsType(source, R.id.cb_product_type, "field 'cb_product_type'", CheckBox.class);
		target.cb_warehouse = Utils.findRequiredViewAsType(source, R.id.cb_warehouse, "field 'cb_warehouse'", CheckBox.class);
		target.cb_batch = Utils.findRequiredViewAsType(source, R.id.cb_batch, "field 'cb_batch'", CheckBox.class);
	}

	@Override
	@CallSuper
	public void unbind() {
		StockHomeActivity_New target = this.target;
		// A second unbind on the same binding ends here with an exception instead of clearing
		// again.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		// Nulling each field drops the activity's references to the views once the views are no
		// longer used.
		target.et_search = null;
		target.tv_type_count = null;
		target.tv_stock_count_title = null;
		target.tv_stock_count = null;
		target.tv_stock_price = null;
		target.cb_filter = null;
		target.cb_cat = null;
		target.cb_product_type = null;
		target.cb_warehouse = null;
		target.cb_batch = null;
	}
}
