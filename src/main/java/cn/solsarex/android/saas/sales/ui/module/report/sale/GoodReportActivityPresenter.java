/*
 * Fetches one page of the product sales summary for GoodReportActivity. The paging, sort and
 * search-entity fields go to SellSummaryService, the response is unwrapped, and the subscription
 * is tied to the activity's destroy. On success, the page is handed back to the activity, which is
 * also given to HttpObserver as the page view.
 */
package cn.solsarex.android.saas.sales.ui.module.report.sale;

import cn.solsarex.android.common.http.flowable.ResponseTransformer;
import cn.solsarex.android.common.mvp.IPageView;
import cn.solsarex.android.saas.sales.entity.SaleSummaryProductList;
import cn.solsarex.android.saas.sales.entity.SaleSummaryProductSearchEntity;
import cn.solsarex.android.saas.sales.service.SellSummaryService;
import cn.solsarex.android.saas.sales.util.HttpObserver;

public class GoodReportActivityPresenter {
    private GoodReportActivity activity;
    public GoodReportActivityPresenter(GoodReportActivity activity) {
        this.activity = activity;
    }

    public void getSaleSummaryProductList(final int start,int size,String orderBy,SaleSummaryProductSearchEntity searchEntity){
        SellSummaryService.INSTANCE.getSaleSummaryProductList(start, size,orderBy,searchEntity.custom_id,searchEntity.warehouse_id,searchEntity.product_id,searchEntity.cat_id,searchEntity.product_type_id, searchEntity.begin_date, searchEntity.end_date,searchEntity.group_type,searchEntity.batch_number,searchEntity.sell_user_id)
                .compose(ResponseTransformer.transform())
                .compose(activity.bindUntilDestroy())
                .subscribe(new HttpObserver<SaleSummaryProductList>() {

                    @Override
                    protected void onSucceed(SaleSummaryProductList data) throws Exception {
                        // start is final so the observer can read it; the requested offset is
                        // stored on the result before the activity shows it.
                        data.setStart(start);
                        activity.showSaleSummaryProductList(data);
                    }

                    @Override
                    protected IPageView showPageView() {
                        return activity;
                    }
                });
    }
}
