package cn.solsarex.android.saas.sales.ui.module.order;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import cn.solsarex.android.common.ui.activity.toolbar.ProgressActivity;
import cn.solsarex.android.common.util.NumberUtils;
import cn.solsarex.android.common.util.image.ImageLoader;
import cn.solsarex.android.saas.sales.R;
import cn.solsarex.android.saas.sales.entity.Account;
import cn.solsarex.android.saas.sales.entity.AgentChargeFee;
import cn.solsarex.android.saas.sales.entity.Customer;
import cn.solsarex.android.saas.sales.entity.Employee;
import cn.solsarex.android.saas.sales.entity.ExtraCharge;
import cn.solsarex.android.saas.sales.entity.GoodsItem;
import cn.solsarex.android.saas.sales.entity.PlasticBox;
import cn.solsarex.android.saas.sales.entity.SalesOrder;
import cn.solsarex.android.saas.sales.entity.UploadImageEntity;
import cn.solsarex.android.saas.sales.entity.Warehouse;
import cn.solsarex.android.saas.sales.ui.widget.UploadImageCommonAdapter;
import cn.solsarex.android.saas.sales.ui.widget.order_new.SalesDetailAdapter;
import cn.solsarex.android.saas.sales.util.GoodUtil;
import cn.solsarex.android.saas.sales.util.SalesSettingsUtils;
import cn.solsarex.android.saas.sales.util.SystemSettingsUtils;
import com.rt.printerlibrary.observer.PrinterObserver;
import java.util.ArrayList;
import java.util.List;

public class SalesDetailActivity extends ProgressActivity implements View.OnClickListener , PrinterObserver {
    @BindView(R.id.btn_operate)
    Button btnOperate;
    @BindView(R.id.ll_floor)
    LinearLayout llFloor;
    @BindView(R.id.ll_advance_charge)
    LinearLayout llAdvanceCharge;
    @BindView(R.id.ll_box)
    LinearLayout llBox;
    @BindView(R.id.ll_setting_attr)
    LinearLayout llSettingAttr;
    @BindView(R.id.tv_share)
    TextView tvShare;
    ImageView imgCarCodeScan;
    @BindView(R.id.tv_advances_charge)
    TextView tvAdvancesCharge;
    @BindView(R.id.tv_floor_amount)
    TextView tvFloorAmount;
    @BindView(R.id.tv_account)
    TextView tvAccount;
    @BindView(R.id.img_modify_fee)
    ImageView imgModifyFee;
    private EditText etCarNumber;
    TextView tvCarNum;
    private LinearLayout llCarNum;
    private ImageView ivCodeScan;
    private TextView tvVoucherImageTips;
    private TextView tvOrderState;
    private TextView tvOrderNo;
    private TextView tvTraceNo;
    private TextView tvCustomerName;
    private TextView tvCode;
    private TextView tvDate;
    private EditText etNote;
    private TextView tvDeliveryStatus;
    private LinearLayout llDeliveryStatus;
    private TextView tvDeliveryMan;
    private LinearLayout llDeliveryMan;
    private LinearLayout llCode;
    private LinearLayout llEntranceNo;
    private TextView tvPayTime;
    private View llPayTime;
    private TextView tvWarehouseName;
    private TextView tvDiscountsPrice;
    private TextView tvSettlementPrice;
    private TextView tvReturnHistory;
    private TextView tvSended;
    private ImageView ivSign;
    private View llSign;
    private View vNewFunction;
    private ImageView ivMore;
    private View viewSendMsg;
    private ImageView ivOnlinePay;
    private ImageView ivPrint;
    private TextView tvSeller;
    private TextView tvTitle;

    private UploadImageCommonAdapter uploadImageAdapter;
    private SalesDetailAdapter salesDetailAdapter;
    private String carNumber;

    private ArrayList<GoodsItem> goodsItems;
    private SalesOrder salesOrder;
    private int printNum;
    private String discountPrice;
    int precisionType;
    private String salesStatus;
    private Customer customer;
    private Warehouse warehouse;
    private Employee employeeSell;
    private Employee employeeDeliveryMan;
    private ArrayList<ExtraCharge> extraChargeList;
    private boolean isOpenExtraCharge;
    private ArrayList<PlasticBox> boxList;
    private boolean isOpenPlasticBox;
    private boolean isOpenSaleFee;
    private boolean isOpenFeeChange;
    private Account account;
    private List<SalesOrder.Choose> accountList;
    TextView tv_entrance_no;
    private Double floorAmount;
    private boolean isOpenFloorAmount;
    private String tDate;
    private List<Account> account_list;
    private Boolean isMultipleAccount;
    private boolean isModifyOrder;
    private String orderDefault;
    private String orderPrepare;
    private String orderDraft;
    private boolean isCanChange;
    private List<UploadImageEntity> uploadImageList;
    private ArrayList<AgentChargeFee> agentOtherAmountList;
    private ArrayList<AgentChargeFee> saleExpensesList;

