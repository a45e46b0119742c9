package cn.solsarex.android.saas.sales.ui.module.order;

import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import cn.solsarex.android.common.ui.activity.toolbar.ProgressActivity;
import cn.solsarex.android.saas.sales.R;
import cn.solsarex.android.saas.sales.entity.AgentChargeFee;
import cn.solsarex.android.saas.sales.entity.GoodsItem;
import cn.solsarex.android.saas.sales.entity.SalesOrder;
import cn.solsarex.android.saas.sales.util.EmojiInputFilter;
import com.rt.printerlibrary.observer.PrinterObserver;
import java.util.ArrayList;

public class SalesDetailActivity extends ProgressActivity implements View.OnClickListener, PrinterObserver {

    private SalesOrder salesOrder;  //销售单实体

    private ArrayList<GoodsItem> goodsItems;    // 已选商品列表 goodsItems

    private View llPayTime;
    /**
     * 选择配送员、
     */
    private LinearLayout llSeller, llDeliveryMan, llDeliveryStatus, llCarNum;


    private TextView  tvDate;
    /*付款时间*/
    private TextView tvPayTime;
    private TextView tvSeller, tvDeliveryMan, tvDeliveryStatus;

    /**
     * 货物类别、包装数、重量、订单金额、优惠后金额、优惠数值、
     */
    private TextView tvGoodsCategory, tvPackage, tvWeight, tvGoodsAmount, tvDiscount, tvDiscountsPrice, tvPackageText, tvWeightText;

    TextView tvCarNum;

    private EditText etCarNumber, etNote;
    private LinearLayout llProductDetail, llProductDetailText;

    private RecyclerView rcyVoucherImage;

    private ImageView ivSign;
    ImageView imgCarCodeScan;
    private LinearLayout llEntranceNo;
    private View llSign;
    TextView tv_entrance_no; //出入口编号

    private TextView tvVoucherImageTips;

    private boolean isModifyOrder;//是否是修改

    private ArrayList<AgentChargeFee> agentOtherAmountList;   // 全部摊位其他费用
    RelativeLayout rl_extra_fee;
    TextView tv_agent_extra_amount;//摊位额外收费
    View vg_agent_extra;//摊位额外收费


    TextView tv_sales_expenses_amount;//销售费用
    View vg_sales_expenses;//销售费用

    private ArrayList<AgentChargeFee> saleExpensesList; // 销售费用


