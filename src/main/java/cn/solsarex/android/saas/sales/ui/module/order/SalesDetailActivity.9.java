package cn.solsarex.android.saas.sales.ui.module.order;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;
import cn.solsarex.android.common.http.flowable.ResponseTransformer;
import cn.solsarex.android.common.ui.activity.toolbar.ProgressActivity;
import cn.solsarex.android.common.util.JsonUtils;
import cn.solsarex.android.common.util.NumberUtils;
import cn.solsarex.android.common.util.SpUtils;
import cn.solsarex.android.saas.sales.R;
import cn.solsarex.android.saas.sales.entity.Customer;
import cn.solsarex.android.saas.sales.entity.ExtraCharge;
import cn.solsarex.android.saas.sales.entity.GoodsItem;
import cn.solsarex.android.saas.sales.entity.PlasticBox;
import cn.solsarex.android.saas.sales.entity.SaleOrderPrintSettingAllEntity;
import cn.solsarex.android.saas.sales.entity.SaleOrderPrintSettingEntity;
import cn.solsarex.android.saas.sales.entity.SalesOrder;
import cn.solsarex.android.saas.sales.entity.Warehouse;
import cn.solsarex.android.saas.sales.service.PrintService;
import cn.solsarex.android.saas.sales.ui.module.common.EmployeeListActivity;
import cn.solsarex.android.saas.sales.ui.module.common.WarehouseListActivity;
import cn.solsarex.android.saas.sales.ui.module.duomai_order.ScanActivity;
import cn.solsarex.android.saas.sales.ui.module.online_pay.ScanPayActivity;
import cn.solsarex.android.saas.sales.ui.module.online_pay.ScanPayApplyActivity;
import cn.solsarex.android.saas.sales.ui.module.order.good.GoodsListActivityNew;
import cn.solsarex.android.saas.sales.ui.module.printf.PrintfSettingActivity;
import cn.solsarex.android.saas.sales.ui.module.returnx.SalesReturnOrderActivity;
import cn.solsarex.android.saas.sales.ui.module.returnx.SalesReturnOrderListActivity;
import cn.solsarex.android.saas.sales.ui.view.dialog.ModifyFeeDialog;
import cn.solsarex.android.saas.sales.ui.view.pop.SaleOperatePop;
import cn.solsarex.android.saas.sales.ui.view.pop.SalesMenuSelectPop;
import cn.solsarex.android.saas.sales.util.ByteHelper;
import cn.solsarex.android.saas.sales.util.ClickUtils;
import cn.solsarex.android.saas.sales.util.Constant;
import cn.solsarex.android.saas.sales.util.GoodUtil;
import cn.solsarex.android.saas.sales.util.HttpObserver;
import cn.solsarex.android.saas.sales.util.HttpUtils;
import cn.solsarex.android.saas.sales.util.JsonCacheUtils;
import cn.solsarex.android.saas.sales.util.SalesSettingsUtils;
import cn.solsarex.android.saas.sales.util.YBXPrintfHelper;
import cn.solsarex.android.saas.sales.util.keyboard.KeyBoardHelperDiscountPrice;
import cn.solsarex.android.saas.sales.util.keyboard.KeyBoardHelper_Floor_Amount;
import com.afollestad.materialdialogs.MaterialDialog;
import com.rt.printerlibrary.observer.PrinterObserver;
import java.util.ArrayList;
import java.util.List;

import woyou.aidlservice.jiuiv5.IWoyouService;

/**
 * Order detail screen. It handles taps on the order form and the bottom action menu, and sends
 * prints either to a cloud printer or through the print settings path.
 */
public class SalesDetailActivity extends ProgressActivity implements View.OnClickListener, PrinterObserver {

    private IWoyouService iWoyouService;

    private SalesDetailPresenter presenter;
    private Warehouse warehouse;
    private Customer customer;
    private int employeeTag = 0;
    private SalesOrder salesOrder;
    private ArrayList<GoodsItem> goodsItems;
    private ArrayList<PlasticBox> boxList;
    private ArrayList<ExtraCharge> extraChargeList;
    private String carNumber;
    private String sellId;
    private String action;
    private Double floorAmount;
    private double saleFeeAmount;
    private String discountPrice;
    private String salesStatus;
    private TextView tvDiscountsPrice;

    private boolean isOpenPlasticBox;
    private boolean isOpenExtraCharge;
    private boolean isOpenFloorAmount;

