/*
 * Connects SaleSummaryProductDetailSearchActivity to its layout. The constructor looks up each
 * annotated view by id, writes it into the activity's field, and attaches a click listener to each
 * view listed in the activity's @OnClick. Every listener forwards to the single target.onClick.
 * The clicked views are remembered so unbind can detach their listeners. The activity keeps this
 * object as the Unbinder returned by ButterKnife.bind and calls unbind from onDestroy, after which
 * the activity's view fields are null.
 */
package cn.solsarex.android.saas.sales.ui.module.sale_report;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.solsarex.android.saas.sales.R;

public class SaleSummaryProductDetailSearchActivity_ViewBinding implements Unbinder {
  /**
   * The activity being bound. unbind sets it to null, which is also how a second unbind call is
   * detected.
   */
  private SaleSummaryProductDetailSearchActivity target;

  private View view2131298229;
  private View view2131298251;
  private View view2131298355;
  private View view2131298318;
  private View view2131298240;
  private View view2131298321;
  private View view2131298225;
  private View view2131298250;
  private View view2131298228;
  private View view2131298269;
  private View view2131296434;
  private View view2131296444;
  private View view2131298314;
  private View view2131298342;
  private View view2131298333;
  private View view2131298290;

  /**
   * Both constructors are marked for the UI thread because they read and change views; this one is
   * the entry used when an activity is bound.
   */
  @UiThread
  public SaleSummaryProductDetailSearchActivity_ViewBinding(SaleSummaryProductDetailSearchActivity target) {
    // Uses the window's decor view as the search root, so every id must exist in the activity's
    // content view. setContentView therefore has to run first, as it does in onCreate.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SaleSummaryProductDetailSearchActivity_ViewBinding(final SaleSummaryProductDetailSearchActivity target,
      View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is not found or the view is not of the given class;
    // the quoted text names the field in that error.
    target.et_order_no = Utils.findRequiredViewAsType(source, R.id.et_order_no, "field 'et_order_no'", EditText.class);
    target.et_trace_no = Utils.findRequiredViewAsType(source, R.id.et_trace_no, "field 'et_trace_no'", EditText.class);
    target.tv_customer = Utils.findRequiredViewAsType(source, R.id.tv_customer, "field 'tv_customer'", TextView.class);
    target.tv_warehouse = Utils.findRequiredViewAsType(source, R.id.tv_warehouse, "field 'tv_warehouse'", TextView.class);
    target.tv_product = Utils.findRequiredViewAsType(source, R.id.tv_product, "field 'tv_product'", TextView.class);
    target.tv_owner = Utils.findRequiredViewAsType(source, R.id.tv_owner, "field 'tv_owner'", TextView.class);
    target.tv_supply = Utils.findRequiredViewAsType(source, R.id.tv_supply, "field 'tv_supply'", TextView.class);
    target.tv_seller = Utils.findRequiredViewAsType(source, R.id.tv_seller, "field 'tv_seller'", TextView.class);
    target.tv_create_user = Utils.findRequiredViewAsType(source, R.id.tv_create_user, "field 'tv_create_user'", TextView.class);
    target.tv_category = Utils.findRequiredViewAsType(source, R.id.tv_category, "field 'tv_category'", TextView.class);
    target.tv_product_type = Utils.findRequiredViewAsType(source, R.id.tv_product_type, "field 'tv_product_type'", TextView.class);
    target.tv_batch = Utils.findRequiredViewAsType(source, R.id.tv_batch, "field 'tv_batch'", TextView.class);
    // vg_board is both a bound field and a click target, so it is found once as a plain View, then
    // cast to LinearLayout for the field and given a listener.
    view = Utils.findRequiredView(source, R.id.vg_board, "field 'vg_board' and method 'onClick'");
    target.vg_board = Utils.castView(view, R.id.vg_board, "field 'vg_board'", LinearLayout.class);
    view2131298229 = view;
    // DebouncingOnClickListener filters rapid repeat clicks before calling doClick. Every listener
    // here forwards to the same target.onClick, which tells the views apart by id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tv_board_number = Utils.findRequiredViewAsType(source, R.id.tv_board_number, "field 'tv_board_number'", TextView.class);
    target.tv_begin_date = Utils.findRequiredViewAsType(source, R.id.tv_begin_date, "field 'tv_begin_date'", TextView.class);
    target.tv_end_date = Utils.findRequiredViewAsType(source, R.id.tv_end_date, "field 'tv_end_date'", TextView.class);
    target.tv_level = Utils.findRequiredViewAsType(source, R.id.tv_level, "field 'tv_level'", TextView.class);
    // The remaining click targets have no field in the activity, so they are looked up only to set
    // the listener, and each is remembered for unbind.
    view = Utils.findRequiredView(source, R.id.vg_customer, "method 'onClick'");
    view2131298251 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.vg_warehouse, "method 'onClick'");
    view2131298355 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.vg_product, "method 'onClick'");
    view2131298318 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.vg_category, "method 'onClick'");
    view2131298240 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.vg_product_type, "method 'onClick'");
    view2131298321 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.vg_batch, "method 'onClick'");
    view2131298225 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.vg_creater, "method 'onClick'");
    view2131298250 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.vg_begin_date, "method 'onClick'");
    view2131298228 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.vg_end_date, "method 'onClick'");
    view2131298269 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The reset and search buttons are required like every other lookup here, so a layout without
    // them fails at bind time and not at the first tap.
    view = Utils.findRequiredView(source, R.id.tv_reset, "method 'onClick'");
    view2131296434 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_search, "method 'onClick'");
    view2131296444 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.vg_owner, "method 'onClick'");
    view2131298314 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.vg_supply, "method 'onClick'");
    view2131298342 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.vg_seller, "method 'onClick'");
    view2131298333 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.vg_level, "method 'onClick'");
    view2131298290 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SaleSummaryProductDetailSearchActivity target = this.target;
    // A second call throws instead of unbinding again, because target has already been cleared;
    // target is cleared before the fields so the binding stops holding the activity.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // With the view fields nulled, any use of them after onDestroy fails with a
    // NullPointerException instead of touching detached views.
    target.et_order_no = null;
    target.et_trace_no = null;
    target.tv_customer = null;
    target.tv_warehouse = null;
    target.tv_product = null;
    target.tv_owner = null;
    target.tv_supply = null;
    target.tv_seller = null;
    target.tv_create_user = null;
    target.tv_category = null;
    target.tv_product_type = null;
    target.tv_batch = null;
    target.vg_board = null;
    target.tv_board_number = null;
    target.tv_begin_date = null;
    target.tv_end_date = null;
    target.tv_level = null;

    // Each stored click view loses its listener, which also drops that listener's reference to the
    // activity, and the stored view reference is then released.
    view2131298229.setOnClickListener(null);
    view2131298229 = null;
    view2131298251.setOnClickListener(null);
    view2131298251 = null;
    view2131298355.setOnClickListener(null);
    view2131298355 = null;
    view2131298318.setOnClickListener(null);
    view2131298318 = null;
    view2131298240.setOnClickListener(null);
    view2131298240 = null;
    view2131298321.setOnClickListener(null);
    view2131298321 = null;
    view2131298225.setOnClickListener(null);
    view2131298225 = null;
    view2131298250.setOnClickListener(null);
    view2131298250 = null;
    view2131298228.setOnClickListener(null);
    view2131298228 = null;
    view2131298269.setOnClickListener(null);
    view2131298269 = null;
    view2131296434.setOnClickListener(null);
    view2131296434 = null;
    view2131296444.setOnClickListener(null);
    view2131296444 = null;
    view2131298314.setOnClickListener(null);
    view2131298314 = null;
    view2131298342.setOnClickListener(null);
    view2131298342 = null;
    view2131298333.setOnClickListener(null);
    view2131298333 = null;
    view2131298290.setOnClickListener(null);
    view2131298290 = null;
  }
}
