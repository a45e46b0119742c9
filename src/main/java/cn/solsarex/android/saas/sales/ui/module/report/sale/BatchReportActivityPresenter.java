/*
 * Fetches one page of batch sales totals for BatchReportActivity and hands the result back to it.
 * Filter fields are read from the search entity at call time, and the request is tied to the
 * activity's lifecycle.
 */
package cn.solsarex.android.saas.sales.ui.module.report.sale;

import cn.solsarex.android.common.http.flowable.ResponseTransformer;
import cn.solsarex.android.common.mvp.IPageView;
import cn.solsarex.android.saas.sales.entity.SaleSummaryBatchList;
import cn.solsarex.android.saas.sales.entity.SaleSummaryProductSearchEntity;
import cn.solsarex.android.saas.sales.service.SellSummaryService;
import cn.solsarex.android.saas.sales.util.HttpObserver;

public class BatchReportActivityPresenter {

    private BatchReportActivity activity;

    public BatchReportActivityPresenter(BatchReportActivity batchReportActivity) {
        this.activity = batchReportActivity;
    }

    //销售汇总接口
    public void getSaleSummaryBatchList(int start, int limit, String orderBy, SaleSummaryProductSearchEntity searchEntity) {
        // start and limit come from onLoad; orderBy may be null or empty, and both are passed as
        // given.
        SellSummaryService.INSTANCE.getSaleSummaryBatchList(start,limit,orderBy,searchEntity.owner_id,searchEntity.supplier_id,searchEntity.batch_number,searchEntity.product_type_id,searchEntity.warehouse_id, searchEntity.begin_date,searchEntity.end_date)
                .compose(ResponseTransformer.transform())
                .compose(activity.bindUntilDestroy())
                .subscribe(new HttpObserver<SaleSummaryBatchList>() {
                    @Override
                    protected void onSucceed(SaleSummaryBatchList data) throws Exception {
                        // Records the requested offset on the result before the activity hands it
                        // to the list.
                        data.setStart(start);
                        activity.showSaleSummaryBatchList(data);
                    }
                    @Override
                    protected IPageView showPageView() {
                        // Supplies the activity as the page view this observer reports to.
                        return activity;
                    }
                });
    }
}
