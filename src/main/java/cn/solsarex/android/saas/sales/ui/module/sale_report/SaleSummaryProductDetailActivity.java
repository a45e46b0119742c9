/*
 * Shows a paged list of product sale detail rows plus a summary header, driven by a filter object
 * received through the launching intent. On init it binds views, reads the filter and requests the
 * first page. The presenter then calls showSaleSummaryProductDeatlList, which feeds the list to
 * the pull-to-refresh base class and fills the header totals. A search screen can return a new
 * filter that replaces the current one and reloads. Tapping the title opens a top dialog for
 * switching to another sales report, which starts that screen and finishes this one; mIsShow and
 * the two arrow views track whether the switcher is open.
 */
package cn.solsarex.android.saas.sales.ui.module.sale_report;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import androidx.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import cn.solsarex.android.common.ui.activity.PullToRefreshActivity;
import cn.solsarex.android.common.util.NumberUtils;
import cn.solsarex.android.common.util.SpUtils;
import cn.solsarex.android.common.util.UiUtils;
import cn.solsarex.android.saas.sales.R;
import cn.solsarex.android.saas.sales.entity.SaleSummaryProductDetail;
import cn.solsarex.android.saas.sales.entity.SaleSummaryProductDetailList;
import cn.solsarex.android.saas.sales.entity.SaleSummaryProductSearchEntity;
import cn.solsarex.android.saas.sales.ui.widget.SaleSummaryProductDetailAdapter;
import cn.solsarex.android.saas.sales.util.OrderJumpUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.OnDismissListener;
import com.orhanobut.dialogplus.ViewHolder;

public class SaleSummaryProductDetailActivity extends PullToRefreshActivity<SaleSummaryProductDetailAdapter, SaleSummaryProductDetail> {

    @BindView(R.id.tv_amount)
    TextView tv_amount;
    @BindView(R.id.tv_sell_product_count)
    TextView tv_sell_product_count;
    @BindView(R.id.tv_sell_order_count)
    TextView tv_sell_order_count;
    @BindView(R.id.tv_sell_product_type_count)
    TextView tv_sell_product_type_count;
    @BindView(R.id.type_container)
    LinearLayout type_container;
    @BindView(R.id.search)
    ImageView search;
    @BindView(R.id.ll_profit)
    LinearLayout ll_profit;
    @BindView(R.id.tv_profit_margin)
    TextView tv_profit_margin;
    @BindView(R.id.tv_profit_rate)
    TextView tv_profit_rate;
    @BindView(R.id.arrow_up)
    View arrow_up;
    @BindView(R.id.arrow_down)
    View arrow_down;

    /**
     * Set in onInit and released in onDestroy; unbind throws if run twice.
     */
    private Unbinder unbinder;
    /**
     * Created with the field, so it already holds this activity before onInit runs; every page
     * request goes through it.
     */
    private SaleSummaryProductDetailActivity_Presenter presenter = new SaleSummaryProductDetailActivity_Presenter(this);
    /**
     * Replaced in onInit by the intent's filter and again by a returned search result; the
     * presenter reads its fields on each load.
     */
    private SaleSummaryProductSearchEntity searchEntity = new SaleSummaryProductSearchEntity();

    /**
     * Passes the filter as a Serializable extra under the key that onInit and onActivityResult
     * read back.
     */
    public static void startActivity(Activity activity, SaleSummaryProductSearchEntity search) {
        Intent intent = new Intent(activity, SaleSummaryProductDetailActivity.class);
        intent.putExtra("intent_search_entity", search);
        activity.startActivity(intent);
    }

    @Override
    protected SaleSummaryProductDetailAdapter onCreateAdapter() {
        return new SaleSummaryProductDetailAdapter(list);
    }

    @Override
    protected boolean isAutoLoad() {
        return false;
    }

    @Override
    protected int getContentResId() {
        return R.layout.activity_sale_summary_product_detail;
    }

