/*
 * Binds a GoodReportSearchActivity to its layout. It stores eight display views in the activity's
 * fields: seven text rows and the sort switch. It attaches debounced click listeners to nine
 * further views (seven selector rows, reset and confirm), and all of them forward to the
 * activity's single onClick(View). It keeps references to those nine views so unbind() can remove
 * the listeners again. Construct it after the content view is set, and call unbind() only once.
 */
package cn.solsarex.android.saas.sales.ui.module.sale_report;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.solsarex.android.saas.sales.R;

public class GoodReportSearchActivity_ViewBinding implements Unbinder {
  /**
   * Nulled by unbind(), which is how a repeated unbind() is detected.
   */
  private GoodReportSearchActivity target;

  /**
   * This and the eight fields after it each hold one clickable view, kept only so unbind() can
   * detach its listener.
   */
  private View view2131298251;

  private View view2131298355;

  private View view2131298318;

  private View view2131298240;

  private View view2131298321;

  private View view2131298228;

  private View view2131298269;

  private View view2131296434;

  private View view2131296444;

  @UiThread
  public GoodReportSearchActivity_ViewBinding(GoodReportSearchActivity target) {
    // Searches from the decor view, so the whole window is covered; the layout must already be set
    // or the required lookups throw.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public GoodReportSearchActivity_ViewBinding(final GoodReportSearchActivity target, View source) {
    this.target = target;

    View view;
    // The description strings appear only in the exception thrown when a view is missing or of the
    // wrong type.
    target.tv_customer = Utils.findRequiredViewAsType(source, R.id.tv_customer, "field 'tv_customer'", TextView.class);
    target.tv_warehouse = Utils.findRequiredViewAsType(source, R.id.tv_warehouse, "field 'tv_warehouse'", TextView.class);
    target.tv_product = Utils.findRequiredViewAsType(source, R.id.tv_product, "field 'tv_product'", TextView.class);
    target.tv_category = Utils.findRequiredViewAsType(source, R.id.tv_category, "field 'tv_category'", TextView.class);
    target.tv_product_type = Utils.findRequiredViewAsType(source, R.id.tv_product_type, "field 'tv_product_type'", TextView.class);
    target.tv_begin_date = Utils.findRequiredViewAsType(source, R.id.tv_begin_date, "field 'tv_begin_date'", TextView.class);
    target.tv_end_date = Utils.findRequiredViewAsType(source, R.id.tv_end_date, "field 'tv_end_date'", TextView.class);
    // The switch is bound here without a listener; its checked-change listener is set by the
    // activity itself in onCreate.
    target.sv_sort_by_level = Utils.findRequiredViewAsType(source, R.id.sv_sort_by_level, "field 'sv_sort_by_level'", Switch.class);
    // Click-only views are not stored on the activity; this binding's view fields are their only
    // reference.
    view = Utils.findRequiredView(source, R.id.vg_customer, "method 'onClick'");
    view2131298251 = view;
    // The debouncing listener suppresses a second click arriving before the first has been
    // dispatched, so one tap cannot open a picker twice.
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
    view = Utils.findRequiredView(source, R.id.btn_reset, "method 'onClick'");
    view2131296434 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_sure, "method 'onClick'");
    view2131296444 = view;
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
    GoodReportSearchActivity target = this.target;
    // A repeated call fails here before touching the already-nulled view fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Drops the activity's references to the bound views.
    target.tv_customer = null;
    target.tv_warehouse = null;
    target.tv_product = null;
    target.tv_category = null;
    target.tv_product_type = null;
    target.tv_begin_date = null;
    target.tv_end_date = null;
    target.sv_sort_by_level = null;

    // The listeners capture the activity, so removing them keeps later clicks from calling onClick
    // on an unbound activity.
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
    view2131298228.setOnClickListener(null);
    view2131298228 = null;
    view2131298269.setOnClickListener(null);
    view2131298269 = null;
    view2131296434.setOnClickListener(null);
    view2131296434 = null;
    view2131296444.setOnClickListener(null);
    view2131296444 = null;
  }
}