    /**
     * 显示销售单数据
     */
    public void returnSalesDetailData(SalesOrder salesOrder) {
        this.salesOrder = salesOrder;
        // The fee lists are cleared and refilled in place, so a repeated call replaces entries
        // instead of adding to them.
        agentOtherAmountList.clear();
        if(salesOrder.getAgent_other_amount() != null && !salesOrder.getAgent_other_amount().isEmpty()){
            agentOtherAmountList.addAll(salesOrder.getAgent_other_amount());

        }
        saleExpensesList.clear();

        if(salesOrder.getSell_other_amount() != null && !salesOrder.getSell_other_amount().isEmpty()){
            for (AgentChargeFee agentChargeFee : salesOrder.getSell_other_amount()) {
                // Fees loaded for modification cannot be deleted. Fees with is_pay() == 0 have
                // their id cleared, and paid fees keep theirs.
                if(isModifyOrder){
                    agentChargeFee.set_can_delete(false);
                }
                if(agentChargeFee.is_pay() == 0){
                    agentChargeFee.setId(null);
                }
                saleExpensesList.add(agentChargeFee);
            }
        }
        // The totals are computed only after both fee lists have been refilled.
        calculateAgent();
        calculateSaleExpenses();
        btnOperate.setText(isModifyOrder?"保存":"操作");
        tvTitle.setText(isModifyOrder?"修改销售单":"销售单详情");
        ivPrint.setVisibility(isModifyOrder?View.GONE:View.VISIBLE);
        ivMore.setVisibility(isModifyOrder?View.GONE:View.VISIBLE);
        vNewFunction.setVisibility(isModifyOrder?View.GONE:View.VISIBLE);
        salesStatus = salesOrder.getState();
        // Only the prepare and draft states allow changes outside modify mode.
        isCanChange = salesStatus.equals(orderPrepare)||salesStatus.equals(orderDraft);
        tvOrderState.setText(salesOrder.getStatusText());
        // The state maps to an image index: default and prepare give 0, draft gives 1, any other
        // state gives 2.
        setAttrSelectImage(0,salesStatus.equals(orderDefault)?0:salesStatus.equals(orderPrepare)?0:salesStatus.equals(orderDraft)?1:2, tvOrderState);
        tvOrderNo.setText(String.format("单号：%s", salesOrder.getOrder_no()));
        tvTraceNo.setText(String.format("流水号：%s", salesOrder.getTrace_no()));
        printNum = NumberUtils.toInt(salesOrder.getSell_print_num());
        setPrintText();
        // The online-pay badge needs both is_online_order and pay_status to equal "1".
        ivOnlinePay.setVisibility("1".equals(salesOrder.is_online_order()) && "1".equals(salesOrder.getPay_status()) ? View.VISIBLE : View.GONE);
        tvShare.setVisibility(isModifyOrder?View.GONE:View.VISIBLE);
        customer.setCustom_id(salesOrder.getCustom_id());
        customer.setName(salesOrder.getCustom_name());
        if (TextUtils.isEmpty(salesOrder.getPayment_time())) {
            llPayTime.setVisibility(View.GONE);
        } else {
            llPayTime.setVisibility(View.VISIBLE);
            tvPayTime.setText(salesOrder.getPayment_time());
        }
        tvCustomerName.setText(salesOrder.getCustom_name());
        // Code entry and the scan icon follow the edit state, but the whole row is visible only
        // for market "10".
        llCode.setEnabled((isCanChange ||isModifyOrder) && true);
        ivCodeScan.setVisibility((isCanChange||isModifyOrder) ? View.VISIBLE : View.GONE);
        llCode.setVisibility("10".equals(SystemSettingsUtils.getMarketId()) ? View.VISIBLE : View.GONE);
        // The car number takes precedence over the entrance number for tvCode. If both are empty,
        // tvCode keeps whatever text it had before.
        if (!TextUtils.isEmpty(salesOrder.getCar_number())) {
            tvCode.setText(salesOrder.getCar_number());
        } else if (!TextUtils.isEmpty(salesOrder.getEntrance_no())) {
            tvCode.setText(salesOrder.getEntrance_no());
        }
        // An order that carries an entrance number always shows the row. Without one, the setting
        // decides.
        if (!TextUtils.isEmpty(salesOrder.getEntrance_no())) {
            llEntranceNo.setVisibility(View.VISIBLE);
            tv_entrance_no.setText(salesOrder.getEntrance_no());
        } else {
            llEntranceNo.setVisibility(SalesSettingsUtils.Companion.isOpenEntranceNo() ? View.VISIBLE : View.GONE);
        }
        warehouse.setWarehouse_id(salesOrder.getWarehouse_id());
        warehouse.setName(salesOrder.getWarehouse_name());
        tvWarehouseName.setText(salesOrder.getWarehouse_name());
        tvReturnHistory.setVisibility(salesOrder.isReturn() ? View.VISIBLE : View.GONE);
        // The settlement price shows only for default-state orders that contain agent goods, with
        // the setting on and outside modify mode.
        if (salesStatus.equals(orderDefault) && !salesOrder.getProducts().isEmpty() && !GoodUtil.getGoodsAgentList(salesOrder.getProducts()).isEmpty() && SystemSettingsUtils.INSTANCE.isOpenSettlePrice() && !isModifyOrder) {
            tvSettlementPrice.setVisibility(View.VISIBLE);
        } else {
            tvSettlementPrice.setVisibility(View.GONE);
        }
        // While modifying, the adapter always gets the prepare status, whatever the order's real
        // state.
        if(isModifyOrder){
            salesDetailAdapter.setSaleStatus(orderPrepare);
        }else{
            salesDetailAdapter.setSaleStatus(salesStatus);
        }
        goodsItems.clear();
        // In modify mode each product's price is reset to its before_price. This runs before the
        // products are copied into goodsItems, so the adapter only sees the restored prices.
        if(isModifyOrder){
            for (GoodsItem product : salesOrder.getProducts()) {
                product.setPrice(product.getBefore_price());
            }
        }
        goodsItems.addAll(salesOrder.getProducts());
        // The precision is derived before the discount, because the discount is formatted with it.
        // With an empty discount, tvDiscountsPrice keeps its previous text.
        precisionType = GoodUtil.getPrecisionType(salesOrder.getRounding_type(), salesOrder.getPrecision());
        if (!TextUtils.isEmpty(salesOrder.getDiscount_value())) {
            discountPrice = GoodUtil.getDiscountValue(precisionType, salesOrder.getDiscount_value());
            tvDiscountsPrice.setText(String.format("-¥ %s", discountPrice));
        }
        employeeSell.setUser_id(salesOrder.getSell_user_id());
        employeeSell.setName(salesOrder.getSell_user_name());
        employeeDeliveryMan.setUser_id(salesOrder.getDelivery_user_id());
        employeeDeliveryMan.setName(salesOrder.getDelivery_user_name());
        // The seller label is first set from employeeSell and then overwritten by the order's name
        // when it has one. When the name is empty, only visibility changes.
        tvSeller.setText(employeeSell.getName());
        if (!TextUtils.isEmpty(salesOrder.getSell_user_name())) {
            tvSeller.setText(salesOrder.getSell_user_name());
        } else {
            tvSeller.setVisibility(SalesSettingsUtils.Companion.isOpenSellUser() ? View.VISIBLE : View.GONE);
        }
        if (!TextUtils.isEmpty(salesOrder.getDelivery_user_name())) {
            tvDeliveryMan.setText(salesOrder.getDelivery_user_name());
        } else {
            llDeliveryMan.setVisibility(SalesSettingsUtils.Companion.isDeliveryman() == true ? View.VISIBLE : View.GONE);
        }
        if (!TextUtils.isEmpty(salesOrder.getDeliveryStatusText())) {
            tvDeliveryStatus.setText(salesOrder.getDeliveryStatusText());
        } else {
            llDeliveryStatus.setVisibility(SalesSettingsUtils.Companion.isOpenDelivery() ? View.VISIBLE : View.GONE);
        }
        imgCarCodeScan.setVisibility((isCanChange||isModifyOrder) ? View.VISIBLE : View.GONE);
        // The car number field can be edited only outside market "10", and only while the order is
        // editable or being modified.
        etCarNumber.setEnabled(!"10".equals(SystemSettingsUtils.getMarketId()) && (isCanChange||isModifyOrder));

        if (!TextUtils.isEmpty(salesOrder.getCar_number())) {
            if ("10".equals(SystemSettingsUtils.getMarketId())) {
                carNumber = (salesOrder.getCar_number());
                tvCode.setText(carNumber);
            }
            // && binds tighter than ||, so this reads as (customer id non-empty and equal to "0")
            // or market "10". Either case fills the editable field; otherwise the number goes to
            // the read-only text.
            if (!TextUtils.isEmpty(customer.getCustom_id()) && "0".equals(customer.getCustom_id()) || "10".equals(SystemSettingsUtils.getMarketId())) {
                etCarNumber.setText(salesOrder.getCar_number());
            } else {
                tvCarNum.setText(salesOrder.getCar_number());
            }
        } else {
            llCarNum.setVisibility(SalesSettingsUtils.Companion.isOpenCarCode()==true ? View.VISIBLE : View.GONE);
            if ("10".equals(SystemSettingsUtils.getMarketId()) && !TextUtils.isEmpty(salesOrder.getEntrance_no())) {
                tvCode.setText(salesOrder.getEntrance_no());
            }
        }
        // Called after all car number and code fields are set, so it sees their final state.
        freshCarCodeVisibility();
        tDate = salesOrder.getTdate();
        tvDate.setText(salesOrder.getTdate());
        etNote.setText(salesOrder.getNote());
        uploadImageList.clear();
        // Voucher images reuse the remote URL as their path and get an empty local path. The list
        // is cleared first, so repeated calls do not pile up entries.
        for (UploadImageEntity item : salesOrder.getVoucher_img_url()) {
            item.setPath(item.getUrl());
            item.setLocalPath("");
            uploadImageList.add(item);
        }
        tvVoucherImageTips.setVisibility((isCanChange||isModifyOrder) ? View.VISIBLE : View.GONE);
        uploadImageAdapter.isEdit = isCanChange || isModifyOrder;
        uploadImageAdapter.notifyDataSetChanged();
        llSign.setVisibility(TextUtils.isEmpty(salesOrder.getSign_image_url()) ? View.GONE : View.VISIBLE);
        if (!TextUtils.isEmpty(salesOrder.getSign_image_url())) {
            ImageLoader.getInstance().load(salesOrder.getSign_image_url()).into(ivSign);
        }
        if(isModifyOrder && (isOpenPlasticBox || isOpenExtraCharge)){
            llSettingAttr.setVisibility(View.VISIBLE);
        }else if (!(isOpenPlasticBox == false && isOpenExtraCharge == false) && isCanChange || !salesOrder.getMetarials().isEmpty() || !salesOrder.getOtherAmount().isEmpty()) {
            llSettingAttr.setVisibility(View.VISIBLE);
        } else {
            llSettingAttr.setVisibility(View.GONE);
        }
        if(isModifyOrder && isOpenPlasticBox){
            llBox.setVisibility(View.VISIBLE);
            boxList.clear();
            boxList.addAll(salesOrder.getMetarials());
            countProductBox();
        }else if (salesOrder.getMetarials().isEmpty() && !(isCanChange && (isOpenPlasticBox == true))) {
            llBox.setVisibility(View.GONE);
        } else {
            llBox.setVisibility(View.VISIBLE);
            boxList.clear();
            boxList.addAll(salesOrder.getMetarials());
            countProductBox();
        }
        if(isModifyOrder && isOpenExtraCharge){
            llAdvanceCharge.setVisibility(View.VISIBLE);
            extraChargeList.clear();
            extraChargeList.addAll(salesOrder.getOtherAmount());
            tvAdvancesCharge.setText(String.format("¥%s", NumberUtils.toStringDecimal((GoodUtil.getTotalAdvancesAmount(extraChargeList)))));
        }else  if (salesOrder.getOtherAmount().isEmpty() && !(isCanChange && (isOpenExtraCharge == true))) {
            llAdvanceCharge.setVisibility(View.GONE);
        } else {
            llAdvanceCharge.setVisibility(View.VISIBLE);
            extraChargeList.clear();
            extraChargeList.addAll(salesOrder.getOtherAmount());
            tvAdvancesCharge.setText(String.format("¥%s", NumberUtils.toStringDecimal(GoodUtil.getTotalAdvancesAmount(extraChargeList))));
        }
        if (isModifyOrder && isOpenFloorAmount) {
            llFloor.setVisibility(View.VISIBLE);
            floorAmount = NumberUtils.toDouble(salesOrder.getFloor_amount());
            tvFloorAmount.setText(salesOrder.getFloor_amount());
        } else if ((!TextUtils.isEmpty(salesOrder.getFloor_amount()) && NumberUtils.toDouble(salesOrder.getFloor_amount()) != 0) || (isCanChange && isOpenFloorAmount)) {
            llFloor.setVisibility(View.VISIBLE);
            floorAmount = NumberUtils.toDouble(salesOrder.getFloor_amount());
            tvFloorAmount.setText(salesOrder.getFloor_amount());
        } else {
            // INVISIBLE rather than GONE, so the floor row keeps its space in the layout.
            llFloor.setVisibility(View.INVISIBLE);
        }
        if(isModifyOrder){
            viewSendMsg.setVisibility(View.GONE);
        }else if (!(!salesOrder.isSign() && "0".equals(salesOrder.getState()) && !"0".equals(salesOrder.getCustom_id()) && !TextUtils.isEmpty(salesOrder.getCustom_id())
                && NumberUtils.toDouble(salesOrder.getAmount_owed()) != 0)) {
            viewSendMsg.setVisibility(View.GONE);
        } else {
            viewSendMsg.setVisibility(View.GONE);
        }
        tvSended.setVisibility("1".equals(salesOrder.getSend_msg()) ? View.VISIBLE : View.GONE);
        accountList.clear();
        if (!salesOrder.getChooseList().isEmpty()) {
            accountList.addAll(salesOrder.getChooseList());
        }
        account_list.clear();
        // Flag "1" builds account_list from the choose list, and this.account is left as it was.
        if ("1".equals(salesOrder.getMoreAccountFlag())) {
            setAttrSelectImage(3,0, tvAccount);
            tvAccount.setText("多账户");
            isMultipleAccount = true;
            for (SalesOrder.Choose bean : accountList) {
                Account account = new Account();
                account.setAccountId(bean.getAccountId());
                account.setPrice(bean.getPrice());
                account.setName(bean.getAccount_name());
                account.setService_amount(bean.getService_amount());
                account.setFee(bean.getFee());
                account_list.add(account);
            }
        } else {
            isMultipleAccount = false;
            Account account = new Account();
            // A zero received amount marks the account "credit" even when the label below reads
            // "预收款". For example, received 0 and prepaid used 50 gives the label 预收款, yet the
            // fee-edit icon stays hidden.
            if (NumberUtils.toDouble(salesOrder.getReceived_amount()) == 0) {
                account.setAccountTypeId("credit");
            }
            account.setName(salesOrder.getAccount_name());
            account.setAccountId(salesOrder.getAccount_id());
            account.setFee(salesOrder.getFee());
            this.account = account;
            if (NumberUtils.toDouble(salesOrder.getReceived_amount()) == 0) {
                if(NumberUtils.toDouble(salesOrder.getTotal_prepare_used_amount()) == 0){
                    setAttrSelectImage(3,1, tvAccount);
                    tvAccount.setText("赊账");
                }else{
                    setAttrSelectImage(3,0, tvAccount);
                    tvAccount.setText("预收款");
                }
            } else {
                setAttrSelectImage(3,0, tvAccount);
                tvAccount.setText(salesOrder.getAccount_name());
            }
        }
        // The fee-edit icon shows only when the order is editable or being modified, both fee
        // settings are on, a single account is used and the account type is not "credit". Because
        // isMultipleAccount is tested before this.account, the multi-account branch, which never
        // sets this.account, does not reach getAccountTypeId().
        if (!((isCanChange||isModifyOrder) && isOpenSaleFee && isOpenFeeChange) || isMultipleAccount || "credit".equals(this.account.getAccountTypeId())) {
            imgModifyFee.setVisibility(View.GONE);
        } else {
            imgModifyFee.setVisibility(View.VISIBLE);
        }
        // The UI refresh, attribute control and dialog run last, after every field and list has
        // been loaded from the order.
        UIRefresh();
        setAttrControl();
        showSuccessDialog(salesOrder);
    }
}