    @Override
    protected void onInit(@Nullable Bundle savedInstanceState) {
        // Binding must come before any field use below, since type_container and ll_profit are
        // assigned by it.
        unbinder = ButterKnife.bind(this);
        // The filter must be read before onLoad, because the presenter reads its fields when
        // building the request.
        searchEntity = (SaleSummaryProductSearchEntity) getIntent().getSerializableExtra("intent_search_entity");
        onLoad(false);

        type_container.setVisibility(View.GONE);
        mIsShow = false;
        // The profit row shows only when the stored flag is exactly "1"; any other value,
        // including an absent one, hides it, and the string-first equals never throws on null.
        ll_profit.setVisibility("1".equals(SpUtils.getString("is_show_profit")) ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onLoad(boolean refresh) {
        // Fixed page size of 20; the page start comes from the base class's list state for the
        // given refresh mode, and the current filter goes along with every page.
        presenter.getSaleSummaryProductDetailList(listData.getPageStart(refresh), 20, searchEntity);
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // Only a tap on ll_info_unfold opens the related order, and only when both the deal type
        // id and the deal id are non-empty; for example, an empty deal id leaves the tap with no
        // effect beyond the base class handling.
        super.onItemChildClick(adapter, view, position);
        SaleSummaryProductDetail detail = (SaleSummaryProductDetail) adapter.getItem(position);
        if (view.getId() == R.id.ll_info_unfold && !TextUtils.isEmpty(detail.getDeal_type_id()) && !TextUtils.isEmpty(detail.getDeal_id())) {
            OrderJumpUtils.INSTANCE.jump(this, detail.getDeal_type_id(), detail.getDeal_id());
        }
    }

    /**
     * 初始化头部信息
     */
    private void initHeaderView(SaleSummaryProductDetailList.Total total) {
        tv_amount.setText(String.format("销售额: ¥%s", total.getAmount()));
        // Sales volume joins piece count and weight: if toStringDecimal gives "12", the weight is
        // "30" and the unit string is "kg", the text reads "销量：12件/30kg".
        String goodCount = NumberUtils.toStringDecimal(total.getPackage_()) + "件/" + total.getWeight() + total.getWeight_unit_str();
        tv_sell_product_count.setText(String.format("销量：%s", goodCount));
        tv_sell_order_count.setText(String.format("销售笔数: %s 笔", total.getSell_count()));
        tv_sell_product_type_count.setText(String.format("销售品种: %s 种", total.getCat_count()));

        // A "-" margin is shown without the currency sign, so the text reads "毛利润: -" instead of
        // "毛利润: ¥-".
        if (TextUtils.equals(total.getMargin_profit(), "-")) {
            tv_profit_margin.setText("毛利润: -");
        } else {
            tv_profit_margin.setText(String.format("毛利润: ¥%s", total.getMargin_profit()));
        }
        tv_profit_rate.setText(String.format("毛利率: %s", total.getMargin_profit_rate()));
    }

    /**
     * Called by the presenter with each loaded page; the rows go to the base class first, then the
     * header is rebuilt from this response's totals, so it reflects the latest page request.
     */
    public void showSaleSummaryProductDeatlList(SaleSummaryProductDetailList summary) {
        onLoadSuccess(summary);
        initHeaderView(summary.getTotal());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result with data for request code 4168 is handled; every other result leaves
        // the filter untouched.
        if (resultCode == Activity.RESULT_OK && data != null) {
            if (requestCode == 4168) {
                SaleSummaryProductSearchEntity result = (SaleSummaryProductSearchEntity) data.getSerializableExtra("intent_search_entity");
                // A result without the filter extra keeps the current filter and skips the reload.
                if (result == null) {
                    return;
                }
                searchEntity = result;
                // Reloads with the new filter, passing false as the first load does.
                onLoad(false);
            }
        }
    }

    /**
     * One handler serves the header controls and the report rows in the activity layout; the rows
     * in the switch dialog have their own listeners in showSwitchDialog.
     */
    @OnClick({R.id.back, R.id.search, R.id.rl_good, R.id.rl_detail, R.id.rl_staff, R.id.rl_custom, R.id.rl_batch, R.id.type_container, R.id.title_tv})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.search:
                SaleSummaryProductDetailSearchActivity.startActivity(this, searchEntity);
                break;
            // Switching report: collapse the inline panel, open the target report with no
            // transition animation and finish this screen, so going back does not return here.
            case R.id.rl_good:
                hideDialog();
                startActivity(new Intent(this, GoodReportActivity.class));
                overridePendingTransition(0, 0);
                finish();
                break;
            // This screen is already the detail report, so choosing it just collapses the panel.
            case R.id.rl_detail:
                hideDialog();
                break;
            case R.id.rl_staff:
                hideDialog();
                startActivity(new Intent(this, StaffReportActivity.class));
                overridePendingTransition(0, 0);
                finish();
                break;
            case R.id.rl_custom:
                hideDialog();
                startActivity(new Intent(this, CustomReportActivity.class));
                overridePendingTransition(0, 0);
                finish();
                break;
            case R.id.rl_batch:
                hideDialog();
                startActivity(new Intent(this, BatchReportActivity.class));
                overridePendingTransition(0, 0);
                finish();
                break;
            case R.id.type_container:
                hideDialog();
                break;
            // mIsShow keeps a second switch dialog from being stacked on one that is open.
            case R.id.title_tv:
                if (!mIsShow) {
                    showSwitchDialog();
                }
                break;
        }
    }

