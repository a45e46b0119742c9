/*
 * Connects a SaleSummaryProductDetailSearchActivity to the views of its layout: the constructor
 * looks up each view by resource ID, stores it in a field of the activity, and wires thirteen
 * clickable views to the activity's single onClick method. Those clickable views are also kept in
 * this binding's view2131… fields so they can be reached again later. unbind reverses the work,
 * clearing every activity field the constructor set and removing every click listener. The lookups
 * run inside the constructor, so a binding has to be created after the activity's content view is
 * in place, and unbind works only once per binding.
 */
package cn.solsarex.android.saas.sales.ui.module.report.sale;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.solsarex.android.saas.sales.R;
import cn.solsarex.android.saas.sales.ui.view.roundview.RoundRelativeLayout;

/**
 * Implements ButterKnife's Unbinder, so the activity can hold this object and call unbind when its
 * views are no longer needed.
 */
public class SaleSummaryProductDetailSearchActivity_ViewBinding implements Unbinder {
    /**
     * The activity being bound; it is set to null in unbind and doubles as the flag that tells
     * whether the bindings were already cleared.
     */
    private SaleSummaryProductDetailSearchActivity target;

    /**
     * Each of these fields holds one clickable view and is assigned exactly once in the
     * constructor; unbind needs them to detach the listeners, because several of these views have
     * no matching field on the activity.
     */
    private View view2131367515;
    private View view2131367537;
    private View view2131367636;
    private View view2131367594;
    private View view2131367526;
    private View view2131367512;
    private View view2131367535;
    private View view2131362093;
    private View view2131362106;
    private View view2131367589;
    private View view2131367620;
    private View view2131367609;
    private View view2131367571;

