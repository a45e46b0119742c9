/*
 * Loads batch, container and owner lists for SpinnerPop_Batch from StockService_New and hands each
 * result to the popup's matching show method. Every request is passed through ResponseTransformer
 * and bound to the hosting activity's lifetime, so mContext must be a BaseActivity or the cast
 * throws when a request starts. Only onSucceed is overridden here, so in this code only successful
 * responses reach the popup.
 */
package cn.solsarex.android.saas.sales.ui.view.pop;

import android.content.Context;

import cn.solsarex.android.common.http.flowable.ResponseTransformer;
import cn.solsarex.android.common.ui.activity.BaseActivity;
import cn.solsarex.android.common.util.SpUtils;
import cn.solsarex.android.saas.sales.entity.BatchInfo;
import cn.solsarex.android.saas.sales.entity.Container;
import cn.solsarex.android.saas.sales.entity.ListData;
import cn.solsarex.android.saas.sales.entity.OwnerInfo;
import cn.solsarex.android.saas.sales.service.StockService_New;
import cn.solsarex.android.saas.sales.util.HttpObserver;

import java.util.ArrayList;
import java.util.List;

public class SpinnerPop_Batch_Presenter {

    private Context mContext;
    private SpinnerPop_Batch pop_batch;

    public SpinnerPop_Batch_Presenter(Context mContext, SpinnerPop_Batch pop_batch) {
        this.mContext = mContext;
        this.pop_batch = pop_batch;
    }

    public void getBatchList(String wid) {
        // Batches are queried for the stored shop id and the given wid; the three nulls leave the
        // other filters unset.
        StockService_New.INSTANCE.get_batch_list(
                SpUtils.getString("sp_shop_id"),
                null, null, null, wid
        ).compose(ResponseTransformer.transform())
                .compose(((BaseActivity) mContext).bindUntilDestroy())
                .subscribe(new HttpObserver<ListData<BatchInfo>>() {
                    @Override
                    protected void onSucceed(ListData<BatchInfo> data) throws Exception {
                        List<BatchInfo> list = new ArrayList<>();
                        // A blank BatchInfo always comes first, so the grid has at least that
                        // entry even when the server list is empty.
                        list.add(new BatchInfo("", ""));
                        list.addAll(data.getList_());
                        pop_batch.showBatchListDialog(list);
                    }
                });
    }

    public void getContainerList(String owner_id, String wid) {
        StockService_New.INSTANCE.get_container_list(
                SpUtils.getString("sp_shop_id"),
                owner_id, wid, "0", null
        ).compose(ResponseTransformer.transform())
                .compose(((BaseActivity) mContext).bindUntilDestroy())
                .subscribe(new HttpObserver<ListData<Container>>() {
                    @Override
                    protected void onSucceed(ListData<Container> data) throws Exception {
                        List<Container> list = new ArrayList<>();
                        // The blank container row is added only for owner "0"; a real owner gets
                        // only the server's containers. Example: owner "0" with 3 containers gives
                        // 4 rows.
                        if ("0".equals(owner_id))
                            list.add(new Container("", ""));
                        list.addAll(data.getList_());
                        pop_batch.showContainerListDialog(list);
                    }
                });
    }

    public void getOwnerList(String shop_id, int wid) {
        // shop_id may be null, as the popup passes for any type other than 0; wid is 0 or 1.
        StockService_New.INSTANCE.get_owner_list(
                shop_id,
                1, wid, null
        ).compose(ResponseTransformer.transform())
                .compose(((BaseActivity) mContext).bindUntilDestroy())
                .subscribe(new HttpObserver<ListData<OwnerInfo>>() {
                    @Override
                    protected void onSucceed(ListData<OwnerInfo> data) throws Exception {
                        List<OwnerInfo> list = new ArrayList<>();
                        // Owners are shown exactly as returned, with no blank row added.
                        list.addAll(data.getList_());
                        pop_batch.showOwnerListDialog(list);
                    }
                });
    }

}
