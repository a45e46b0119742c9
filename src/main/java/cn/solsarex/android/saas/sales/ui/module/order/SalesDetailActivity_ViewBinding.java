/*
 * Connects SalesDetailActivity to its layout. The constructor looks up each required view by id,
 * stores it in the matching activity field, and gives the clickable views a debounced listener
 * that forwards to target.onClick. Each clickable view is also kept in a private field so that
 * unbind can later detach its listener. unbind clears the activity fields and the listeners once,
 * after which the binding cannot be reused.
 */
package cn.solsarex.android.saas.sales.ui.module.order;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.solsarex.android.saas.sales.R.id;

public class SalesDetailActivity_ViewBinding implements Unbinder {
  /**
   * Activity being bound. unbind sets this to null, and a second unbind call detects that.
   */
  private SalesDetailActivity target;

  /**
   * Each of these fields holds one view that received a click listener, kept only so that unbind
   * can remove it.
   */
  private View view842;

  private View view835;

  private View view7ca;

  private View view8d2;

  private View view5b4;

  private View view7ad;

  private View view665;

  private View viewb77;

  @UiThread
  public SalesDetailActivity_ViewBinding(SalesDetailActivity target) {
    // With no explicit root, the search starts at the window's decor view, so the activity's
    // content must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SalesDetailActivity_ViewBinding(final SalesDetailActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws with the quoted description when the id is absent, so a layout
    // missing any of these views fails here rather than at first use.
    view = Utils.findRequiredView(source, id.tv_share, "field 'tvShare' and method 'onClick'");
    target.tvShare = Utils.castView(view, id.tv_share, "field 'tvShare'", TextView.class);
    view842 = view;
    // A debouncing listener drops a click that follows too quickly on an earlier one. All
    // clickable views share the single onClick, which receives the clicked view.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // findRequiredViewAsType finds and casts in one step and is used for views that need no
    // listener.
    target.rcyProduct = Utils.findRequiredViewAsType(source, id.rcy_product, "field 'rcyProduct'", RecyclerView.class);
    target.tvBoxNumber = Utils.findRequiredViewAsType(source, id.tv_box_number, "field 'tvBoxNumber'", TextView.class);
    target.tvBoxAmount = Utils.findRequiredViewAsType(source, id.tv_box_amount, "field 'tvBoxAmount'", TextView.class);
    // llBox is both a field and clickable, so the same view is cast into the field and also kept
    // in view835.
    view = Utils.findRequiredView(source, id.ll_box, "field 'llBox' and method 'onClick'");
    target.llBox = Utils.castView(view, id.ll_box, "field 'llBox'", LinearLayout.class);
    view835 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tvAdvancesCharge = Utils.findRequiredViewAsType(source, id.tv_advances_charge, "field 'tvAdvancesCharge'", TextView.class);
    view = Utils.findRequiredView(source, id.ll_advance_charge, "field 'llAdvanceCharge' and method 'onClick'");
    target.llAdvanceCharge = Utils.castView(view, id.ll_advance_charge, "field 'llAdvanceCharge'", LinearLayout.class);
    view7ca = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.llSettingAttr = Utils.findRequiredViewAsType(source, id.ll_setting_attr, "field 'llSettingAttr'", LinearLayout.class);
    target.tvPayableTotalAmount = Utils.findRequiredViewAsType(source, id.tv_payable_total_amount, "field 'tvPayableTotalAmount'", TextView.class);
    target.tvFloorAmount = Utils.findRequiredViewAsType(source, id.tv_floor_amount, "field 'tvFloorAmount'", TextView.class);
    view = Utils.findRequiredView(source, id.ll_floor, "field 'llFloor' and method 'onClick'");
    target.llFloor = Utils.castView(view, id.ll_floor, "field 'llFloor'", LinearLayout.class);
    view8d2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tvAccount = Utils.findRequiredViewAsType(source, id.tv_account, "field 'tvAccount'", TextView.class);
    view = Utils.findRequiredView(source, id.ll_account, "field 'llAccount' and method 'onClick'");
    target.llAccount = Utils.castView(view, id.ll_account, "field 'llAccount'", LinearLayout.class);
    view5b4 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, id.btn_operate, "field 'btnOperate' and method 'onClick'");
    target.btnOperate = Utils.castView(view, id.btn_operate, "field 'btnOperate'", Button.class);
    view7ad = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.llBottom = Utils.findRequiredViewAsType(source, id.ll_bottom, "field 'llBottom'", LinearLayout.class);
    target.rlAmountPop = Utils.findRequiredViewAsType(source, id.rl_amount_pop, "field 'rlAmountPop'", RelativeLayout.class);
    target.tvAmountPopType = Utils.findRequiredViewAsType(source, id.tv_amount_pop_type, "field 'tvAmountPopType'", TextView.class);
    target.rcyAmountPop = Utils.findRequiredViewAsType(source, id.rcy_amount_pop, "field 'rcyAmountPop'", RecyclerView.class);
    target.ivAmountPopClose = Utils.findRequiredViewAsType(source, id.iv_amount_pop_close, "field 'ivAmountPopClose'", ImageView.class);
    // Bound as a plain View, so no cast is applied.
    target.viewSalesFee = Utils.findRequiredView(source, id.view_sales_fee, "field 'viewSalesFee'");
    target.llSalesFee = Utils.findRequiredViewAsType(source, id.ll_sales_fee, "field 'llSalesFee'", LinearLayout.class);
    target.tvSaleFeeAmount = Utils.findRequiredViewAsType(source, id.tv_sale_fee_amount, "field 'tvSaleFeeAmount'", TextView.class);
    view = Utils.findRequiredView(source, id.img_modify_fee, "field 'imgModifyFee' and method 'onClick'");
    target.imgModifyFee = Utils.castView(view, id.img_modify_fee, "field 'imgModifyFee'", ImageView.class);
    view665 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tvTotalAmountOtherOne = Utils.findRequiredViewAsType(source, id.tv_total_amount_other_one, "field 'tvTotalAmountOtherOne'", TextView.class);
    target.llBottomTotalAmount = Utils.findRequiredViewAsType(source, id.ll_bottom_total_amount, "field 'llBottomTotalAmount'", LinearLayout.class);
    target.llAcountReceivedAmount = Utils.findRequiredViewAsType(source, id.ll_acount_received_amount, "field 'llAcountReceivedAmount'", LinearLayout.class);
    target.tvAccountReceivedAmount = Utils.findRequiredViewAsType(source, id.tv_account_received_amount, "field 'tvAccountReceivedAmount'", TextView.class);
    // ll_container only triggers onClick and has no activity field, so this binding holds the only
    // reference to it.
    view = Utils.findRequiredView(source, id.ll_container, "method 'onClick'");
    viewb77 = view;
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
    SalesDetailActivity target = this.target;
    // A second call finds target already null and throws, so unbind must be called only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first marks the binding as used, while the steps below still work through
    // the local copy.
    this.target = null;

    // Nulling the fields makes the activity drop its view references, so these fields must not be
    // used after unbind.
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
    target.viewSalesFee = null;
    target.llSalesFee = null;
    target.tvSaleFeeAmount = null;
    target.imgModifyFee = null;
    target.tvTotalAmountOtherOne = null;
    target.llBottomTotalAmount = null;
    target.llAcountReceivedAmount = null;
    target.tvAccountReceivedAmount = null;

    // Removing each listener drops the views' references to the anonymous listeners that point
    // back to the target; the view references are cleared right after.
    view842.setOnClickListener(null);
    view842 = null;
    view835.setOnClickListener(null);
    view835 = null;
    view7ca.setOnClickListener(null);
    view7ca = null;
    view8d2.setOnClickListener(null);
    view8d2 = null;
    view5b4.setOnClickListener(null);
    view5b4 = null;
    view7ad.setOnClickListener(null);
    view7ad = null;
    view665.setOnClickListener(null);
    view665 = null;
    viewb77.setOnClickListener(null);
    viewb77 = null;
  }
}
