/*
 * Shows the share records of one kind as a pull-to-refresh list grouped under date headers. onInit
 * reads the type extra and picks the toolbar title. onLoad fetches the records for that type and
 * flattens each date group into a header row followed by its entries. It passes the flat list to
 * onLoadSuccess, and ShareLogAdapter draws the header and entry rows from it.
 */
package cn.solsarex.android.saas.sales.ui.module.share_statistics;

import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import cn.solsarex.android.common.http.flowable.ResponseTransformer;
import cn.solsarex.android.common.ui.activity.toolbar.PullToRefreshActivity;
import cn.solsarex.android.saas.sales.R;
import cn.solsarex.android.saas.sales.entity.ShareLog;
import cn.solsarex.android.saas.sales.entity.ShareLogDetails;
import cn.solsarex.android.saas.sales.service.ShareService;
import cn.solsarex.android.saas.sales.util.HttpObserver;

import com.chad.library.adapter.base.BaseSectionQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

public class ShareLogDetailsActivity extends PullToRefreshActivity<ShareLogDetailsActivity.ShareLogAdapter, ShareLogDetails> {

    /**
     * Set once in onInit from the intent and sent unchanged with every request.
     */
    private String type;

    /**
     * Rows that the entity marks as headers use item_share_log_group and convertHeader; the rest
     * use item_share_log and convert.
     */
    public class ShareLogAdapter extends BaseSectionQuickAdapter<ShareLogDetails, BaseViewHolder> implements LoadMoreModule {

        public ShareLogAdapter(List<ShareLogDetails> list) {
            super(R.layout.item_share_log_group, R.layout.item_share_log, list);
        }

        @Override
        protected void convertHeader(BaseViewHolder baseViewHolder, ShareLogDetails item) {
            TextView tv_share_time = baseViewHolder.getView(R.id.tv_share_time);
            tv_share_time.setText(item.getHeader());
        }

        @Override
        protected void convert(BaseViewHolder baseViewHolder, ShareLogDetails item) {
            TextView tv_index = baseViewHolder.getView(R.id.tv_index);
            TextView tv_share_product = baseViewHolder.getView(R.id.tv_share_product);
            TextView tv_share_time = baseViewHolder.getView(R.id.tv_share_time);
            TextView tv_click_num = baseViewHolder.getView(R.id.tv_click_num);

            // Shown one higher than the stored index, so index 0 reads as 1.
            tv_index.setText(String.valueOf(item.getIndex() + 1));
            tv_share_product.setText(item.getProduct_names());
            tv_share_time.setText("分享时间： " + item.getShare_time());
            tv_click_num.setText("页面点击次数： " + item.getClick_num());
        }
    }

    @Override
    protected ShareLogAdapter onCreateAdapter() {
        return new ShareLogAdapter(list);
    }

    @Override
    public void onLoad(boolean append) {
        // append is not read: each load requests the whole log for type and hands the full result
        // to onLoadSuccess. bindUntilDestroy stops the request when the activity is destroyed.
        ShareService.INSTANCE.getShareLogs(type)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(new HttpObserver<List<ShareLog>>() {

                    @Override
                    protected void onSucceed(List<ShareLog> data) throws Exception {
                        // For data [{date A, two entries}, {date B, no list}], this builds [header
                        // A, entry, entry, header B]. Null data leaves the list empty, and the
                        // load still completes.
                        List<ShareLogDetails> list = new ArrayList<>();
                        if (data != null) {
                            swipeRefreshLayout.setRefreshing(false);
                            // one header row per date, followed by that date's entries
                            for (int i = 0; i < data.size(); i++) {
                                list.add(new ShareLogDetails(data.get(i).getDate()));
                                if (data.get(i).getList() != null) {
                                    for (int j = 0; j < data.get(i).getList().size(); j++) {
                                        ShareLogDetails logDetails = new ShareLogDetails(data.get(i).getList().get(j));
                                        list.add(logDetails);
                                    }
                                }
                            }
                        }
                        onLoadSuccess(list);
                    }

                    @Override
                    protected Context showProgressDialog() {
                        return ShareLogDetailsActivity.this;
                    }
                });
    }

    @Override
    protected void onInit(Bundle savedInstanceState) {
        // Types 1, 2 and 3 get the sales, purchase and stock share-detail titles; any other value
        // sets no title here.
        type = getIntent().getStringExtra("type");
        if ("1".equals(type)) {
            setToolbarTitle("销售分享明细");
        } else if ("2".equals(type)) {
            setToolbarTitle("采购分享明细");
        } else if ("3".equals(type)) {
            setToolbarTitle("库存分享明细");
        }
    }

    /**
     * Uses the same content layout as the share statistics home screen.
     */
    @Override
    protected int onCreateContentResId() {
        return R.layout.activity_share_statistics_home;
    }
}