    private boolean isEditBox;
    private int printNum;
    private Boolean isRequestAccount;
    private boolean isCanChange;
    private boolean isModifyOrder;
    private int scanType;
    @BindView(R.id.tv_account_received_amount)
    TextView tvAccountReceivedAmount;

    @BindView(R.id.ll_bottom)
    LinearLayout llBottom;
    @BindView(R.id.tv_sale_fee_amount)
    TextView tvSaleFeeAmount;
    @BindView(R.id.tv_floor_amount)
    TextView tvFloorAmount;

    private List<SaleOrderPrintSettingEntity> printSettingEntities;
    private SaleOrderPrintSettingAllEntity.PrintSetBean printSet;
    public String printTemplateId;
    private boolean cloudPrintFlag;
    private View viewToolbar;
    private String orderDefault, orderDraft, orderPrepare;
    //结算账户
    private List<SalesOrder.Choose> accountList;
    int precisionType = 0;
    private boolean isOpenTax;

    @Override
    @OnClick({R.id.tv_share, R.id.ll_box_num, 2131363045, 2131363313, R.id.ll_account, R.id.btn_ok, 2131362637,
            2131365747})
    public void onClick(View v) {
        // Some cases match raw numeric view ids instead of R.id names, so renaming a layout id
        // will not update them. Editing branches generally need isCanChange or isModifyOrder to be
        // true.
        switch (v.getId()) {
            case R.id.ll_delivery_status:
                // The delivery status can only be changed on draft or pre-sale orders, or in
                // modify mode. salesStatus must be set before this tap, or equals() throws.
                if (!salesStatus.equals(orderDraft) && !salesStatus.equals(orderPrepare) && !isModifyOrder) return;
                showDeliveryDialog();
                break;
            case R.id.ll_delivery_man:
                if (!isCanChange && !isModifyOrder) return;
                // employeeTag records which field the picked employee fills: 1 for this picker, 0
                // for the other employee picker.
                employeeTag = 1;
                EmployeeListActivity.Companion.start(this, SpUtils.getString("sp_shop_id"), null);
                break;
            case 2131363661:
                if (!isCanChange && !isModifyOrder) return;
                employeeTag = 0;
                EmployeeListActivity.Companion.start(this, SpUtils.getString("sp_shop_id"), null);
                break;
            case R.id.ll_warehouse:
                if (!salesStatus.equals(orderDraft)) return;
                WarehouseListActivity.Companion.startFilterWarehouse(this, false, null);
                break;
            case R.id.ll_customer:
                if (!isModifyOrder && !isCanChange) return;
                CustomerListActivity.Companion.start(this, true, warehouse.getWarehouse_id());
                break;
            case R.id.tv_product:
                // Product editing needs a loaded order with a rounding type. The goods list goes
                // to the next screen through the productList.json cache file, not through intent
                // extras.
                if (salesOrder == null || salesOrder.getRounding_type() == null) return;
                JsonCacheUtils.INSTANCE.saveJsonToCache(this, "productList.json", JsonUtils.toJson(goodsItems));
                GoodsListActivityNew.Companion.startActivity(this, warehouse.getWarehouse_id(),
                        salesOrder.getRounding_type(), salesOrder.getRounding_method(), salesOrder.getPrecision(), customer.getCustom_id());
                break;
            case 2131362850:
            case R.id.v_new_function:
                SalesMenuSelectPop salesMenuSelectPop = new SalesMenuSelectPop(this);
                salesMenuSelectPop.setOnClickListener(position -> {
                    switch (position) {
                        case 0:
                            GoodsListActivityNew.Companion.startActivity(this);
                            finish();
                            break;
                        case 1:
                            // The copy clears the signature and resets each price to before_price,
                            // so the new order starts from the original prices. The screen
                            // finishes even when there is no order to copy.
                            if (salesOrder != null) {
                                salesOrder.setSign_image_url(null);
                                List<GoodsItem> products = salesOrder.getProducts();
                                for (GoodsItem goodsItem : products) {
                                    goodsItem.setPrice(goodsItem.getBefore_price());
                                }
                                JsonCacheUtils.INSTANCE.saveJsonToCache(this, "salesOrder.json", JsonUtils.toJson(salesOrder));
                                SalesOrderActivityNew.Companion.startActivity(this, "copy");
                            }
                            finish();
                            break;
                        case 2:
                            getPrintSet();
                            break;
                        case 3:
                            if (!TextUtils.isEmpty(sellId)) presenter.shareShareExtension("4", null, sellId);
                            break;
                    }
                });
                salesMenuSelectPop.show(viewToolbar);
                break;

            case R.id.ll_box_num:
                // While the amount pop is showing, this tap is ignored.
                if (isAmountPopVisible()) return;
                if (isCanChange || isModifyOrder) {
                    if (isOpenPlasticBox) {
                        // The box comparison runs only once per screen; isEditBox blocks later
                        // taps from comparing again.
                        if (!isEditBox) {
                            //进行对比
                            comparePlasticBox();
                            UIRefresh();
                            isEditBox = true;
                        }
                        showBoxDialog();
                        break;
                    }
                }
                // If the order is read-only or boxes are off, the tap only shows the amount pop.
                // Index 0 is boxes, 1 is extra charges, 2 is accounts.
                showAmountPop(0);
                break;
            case 2131363045:
                if (isAmountPopVisible()) return;
                if (isCanChange || isModifyOrder) {
                    if (isOpenExtraCharge) {
                        presenter.getPaymentTypeList(true);
                        break;
                    }
                }
                showAmountPop(1);
                break;
            case R.id.ll_account:
                if (isAmountPopVisible()) return;
                // A fast repeat tap is dropped so the account request is not sent twice.
                if (ClickUtils.isFastDoubleClick(R.id.ll_account)) {
                    return;
                }
                if (isCanChange || isModifyOrder) {
                    // isRequestAccount is a boxed Boolean, so it must be non-null here. It is set
                    // before the request so later taps do not start another one.
                    if (!isRequestAccount) {
                        isRequestAccount = true;
                        presenter.getAccountList();
                    }
                    break;
                } else {
                    // A read-only order shows the account pop only if it has accounts or a
                    // non-zero used prepaid amount. accountList must be non-null.
                    if (!accountList.isEmpty() || NumberUtils.toDouble(salesOrder.getTotal_prepare_used_amount()) != 0) {
                        showAmountPop(2);
                        break;
                    }
                }
                break;
            case 2131365747:
                // This hint matches the fee handler below: the displayed total is received amount
                // plus fee.
                new MaterialDialog.Builder(this).title("提示").content("合计金额=实收金额+手续费").positiveText("确定").show();
                break;
            case 2131362637:
                // The shown total adds the edited fee to the received amount. For example,
                // received 100 and fee 2.5 give 102.5 before formatting.
                ModifyFeeDialog dialog = ModifyFeeDialog.Companion.newInstance(saleFeeAmount + "");
                dialog.setOnClickListener(s -> {
                    saleFeeAmount = NumberUtils.toDouble(s);
                    tvSaleFeeAmount.setText("手续费：¥" + NumberUtils.toStringDecimal(saleFeeAmount));
                    tvAccountReceivedAmount.setText(NumberUtils.toStringDecimal(getReceivedAmount() + saleFeeAmount));
                });
                dialog.show(getSupportFragmentManager(), "fee");
                break;
            case R.id.tv_return_order:
                SalesReturnOrderListActivity.Companion.start(this, salesOrder.getSell_id());
                break;
            case R.id.tv_discounts_price:
                KeyBoardHelperDiscountPrice discountPriceHelper = new KeyBoardHelperDiscountPrice();
                // The keyboard gets the goods total without commission. The lambda parameter
                // shadows the field, so the field is set through this.
                discountPriceHelper.createDialog(this, precisionType, GoodUtil.getGoodsTotalPriceNoCommission(true, goodsItems), discountPrice)
                        .setOnClickListener(discountPrice -> {
                            this.discountPrice = discountPrice;
                            tvDiscountsPrice.setText(String.format("-¥ %s", discountPrice));
                            count();
                        });
                discountPriceHelper.show();
                break;
            case 2131363313:
                if (isAmountPopVisible()) return;
                if (isCanChange || isModifyOrder) {
                    if (isOpenFloorAmount) {
                        // The floor keyboard gets the total without the floor amount
                        // (notReloadFloor true), so the new floor is judged against the unfloored
                        // total.
                        new KeyBoardHelper_Floor_Amount().createDialog(this, 0).setOnClickListener((s1, s2) -> {
                            floorAmount = NumberUtils.toDouble(s1);
                            tvFloorAmount.setText(s1);
                            count();
                        }).setGoodAttr(NumberUtils.toStringDecimal(getOrderTotalAmount(true)), tvFloorAmount.getText().toString()).show();
                        break;
                    }
                }
                break;
            case R.id.tv_settlement_price:
                SettlementPriceListActivity.Companion.start(this, salesOrder.getSell_id(), GoodUtil.getGoodsAgentList(goodsItems));
                break;
            case R.id.btn_ok: {
                if (isAmountPopVisible()) return;
                // If the order is not loaded or has no actions, there is nothing to offer.
                SalesOrder salesOrder = this.salesOrder;
                if (salesOrder == null || salesOrder.getActions().isEmpty()) {
                    return;
                }
                // In modify mode the order is saved straight away with the default status, and no
                // menu is shown.
                if (isModifyOrder) {
                    //只有是修改才保存
                    if (checkData(orderDefault)) {
                        requestModify();
                    }
                    return;
                }

                SaleOperatePop saleOperatePop = new SaleOperatePop(this);
                // ONLINE_PAY is removed first and re-added only if the current conditions allow
                // it. This keeps it in the list at most once across repeated taps.
                if (!this.salesOrder.getActions().isEmpty()) {
                    this.salesOrder.getActions().remove("ONLINE_PAY");
                }
                // A pre-sale order can be saved, completed as a sale if the sale action is
                // enabled, and paid by scan if the total is not negative.
                if (orderPrepare.equals(salesStatus)) {
                    // 预售
                    this.salesOrder.getActions().add("SAVE");
                    if (SalesSettingsUtils.Companion.isSalesAction_Open("销售")) {
                        this.salesOrder.getActions().add(orderDefault);
                        if (getOrderTotalAmount(false) >= 0 && SalesSettingsUtils.Companion.isSalesAction_Open("扫码收款")) {
                            this.salesOrder.getActions().add("ONLINE_PAY");
                        }
                    }
                } else if (orderDraft.equals(salesStatus)) {
                    this.salesOrder.getActions().add("SAVE");
                    if (SalesSettingsUtils.Companion.isSalesAction_Open("预售")) {
                        this.salesOrder.getActions().add(orderPrepare);
                    }
                    if (SalesSettingsUtils.Companion.isSalesAction_Open("销售")) {
                        this.salesOrder.getActions().add(orderDefault);
                        if (getOrderTotalAmount(false) >= 0 && SalesSettingsUtils.Companion.isSalesAction_Open("扫码收款")) {
                            this.salesOrder.getActions().add("ONLINE_PAY");
                        }
                    }
                } else if (orderDefault.equals(salesStatus)) {
                    // On a completed order, scan pay is offered only if something is still owed,
                    // no later payment changed the received total, and the order is not an online
                    // order.
                    if (NumberUtils.toDouble(salesOrder.getAmount_owed()) != 0
                            && NumberUtils.toDouble(salesOrder.getReceived_amount()) == NumberUtils.toDouble(salesOrder.getTotal_received_amount())
                            && !"1".equals(salesOrder.is_online_order())) {
                        if (getOrderTotalAmount(false) >= 0 && SalesSettingsUtils.Companion.isSalesAction_Open("扫码收款")) {
                            this.salesOrder.getActions().add("ONLINE_PAY");
                        }
                    }
                }

                saleOperatePop.setActions(this.salesOrder.getActions());
                saleOperatePop.show(llBottom);
                saleOperatePop.setOnClickListener(action2 -> {
                    // Picking a status saves the order under that status after checkData passes.
                    if (action2.equals(orderDefault) || action2.equals(orderDraft) || action2.equals(orderPrepare)) {
                        //保存种类
                        if (checkData(action2)) {
                            saveOrder(action2);
                        }
                        return;
                    }
                    switch (action2) {
                        case "SAVE":
                            // SAVE keeps the order's current status.
                            if (checkData(salesStatus)) {
                                saveOrder(salesStatus);
                            }
                            break;
                        case "MODIFY":
                            // Clearing action and reloading with isModifyOrder set reopens the
                            // screen in edit mode.
                            action = null;
                            isModifyOrder = true;
                            onLoad();
                            break;
                        case "REVOKE":
                            showOperateDialog(1);
                            break;
                        case "DELETE":
                            showOperateDialog(2);
                            break;
                        case "RETURN":
                            Intent intent2 = new Intent(this, SalesReturnOrderActivity.class);
                            intent2.putExtra("object_sales_order", this.salesOrder);
                            // The return screen reports back under request code 4178.
                            startActivityForResult(intent2, 4178);
                            break;
                        case "ONLINE_PAY":
                            // On a completed order, ONLINE_PAY opens scan pay if the stored flag
                            // is "1", and the application page otherwise. In any other status it
                            // is passed to saveOrder as the target.
                            if (orderDefault.equals(salesStatus)) {
                                if ("1".equals(SpUtils.getString("sp_open_online_pay"))) {
                                    ScanPayActivity.Companion.start(this, sellId, this.salesOrder.getOwed_amount(), 0, null, false);
                                } else {
                                    ScanPayApplyActivity.Companion.start(this, R.style.AppTheme, Constant.INSTANCE.getONLINE_PAY_APPLY_INTRODUCE_URL(), HttpUtils.INSTANCE.getHeadParams(), "扫码收银");
                                }
                            } else {
                                if (checkData(action2)) {
                                    saveOrder(action2);
                                }
                            }
                            break;
                    }
                });
                break;
            }
            case R.id.img_entrance_no_scan:
                // scanType records which entrance started the scan. Both entrances share request
                // code 4389.
                scanType = 2;
                Intent intent2116 = new Intent(this, ScanActivity.class);
                startActivityForResult(intent2116, 4389);
                break;
            case R.id.img_entrance_scan:
                scanType = 1;
                Intent intent211 = new Intent(this, ScanActivity.class);
                startActivityForResult(intent211, 4389);
                break;
            case 2131362713:
                finish();
                break;
            case R.id.tv_share:
                if (!TextUtils.isEmpty(sellId)) {
                    showShareTypeDialog();
                }
                break;
            case R.id.view_send_msg:
                // The sign message is sent only if send_msg is not already "1".
                if (!"1".equals(salesOrder.getSend_msg())) {
                    presenter.sendSignMessage(salesOrder, 2);
                }
                break;
            case 2131363180:
                CarNumberSelectActivity.Companion.start(this, carNumber);
                break;
            case R.id.ll_car_num:
                // Customer id "0" skips the car number lookup. An empty id still reaches the
                // request.
                if (!TextUtils.isEmpty(customer.getCustom_id())) {
                    if ("0".equals(customer.getCustom_id())) break;
                }
                if (isCanChange || isModifyOrder) {
                    presenter.getCarCodeList(customer.getCustom_id());
                }
                break;
            case R.id.iv_print:
                getPrintSet();
                break;
        }
    }

