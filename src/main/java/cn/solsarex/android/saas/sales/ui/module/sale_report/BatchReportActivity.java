/*
 * Batch-level sales summary screen with pull-to-refresh paging. It keeps one search filter, which
 * starts on the single stored date, and asks the presenter for pages of twenty rows. The presenter
 * calls back into showSaleSummaryBatchList, which fills the totals header and hands the page to
 * the base class. The title opens a top dialog for switching to the goods, staff, customer or
 * detail report; each choice starts that screen with no transition and finishes this one. A
 * returned search result replaces the filter and reloads from the first page.
 */
package cn.solsarex.android.saas.sales.ui.module.sale_report;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import androidx.annotation.Nullable;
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
import cn.solsarex.android.common.util.BeanUtils;
import cn.solsarex.android.common.util.NumberUtils;
import cn.solsarex.android.common.util.SpUtils;
import cn.solsarex.android.common.util.UiUtils;
import cn.solsarex.android.saas.sales.R;
import cn.solsarex.android.saas.sales.entity.SaleSummaryBatch;
import cn.solsarex.android.saas.sales.entity.SaleSummaryBatchList;
import cn.solsarex.android.saas.sales.entity.SaleSummaryProductSearchEntity;
import cn.solsarex.android.saas.sales.ui.widget.report.SaleSummaryBatchAdapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.OnDismissListener;
import com.orhanobut.dialogplus.ViewHolder;

public class BatchReportActivity extends PullToRefreshActivity<SaleSummaryBatchAdapter, SaleSummaryBatch> {

    /**
     * Set in onInit and released in onDestroy, so the bound views live exactly as long as the
     * activity.
     */
    private Unbinder unbinder;

    @BindView(R.id.search)
    ImageView search;
    @BindView(R.id.tv_amount)
    TextView tv_amount;
    @BindView(R.id.tv_sell_product_count)
    TextView tv_sell_product_count;
    @BindView(R.id.tv_sell_count)
    TextView tv_sell_count;
    @BindView(R.id.tv_batch_count)
    TextView tv_batch_count;
    @BindView(R.id.arrow_down)
    View arrow_down;
    @BindView(R.id.arrow_up)
    View arrow_up;
    @BindView(R.id.type_container)
    LinearLayout type_container;
    /**
     * Built at field initialisation with this activity, which it needs for its lifecycle binding
     * and callbacks.
     */
    private BatchReportActivityPresenter presenter = new BatchReportActivityPresenter(this);

    /**
     * The current query. It is replaced wholesale by a search result and read by every load and by
     * navigation to the detail report.
     */
    private SaleSummaryProductSearchEntity searchEntity = new SaleSummaryProductSearchEntity();
    /**
     * True while the switch dialog or type container is showing. It keeps a second title tap from
     * stacking another dialog.
     */
    private boolean mIsShow = false;

    @Override
    protected SaleSummaryBatchAdapter onCreateAdapter() {
        return new SaleSummaryBatchAdapter(list);
    }

    @Override
    protected void onInit(@Nullable Bundle savedInstanceState) {
        unbinder = ButterKnife.bind(this);
        // Begin and end both take the same stored date, so the first query covers one day only.
        searchEntity.begin_date = SpUtils.getString("sp_tdate");
        searchEntity.end_date = SpUtils.getString("sp_tdate");
        type_container.setVisibility(View.GONE);
        mIsShow = false;
    }

    /**
     * 请求数据
     *
     * @param isLoadMore 是否加载更多
     */
    @Override
    public void onLoad(boolean isLoadMore) {
        // The base class's listData turns the load-more flag into a start offset, either the first
        // page or the next one. Page size is fixed at 20.
        presenter.getSaleSummaryBatchList(listData.getPageStart(isLoadMore), 20, searchEntity);
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // The detail screen gets the current filters plus the tapped row's batch number, which
        // narrows it to that batch.
        SaleSummaryProductSearchEntity entity = BeanUtils.copy(searchEntity, SaleSummaryProductSearchEntity.class);
        entity.batch_number = list.get(position).batch_number;
        SaleSummaryProductDetailActivity.startActivity(this, entity);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unbinding after super.onDestroy matches the binding made in onInit.
        unbinder.unbind();
    }

    private void initHeaderView(SaleSummaryBatchList.Total total) {
        // Header values are shown as the server sends them, apart from the package count.
        tv_amount.setText(String.format("销售额: ¥%s", total.getTotal_amount()));
        // The package count goes through NumberUtils.toStringDecimal and is followed by the weight
        // and its unit string, giving for example "销量: 12件/30kg".
        tv_sell_product_count.setText(String.format("销量: %s件/%s%s", NumberUtils.toStringDecimal(total.getTotal_package()), total.getTotal_weight(), total.getWeight_unit_str()));
        tv_sell_count.setText(String.format("销售笔数: %s 笔", total.getSell_count()));
        tv_batch_count.setText(String.format("批次数: %s 批", total.getBatch_count()));

    }

