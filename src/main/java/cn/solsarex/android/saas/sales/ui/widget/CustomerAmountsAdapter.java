/*
 * Binds each Customer into a swipeable row that shows the name, amount owed and owed count, and
 * wires three taps: the row body opens the account detail screen, the call area dials the
 * customer, and the box-return label opens the plastic box return screen. The constructor casts
 * its Context to CustomerAmountsActivity, which supplies the shop id for the detail screen and
 * serves as the launch context for both screens. Load-more paging comes from LoadMoreModule.
 */
package cn.solsarex.android.saas.sales.ui.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.solsarex.android.common.util.ToastUtils;
import cn.solsarex.android.saas.sales.R;
import cn.solsarex.android.saas.sales.entity.Customer;
import cn.solsarex.android.saas.sales.ui.module.finance.CustomerAmountsActivity;
import cn.solsarex.android.saas.sales.ui.module.finance.detail.CustomerAccountDetailActivity;
import cn.solsarex.android.saas.sales.ui.module.home.PlasticBoxReturnActivity;
import cn.solsarex.android.saas.sales.util.SystemActionUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.guanaj.easyswipemenulibrary.EasySwipeMenuLayout;
import com.guanaj.easyswipemenulibrary.State;

import java.util.List;

public class CustomerAmountsAdapter extends BaseQuickAdapter<Customer, BaseViewHolder> implements LoadMoreModule {

    private CustomerAmountsActivity mContext;

    public CustomerAmountsAdapter(Context context, List<Customer> data) {
        super(R.layout.item_list_customer_account, data);
        // The cast throws ClassCastException if the adapter is built from any other Context,
        // because the activity is needed later for getShopId() and as the launch context.
        this.mContext = (CustomerAmountsActivity) context;
    }

    @Override
    protected void convert(BaseViewHolder holder, Customer item) {
        EasySwipeMenuLayout esl = holder.getView(R.id.easySwipeMenuLayout);
        TextView txt_customer_name = holder.getView(R.id.tv_name);
        TextView txt_customer_total = holder.getView(R.id.tv_balance);
        TextView hisAmount = holder.getView(R.id.tv_count);
        final LinearLayout content = holder.getView(R.id.content);
        LinearLayout ll_call = holder.getView(R.id.ll_call);
        TextView tv_box_return = holder.getView(R.id.tv_box_return);

        txt_customer_name.setText(item.getName());
        txt_customer_total.setText(String.format("欠款余额:%s", item.getAmount_owed()));
        hisAmount.setText(String.format("欠款笔数：%s", item.getOwedCount()));
        content.setOnClickListener(v -> {
            // The swipe state is read through a static getter, not from this row; if a menu is
            // open (state not CLOSE), a tap only resets this row's swipe layout instead of
            // navigating, so dismissing a menu does not also open the detail screen.
            if (null != EasySwipeMenuLayout.getStateCache() && !EasySwipeMenuLayout.getStateCache().equals(State.CLOSE)) {
                esl.resetStatus();
            } else {
                CustomerAccountDetailActivity.Companion.start(mContext, item, mContext.getShopId());
            }
        });


        // Visibility is set in both branches because recycled rows keep the previous customer's
        // setting.
        if (TextUtils.isEmpty(item.getPhone())) {            //当电话号码为空时
            ll_call.setVisibility(View.GONE);
        } else {
            ll_call.setVisibility(View.VISIBLE);        //号码不为空时
        }
        ll_call.setOnClickListener(v -> {
            // The phone is checked again at tap time, and an empty number shows a toast instead of
            // starting a dial.
            if (!TextUtils.isEmpty(item.getPhone())) {
                SystemActionUtils.dial(item.getPhone());
            } else {
                ToastUtils.show("号码为空号！");
            }
        });

        tv_box_return.setOnClickListener(v -> {
            //塑料框退回
            PlasticBoxReturnActivity.Companion.start(mContext,item);
        });
    }
}
