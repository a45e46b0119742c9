/*
 * Loads one page of product sale detail rows for the activity. It passes the page start, the page
 * size and every field of the filter object to the sell summary service. The reply runs through
 * the shared response transformer and the activity's destroy binding, and a successful result goes
 * back to the activity.
 */
package cn.solsarex.android.saas.sales.ui.module.sale_report;

import androidx.annotation.Nullable;

import cn.solsarex.android.common.http.flowable.HttpObserver;
import cn.solsarex.android.common.http.flowable.ResponseTransformer;
import cn.solsarex.android.common.mvp.IPageView;
import cn.solsarex.android.saas.sales.entity.SaleSummaryProductDetailList;
import cn.solsarex.android.saas.sales.entity.SaleSummaryProductSearchEntity;
import cn.solsarex.android.saas.sales.service.SellSummaryService;

public class SaleSummaryProductDetailActivity_Presenter {

    private SaleSummaryProductDetailActivity activity;

    public SaleSummaryProductDetailActivity_Presenter(SaleSummaryProductDetailActivity activity) {
        this.activity = activity;
    }

    /**
     * Filter fields go to the service in this fixed order, so a change to the service signature
     * needs the same order here; entity must be non-null because each field is read directly.
     */
    public void getSaleSummaryProductDetailList(int start, int limit, SaleSummaryProductSearchEntity entity) {
        SellSummaryService.INSTANCE.getSaleSummaryProductDetailList(
                start,
                limit,
                entity.agent_sell_id,
                entity.batch_number,
                entity.owner_id,
                entity.supplier_id,
                entity.order_no,
                entity.trace_no,
                entity.custom_id,
                entity.warehouse_id,
                entity.product_id,
                entity.cat_id,
                entity.product_type_id,
                entity.sell_user_id,
                entity.board_id,
                entity.create_user_id,
                entity.begin_date,
                entity.end_date,
                entity.product_level_id
        ).compose(ResponseTransformer.transform())
                .compose(activity.bindUntilDestroy())
                .subscribe(new HttpObserver<SaleSummaryProductDetailList>() {
                    @Override
                    protected void onSucceed(@Nullable SaleSummaryProductDetailList saleSummaryProductDetailList) throws Exception {
                        // Stamps the response with the start it was requested for, before the
                        // activity's base class consumes it; for example, a request made with
                        // start 20 carries 20 on its result.
                        saleSummaryProductDetailList.setStart(start);
                        activity.showSaleSummaryProductDeatlList(saleSummaryProductDetailList);
                    }
                    @Override
                    protected IPageView showPageView() {
                        return activity;
                    }
                });
    }

}