    /**
     * True while the switch dialog or the inline type panel is open; the dismiss listener and
     * hideDialog reset it.
     */
    private boolean mIsShow = false;

    /**
     * Inline form of the switcher: shows type_container and points the arrow up.
     */
    private void showDialog() {
        mIsShow = true;
        type_container.setVisibility(View.VISIBLE);
        arrow_up.setVisibility(View.VISIBLE);
        arrow_down.setVisibility(View.GONE);
    }

    /**
     * Closes the inline panel and restores the down arrow; the report rows call it before
     * switching.
     */
    private void hideDialog() {
        mIsShow = false;
        type_container.setVisibility(View.GONE);
        arrow_up.setVisibility(View.GONE);
        arrow_down.setVisibility(View.VISIBLE);
    }

    /**
     * Marks the switcher open before the dialog exists, then inflates its own copy of the report
     * rows, shows them at the top with an 80 dp top margin and wires each row.
     */
    private void showSwitchDialog() {
        mIsShow = true;
        arrow_up.setVisibility(View.VISIBLE);
        arrow_down.setVisibility(View.GONE);
        View contentView = LayoutInflater.from(this).inflate(R.layout.dialog_detail_report_switch, null);
        View viewGood = contentView.findViewById(R.id.rl_good);
        View viewStaff = contentView.findViewById(R.id.rl_staff);
        View viewCustom = contentView.findViewById(R.id.rl_custom);
        View viewBatch = contentView.findViewById(R.id.rl_batch);
        View viewDetail = contentView.findViewById(R.id.rl_detail);
        ViewHolder holder = new ViewHolder(contentView);
        final DialogPlus dislog = DialogPlus.newDialog(this)
                .setContentHolder(holder)
                .setGravity(Gravity.TOP)
                .setMargin(0, UiUtils.dp2px(this, 80), 0, 0)
                .setOnDismissListener(new OnDismissListener() {
                    @Override
                    public void onDismiss(DialogPlus dialog) {
                        mIsShow = false;
                        arrow_up.setVisibility(View.GONE);
                        arrow_down.setVisibility(View.VISIBLE);
                    }
                })
                .create();
        dislog.show();
        // Picking the current report only closes the dialog.
        viewDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dislog.dismiss();
            }
        });
        viewGood.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dislog.dismiss();
                // The next report starts 300 ms after the dismiss request, on a handler for the
                // thread that handled the click, and this activity then finishes without a
                // transition animation.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(activity, GoodReportActivity.class);
                        startActivity(intent);
                        overridePendingTransition(0, 0);
                        finish();
                    }
                }, 300);

            }
        });
        viewStaff.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dislog.dismiss();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(activity, StaffReportActivity.class);
                        startActivity(intent);
                        overridePendingTransition(0, 0);
                        finish();
                    }
                }, 300);
            }
        });
        viewCustom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dislog.dismiss();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(activity, CustomReportActivity.class);
                        startActivity(intent);
                        overridePendingTransition(0, 0);
                        finish();
                    }
                }, 300);
            }
        });
        viewBatch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dislog.dismiss();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(activity, BatchReportActivity.class);
                        startActivity(intent);
                        overridePendingTransition(0, 0);
                        finish();
                    }
                }, 300);
            }
        });
    }

    @Override
    public void onDestroy() {
        // Unbinding clears the bound view fields and detaches their click listeners.
        super.onDestroy();
        unbinder.unbind();
    }
}
