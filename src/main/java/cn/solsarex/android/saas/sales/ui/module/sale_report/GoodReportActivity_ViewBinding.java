/*
 * Binds a GoodReportActivity to its layout, finding each required view by id and storing it in the
 * activity's fields. Nine of those views also get click listeners, and every listener forwards to
 * the activity's one onClick(View), so that method tells them apart by view id. The binding keeps
 * its own reference to each clickable view so that unbind() can detach the listeners later. Create
 * the binding after the activity's content view is set, and call unbind() exactly once.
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

public class GoodReportActivity_ViewBinding implements Unbinder {
  /**
   * Stays set until unbind(); the null it is set to there is how a second unbind() is detected.
   */
  private GoodReportActivity target;

  /**
   * This and the eight view fields below each hold a view that received a click listener, kept
   * only so unbind() can remove that listener.
   */
  private View view2131297472;

  private View view2131297302;

  private View view2131298192;

  private View view2131296319;

  private View view2131297229;

  private View view2131297238;

  private View view2131297225;

  private View view2131297223;

  private View view2131297226;

  @UiThread
  public GoodReportActivity_ViewBinding(GoodReportActivity target) {
    // Uses the window's decor view as the search root, so lookups cover the whole window; the
    // content view must already be inflated or the required-view lookups throw.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public GoodReportActivity_ViewBinding(final GoodReportActivity target, View source) {
    this.target = target;

    View view;
    // The description string is only used in the exception message when the view is missing or has
    // the wrong type.
    view = Utils.findRequiredView(source, R.id.title_tv, "field 'title_tv' and method 'onClick'");
    target.title_tv = Utils.castView(view, R.id.title_tv, "field 'title_tv'", TextView.class);
    view2131297472 = view;
    // ButterKnife's debouncing listener drops a click that arrives before an earlier click has
    // been dispatched, so rapid double taps reach onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.search, "field 'search' and method 'onClick'");
    target.search = Utils.castView(view, R.id.search, "field 'search'", ImageView.class);
    view2131297302 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // These views are display-only: they are stored on the activity but get no listener, so the
    // binding keeps no reference of its own to them.
    target.tv_amount = Utils.findRequiredViewAsType(source, R.id.tv_amount, "field 'tv_amount'", TextView.class);
    target.ll_profit = Utils.findRequiredViewAsType(source, R.id.ll_profit, "field 'll_profit'", LinearLayout.class);
    target.tv_profit_margin = Utils.findRequiredViewAsType(source, R.id.tv_profit_margin, "field 'tv_profit_margin'", TextView.class);
    target.tv_profit_rate = Utils.findRequiredViewAsType(source, R.id.tv_profit_rate, "field 'tv_profit_rate'", TextView.class);
    target.tv_sell_product_count = Utils.findRequiredViewAsType(source, R.id.tv_sell_product_count, "field 'tv_sell_product_count'", TextView.class);
    target.tv_sell_order_count = Utils.findRequiredViewAsType(source, R.id.tv_sell_order_count, "field 'tv_sell_order_count'", TextView.class);
    target.tv_sell_product_type_count = Utils.findRequiredViewAsType(source, R.id.tv_sell_product_type_count, "field 'tv_sell_product_type_count'", TextView.class);
    view = Utils.findRequiredView(source, R.id.type_container, "field 'type_container' and method 'onClick'");
    target.type_container = Utils.castView(view, R.id.type_container, "field 'type_container'", LinearLayout.class);
    view2131298192 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The arrows are bound as plain View without a cast, so any view type in the layout is
    // accepted.
    target.arrow_up = Utils.findRequiredView(source, R.id.arrow_up, "field 'arrow_up'");
    target.arrow_down = Utils.findRequiredView(source, R.id.arrow_down, "field 'arrow_down'");
    // The search button and the five row containers below exist only for their clicks; nothing is
    // stored on the activity, only in this binding's view fields.
    view = Utils.findRequiredView(source, R.id.bt_search, "method 'onClick'");
    view2131296319 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_good, "method 'onClick'");
    view2131297229 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_staff, "method 'onClick'");
    view2131297238 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_custom, "method 'onClick'");
    view2131297225 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_batch, "method 'onClick'");
    view2131297223 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_detail, "method 'onClick'");
    view2131297226 = view;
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
    GoodReportActivity target = this.target;
    // Calling unbind() a second time fails here instead of running into the nulled view fields
    // below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the activity's fields drops its references to the views, so any later access to
    // them sees null.
    target.title_tv = null;
    target.search = null;
    target.tv_amount = null;
    target.ll_profit = null;
    target.tv_profit_margin = null;
    target.tv_profit_rate = null;
    target.tv_sell_product_count = null;
    target.tv_sell_order_count = null;
    target.tv_sell_product_type_count = null;
    target.type_container = null;
    target.arrow_up = null;
    target.arrow_down = null;

    // Each listener captures the activity, so removing it stops clicks from reaching an activity
    // that has already been unbound.
    view2131297472.setOnClickListener(null);
    view2131297472 = null;
    view2131297302.setOnClickListener(null);
    view2131297302 = null;
    view2131298192.setOnClickListener(null);
    view2131298192 = null;
    view2131296319.setOnClickListener(null);
    view2131296319 = null;
    view2131297229.setOnClickListener(null);
    view2131297229 = null;
    view2131297238.setOnClickListener(null);
    view2131297238 = null;
    view2131297225.setOnClickListener(null);
    view2131297225 = null;
    view2131297223.setOnClickListener(null);
    view2131297223 = null;
    view2131297226.setOnClickListener(null);
    view2131297226 = null;
  }
}
