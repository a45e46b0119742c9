/*
 * Connects CustomReportSearchActivity to its layout. It looks up the three label TextViews and
 * assigns them to the activity's fields, then gives the five clickable views listeners that all
 * forward to the single onClick, which branches on the view id. The clickable views are kept in
 * fields so that unbind can detach their listeners later. unbind may run only once and is reached
 * through the Unbinder that onCreate stores and onDestroy calls.
 */
package cn.solsarex.android.saas.sales.ui.module.report.sale;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.solsarex.android.saas.sales.R;

public class CustomReportSearchActivity_ViewBinding implements Unbinder {
    private CustomReportSearchActivity target;

    private View view2131367537;
    private View view2131367539;
    private View view2131367636;
    private View view2131362093;
    private View view2131362106;

    public CustomReportSearchActivity_ViewBinding(CustomReportSearchActivity target) {
        // Uses the window's decor view as the root for lookups, so the activity's content view
        // must already be set or the required lookups throw.
        this(target, target.getWindow().getDecorView());
    }

    public CustomReportSearchActivity_ViewBinding(final CustomReportSearchActivity target, View source) {
        this.target = target;

        View view;
        // Each required lookup throws if the id is absent from the layout or the view is not a
        // TextView; the quoted text names the field in that error.
        target.tv_customer = Utils.findRequiredViewAsType(source, R.id.tv_customer, "field 'tv_customer'", TextView.class);
        target.tv_customer_type = Utils.findRequiredViewAsType(source, R.id.tv_customer_type, "field 'tv_customer_type'", TextView.class);
        target.tv_warehouse = Utils.findRequiredViewAsType(source, R.id.tv_warehouse, "field 'tv_warehouse'", TextView.class);
        view = Utils.findRequiredView(source, R.id.layout_customer, "method 'onClick'");
        view2131367537 = view;
        // DebouncingOnClickListener ignores further clicks until the current one has been posted
        // through, so a double tap opens a picker or confirms only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.layout_customer_type, "method 'onClick'");
        view2131367539 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.layout_warehouse, "method 'onClick'");
        view2131367636 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_reset, "method 'onClick'");
        view2131362093 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_confirm, "method 'onClick'");
        view2131362106 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        CustomReportSearchActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target first means a second unbind fails the check above and throws instead of
        // touching the views again.
        this.target = null;

        target.tv_customer = null;
        target.tv_customer_type = null;
        target.tv_warehouse = null;

        // Removing the listeners drops the anonymous classes that refer to the activity, so the
        // views no longer reach it after destroy.
        view2131367537.setOnClickListener(null);
        view2131367537 = null;
        view2131367539.setOnClickListener(null);
        view2131367539 = null;
        view2131367636.setOnClickListener(null);
        view2131367636 = null;
        view2131362093.setOnClickListener(null);
        view2131362093 = null;
        view2131362106.setOnClickListener(null);
        view2131362106 = null;
    }
}