    /**
     * 底部
     */
    private View getFootView() {
        View fvView = LayoutInflater.from(this).inflate(R.layout.layout_sales_detail_fv, null);
        tvDiscount = fvView.findViewById(R.id.tv_discount);
        tvDiscountsPrice = fvView.findViewById(R.id.tv_discounts_price);
        llProductDetail = fvView.findViewById(R.id.ll_product_detail);
        llProductDetailText = fvView.findViewById(R.id.ll_product_detail_text);
        tvGoodsCategory = fvView.findViewById(R.id.tv_goods_category);
        tvPackage = fvView.findViewById(R.id.tv_package);
        tvWeight = fvView.findViewById(R.id.tv_weight);
        tvGoodsAmount = fvView.findViewById(R.id.tv_goods_amount);
        tvPackageText = fvView.findViewById(R.id.tv_package_text);
        tvWeightText = fvView.findViewById(R.id.tv_weight_text);
        llSeller = fvView.findViewById(R.id.ll_seller);
        tvSeller = fvView.findViewById(R.id.tv_seller);
        llDeliveryMan = fvView.findViewById(R.id.ll_delivery_man);
        tvDeliveryMan = fvView.findViewById(R.id.tv_delivery_man);
        llDeliveryStatus = fvView.findViewById(R.id.ll_delivery_status);
        tvDeliveryStatus = fvView.findViewById(R.id.tv_delivery_status);
        tvDate = fvView.findViewById(R.id.tv_date);
        tvPayTime = fvView.findViewById(R.id.tv_pay_time);
        llPayTime = fvView.findViewById(R.id.ll_pay_time);
        llCarNum = fvView.findViewById(R.id.ll_car_num);
        tvCarNum = fvView.findViewById(R.id.tv_car_num);
        etCarNumber = fvView.findViewById(R.id.et_car_number);
        etNote = fvView.findViewById(R.id.et_note);
        rcyVoucherImage = fvView.findViewById(R.id.rcy_voucher_image);
        tvVoucherImageTips = fvView.findViewById(R.id.tv_image_tips);
        llSign = fvView.findViewById(R.id.ll_sign);
        ivSign = fvView.findViewById(R.id.iv_sign);
        llEntranceNo = fvView.findViewById(R.id.ll_entrance_no);
        tv_entrance_no = (TextView) fvView.findViewById(R.id.tv_entrance_no);
        imgCarCodeScan = fvView.findViewById(R.id.img_entrance_no_scan);
        rl_extra_fee = fvView.findViewById(R.id.rl_extra_fee);
        vg_agent_extra = fvView.findViewById(R.id.vg_agent_extra);
        tv_agent_extra_amount = fvView.findViewById(R.id.tv_agent_extra_amount);
        vg_sales_expenses = fvView.findViewById(R.id.vg_sales_expenses);
        tv_sales_expenses_amount = fvView.findViewById(R.id.tv_sales_expenses_amount);


        // setFilters replaces any filters set in the layout, so the 10-character limit and the
        // emoji filter are the only ones on the car number.
        etCarNumber.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10), new EmojiInputFilter()});
        // The note keeps only the emoji filter, so its length is not capped here.
        etNote.setFilters(new InputFilter[]{new EmojiInputFilter()});

        tvDiscount.setOnClickListener(this);
        llSeller.setOnClickListener(this);
        llDeliveryMan.setOnClickListener(this);
        llDeliveryStatus.setOnClickListener(this);
        llCarNum.setOnClickListener(this);
        imgCarCodeScan.setOnClickListener(this);
        vg_agent_extra.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing opens when the order is not being modified, its state is "0" or "7", and
                // it has no agent fees. This assumes agentOtherAmountList is not null.
                if (!isModifyOrder && ("0".equals(salesOrder.getState()) || "7".equals(salesOrder.getState())) && agentOtherAmountList.size() == 0) {
                    return;
                }
                String owner_id = "";
                String agent_sell_id = "";
                // Builds comma-joined ids with one entry per goods item, in list order and with
                // duplicates kept. For example, owners "a", "b", "a" give "a,b,a".
                for (int i = 0; i < goodsItems.size(); i++) {
                    owner_id += goodsItems.get(i).getOwner_id() + ",";
                    agent_sell_id += goodsItems.get(i).getAgent_sell_id() + ",";
                }
                // Strips the trailing comma. With no goods items the string stays empty and is
                // left alone, since substring(0, -1) would throw.
                if (!TextUtils.isEmpty(owner_id)) {
                    owner_id = owner_id.substring(0, owner_id.length() - 1);
                }
                if (!TextUtils.isEmpty(agent_sell_id)) {
                    agent_sell_id = agent_sell_id.substring(0, agent_sell_id.length() - 1);
                }
                // Modification is checked first, so a modified order always gets type 2 whatever
                // its state. A null state matches no code and falls through to type 1.
                int type;
                if (isModifyOrder) {
                    type = 2;
                } else {
                    if ("3".equals(salesOrder.getState()) || "10".equals(salesOrder.getState())) {
                        type = 4;
                    } else {
                        if ("0".equals(salesOrder.getState()) || "7".equals(salesOrder.getState())) {
                            type = 3;
                        } else {
                            type = 1;
                        }
                    }
                }
                AgentExtraChargeActivity.Companion.start(SalesDetailActivity.this, agentOtherAmountList, owner_id, agent_sell_id, type, salesOrder.getState());
            }
        });


        vg_sales_expenses.setOnClickListener(v -> {
            // Opens for a modified order, for state "3" or "10", or when expenses already exist.
            // saleExpensesList must not be null here.
            if (isModifyOrder || "3".equals(salesOrder.getState()) || "10".equals(salesOrder.getState())
                    || !saleExpensesList.isEmpty()) {
                // The flag is true when modifying or when the state is not "0", but it is always
                // false for state "7", even while modifying.
                SaleExpensesActivity.Companion.start(SalesDetailActivity.this, saleExpensesList,
                        (isModifyOrder || !"0".equals(salesOrder.getState())) && !"7".equals(salesOrder.getState()));
            }
        });

        return fvView;
    }

}
