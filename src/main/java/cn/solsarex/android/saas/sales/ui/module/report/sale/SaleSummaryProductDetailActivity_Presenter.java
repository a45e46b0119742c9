/*
 * Turns a page request from the activity into a sales-summary service call, passing the paging
 * values, the sort key and every filter field of the search entity. The response is transformed,
 * bound to the activity with bindUntilDestroy, and on success stamped with its start offset and
 * handed back to the activity for display.
 */
package cn.solsarex.android.saas.sales.ui.module.report.sale;

import cn.solsarex.android.common.http.flowable.ResponseTransformer;
import cn.solsarex.android.common.mvp.IPageView;
import cn.solsarex.android.saas.sales.entity.SaleSummaryProductDetailList;
import cn.solsarex.android.saas.sales.entity.SaleSummaryProductSearchEntity;
import cn.solsarex.android.saas.sales.service.SellSummaryService;
import cn.solsarex.android.saas.sales.util.HttpObserver;

public class SaleSummaryProductDetailActivity_Presenter {

    private SaleSummaryProductDetailActivity activity;

    public SaleSummaryProductDetailActivity_Presenter(SaleSummaryProductDetailActivity activity) {
        this.activity = activity;
    }

    /**
     * The service takes the filter fields positionally, so this argument order must match its
     * parameter list exactly.
     */
    public void getSaleSummaryProductDetailList(int start, int count, String orderBy,
                                                SaleSummaryProductSearchEntity seach) {
        SellSummaryService.INSTANCE.getSaleSummaryProductDetailList(start, count, orderBy,
                seach.agent_sell_id, seach.batch_number, seach.owner_id,
                seach.supplier_id, seach.order_no, seach.trace_no, seach.custom_id,
                seach.warehouse_id, seach.product_id, seach.cat_id, seach.product_type_id,
                seach.sell_user_id, seach.board_id, seach.create_user_id,
                seach.begin_date, seach.end_date , seach.product_level_id, seach.minAmount, seach.maxAmount)
                .compose(ResponseTransformer.transform())
                .compose(activity.bindUntilDestroy())
                .subscribe(new HttpObserver<SaleSummaryProductDetailList>() {
                    @Override
                    protected void onSucceed(SaleSummaryProductDetailList data) throws Exception {
                        // Records the offset this page was requested at: 0 for a refresh or a
                        // resume reload, otherwise the paging start.
                        data.setStart(start);
                        activity.showSaleSummaryProductDeatlList(data);
                    }

                    @Override
                    protected IPageView showPageView() {
                        return activity;
                    }
                });
    }
}
