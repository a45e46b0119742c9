/*
 * ButterKnife view binding for the sales detail activity. The constructor looks up each required
 * view by id, writes it into the activity's fields, and routes clicks on the six clickable views
 * to the activity's single onClick method. unbind reverses this by clearing the fields and
 * listeners, and it may run only once per binding.
 */
package cn.solsarex.android.saas.sales.ui.module.order_new;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.solsarex.android.saas.sales.R;

public class SalesDetailActivity_ViewBinding implements Unbinder {
  /**
   * Holds the bound activity. unbind sets it to null and uses that null to detect a second call.
   */
  private SalesDetailActivity target;

  /**
   * This field and the five after it keep the clickable views, so unbind can detach their
   * listeners after the activity fields are nulled.
   */
  private View viewTvShare;

  private View viewLlBox;

  private View viewLlAdvanceCharge;

  private View viewLlFloor;

  private View viewLlAccount;

  private View viewBtnOperate;

  @UiThread
  public SalesDetailActivity_ViewBinding(SalesDetailActivity target) {
    // With no explicit root, the window's decor view is searched, so every id in the activity's
    // content is reachable.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SalesDetailActivity_ViewBinding(final SalesDetailActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails with an error naming this description if the layout lacks the id. A
    // missing view therefore surfaces here rather than as a later null.
    view = Utils.findRequiredView(source, R.id.tv_share, "field 'tvShare' and method 'onClick'");
    target.tvShare = Utils.castView(view, R.id.tv_share, "field 'tvShare'", TextView.class);
    viewTvShare = view;
    // The debouncing listener drops rapid repeat taps. Every clickable view shares target.onClick,
    // which tells them apart by view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Views without a click handler are looked up and cast in one step, because no listener needs
    // the untyped view.
    target.rcyProduct = Utils.findRequiredViewAsType(source, R.id.rcy_product, "field 'rcyProduct'", RecyclerView.class);
    target.tvBoxNumber = Utils.findRequiredViewAsType(source, R.id.tv_box_number, "field 'tvBoxNumber'", TextView.class);
    target.tvBoxAmount = Utils.findRequiredViewAsType(source, R.id.tv_box_amount, "field 'tvBoxAmount'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_box, "field 'llBox' and method 'onClick'");
    target.llBox = Utils.castView(view, R.id.ll_box, "field 'llBox'", LinearLayout.class);
    viewLlBox = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tvAdvancesCharge = Utils.findRequiredViewAsType(source, R.id.tv_advances_charge, "field 'tvAdvancesCharge'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_advance_charge, "field 'llAdvanceCharge' and method 'onClick'");
    target.llAdvanceCharge = Utils.castView(view, R.id.ll_advance_charge, "field 'llAdvanceCharge'", LinearLayout.class);
    viewLlAdvanceCharge = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.llSettingAttr = Utils.findRequiredViewAsType(source, R.id.ll_setting_attr, "field 'llSettingAttr'", LinearLayout.class);
    target.tvPayableTotalAmount = Utils.findRequiredViewAsType(source, R.id.tv_payable_total_amount, "field 'tvPayableTotalAmount'", TextView.class);
    target.tvFloorAmount = Utils.findRequiredViewAsType(source, R.id.tv_floor_amount, "field 'tvFloorAmount'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_floor, "field 'llFloor' and method 'onClick'");
    target.llFloor = Utils.castView(view, R.id.ll_floor, "field 'llFloor'", LinearLayout.class);
    viewLlFloor = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tvAccount = Utils.findRequiredViewAsType(source, R.id.tv_account, "field 'tvAccount'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_account, "field 'llAccount' and method 'onClick'");
    target.llAccount = Utils.castView(view, R.id.ll_account, "field 'llAccount'", LinearLayout.class);
    viewLlAccount = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_operate, "field 'btnOperate' and method 'onClick'");
    target.btnOperate = Utils.castView(view, R.id.btn_operate, "field 'btnOperate'", Button.class);
    viewBtnOperate = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.llBottom = Utils.findRequiredViewAsType(source, R.id.ll_bottom, "field 'llBottom'", LinearLayout.class);
    target.rlAmountPop = Utils.findRequiredViewAsType(source, R.id.rl_amount_pop, "field 'rlAmountPop'", RelativeLayout.class);
    target.tvAmountPopType = Utils.findRequiredViewAsType(source, R.id.tv_amount_pop_type, "field 'tvAmountPopType'", TextView.class);
    target.rcyAmountPop = Utils.findRequiredViewAsType(source, R.id.rcy_amount_pop, "field 'rcyAmountPop'", RecyclerView.class);
    target.ivAmountPopClose = Utils.findRequiredViewAsType(source, R.id.iv_amount_pop_close, "field 'ivAmountPopClose'", ImageView.class);
    // The web view is bound like the other plain fields. No listener is attached here.
    target.wvView = Utils.findRequiredViewAsType(source, R.id.wv_view, "field 'wvView'", WebView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SalesDetailActivity target = this.target;
    // A second unbind throws instead of silently touching already-cleared views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared first, so the binding no longer refers to the activity even if a later
    // step throws.
    this.target = null;

    // Nulling every bound field lets the view tree be released while the activity object is still
    // referenced elsewhere.
    target.tvShare = null;
    target.rcyProduct = null;
    target.tvBoxNumber = null;
    target.tvBoxAmount = null;
    target.llBox = null;
    target.tvAdvancesCharge = null;
    target.llAdvanceCharge = null;
    target.llSettingAttr = null;
    target.tvPayableTotalAmount = null;
    target.tvFloorAmount = null;
    target.llFloor = null;
    target.tvAccount = null;
    target.llAccount = null;
    target.btnOperate = null;
    target.llBottom = null;
    target.rlAmountPop = null;
    target.tvAmountPopType = null;
    target.rcyAmountPop = null;
    target.ivAmountPopClose = null;
    target.wvView = null;

    // The anonymous listeners capture the activity. Removing them drops the views' last path back
    // to it.
    viewTvShare.setOnClickListener(null);
    viewTvShare = null;
    viewLlBox.setOnClickListener(null);
    viewLlBox = null;
    viewLlAdvanceCharge.setOnClickListener(null);
    viewLlAdvanceCharge = null;
    viewLlFloor.setOnClickListener(null);
    viewLlFloor = null;
    viewLlAccount.setOnClickListener(null);
    viewLlAccount = null;
    viewBtnOperate.setOnClickListener(null);
    viewBtnOperate = null;
  }
}
