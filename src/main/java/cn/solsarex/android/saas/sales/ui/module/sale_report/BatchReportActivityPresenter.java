/*
 * Loads one page of the batch sales summary for BatchReportActivity. It sends the paging offset
 * and the filter fields to the sell summary service, ties the request to the activity's lifecycle,
 * and on success returns the page to the activity for display.
 */
package cn.solsarex.android.saas.sales.ui.module.sale_report;

import androidx.annotation.Nullable;

import cn.solsarex.android.common.http.flowable.HttpObserver;
import cn.solsarex.android.common.http.flowable.ResponseTransformer;
import cn.solsarex.android.common.mvp.IPageView;
import cn.solsarex.android.saas.sales.entity.SaleSummaryBatchList;
import cn.solsarex.android.saas.sales.entity.SaleSummaryProductSearchEntity;
import cn.solsarex.android.saas.sales.service.SellSummaryService;

public class BatchReportActivityPresenter {
    private BatchReportActivity activity;

    public BatchReportActivityPresenter(BatchReportActivity activity) {
        this.activity = activity;
    }

    /**
     * The filter is split into separate arguments: owner, supplier, batch, product type, warehouse
     * and the date range.
     */
    public void getSaleSummaryBatchList(int start, int pageSize, SaleSummaryProductSearchEntity entity) {
        SellSummaryService.INSTANCE.getSaleSummaryBatchList(
                start,
                pageSize,
                entity.owner_id,
                entity.supplier_id,
                entity.batch_number,
                entity.product_type_id,
                entity.warehouse_id,
                entity.begin_date,
                entity.end_date)
                .compose(ResponseTransformer.transform())
                .compose(activity.bindUntilDestroy())
                .subscribe(new HttpObserver<SaleSummaryBatchList>() {
                    @Override
                    protected void onSucceed(@Nullable SaleSummaryBatchList data) throws Exception {
                        // The page is stamped with the offset it was requested at before the
                        // activity and the paging base class receive it.
                        data.setStart(start);
                        activity.showSaleSummaryBatchList(data);
                    }

                    @Override
                    protected IPageView showPageView() {
                        return activity;
                    }
                });
    }
}
