/*
 * Binds BatchReportSearchActivity's seven filter text views and attaches a click listener to each
 * of nine views, all forwarding to the activity's onClick. The constructor looks everything up
 * under the root it is given and keeps the clickable views in its own fields. The activity gets
 * this binding through ButterKnife.bind in onCreate and calls unbind in onDestroy. unbind clears
 * the activity's fields, detaches the listeners, and throws if it is called again.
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

public class BatchReportSearchActivity_ViewBinding implements Unbinder {
    /**
     * The activity being bound; unbind clears it to mark the binding as spent.
     */
    private BatchReportSearchActivity target;
    /**
     * Views whose listeners unbind must detach. view2131298342 holds the vg_supply view and
     * view2131298227 holds the vg_batch_type view; each of the others holds the view looked up
     * under the id in its name.
     */
    private View view2131298314;
    private View view2131298342;
    private View view2131298225;
    private View view2131298227;
    private View view2131298355;
    private View view2131298228;
    private View view2131298269;
    private View view2131296434;
    private View view2131296444;

    @UiThread
    public BatchReportSearchActivity_ViewBinding(BatchReportSearchActivity activity) {
        // With the decor view as the root, any view in the window can satisfy these ids.
        this(activity, activity.getWindow().getDecorView());
    }

    @UiThread
    public BatchReportSearchActivity_ViewBinding(final BatchReportSearchActivity target, View view) {
        this.target = target;
        // These text views are written by updateUI and by the date callbacks; each lookup throws,
        // naming the quoted field, if the id is missing or the view is not a TextView.
        target.tv_owner = Utils.findRequiredViewAsType(view, 2131297916, "field 'tv_owner'", TextView.class);
        target.tv_supply = Utils.findRequiredViewAsType(view, R.id.tv_supply, "field 'tv_supply'", TextView.class);
        target.tv_batch = Utils.findRequiredViewAsType(view, 2131297561, "field 'tv_batch'", TextView.class);
        target.tv_batch_type = Utils.findRequiredViewAsType(view, R.id.tv_batch_type, "field 'tv_batch_type'", TextView.class);
        target.tv_warehouse = Utils.findRequiredViewAsType(view, 2131298169, "field 'tv_warehouse'", TextView.class);
        target.tv_begin_date = Utils.findRequiredViewAsType(view, 2131297570, "field 'tv_begin_date'", TextView.class);
        target.tv_end_date = Utils.findRequiredViewAsType(view, 2131297733, "field 'tv_end_date'", TextView.class);
        // Click-only views follow: none of them becomes an activity field, and each listener calls
        // target.onClick, where the view id selects the action.
        View view1 = Utils.findRequiredView(view, 2131298314, "method 'onClick'");
        this.view2131298314 = view1;
        view1.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        View view2 = Utils.findRequiredView(view, R.id.vg_supply, "method 'onClick'");
        this.view2131298342 = view2;
        view2.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        View view3 = Utils.findRequiredView(view, 2131298225, "method 'onClick'");
        this.view2131298225 = view3;
        view3.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        View view4 = Utils.findRequiredView(view, R.id.vg_batch_type, "method 'onClick'");
        this.view2131298227 = view4;
        view4.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        View view5 = Utils.findRequiredView(view, 2131298355, "method 'onClick'");
        this.view2131298355 = view5;
        view5.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        View view6 = Utils.findRequiredView(view, 2131298228, "method 'onClick'");
        this.view2131298228 = view6;
        view6.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        View view7 = Utils.findRequiredView(view, 2131298269, "method 'onClick'");
        this.view2131298269 = view7;
        view7.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // view8 and view9 are the reset and search buttons, which onClick tells apart by their
        // ids.
        View view8 = Utils.findRequiredView(view, 2131296434, "method 'onClick'");
        this.view2131296434 = view8;
        view8.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        View view9 = Utils.findRequiredView(view, 2131296444, "method 'onClick'");
        this.view2131296444 = view9;
        view9.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        // Nulling target before clearing anything makes a second call reach the exception below.
        BatchReportSearchActivity target = this.target;
        if (target != null) {
            this.target = null;
            target.tv_owner = null;
            target.tv_supply = null;
            target.tv_batch = null;
            target.tv_batch_type = null;
            target.tv_warehouse = null;
            target.tv_begin_date = null;
            target.tv_end_date = null;
            // Removing the listeners drops the references to the activity that the anonymous
            // listeners hold.
            this.view2131298314.setOnClickListener(null);
            this.view2131298314 = null;
            this.view2131298342.setOnClickListener(null);
            this.view2131298342 = null;
            this.view2131298225.setOnClickListener(null);
            this.view2131298225 = null;
            this.view2131298227.setOnClickListener(null);
            this.view2131298227 = null;
            this.view2131298355.setOnClickListener(null);
            this.view2131298355 = null;
            this.view2131298228.setOnClickListener(null);
            this.view2131298228 = null;
            this.view2131298269.setOnClickListener(null);
            this.view2131298269 = null;
            this.view2131296434.setOnClickListener(null);
            this.view2131296434 = null;
            this.view2131296444.setOnClickListener(null);
            this.view2131296444 = null;
            return;
        }
        // Reached only when unbind runs again after target has been cleared.
        throw new IllegalStateException("Bindings already cleared.");
    }
}