    /**
     * Starts and binds the print service with BIND_AUTO_CREATE. iWoyouService is null until the
     * connection arrives and again after a disconnect, so callers must check it.
     */
    private void initSunMi() {
        serviceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                iWoyouService = IWoyouService.Stub.asInterface(service);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                iWoyouService = null;
            }
        };
        Intent intent = new Intent();
        intent.setPackage("woyou.aidlservice.jiuiv5");
        intent.setAction("woyou.aidlservice.jiuiv5.IWoyouService");
        startService(intent);
        bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    private ServiceConnection serviceConnection;

    /**
     * 计算订单总金额，notReloadFloor 为 true 时不计抹零金额
     */
    private double getOrderTotalAmount(boolean notReloadFloor) {
        // Tax counts toward the total only when tax is on. Each item's tax_amount is parsed and
        // summed.
        double taxAmount = 0.0;
        if (isOpenTax) {
            for (GoodsItem goodsItem : goodsItems) {
                taxAmount += NumberUtils.toDouble(goodsItem.getTax_amount());
            }
        }
        // The floor amount is unboxed only when notReloadFloor is false, so a null floorAmount
        // throws only in that case.
        return GoodUtil.getTotalAmount(salesOrder.getRounding_type(), salesOrder.getRounding_method(), salesOrder.getPrecision(),
                goodsItems, boxList, extraChargeList, notReloadFloor ? 0 : floorAmount, NumberUtils.toDouble(discountPrice), taxAmount);
    }

    private void getPrintSet() {
        // Printer types D, E and H print through the cloud, each with its own PrintService call.
        // Without a stored cloud printer id, the settings page opens instead.
        if ("D".equals(SpUtils.getString("sp_printer_type"))) {
            if (TextUtils.isEmpty(SpUtils.getString("sp_cloud_printer_id"))) {
                PrintfSettingActivity.Companion.startActivity(this);
            } else {
                // cloudPrintFlag blocks a second cloud print while one is in flight. onFinish
                // clears it.
                if (cloudPrintFlag) {
                    return;
                }
                // printNum counts attempts: it goes up before the request and is not rolled back
                // if the request fails.
                printNum++;
                setPrintText();
                cloudPrintFlag = true;
                PrintService.INSTANCE.sellDsPrint(sellId, SpUtils.getString("sp_cloud_printer_id")).compose(ResponseTransformer.transform()).compose(bindUntilDestroy()).subscribe(new HttpObserver<Object>() {
                    @Override
                    protected void onSucceed(Object o) throws Exception {

                    }

                    @Override
                    protected void onFinish() {
                        cloudPrintFlag = false;
                    }

                });
            }
        } else if ("E".equals(SpUtils.getString("sp_printer_type"))) {
            if (TextUtils.isEmpty(SpUtils.getString("sp_cloud_printer_id"))) {
                PrintfSettingActivity.Companion.startActivity(this);
            } else {
                if (cloudPrintFlag) {
                    return;
                }
                printNum++;
                setPrintText();
                cloudPrintFlag = true;
                PrintService.INSTANCE.sellXpPrint(sellId, SpUtils.getString("sp_cloud_printer_id")).compose(ResponseTransformer.transform()).compose(bindUntilDestroy()).subscribe(new HttpObserver<Object>() {
                    @Override
                    protected void onSucceed(Object o) throws Exception {

                    }

                    @Override
                    protected void onFinish() {
                        cloudPrintFlag = false;
                    }

                });
            }
        } else if ("H".equals(SpUtils.getString("sp_printer_type"))) {
            if (TextUtils.isEmpty(SpUtils.getString("sp_cloud_printer_id"))) {
                PrintfSettingActivity.Companion.startActivity(this);
            } else {
                if (cloudPrintFlag) {
                    return;
                }
                printNum++;
                setPrintText();
                cloudPrintFlag = true;
                PrintService.INSTANCE.sellKMPrint(sellId, SpUtils.getString("sp_cloud_printer_id")).compose(ResponseTransformer.transform()).compose(bindUntilDestroy()).subscribe(new HttpObserver<Object>() {
                    @Override
                    protected void onSucceed(Object o) throws Exception {

                    }

                    @Override
                    protected void onFinish() {
                        cloudPrintFlag = false;
                    }

                });
            }
        } else {
            // Every other printer type first fetches the order's print settings.
            presenter.getSellPrintSet(sellId);
        }
    }

    /**
     * Replaces the cached print settings with the fetched ones. printSettingEntities must already
     * be non-null.
     */
    public void returnPrintSetting(SaleOrderPrintSettingAllEntity allEntity) {
        printSettingEntities.clear();
        printSettingEntities.addAll(allEntity.getList());
        printSet = allEntity.getPrint_set();
        printTemplateId = allEntity.getSell_print_template_id();
        // Print type "2" sends cloud data built from the first setting's 等级 field, which defaults
        // to "1" when the field is missing. An empty list prints nothing.
        if ("2".equals(SpUtils.getString("sp_print_type"))) {
            if (!printSettingEntities.isEmpty() && printSettingEntities.get(0).getDetail() != null) {
                String level = "1";
                for (SaleOrderPrintSettingEntity.DetailBean detailBean : printSettingEntities.get(0).getDetail()) {
                    if (detailBean.getSet_field_name().equals("等级")) {
                        level = detailBean.getShow_state();
                        break;
                    }
                }
                printCloudData("1".equals(level));
            }
        } else {
            judgementConnection();
        }
    }

    private void printCloudData(boolean isFirst) {
        // The body comes from the helper. It is then wrapped with a header that ends in the
        // current timestamp, and sent as Base64.
        byte[] bodyData = YBXPrintfHelper.printfCloudSell(salesOrder, isFirst);
        //添加头部数据
        String header = "0 00-00-00-00-00-00 " + ByteHelper.GetTimestamp();
        byte[] sendData = ByteHelper.WrapEPrintContent("".getBytes(), header.getBytes(), false, false, bodyData);
        // Base64.DEFAULT inserts line breaks into the output, and the upload receives that text
        // unchanged.
        String base64Data = Base64.encodeToString(sendData, Base64.DEFAULT);
        presenter.uploadCloudPrint(base64Data);
    }

}