    /**
     * Presenter success callback. The header is updated before the rows, so totals and list come
     * from the same response.
     */
    public void showSaleSummaryBatchList(SaleSummaryBatchList saleSummaryBatch) {
        initHeaderView(saleSummaryBatch.getTotal());
        onLoadSuccess(saleSummaryBatch);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled screens and results without data leave the filter unchanged.
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        switch (requestCode) {
            case 4168:
                // A missing extra also leaves the current filter and list as they are.
                SaleSummaryProductSearchEntity result = (SaleSummaryProductSearchEntity) data.getSerializableExtra("intent_search_entity");
                if (result == null) {
                    return;
                }
                searchEntity = result;
                // A false flag reloads from the first page, because the new filter invalidates the
                // pages already loaded.
                onLoad(false);
                break;
        }
    }

    @Override
    protected int getContentResId() {
        return R.layout.activity_batch_report;
    }

    /**
     * The report-type ids also exist in this layout's type container. The copies inflated inside
     * the switch dialog get their own listeners in showSwitchDialog.
     */
    @OnClick({R.id.search, R.id.back, R.id.title_tv, R.id.rl_good, R.id.rl_staff, R.id.rl_custom, R.id.rl_detail, R.id.rl_batch, R.id.type_container})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search:
                BatchReportSearchActivity.startActivity(this, searchEntity);
                break;
            case R.id.title_tv:
                // A title tap while the dialog is open is ignored, so only one dialog exists at a
                // time.
                if (!mIsShow) {
                    showSwitchDialog();
                }
                break;
            case R.id.rl_good:
                hideDialog();
                Intent intent1 = new Intent(this, GoodReportActivity.class);
                startActivity(intent1);
                // Switching reports has no animation, and finishing removes this screen from the
                // back stack, so Back does not return to it.
                overridePendingTransition(0, 0);
                finish();
                break;
            // Batch is the current report, so choosing it only closes the menu.
            case R.id.rl_batch:
                hideDialog();
                break;
            case R.id.rl_detail:
                hideDialog();
                // Only the detail report inherits the current filter. The other report screens
                // start with a bare intent.
                SaleSummaryProductDetailActivity.startActivity(this, BeanUtils.copy(searchEntity, SaleSummaryProductSearchEntity.class));
                overridePendingTransition(0, 0);
                finish();
                break;
            case R.id.rl_custom:
                hideDialog();
                Intent intent2 = new Intent(this, CustomReportActivity.class);
                startActivity(intent2);
                overridePendingTransition(0, 0);
                finish();
                break;
            case R.id.rl_staff:
                hideDialog();
                Intent intent3 = new Intent(this, StaffReportActivity.class);
                startActivity(intent3);
                overridePendingTransition(0, 0);
                finish();
                break;
            case R.id.type_container:
                hideDialog();
                break;
            case R.id.back:
                finish();
                break;
        }
    }

    /**
     * Shows the in-layout type container and flips the arrow to up. hideDialog below is its exact
     * inverse.
     */
    private void showDialog() {
        mIsShow = true;
        type_container.setVisibility(View.VISIBLE);
        arrow_up.setVisibility(View.VISIBLE);
        arrow_down.setVisibility(View.GONE);
    }

    private void hideDialog() {
        mIsShow = false;
        type_container.setVisibility(View.GONE);
        arrow_up.setVisibility(View.GONE);
        arrow_down.setVisibility(View.VISIBLE);
    }

    /**
     * Inflates the report-type menu into a DialogPlus pinned to the top, 80dp below the screen
     * edge, and wires each entry.
     */
    private void showSwitchDialog() {
        mIsShow = true;
        arrow_up.setVisibility(View.VISIBLE);
        arrow_down.setVisibility(View.GONE);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_batch_report_switch, null);
        View good = view.findViewById(R.id.rl_good);
        View staff = view.findViewById(R.id.rl_staff);
        View custom = view.findViewById(R.id.rl_custom);
        View batch = view.findViewById(R.id.rl_batch);
        View detail = view.findViewById(R.id.rl_detail);
        ViewHolder holder = new ViewHolder(view);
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
        // Picking the current batch report just closes the menu.
        batch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dislog.dismiss();
            }
        });
        good.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dislog.dismiss();
                // The next screen starts 300 ms after dismiss is requested. The Handler is created
                // on the UI thread, so the runnable runs there.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        Intent intent1 = new Intent(activity, GoodReportActivity.class);
                        startActivity(intent1);
                        overridePendingTransition(0, 0);
                        finish();
                    }

                }, 300);

            }
        });
        staff.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dislog.dismiss();
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        Intent intent1 = new Intent(activity, StaffReportActivity.class);
                        startActivity(intent1);
                        overridePendingTransition(0, 0);
                        finish();
                    }

                }, 300);
            }
        });
        custom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dislog.dismiss();
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        Intent intent1 = new Intent(activity, CustomReportActivity.class);
                        startActivity(intent1);
                        overridePendingTransition(0, 0);
                        finish();
                    }

                }, 300);
            }
        });
        detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dislog.dismiss();
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        // As with the in-layout detail entry, the filter is copied into the detail
                        // screen's start.
                        SaleSummaryProductSearchEntity entity = BeanUtils.copy(searchEntity, SaleSummaryProductSearchEntity.class);
                        SaleSummaryProductDetailActivity.startActivity(activity, entity);
                        overridePendingTransition(0, 0);
                        finish();
                    }

                }, 300);
            }
        });

    }
}
