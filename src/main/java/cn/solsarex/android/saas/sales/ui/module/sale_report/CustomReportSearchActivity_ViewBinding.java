/*
 * Binds a CustomReportSearchActivity's five TextView fields and seven clickable views, found under
 * a given root view, and sends every click to the activity's single onClick(View). The constructor
 * looks up each view and keeps a reference to each clickable one in its own field. unbind later
 * clears the activity's fields, removes every listener and drops those references. The binding can
 * be cleared only once.
 */
package cn.solsarex.android.saas.sales.ui.module.sale_report;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.solsarex.android.saas.sales.R;

public class CustomReportSearchActivity_ViewBinding implements Unbinder {
  private CustomReportSearchActivity target;

  /**
   * Kept only so unbind can remove this view's listener. The six fields below serve the same
   * purpose for the other clickable views.
   */
  private View view2131298251;

  private View view2131298253;

  private View view2131298355;

  private View view2131298228;

  private View view2131298269;

  private View view2131296434;

  private View view2131296444;

  @UiThread
  public CustomReportSearchActivity_ViewBinding(CustomReportSearchActivity target) {
    // Uses the window's decor view as the root, so the lookups search the whole activity window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CustomReportSearchActivity_ViewBinding(final CustomReportSearchActivity target,
      View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing from the layout or the view is not a
    // TextView, so a layout change that drops one of these ids fails here at bind time.
    target.tv_customer = Utils.findRequiredViewAsType(source, R.id.tv_customer, "field 'tv_customer'", TextView.class);
    target.tv_customer_type = Utils.findRequiredViewAsType(source, R.id.tv_customer_type, "field 'tv_customer_type'", TextView.class);
    target.tv_warehouse = Utils.findRequiredViewAsType(source, R.id.tv_warehouse, "field 'tv_warehouse'", TextView.class);
    target.tv_begin_date = Utils.findRequiredViewAsType(source, R.id.tv_begin_date, "field 'tv_begin_date'", TextView.class);
    target.tv_end_date = Utils.findRequiredViewAsType(source, R.id.tv_end_date, "field 'tv_end_date'", TextView.class);
    // All seven clickable views share target.onClick, which must branch on p0's id. The debouncing
    // listener drops a repeat click that arrives before the previous one is handled, so a double
    // tap calls onClick only once.
    view = Utils.findRequiredView(source, R.id.rl_search_customer, "method 'onClick'");
    view2131298251 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_search_customer_type, "method 'onClick'");
    view2131298253 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_search_warehouse, "method 'onClick'");
    view2131298355 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_begin_date, "method 'onClick'");
    view2131298228 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_end_date, "method 'onClick'");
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
    view = Utils.findRequiredView(source, R.id.btn_ok, "method 'onClick'");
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
    CustomReportSearchActivity target = this.target;
    // A second unbind call reaches this check with target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first, so even if a later step throws, the binding counts as unbound.
    this.target = null;

    target.tv_customer = null;
    target.tv_customer_type = null;
    target.tv_warehouse = null;
    target.tv_begin_date = null;
    target.tv_end_date = null;

    // Detaching each listener stops the views from holding the anonymous listeners, and through
    // them the activity, once unbound.
    view2131298251.setOnClickListener(null);
    view2131298251 = null;
    view2131298253.setOnClickListener(null);
    view2131298253 = null;
    view2131298355.setOnClickListener(null);
    view2131298355 = null;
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
