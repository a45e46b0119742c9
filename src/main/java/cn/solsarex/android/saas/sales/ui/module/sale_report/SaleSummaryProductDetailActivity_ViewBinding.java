/*
 * Wires SaleSummaryProductDetailActivity to its layout under ButterKnife's Unbinder contract. The
 * constructor assigns eleven view fields of the activity by id. It also puts a debouncing click
 * listener on nine views, each passing the clicked view to the activity's single onClick. search
 * and type_container are both fields and click targets; back, title_tv and the five report rows
 * only get listeners, so they are held only in private fields here. unbind, called from the
 * activity's onDestroy, nulls the activity's fields, detaches every listener and clears the stored
 * views.
 */
package cn.solsarex.android.saas.sales.ui.module.sale_report;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.solsarex.android.saas.sales.R;

public class SaleSummaryProductDetailActivity_ViewBinding implements Unbinder {
  /**
   * Null after unbind; a second unbind sees this and throws.
   */
  private SaleSummaryProductDetailActivity target;

  /**
   * Each stored view is kept only so unbind can remove the listener set on it.
   */
  private View searchView;

  private View typeContainerView;

  private View backView;

  private View titleView;

  private View goodView;

  private View staffView;

  private View customView;

  private View batchView;

  private View detailView;

  @UiThread
  public SaleSummaryProductDetailActivity_ViewBinding(SaleSummaryProductDetailActivity target) {
    // The default root is the window decor view, so the activity's content must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SaleSummaryProductDetailActivity_ViewBinding(final SaleSummaryProductDetailActivity target,
      View source) {
    this.target = target;

    View view;
    // Required lookup: throws, naming this field and method, if the id is absent; castView then
    // checks the type.
    view = Utils.findRequiredView(source, R.id.search, "field 'search' and method 'onClick'");
    target.search = Utils.castView(view, R.id.search, "field 'search'", ImageView.class);
    searchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Display-only views: findRequiredViewAsType looks up and type-checks in one step, and no
    // listener is attached.
    target.tv_amount = Utils.findRequiredViewAsType(source, R.id.tv_amount, "field 'tv_amount'", TextView.class);
    target.tv_sell_product_count = Utils.findRequiredViewAsType(source, R.id.tv_sell_product_count, "field 'tv_sell_product_count'", TextView.class);
    target.tv_sell_order_count = Utils.findRequiredViewAsType(source, R.id.tv_sell_order_count, "field 'tv_sell_order_count'", TextView.class);
    target.tv_sell_product_type_count = Utils.findRequiredViewAsType(source, R.id.tv_sell_product_type_count, "field 'tv_sell_product_type_count'", TextView.class);
    view = Utils.findRequiredView(source, R.id.type_container, "field 'type_container' and method 'onClick'");
    target.type_container = Utils.castView(view, R.id.type_container, "field 'type_container'", LinearLayout.class);
    typeContainerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.ll_profit = Utils.findRequiredViewAsType(source, R.id.ll_profit, "field 'll_profit'", LinearLayout.class);
    target.tv_profit_margin = Utils.findRequiredViewAsType(source, R.id.tv_profit_margin, "field 'tv_profit_margin'", TextView.class);
    target.tv_profit_rate = Utils.findRequiredViewAsType(source, R.id.tv_profit_rate, "field 'tv_profit_rate'", TextView.class);
    // arrow_up and arrow_down are plain View fields, so they are taken without a cast.
    target.arrow_up = Utils.findRequiredView(source, R.id.arrow_up, "field 'arrow_up'");
    target.arrow_down = Utils.findRequiredView(source, R.id.arrow_down, "field 'arrow_down'");
    // Method-only binding: back has no field in the activity, but the lookup is still required.
    view = Utils.findRequiredView(source, R.id.back, "method 'onClick'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.title_tv, "method 'onClick'");
    titleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // These report rows are looked up in the activity layout, not in the switch dialog, which
    // inflates its own rows and sets its own listeners.
    view = Utils.findRequiredView(source, R.id.rl_good, "method 'onClick'");
    goodView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_staff, "method 'onClick'");
    staffView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_custom, "method 'onClick'");
    customView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_batch, "method 'onClick'");
    batchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_detail, "method 'onClick'");
    detailView = view;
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
    SaleSummaryProductDetailActivity target = this.target;
    // Guards against a second call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.search = null;
    target.tv_amount = null;
    target.tv_sell_product_count = null;
    target.tv_sell_order_count = null;
    target.tv_sell_product_type_count = null;
    target.type_container = null;
    target.ll_profit = null;
    target.tv_profit_margin = null;
    target.tv_profit_rate = null;
    target.arrow_up = null;
    target.arrow_down = null;

    // Listeners are detached before the stored views are dropped, so the views no longer reference
    // the activity through them.
    searchView.setOnClickListener(null);
    searchView = null;
    typeContainerView.setOnClickListener(null);
    typeContainerView = null;
    backView.setOnClickListener(null);
    backView = null;
    titleView.setOnClickListener(null);
    titleView = null;
    goodView.setOnClickListener(null);
    goodView = null;
    staffView.setOnClickListener(null);
    staffView = null;
    customView.setOnClickListener(null);
    customView = null;
    batchView.setOnClickListener(null);
    batchView = null;
    detailView.setOnClickListener(null);
    detailView = null;
  }
}