    /**
     * Uses the window's decor view as the search root, so any view in the activity's window can be
     * found; if the content view is not set yet, the required lookups below fail.
     */
    public SaleSummaryProductDetailSearchActivity_ViewBinding(SaleSummaryProductDetailSearchActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    /**
     * Every lookup uses ButterKnife's required variants, which throw IllegalStateException with
     * the quoted description if the ID is absent or the view has the wrong type. A layout that
     * drops or retypes one of these views therefore fails here, at bind time, rather than later as
     * a null dereference inside the activity.
     */
    public SaleSummaryProductDetailSearchActivity_ViewBinding(final SaleSummaryProductDetailSearchActivity target, View source) {
        this.target = target;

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
        target.tv_batch = Utils.findRequiredViewAsType(source, R.id.tv_batch, "field 'tv_batch'", TextView.class);
        // One local is reused for every click-bound view; its value is copied into the matching
        // view2131… field before the next lookup overwrites it.
        View view;
        // vg_board serves as both a field and a click target, so the view is found once and cast
        // afterwards instead of being looked up twice.
        view = Utils.findRequiredView(source, R.id.vg_board, "field 'vg_board' and method 'onClick'");
        target.vg_board = Utils.castView(view, R.id.vg_board, "field 'vg_board'", LinearLayout.class);
        view2131367515 = view;
        // DebouncingOnClickListener ignores further clicks until a post on the main thread
        // re-enables them, so a rapid double tap calls onClick once, not twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // Every clickable view in this binding routes to this same onClick, so the
                // activity has to tell them apart by the view passed in, for example by its ID.
                target.onClick(p0);
            }
        });
        // These lookups only fill activity fields and attach no listener, so they need no
        // view2131… field of their own.
        target.tv_board_number = Utils.findRequiredViewAsType(source, R.id.tv_board_number, "field 'tv_board_number'", TextView.class);
        target.et_min_amount = Utils.findRequiredViewAsType(source, R.id.et_min_amount, "field 'et_min_amount'", EditText.class);
        target.et_max_amount = Utils.findRequiredViewAsType(source, R.id.et_max_amount, "field 'et_max_amount'", EditText.class);
        target.tv_level = Utils.findRequiredViewAsType(source, R.id.tv_level, "field 'tv_level'", TextView.class);
        // The batch-type views come in sets of a container, a label and an icon for each option,
        // and all of them are required to be in the layout.
        target.llBatchType = Utils.findRequiredViewAsType(source, R.id.ll_batch_type, "field 'llBatchType'", LinearLayout.class);
        target.rrlBatchTypeAll = Utils.findRequiredViewAsType(source, R.id.rrl_batch_type_all, "field 'rrlBatchTypeAll'", RoundRelativeLayout.class);
        target.tvBatchTypeAll = Utils.findRequiredViewAsType(source, R.id.tv_batch_type_all, "field 'tvBatchTypeAll'", TextView.class);
        target.ivBatchTypeAll = Utils.findRequiredViewAsType(source, R.id.iv_batch_type_all, "field 'ivBatchTypeAll'", ImageView.class);
        target.rrlBatchTypeSelfNoBatch = Utils.findRequiredViewAsType(source, R.id.rrl_batch_type_self_no_batch, "field 'rrlBatchTypeSelfNoBatch'", RoundRelativeLayout.class);
        target.tvBatchTypeSelfNoBatch = Utils.findRequiredViewAsType(source, R.id.tv_batch_type_self_no_batch, "field 'tvBatchTypeSelfNoBatch'", TextView.class);
        target.ivBatchTypeSelfNoBatch = Utils.findRequiredViewAsType(source, R.id.iv_batch_type_self_no_batch, "field 'ivBatchTypeSelfNoBatch'", ImageView.class);
        target.rrlBatchTypeSelfBatch = Utils.findRequiredViewAsType(source, R.id.rrl_batch_type_self_batch, "field 'rrlBatchTypeSelfBatch'", RoundRelativeLayout.class);
        target.tvBatchTypeSelfBatch = Utils.findRequiredViewAsType(source, R.id.tv_batch_type_self_batch, "field 'tvBatchTypeSelfBatch'", TextView.class);
        target.ivBatchTypeSelfBatch = Utils.findRequiredViewAsType(source, R.id.iv_batch_type_self_batch, "field 'ivBatchTypeSelfBatch'", ImageView.class);
        target.rrlBatchTypeAgent = Utils.findRequiredViewAsType(source, R.id.rrl_batch_type_agent, "field 'rrlBatchTypeAgent'", RoundRelativeLayout.class);
        target.tvBatchTypeAgent = Utils.findRequiredViewAsType(source, R.id.tv_batch_type_agent, "field 'tvBatchTypeAgent'", TextView.class);
        target.ivBatchTypeAgent = Utils.findRequiredViewAsType(source, R.id.iv_batch_type_agent, "field 'ivBatchTypeAgent'", ImageView.class);
        // From here on, each view is bound only for its click handler; the activity gets no field
        // for it, and this binding's own field is the only reference it keeps.
        view = Utils.findRequiredView(source, 2131367537, "method 'onClick'");
        view2131367537 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, 2131367636, "method 'onClick'");
        view2131367636 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, 2131367594, "method 'onClick'");
        view2131367594 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, 2131367526, "method 'onClick'");
        view2131367526 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, 2131367512, "method 'onClick'");
        view2131367512 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, 2131367535, "method 'onClick'");
        view2131367535 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, 2131362093, "method 'onClick'");
        view2131362093 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, 2131362106, "method 'onClick'");
        view2131362106 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, 2131367589, "method 'onClick'");
        view2131367589 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // The vg_supply view is stored in view2131367620, and unbind reads that field to remove
        // the listener, so the two have to stay paired if either one changes.
        view = Utils.findRequiredView(source, R.id.vg_supply, "method 'onClick'");
        view2131367620 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, 2131367609, "method 'onClick'");
        view2131367609 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // The vg_level view is the last one bound; it is kept in view2131367571 for unbind, in the
        // same way as the ones above.
        view = Utils.findRequiredView(source, R.id.vg_level, "method 'onClick'");
        view2131367571 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    /**
     * Releases everything the constructor attached; the activity should call it once, when its
     * views are being torn down.
     */
    @Override
    public void unbind() {
        SaleSummaryProductDetailSearchActivity target = this.target;
        // A second call finds target already null and throws instead of failing quietly, which
        // exposes any duplicate teardown path.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The target is cleared before the per-field work, so a call that throws partway through
        // still counts as unbound.
        this.target = null;

        // Nulling the activity's view fields drops its references to the views; after this, any
        // code in the activity that touches these fields will see null.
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
        target.tv_batch = null;
        target.vg_board = null;
        target.tv_board_number = null;
        target.et_min_amount = null;
        target.et_max_amount = null;
        target.tv_level = null;
        target.llBatchType = null;
        target.rrlBatchTypeAll = null;
        target.tvBatchTypeAll = null;
        target.ivBatchTypeAll = null;
        target.rrlBatchTypeSelfNoBatch = null;
        target.tvBatchTypeSelfNoBatch = null;
        target.ivBatchTypeSelfNoBatch = null;
        target.rrlBatchTypeSelfBatch = null;
        target.tvBatchTypeSelfBatch = null;
        target.ivBatchTypeSelfBatch = null;
        target.rrlBatchTypeAgent = null;
        target.tvBatchTypeAgent = null;
        target.ivBatchTypeAgent = null;

        // Each anonymous listener holds the target activity, so listeners left on the views would
        // keep the activity reachable from them; each one is removed and its field cleared in
        // turn.
        view2131367515.setOnClickListener(null);
        view2131367515 = null;
        view2131367537.setOnClickListener(null);
        view2131367537 = null;
        view2131367636.setOnClickListener(null);
        view2131367636 = null;
        view2131367594.setOnClickListener(null);
        view2131367594 = null;
        view2131367526.setOnClickListener(null);
        view2131367526 = null;
        view2131367512.setOnClickListener(null);
        view2131367512 = null;
        view2131367535.setOnClickListener(null);
        view2131367535 = null;
        view2131362093.setOnClickListener(null);
        view2131362093 = null;
        view2131362106.setOnClickListener(null);
        view2131362106 = null;
        view2131367589.setOnClickListener(null);
        view2131367589 = null;
        view2131367620.setOnClickListener(null);
        view2131367620 = null;
        view2131367609.setOnClickListener(null);
        view2131367609 = null;
        // The last listener is removed here, after which this binding holds no references to views
        // or to the activity.
        view2131367571.setOnClickListener(null);
        view2131367571 = null;
    }
}
