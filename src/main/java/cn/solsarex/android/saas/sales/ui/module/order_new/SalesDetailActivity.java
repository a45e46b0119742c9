/*
 * Shows one sales order fetched through SalesDetailPresenter and lets the user view, edit,
 * resubmit, revoke, delete, copy, share or print it. onLoad asks the presenter for the order by
 * sellId, and returnSalesDetailData copies it into shared fields: goodsItems, boxList,
 * extraChargeList, account or account_list, employees, discountPrice and floorAmount. It also
 * decides from the order state and the MODIFY intent flag which rows can be edited. Keyboard
 * dialogs, pickers and onActivityResult change those same fields and then call UIRefresh or count
 * to redraw the totals, and buildSalesOrder turns the fields into a new SalesOrder for saveOrder
 * or requestModify. Printing takes one of three paths chosen by stored preferences: a cloud
 * upload, a bound AIDL print service, or Bluetooth printers. Some Bluetooth printing goes through
 * HTML rendered in a hidden WebView, whose JavaScript returns image data through JSInterface.
 */
package cn.solsarex.android.saas.sales.ui.module.order_new;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Base64;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;
import cn.solsarex.android.common.http.flowable.CommonSubscriber;
import cn.solsarex.android.common.http.flowable.ResponseTransformer;
import cn.solsarex.android.common.ui.activity.toolbar.ProgressActivity;
import cn.solsarex.android.common.util.NumberUtils;
import cn.solsarex.android.common.util.SpUtils;
import cn.solsarex.android.common.util.ToastUtils;
import cn.solsarex.android.common.util.UiUtils;
import cn.solsarex.android.common.util.image.ImageLoader;
import cn.solsarex.android.saas.sales.R;
import cn.solsarex.android.saas.sales.SaasSalesApp;
import cn.solsarex.android.saas.sales.entity.Account;
import cn.solsarex.android.saas.sales.entity.Customer;
import cn.solsarex.android.saas.sales.entity.Employee;
import cn.solsarex.android.saas.sales.entity.ExtraCharge;
import cn.solsarex.android.saas.sales.entity.GoodLevelEditEntity;
import cn.solsarex.android.saas.sales.entity.GoodsItem;
import cn.solsarex.android.saas.sales.entity.LicensePlate;
import cn.solsarex.android.saas.sales.entity.PaymentType;
import cn.solsarex.android.saas.sales.entity.PlasticBox;
import cn.solsarex.android.saas.sales.entity.SaleOrderPrintSettingAllEntity;
import cn.solsarex.android.saas.sales.entity.SaleOrderPrintSettingEntity;
import cn.solsarex.android.saas.sales.entity.SalesOrder;
import cn.solsarex.android.saas.sales.entity.ShareExtensionEntity;
import cn.solsarex.android.saas.sales.entity.ShareOwedOrder;
import cn.solsarex.android.saas.sales.entity.UploadImageEntity;
import cn.solsarex.android.saas.sales.entity.Warehouse;
import cn.solsarex.android.saas.sales.service.CustomerService;
import cn.solsarex.android.saas.sales.ui.module.common.EmployeeListActivity;
import cn.solsarex.android.saas.sales.ui.module.common.WarehouseListActivity;
import cn.solsarex.android.saas.sales.ui.module.home.HomeActivity;
import cn.solsarex.android.saas.sales.ui.module.order.CustomerListActivity;
import cn.solsarex.android.saas.sales.ui.module.order.SettlementPriceListActivity;
import cn.solsarex.android.saas.sales.ui.module.order_new.good.GoodsListActivityNew;
import cn.solsarex.android.saas.sales.ui.module.printf.PrintfSettingActivity;
import cn.solsarex.android.saas.sales.ui.module.returnx.SalesReturnOrderActivity;
import cn.solsarex.android.saas.sales.ui.module.returnx.SalesReturnOrderListActivity;
import cn.solsarex.android.saas.sales.ui.view.dialog.CarCodeEditDialog;
import cn.solsarex.android.saas.sales.ui.view.dialog.SalesOrderNewsResultDialog;
import cn.solsarex.android.saas.sales.ui.view.pop.ProductMultiUnitSelectPop;
import cn.solsarex.android.saas.sales.ui.view.pop.SaleOperatePop;
import cn.solsarex.android.saas.sales.ui.view.pop.SalesDetailAccountAdapter;
import cn.solsarex.android.saas.sales.ui.view.pop.SalesDetailAdvancedAdapter;
import cn.solsarex.android.saas.sales.ui.view.pop.SalesDetailBoxAdapter;
import cn.solsarex.android.saas.sales.ui.view.pop.SalesMenuSelectPop;
import cn.solsarex.android.saas.sales.ui.widget.AccountSelectDialogAdapter;
import cn.solsarex.android.saas.sales.ui.widget.CarCodeSelectAdapter;
import cn.solsarex.android.saas.sales.ui.widget.ProductLevelSelectAdapter;
import cn.solsarex.android.saas.sales.ui.widget.UploadImageAdapter;
import cn.solsarex.android.saas.sales.ui.widget.order_new.SalesDetailAdapter;
import cn.solsarex.android.saas.sales.util.BluetoothUtil;
import cn.solsarex.android.saas.sales.util.BottomDialogUtils;
import cn.solsarex.android.saas.sales.util.ByteHelper;
import cn.solsarex.android.saas.sales.util.ClickUtils;
import cn.solsarex.android.saas.sales.util.ComparatorBoard;
import cn.solsarex.android.saas.sales.util.Constant;
import cn.solsarex.android.saas.sales.util.GoodUtil;
import cn.solsarex.android.saas.sales.util.SalesSettingsUtils;
import cn.solsarex.android.saas.sales.util.ShareUtil;
import cn.solsarex.android.saas.sales.util.SystemSettingsUtils;
import cn.solsarex.android.saas.sales.util.TransformUtil;
import cn.solsarex.android.saas.sales.util.UnitUtils;
import cn.solsarex.android.saas.sales.util.YBXPrintfHelper;
import cn.solsarex.android.saas.sales.util.keyboard.KeyBoardHelperDiscountPrice;
import cn.solsarex.android.saas.sales.util.keyboard.KeyBoardHelper_Box;
import cn.solsarex.android.saas.sales.util.keyboard.KeyBoardHelper_Floor_Amount;
import cn.solsarex.android.saas.sales.util.keyboard.KeyboardHelper_MultipleAccount;
import cn.solsarex.android.saas.sales.util.keyboard.KeyboardHelper_OtherFee;
import cn.solsarex.android.saas.sales.util.keyboard.sale.KeyboardHelper_Sale_New;
import cn.solsarex.android.saas.sales.util.keyboard.sale_fifo.KeyboardHelper_Sale_New_FIFO;
import cn.solsarex.android.saas.sales.util.keyboard.sale_multi_unit.KeyBoardHelperMultiUnit;
import cn.solsarex.android.saas.sales.util.pritf.Event;
import cn.solsarex.android.saas.sales.util.pritf.PrintManyUtil;
import cn.solsarex.android.saas.sales.util.pritf.PrintYMHelper;
import cn.solsarex.android.saas.sales.util.sunmi.SunmiUtil;

import com.afollestad.materialdialogs.MaterialDialog;
import com.chad.library.adapter.base.BaseQuickAdapter;
import cn.solsarex.android.saas.sales.util.engine.GlideEngine;
import cn.solsarex.android.saas.sales.util.engine.ImageFileCompressEngine;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.config.SelectModeConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.utils.PictureFileUtils;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.OnClickListener;
import com.orhanobut.dialogplus.ViewHolder;
import com.rt.printerlibrary.connect.PrinterInterface;
import com.rt.printerlibrary.observer.PrinterObserver;
import com.rt.printerlibrary.observer.PrinterObserverManager;
import com.tbruyelle.rxpermissions2.RxPermissions;

import de.greenrobot.event.EventBus;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import woyou.aidlservice.jiuiv5.IWoyouService;

/**
 * Activity that acts as the click listener for ButterKnife-bound views and for the toolbar, header
 * and footer views it wires by hand. It also registers as a PrinterObserver between onStart and
 * onStop, so printer connection changes can restart printing.
 */
public class SalesDetailActivity extends ProgressActivity implements View.OnClickListener, PrinterObserver {
    @BindView(R.id.btn_operate)
    Button btnOperate;
    @BindView(R.id.ll_bottom)
    LinearLayout llBottom;
    @BindView(R.id.ll_product_modify)
    LinearLayout llSettingAttr;
    @BindView(R.id.tv_amount)
    TextView tvAccount;
    @BindView(R.id.ll_advance_charge)
    LinearLayout llAdvanceCharge;
    @BindView(R.id.tv_advances_charge)
    TextView tvAdvancesCharge;
    @BindView(R.id.ll_floor)
    LinearLayout llFloor;
    @BindView(R.id.tv_floor_amount)
    TextView tvFloorAmount;
    @BindView(R.id.ll_account)
    LinearLayout llAccount;
    @BindView(R.id.rl_amount_pop)
    RelativeLayout rlAmountPop;
    @BindView(R.id.iv_amount_pop_close)
    ImageView ivAmountPopClose;
    @BindView(R.id.rcy_amount_pop)
    RecyclerView rcyAmountPop;
    @BindView(R.id.tv_amount_pop_type)
    TextView tvAmountPopType;
    @BindView(R.id.rcy_product)
    RecyclerView rcyProduct;
    @BindView(R.id.tv_share)
    TextView tvShare;
    private SalesDetailAdapter salesDetailAdapter;
    /**
     * Comes from the "intent_action" extra. Only the value "success" makes showSuccessDialog open.
     * It is set to null before reloading after a child screen returns, so the result dialog
     * appears only after the first load.
     */
    private String action;
    /**
     * Adapter position of the goods row being edited. Item clicks set it, and replaceProduct, the
     * dialogs' remove callbacks and the board result (request 4356) read it after a dialog closes,
     * so it must still point at the same row by then.
     */
    private int initPosition;
    private TextView tvOrderState;
    private TextView tvOrderNo;
    private TextView tvTraceNo;
    private TextView tvCustomerName;
    private TextView tvWarehouseName;
    private TextView tvSettlementPrice;
    private TextView tvReturnHistory;
    private TextView tvProductAdd;
    private TextView tvDiscount;
    private TextView tvDiscountsPrice;
    private ImageView ivSign;
    private LinearLayout llCustomer;
    private LinearLayout llWarehouse;
    private LinearLayout llSign;
    private LinearLayout llSeller;
    private LinearLayout llDeliveryMan;
    private LinearLayout llDeliveryStatus;
    private LinearLayout llCarNum;
    private TextView tvPackage;
    private TextView tvWeight;
    private TextView tvGoodsCategory;
    private TextView tvPackageText;
    private TextView tvWeightText;
    private TextView tvGoodsAmount;
    TextView tvCarNum;
    private TextView tvSeller;
    private TextView tvDate;
    private TextView tvPayTime;
    private View llPayTime;
    private TextView tvDeliveryMan;
    private TextView tvDeliveryStatus;
    private EditText etCarNumber;
    private EditText etNote;
    private LinearLayout llProductDetail;
    private LinearLayout llProductDetailText;
    private View viewToolbar;
    private Unbinder unbinder;
    /**
     * Order id from the "object_id" extra. It is used for loading, sharing, revoking, deleting and
     * printing, and it is copied into every order that buildSalesOrder produces.
     */
    private String sellId;

    /**
     * Last order returned by the presenter; it is null until returnSalesDetailData runs. count,
     * buildSalesOrder and the product dialogs read its rounding type, method and precision, so
     * they only work once an order is loaded.
     */
    private SalesOrder salesOrder;
    /**
     * Read only by the success dialog's close choice, which decides whether HomeActivity is
     * started before this screen finishes.
     */
    boolean isHistoryEntry = false;
    /**
     * The same list instance is given to SalesDetailAdapter, so every add, remove or sort must be
     * followed by a notify (through UIRefresh) to keep the rows and totals in step.
     */
    private ArrayList<GoodsItem> goodsItems = new ArrayList<>();
    /**
     * State of the loaded order, compared against orderDefault, orderPrepare and orderDraft. It
     * stays empty until the order loads, so taps gated on the draft state, such as customer or
     * warehouse, do nothing before then.
     */
    private String salesStatus = "";

    /**
     * The code treats a customer id of "0" as the case where the car number is typed into
     * etCarNumber rather than picked from the customer's saved plates.
     */
    private Customer customer = new Customer();

    private Warehouse warehouse = new Warehouse();
    private Employee employeeSell = new Employee();
    private Employee employeeDeliveryMan = new Employee();
    private String tDate;
    /**
     * Index into the three delivery choices of showDeliveryDialog. It is seeded with
     * NumberUtils.toInt of the order's delivery_status and sent back as a string by
     * buildSalesOrder.
     */
    private int selectDeliveryIndex = 0;

    /**
     * 其他费用
     */
    private ArrayList<ExtraCharge> extraChargeList = new ArrayList<>();
    /**
     * These feature flags are read once, when the activity object is created, so a settings change
     * made while this screen is open is not seen until it is recreated.
     */
    private boolean isOpenExtraCharge = SalesSettingsUtils.Companion.isOpenExtraCharge();
    /**
     * 产品条筐
     */
    private ArrayList<PlasticBox> boxList = new ArrayList<>();
    /**
     * Full box catalogue from the last box list request, with counts and deposits copied in from
     * boxList. boxList holds only the boxes on this order, and it is what gets submitted.
     */
    private List<PlasticBox> plasticBoxes = new ArrayList<>();
    private boolean isOpenPlasticBox = SalesSettingsUtils.Companion.isOpenPlasticBox();
    @BindView(R.id.tv_box_amount)
    TextView tvBoxAmount;
    @BindView(R.id.tv_payable_total_amount)
    TextView tvPayableTotalAmount;
    @BindView(R.id.ll_box)
    LinearLayout llBox;
    @BindView(R.id.tv_box_number)
    TextView tvBoxNumber;
    /**
     * 多账户
     */
    private List<SalesOrder.Choose> accountList = new ArrayList<>();
    /**
     * Single selected account. It stays null until an order loads and is replaced when the user
     * picks from showAccountList. checkData refuses to submit while it is null and multi-account
     * is off.
     */
    private Account account;
    private RecyclerView rcyVoucherImage;
    private UploadImageAdapter uploadImageAdapter;
    private List<UploadImageEntity> uploadImageList = new ArrayList<>();
    private Double floorAmount = 0.0;
    private boolean isOpenFloorAmount = SalesSettingsUtils.Companion.isOpenFloorAmount();
    /**
     * Blocks a second account list request while one is pending. showAccountList sets it back to
     * false when the list arrives.
     */
    private Boolean isRequestAccount = false;

    /**
     * Kept in a field so that the board picker result (request 4356) can be handed to the dialog
     * that is still open for the current row.
     */
    private KeyboardHelper_Sale_New keyboardHelper_sale_new;
    /**
     * Discount as the text the user typed or the server sent. count subtracts it from the goods
     * total, and buildSalesOrder chooses the discount fields from its value.
     */
    private String discountPrice;
    /**
     * Derived from the order's rounding type and precision by GoodUtil.getPrecisionType. It is
     * passed to the discount keyboard and used to format the loaded discount value.
     */
    int precisionType;


    /**
     * Opens the detail screen for objectId. isHistoryEntry later decides whether closing the
     * success dialog returns to HomeActivity.
     */
    public static void startActivity(Context context, String objectId, boolean isHistoryEntry) {
        Intent intent = new Intent(context, SalesDetailActivity.class);
        intent.putExtra("object_id", objectId);
        intent.putExtra("object_is_history_entry", isHistoryEntry);
        context.startActivity(intent);
    }

    /**
     * Same as startActivity, but started for a result with request code 4196 so that the caller is
     * told when this screen closes.
     */
    public static void startActivityForResult(Activity activity, String objectId, boolean isHistoryEntry) {
        Intent intent = new Intent(activity, SalesDetailActivity.class);
        intent.putExtra("object_id", objectId);
        intent.putExtra("object_is_history_entry", isHistoryEntry);
        activity.startActivityForResult(intent, 4196);
    }

    /**
     * Opens another instance of this screen in modify mode with request code 4179. Code 4179 is
     * one of the codes that makes the calling instance reload its order when the result comes
     * back.
     */
    public static void startActivityForModify(Activity activity, String objectId, boolean isModify) {
        Intent intent = new Intent(activity, SalesDetailActivity.class);
        intent.putExtra("object_id", objectId);
        intent.putExtra("MODIFY", isModify);
        activity.startActivityForResult(intent, 4179);
    }

    /**
     * Entry used after an order has just been created. The "success" action makes
     * showSuccessDialog appear once the order loads.
     */
    public static void startActionForSuccess(Context context, String objectId) {
        Intent intent = new Intent(context, SalesDetailActivity.class);
        intent.putExtra("object_id", objectId);
        intent.putExtra("intent_action", "success");
        context.startActivity(intent);
    }


    // 状态相关的
    private String orderDefault = "0";
    private String orderPrepare = "10";
    private String orderDraft = "3";
    /**
     * True only when the loaded order is in the orderPrepare or orderDraft state. Together with
     * isModifyOrder it gates almost every edit in onClick and in the adapter listeners.
     */
    private boolean isCanChange = false;
    /**
     * Read from the "MODIFY" extra early in onInit, before initToolBarView, because the toolbar
     * title and icons depend on it.
     */
    private boolean isModifyOrder;


    @OnClick({R.id.tv_share, R.id.ll_box, R.id.ll_advance_charge, R.id.ll_floor, R.id.ll_account, R.id.btn_operate})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 选择客户
            case R.id.ll_customer:
                // Customer and warehouse can only be changed on a draft. The empty status before
                // the order loads also fails this check.
                if (!salesStatus.equals(orderDraft)) return;
                CustomerListActivity.Companion.start(this, customer);
                break;
            // 选择仓库
            case R.id.ll_warehouse:
                if (!salesStatus.equals(orderDraft)) return;
                WarehouseListActivity.Companion.start(this);
                break;
            // 退货记录
            case R.id.tv_return_history:
                SalesReturnOrderListActivity.Companion.start(this, salesOrder.getSell_id());
                break;
            // 添加商品
            case R.id.tv_product_add:
                // Passes the current cart, warehouse and the order's rounding settings to the
                // product picker. The picker's result arrives as request 4116 and replaces
                // goodsItems.
                GoodsListActivityNew.Companion.startActivity(this, goodsItems, warehouse.getWarehouse_id(), salesOrder.getRounding_type(), salesOrder.getRounding_method(), salesOrder.getPrecision());
                break;
            //结算变价
            case R.id.tv_settlement_price:
                // Only the agent goods picked out by GoodUtil.getGoodsAgentList are sent to the
                // settlement price screen.
                SettlementPriceListActivity.Companion.start(this, salesOrder.getSell_id(), GoodUtil.getGoodsAgentList(goodsItems));
                break;
            // 选择销售人员
            case R.id.ll_seller:
                if ((!isCanChange) && (!isModifyOrder)) {
                    return;
                }
                // Records which field the shared employee picker should fill: 0 fills the seller
                // and 1 fills the delivery man, as read back under request 4120.
                employeeTag = 0;
                EmployeeListActivity.Companion.start(this, SpUtils.getString("sp_shop_id"));
                break;
            // 选择送货员
            case R.id.ll_delivery_man:
                if ((!isCanChange) && (!isModifyOrder)) {
                    return;
                }
                employeeTag = 1;
                EmployeeListActivity.Companion.start(this, SpUtils.getString("sp_shop_id"));
                break;
            // 选择配送状态
            case R.id.ll_delivery_status:
                // Delivery status can be changed on drafts, on prepare orders and in modify mode;
                // on any other state the tap is ignored.
                if (!salesStatus.equals(orderDraft) && !salesStatus.equals(orderPrepare) && (!isModifyOrder)) {
                    return;
                }
                showDeliveryDialog();
                break;
            //优惠
            case R.id.tv_discounts:
                KeyBoardHelperDiscountPrice keyBoardHelperDiscountPrice = new KeyBoardHelperDiscountPrice();
                // The discount keyboard starts from the goods total without commission and the
                // current discount text. Its callback stores the new text, shows it with a minus
                // sign and recomputes the totals through count.
                keyBoardHelperDiscountPrice.createDialog(SalesDetailActivity.this, precisionType, GoodUtil.getGoodsTotalPriceNoCommission(true, goodsItems), discountPrice).setOnClickListener(value -> {
                    discountPrice = value;
                    tvDiscountsPrice.setText(String.format("-¥ %s", value));
                    count();
                });
                keyBoardHelperDiscountPrice.show();
                break;
            // 分享
            case R.id.tv_share:
                if (!TextUtils.isEmpty(sellId)) {
                    presenter.shareOrder(sellId);
                }
                break;
            // 车牌
            case R.id.ll_car_num:
                // When the customer id is "0" the car number is typed in etCarNumber, so the plate
                // picker is not opened. Otherwise the customer's saved plates are requested only
                // if the order can be edited.
                if ((!TextUtils.isEmpty(customer.getCustom_id())) && (customer.getCustom_id().equals("0"))) {
                    return;
                }
                if ((!isCanChange) && (!isModifyOrder)) {
                    return;
                }
                presenter.getCarCodeList(customer.getCustom_id());

                break;
            // 更多
            case R.id.iv_more:
            case R.id.v_new_function:
                // Menu positions: 0 starts a new order and closes this screen, 1 copies the order,
                // 2 prints, and 3 shares an extension link of type "4".
                SalesMenuSelectPop salesMenuSelectPop = new SalesMenuSelectPop(this);
                salesMenuSelectPop.setOnClickListener((position) -> {
                    switch (position) {
                        case 0:
                            GoodsListActivityNew.Companion.startActivity(this);
                            finish();
                            break;
                        case 1:
                            //复制
                            if (salesOrder != null) {
                                // Before copying, the signature is dropped and each item's price
                                // is reset from before_price. The copy therefore starts from the
                                // prices stored on the items rather than any price changed at
                                // settlement.
                                salesOrder.setSign_image_url(null);
                                for (GoodsItem goodsItem : salesOrder.getProducts()) {
                                    goodsItem.setPrice(goodsItem.getBefore_price());
                                }
                                SalesOrderActivity_New.Companion.startActivityForCopy(this, salesOrder);
                            }
                            finish();
                            break;
                        case 2:
                            //打印
                            judgePrintType();
                            break;
                        case 3:
                            //分享
                            if (!TextUtils.isEmpty(sellId)) {
                                presenter.shareShareExtension("4", null,sellId);
                            }
                            break;
                    }
                });
                salesMenuSelectPop.show(viewToolbar);
                break;
            // 打印
            case R.id.iv_print:
                judgePrintType();
                break;
            // 条筐
            case R.id.ll_box:
                // While an amount pop is open, taps on the bottom row are ignored until the pop's
                // own close button hides it.
                if(isAmountPopVisible()){
                    return;
                }
                // Because && binds tighter than ||, this reads as (not editable) or (boxes turned
                // off). In either case the read-only box pop opens instead of the box editor.
                if ((!isCanChange) && (!isModifyOrder) || !isOpenPlasticBox) {
                    showAmountPop(0);
                    return;
                }
                // The box editor needs the full catalogue, and returnBoxData merges it with the
                // current counts before opening the dialog.
                presenter.getBoxList();
                break;
            // 其他费用
            case R.id.ll_advance_charge:
                if(isAmountPopVisible()){
                    return;
                }
                if ((!isCanChange) && (!isModifyOrder) || !isOpenExtraCharge) {
                    showAmountPop(1);
                    return;
                }
                presenter.getPaymentTypeList();
                break;
            // 垫付金额
            case R.id.ll_floor:
                if(isAmountPopVisible()){
                    return;
                }
                // The floor amount has no read-only pop, so when it cannot be edited the tap
                // simply does nothing.
                if ((!isCanChange) && (!isModifyOrder) || !isOpenFloorAmount) {
                    return;
                }
                // The keyboard is given the order total computed with a floor amount of 0, plus
                // the current floor text. The callback parses only floorPrice into floorAmount and
                // ignores receivePrice.
                new KeyBoardHelper_Floor_Amount().createDialog(this).setOnClickListener((floorPrice, receivePrice) -> {
                    floorAmount = NumberUtils.toDouble(floorPrice);
                    tvFloorAmount.setText(floorPrice);
                    count();
                }).setGoodAttr(String.valueOf(GoodUtil.getTotalAmount(salesOrder.getRounding_type(),salesOrder.getRounding_method(),salesOrder.getPrecision(),goodsItems, boxList, extraChargeList, 0d, NumberUtils.toDouble(discountPrice))), tvFloorAmount.getText().toString()).show();

                break;
            // 结算账户
            case R.id.ll_account:
                if(isAmountPopVisible()){
                    return;
                }
                // isFastDoubleClick drops rapid repeat taps. In addition, isRequestAccount blocks
                // a second account list request until showAccountList clears it.
                if (!ClickUtils.isFastDoubleClick(R.id.ll_account)) {
                    if (isCanChange || isModifyOrder) {
                        if (!isRequestAccount) {
                            isRequestAccount = true;
                            presenter.getAccountList();
                        }
                    } else {
                        // In read-only mode the account pop opens only if there is at least one
                        // account choice and the first one has a name.
                        if(accountList.isEmpty()){
                            return;
                        }
                        if(TextUtils.isEmpty(accountList.get(0).getAccount_name())){
                            return;
                        }
                        showAmountPop(2);
                    }
                }
                break;
            // 操作
            case R.id.btn_operate:
                if(isAmountPopVisible()){
                    return;
                }
                // An order that offers no actions leaves the operate button inert. getActions is
                // assumed to be non-null here.
                if (salesOrder == null || salesOrder.getActions().isEmpty()) {
                    return;
                }

                // In modify mode the button saves at once through requestModify with the state
                // orderDefault, without showing the action pop.
                if ((isModifyOrder)) {
                    if (checkData(orderDefault)) {
                        presenter.requestModify(buildSalesOrder(orderDefault));
                    }
                } else {
                    SaleOperatePop saleOperatePop = new SaleOperatePop(this);
                    // The server's actions are copied so that the extra entries do not change
                    // salesOrder. For example, a draft with both sales modes open shows the server
                    // actions plus "SAVE", "10" and "0".
                    ArrayList<String> actions = new ArrayList<>(salesOrder.getActions());
                    if (salesStatus.equals(orderPrepare)) {
                        actions.add("SAVE");
                        if (SalesSettingsUtils.Companion.isSalesMode_Open(orderDefault)) {
                            actions.add(orderDefault);
                        }
                    } else if (salesStatus.equals(orderDraft)) {
                        actions.add("SAVE");
                        if (SalesSettingsUtils.Companion.isSalesMode_Open(orderPrepare)) {
                            actions.add(orderPrepare);
                        }
                        if (SalesSettingsUtils.Companion.isSalesMode_Open(orderDefault)) {
                            actions.add(orderDefault);
                        }
                    }
                    saleOperatePop.setActions(actions);
                    saleOperatePop.show(llBottom);
                    saleOperatePop.setOnClickListener((action) -> {
                        // Choosing a state code saves the order with that state. "SAVE" keeps the
                        // current salesStatus; both go through checkData first.
                        if ((action.equals(orderDefault)) || (action.equals(orderDraft)) || (action.equals(orderPrepare))) {
                            if (checkData(action)) {
                                presenter.saveOrder(buildSalesOrder(action));
                            }
                        } else if (action.equals("SAVE")) {
                            if (checkData(salesStatus)) {
                                presenter.saveOrder(buildSalesOrder(salesStatus));
                            }
                        } else if (action.equals("MODIFY")) {
                            // MODIFY opens this screen again in modify mode. When that instance
                            // returns with request 4179, this one reloads.
                            startActivityForModify(this, sellId, true);
                        } else if (action.equals("REVOKE")) {
                            showOperateDialog(1);
                        } else if (action.equals("DELETE")) {
                            showOperateDialog(2);
                        } else if (action.equals("RETURN")) {
                            // RETURN passes the whole loaded order to the return screen. Its
                            // result code 4178 makes this screen reload.
                            Intent intent1 = new Intent(this, SalesReturnOrderActivity.class);
                            intent1.putExtra("object_sales_order", salesOrder);
                            startActivityForResult(intent1, 4178);
                        }
                    });
                }
                break;
            case R.id.iv_back:
                finish();
                break;

        }
    }

    private boolean isAmountPopVisible(){
        return rlAmountPop.getVisibility() == View.VISIBLE;
    }

    @Override
    protected int onCreateContentResId() {
        return R.layout.activity_sales_detail;
    }

    @Override
    protected boolean isOpenResumeLoad() {
        return false;
    }

    @Override
    protected void onInit(@Nullable Bundle savedInstanceState) {
        unbinder = ButterKnife.bind(this);
        EventBus.getDefault().register(this);
        isModifyOrder = getIntent().getBooleanExtra("MODIFY", false);
        initToolBarView();
        salesDetailAdapter = new SalesDetailAdapter(goodsItems);
        rcyProduct.setLayoutManager(new LinearLayoutManager(this));
        salesDetailAdapter.addHeaderView(getHeadView());
        salesDetailAdapter.addFooterView(getFootView());
        rcyProduct.setAdapter(salesDetailAdapter);
        // A row tap opens the product editor only when the order can be edited or is being
        // modified.
        salesDetailAdapter.setOnItemClickListener((adapter, view, position) -> {
            if (isCanChange || isModifyOrder) {
                initPosition = position;
                showKeyboard(false);
            }
        });
        salesDetailAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            initPosition = position;
            switch (view.getId()) {
                //删除
                case R.id.iv_delete:
                    // The weigh and tare counters and their change flags are cleared on the
                    // removed item before it leaves the list, after which UIRefresh recomputes
                    // totals and box counts.
                    GoodsItem goodsItem = (GoodsItem) adapter.getItem(position);
                    goodsItem.setManyTareCounter(null);
                    goodsItem.setManyWeighCounter(null);
                    goodsItem.setManyWeighChange(false);
                    goodsItem.setManyTareChange(false);
                    goodsItems.remove(position);
                    UIRefresh();
                    break;
                case R.id.ll_name:
                    showKeyboard(true);
                    break;
                case R.id.vg_product_info:
                    if (isCanChange || isModifyOrder) {
                        showKeyboard(false);
                    }
                    break;
                case R.id.tv_delete:
                    // Removing a board removes every goods item with that board id, after
                    // confirmation in showDeletePlateDialog.
                    showDeletePlateDialog(((GoodsItem) adapter.getItem(position)).getBoard_id());
                    break;
            }
        });

        // Binds the print service used when the built-in print mode is on. The connection is
        // unbound in onDestroy.
        initSunMi();

        // The default Bluetooth adapter. returnSalesPrintHTML calls isEnabled on it before
        // printing.
        btAdapter = BluetoothAdapter.getDefaultAdapter();

        sellId = getIntent().getStringExtra("object_id");
        action = getIntent().getStringExtra("intent_action");
        isHistoryEntry = getIntent().getBooleanExtra("object_is_history_entry", false);

        rcyVoucherImage.setLayoutManager(new GridLayoutManager(this, 5));
        uploadImageAdapter = new UploadImageAdapter(uploadImageList);
        rcyVoucherImage.setAdapter(uploadImageAdapter);
        // The add tile opens the picker. Deleting an image also removes the matching entry from
        // selectImage, found by comparing original paths, so that the next pick does not preselect
        // it.
        uploadImageAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            if (view.getId() == R.id.vg_upload) {
                judgePermission();
            } else if (view.getId() == R.id.iv_delete) {
                for (int i = 0; i < selectImage.size(); i++) {
                    if (uploadImageList.get(position).getLocalPath().equals(getImagePrimaryPath(i))){
                        selectImage.remove(i);
                        break;
                    }
                }
                uploadImageList.remove(position);
                uploadImageAdapter.notifyDataSetChanged();
            }
        });
        // The preview is built from every entity's path, which is the server URL for both saved
        // and newly uploaded images.
        uploadImageAdapter.setOnItemClickListener((adapter, view, position) -> {
            if (adapter.getItem(position) != null) {
                List<LocalMedia> medias = new ArrayList<>();
                for (UploadImageEntity entity : uploadImageList) {
                    LocalMedia media = new LocalMedia();
                    media.setPath(entity.getPath());
                    medias.add(media);
                }
                PictureSelector.create(this).openPreview().setImageEngine(GlideEngine.Companion.createGlideEngine())
                        .startActivityPreview(position, false, new ArrayList<>(medias));
            }
        });
        if (isModifyOrder) {
            btnOperate.setText("保存");
        } else {
            btnOperate.setText("操作");
        }
        // The quantity and weight totals, with their labels, are hidden when the sales settings
        // turn their display off.
        if(!SalesSettingsUtils.Companion.isQuantityDisplay()){
            tvPackage.setVisibility(View.GONE);
            tvPackageText.setVisibility(View.GONE);
        }
        if(!SalesSettingsUtils.Companion.isWeightDisplay()){
            tvWeight.setVisibility(View.GONE);
            tvWeightText.setVisibility(View.GONE);
        }
    }

    @Override
    public void onLoad() {
        // Fetches the order by sellId. onActivityResult calls this again after child screens
        // return.
        presenter.getSalesDetail(sellId);
    }


    private void initToolBarView() {
        // The print, more and new-function icons are hidden in modify mode, so those menus are
        // reachable only in normal detail mode.
        viewToolbar = LayoutInflater.from(this).inflate(R.layout.view_toolbar_sales_detail, null);
        TextView toolbarTitle = viewToolbar.findViewById(R.id.tv_title);
        ImageView ivPrint = viewToolbar.findViewById(R.id.iv_print);
        ImageView more = viewToolbar.findViewById(R.id.iv_more);
        View costomVgNewFunction = viewToolbar.findViewById(R.id.v_new_function);
        toolbarTitle.setText(isModifyOrder ? "修改销售单" : "销售单详情");
        ivPrint.setVisibility(isModifyOrder ? View.GONE : View.VISIBLE);
        more.setVisibility(isModifyOrder ? View.GONE : View.VISIBLE);
        costomVgNewFunction.setVisibility(isModifyOrder ? View.GONE : View.VISIBLE);

        viewToolbar.findViewById(R.id.iv_back).setOnClickListener(this);
        ivPrint.setOnClickListener(this);
        more.setOnClickListener(this);
        costomVgNewFunction.setOnClickListener(this);
        setToolbarContainer(viewToolbar, false);
    }

    private View getHeadView() {
        // The header views are assigned here and used later by returnSalesDetailData, so this must
        // run before any order arrives.
        View view = LayoutInflater.from(this).inflate(R.layout.layout_sales_detail_hv, null);

        tvOrderState = view.findViewById(R.id.tv_order_state);
        tvOrderNo = view.findViewById(R.id.tv_order_no);
        tvTraceNo = view.findViewById(R.id.tv_trace_no);
        llCustomer = view.findViewById(R.id.ll_customer);
        tvCustomerName = view.findViewById(R.id.tv_customer_name);
        llWarehouse = view.findViewById(R.id.ll_warehouse);
        tvWarehouseName = view.findViewById(R.id.tv_warehouse_name);
        tvReturnHistory = view.findViewById(R.id.tv_return_history);
        tvProductAdd = view.findViewById(R.id.tv_product_add);
        tvSettlementPrice = view.findViewById(R.id.tv_settlement_price);

        tvProductAdd.setOnClickListener(this);
        llCustomer.setOnClickListener(this);
        llWarehouse.setOnClickListener(this);
        tvReturnHistory.setOnClickListener(this);
        tvSettlementPrice.setOnClickListener(this);

        return view;
    }

    private View getFootView() {
        // Assigns all footer fields, including rcyVoucherImage, which onInit configures right
        // after the footer is added.
        View view = LayoutInflater.from(this).inflate(R.layout.layout_sales_detail_fv, null);


        //底部优惠相关
        tvDiscount = view.findViewById(R.id.tv_discounts);
        tvDiscountsPrice = view.findViewById(R.id.tv_discounts_price);
        //底部商品详情区域
        llProductDetail = view.findViewById(R.id.ll_product_detail);
        llProductDetailText = view.findViewById(R.id.ll_product_detail_text);
        tvGoodsCategory = view.findViewById(R.id.tv_goods_category);
        tvPackage = view.findViewById(R.id.tv_package);
        tvWeight = view.findViewById(R.id.tv_weight);
        tvGoodsAmount = view.findViewById(R.id.tv_goods_amount);
        tvPackageText = view.findViewById(R.id.tv_package_text);
        tvWeightText = view.findViewById(R.id.tv_weight_text);
        //销售员
        llSeller = view.findViewById(R.id.ll_seller);
        tvSeller = view.findViewById(R.id.tv_seller);
        //送货员
        llDeliveryMan = view.findViewById(R.id.ll_delivery_man);
        tvDeliveryMan = view.findViewById(R.id.tv_delivery_man);
        //配送
        llDeliveryStatus = view.findViewById(R.id.ll_delivery_status);
        tvDeliveryStatus = view.findViewById(R.id.tv_delivery_status);
        //日期
        tvDate = view.findViewById(R.id.tv_date);
        tvPayTime = view.findViewById(R.id.tv_pay_time);
        llPayTime = view.findViewById(R.id.ll_pay_time);
        //车牌
        llCarNum = view.findViewById(R.id.ll_car_num);
        tvCarNum = view.findViewById(R.id.tv_car_num);
        etCarNumber = view.findViewById(R.id.et_car_number);
        //备注
        etNote = view.findViewById(R.id.et_note);
        rcyVoucherImage = view.findViewById(R.id.rcy_voucher_image);
        llSign = view.findViewById(R.id.ll_sign);
        ivSign = view.findViewById(R.id.iv_sign);

        tvDiscount.setOnClickListener(this);
        llSeller.setOnClickListener(this);
        llDeliveryMan.setOnClickListener(this);
        llDeliveryStatus.setOnClickListener(this);
        llCarNum.setOnClickListener(this);
        return view;
    }


    /**返回单据详情**/
    public void returnSalesDetailData(SalesOrder salesOrder) {
        // Fills the screen from a loaded order. Its state sets isCanChange, then the header,
        // goods, people, delivery, car number, images, boxes, charges, floor amount and account
        // are filled. setAttrControl runs last because it reads the visibility set above.
        this.salesOrder = salesOrder;
        salesStatus = salesOrder.getState();
        isCanChange = salesStatus.equals(orderPrepare) || salesStatus.equals(orderDraft);

        //初始化单据信息
        tvOrderState.setText(salesOrder.getStatusText());
        // Chooses the status icon: 0 (sales icon) for default or prepare, 1 (draft icon) for
        // draft, and 2 (revoke icon) for any other state.
        setAttrSelectImage(0, salesStatus.equals(orderDefault) || salesStatus.equals(orderPrepare) ? 0 : salesStatus.equals(orderDraft) ? 1 : 2, tvOrderState);

        tvOrderNo.setText(String.format("单号：%s", salesOrder.getOrder_no()));
        tvTraceNo.setText(String.format("流水号：%s", salesOrder.getTrace_no()));

        //分享入口调整
        tvShare.setVisibility(isModifyOrder ? View.GONE : View.VISIBLE);

        //初始化客户，仓库信息
        customer.setCustom_id(salesOrder.getCustom_id());
        customer.setName(salesOrder.getCustom_name());
        // The payment time row is shown only when the order has a non-empty payment time.
        if (salesOrder.getPayment_time() != null && !salesOrder.getPayment_time().equals("")) {
            llPayTime.setVisibility(View.VISIBLE);
            tvPayTime.setText(salesOrder.getPayment_time());
        } else {
            llPayTime.setVisibility(View.GONE);
        }
        tvCustomerName.setText(salesOrder.getCustom_name());
        warehouse.setWarehouse_id(salesOrder.getWarehouse_id());
        warehouse.setName(salesOrder.getWarehouse_name());
        tvWarehouseName.setText(salesOrder.getWarehouse_name());
        //退货记录显示
        tvReturnHistory.setVisibility(salesOrder.isReturn() ? View.VISIBLE : View.GONE);
        //结算变价
        if (salesStatus.equals(orderDefault)
                && !salesOrder.getProducts().isEmpty()
                && !GoodUtil.getGoodsAgentList(salesOrder.getProducts()).isEmpty()
                && SystemSettingsUtils.INSTANCE.isOpenSettlePrice()) {
            // The settlement price button appears only on default-state orders that contain agent
            // goods when the setting is on, and never in modify mode.
            if (isModifyOrder) {
                tvSettlementPrice.setVisibility(View.GONE);
            } else {
                tvSettlementPrice.setVisibility(View.VISIBLE);
            }
        } else {
            tvSettlementPrice.setVisibility(View.GONE);
        }

        //初始化商品信息
        if (isModifyOrder) {
            // In modify mode the adapter is given orderPrepare rather than the order's own state,
            // which is default-like.
            salesDetailAdapter.setSaleStatus(orderPrepare);
        } else {
            salesDetailAdapter.setSaleStatus(salesStatus);
        }

        // The list is cleared first so that a reload replaces the goods instead of appending them.
        goodsItems.clear();
        if (isModifyOrder) {
            // In modify mode each item's price is reset from before_price before it is shown.
            for (GoodsItem item : salesOrder.getProducts()) {
                item.setPrice(item.getBefore_price());
            }
        }
        goodsItems.addAll(salesOrder.getProducts());
        precisionType = GoodUtil.getPrecisionType(salesOrder.getRounding_type(), salesOrder.getPrecision());
        // The discount is formatted with the derived precisionType only when the order carries a
        // discount value.
        if (!TextUtils.isEmpty(salesOrder.getDiscount_value())) {
            discountPrice = GoodUtil.getDiscountValue(precisionType,salesOrder.getDiscount_value());
            tvDiscountsPrice.setText(String.format("-¥ %s", discountPrice));
        }
        UIRefresh();

        //初始化销售，配送员信息
        employeeSell.setUser_id(salesOrder.getSell_user_id());
        employeeSell.setName(salesOrder.getSell_user_name());
        employeeDeliveryMan.setUser_id(salesOrder.getDelivery_user_id());
        employeeDeliveryMan.setName(salesOrder.getDelivery_user_name());
        // The employees are copied into fields so that buildSalesOrder sends them back even if the
        // user never touches the seller or delivery rows.
        tvSeller.setText(employeeSell.getName());
        //销售员
        if (!TextUtils.isEmpty(salesOrder.getSell_user_name())) { // 情况一:有值
            tvSeller.setText(salesOrder.getSell_user_name());
        } else { // 情况二:无值,根据控制显示,显示时无值
            llSeller.setVisibility(SalesSettingsUtils.Companion.isOpenSellUser()?View.VISIBLE:View.GONE);
        }
        //送货员
        if (!TextUtils.isEmpty(salesOrder.getDelivery_user_name())) { // 情况一:有值
            tvDeliveryMan.setText(salesOrder.getDelivery_user_name());
        } else { // 情况二:无值,根据控制显示,显示时无值
            llDeliveryMan.setVisibility(SalesSettingsUtils.Companion.isDeliveryman()?View.VISIBLE:View.GONE);
        }
        //配送状态
        selectDeliveryIndex = NumberUtils.toInt(salesOrder.getDelivery_status());
        if (!TextUtils.isEmpty(salesOrder.getDeliveryStatusText())) { // 情况一:有值
            tvDeliveryStatus.setText(salesOrder.getDeliveryStatusText());
        } else { // 情况二:无值,根据控制显示,显示时无值
            llDeliveryStatus.setVisibility(SalesSettingsUtils.Companion.isOpenDelivery()?View.VISIBLE:View.GONE);
        }
        //车牌
        if (!TextUtils.isEmpty(salesOrder.getCar_number())) { // 情况一:有值
            // For customer id "0" the plate goes into the editable text field; for any other
            // customer it goes into the picker text.
            if ( !TextUtils.isEmpty(customer.getCustom_id()) &&customer.getCustom_id().equals("0")) { // 1.散户
                etCarNumber.setText(salesOrder.getCar_number());
            } else { // 2.非散户
                tvCarNum.setText(salesOrder.getCar_number());
            }
        } else { // 情况二:无值,根据控制显示,显示时无值
            llCarNum.setVisibility(SalesSettingsUtils.Companion.isOpenCarCode()?View.VISIBLE:View.GONE);
        }
        // freshCarCodeVisibility runs after the branch above and sets llCarNum's visibility from
        // the car code setting alone, overriding what that branch chose.
        freshCarCodeVisibility();
        //日期
        tDate = salesOrder.getTdate();
        tvDate.setText(salesOrder.getTdate());
        //备注相关
        etNote.setText(salesOrder.getNote());
        // Saved images get their URL as path and an empty localPath. An empty localPath marks them
        // as already stored, so a new pick (CHOOSE_REQUEST) keeps them and removes only entries
        // that have a local path.
        uploadImageList.clear();
        List<UploadImageEntity> imgUrl = salesOrder.getVoucher_img_url();
        for (UploadImageEntity entity : imgUrl) {
            entity.setPath(entity.getUrl());
            entity.setLocalPath("");
            uploadImageList.add(entity);
        }
        // Images can be added or deleted only when the order can be edited or is being modified.
        uploadImageAdapter.isEdit = isCanChange || isModifyOrder;

        uploadImageAdapter.notifyDataSetChanged();
        llSign.setVisibility(TextUtils.isEmpty(salesOrder.getSign_image_url()) ? View.GONE : View.VISIBLE);
        if (!TextUtils.isEmpty(salesOrder.getSign_image_url())) {
            ImageLoader.getInstance().load(salesOrder.getSign_image_url()).into(ivSign);
        }


        //初始化条筐,其他费用
        if (isModifyOrder && (isOpenPlasticBox || isOpenExtraCharge)) {
            //修改单据 打开条筐或者打开其他费用
            llSettingAttr.setVisibility(View.VISIBLE);
        } else if (((isOpenPlasticBox || isOpenExtraCharge) && isCanChange) || !salesOrder.getMetarials().isEmpty()
                || !salesOrder.getOtherAmount().isEmpty()) {
            //非修改单据 打开条筐或者打开其他费用,或已有数据
            llSettingAttr.setVisibility(View.VISIBLE);
        } else {
            llSettingAttr.setVisibility(View.GONE);
        }
        // The box row is shown in modify mode when boxes are on. It is hidden when the order has
        // no boxes and cannot gain any. Otherwise it is shown with the order's boxes and
        // countProductBox refreshes its totals.
        if (isModifyOrder && isOpenPlasticBox) {
            llBox.setVisibility(View.VISIBLE);
            boxList.clear();
            boxList.addAll(salesOrder.getMetarials());
            countProductBox();

        } else if (salesOrder.getMetarials().isEmpty() && (!isCanChange || !isOpenPlasticBox)) {
            llBox.setVisibility(View.GONE);
        } else {
            llBox.setVisibility(View.VISIBLE);
            boxList.clear();
            boxList.addAll(salesOrder.getMetarials());
            countProductBox();
        }

        // Other charges follow the same three-way rule as boxes, and their total is shown with
        // NumberUtils.toStringDecimal.
        if (isModifyOrder && isOpenExtraCharge) {
            llAdvanceCharge.setVisibility(View.VISIBLE);
            extraChargeList.clear();
            extraChargeList.addAll(salesOrder.getOtherAmount());
            tvAdvancesCharge.setText(String.format("¥%s", NumberUtils.toStringDecimal(GoodUtil.getTotalAdvancesAmount(extraChargeList))));
        } else if (salesOrder.getOtherAmount().isEmpty() && (!isCanChange || !isOpenExtraCharge)) {
            llAdvanceCharge.setVisibility(View.GONE);
        } else {
            llAdvanceCharge.setVisibility(View.VISIBLE);
            extraChargeList.clear();
            extraChargeList.addAll(salesOrder.getOtherAmount());
            tvAdvancesCharge.setText(String.format("¥%s", NumberUtils.toStringDecimal(GoodUtil.getTotalAdvancesAmount(extraChargeList))));
        }
        // The second condition groups as (non-empty and non-zero floor amount) or (editable with
        // floor amount on). For example, "0.00" on a default order gives 0 and leaves the row
        // INVISIBLE, which keeps its layout space.
        if (isModifyOrder && isOpenFloorAmount) {
            llFloor.setVisibility(View.VISIBLE);
            floorAmount = NumberUtils.toDouble(salesOrder.getFloor_amount());
            tvFloorAmount.setText(salesOrder.getFloor_amount());
        } else if ((!TextUtils.isEmpty(salesOrder.getFloor_amount()) && (NumberUtils.toDouble(salesOrder.getFloor_amount()) != 0) || (isCanChange && isOpenFloorAmount))) {
            llFloor.setVisibility(View.VISIBLE);
            floorAmount = NumberUtils.toDouble(salesOrder.getFloor_amount());
            tvFloorAmount.setText(salesOrder.getFloor_amount());
        } else {
            llFloor.setVisibility(View.INVISIBLE);
        }
        // 初始化结算账户
        accountList.clear();
        // accountList keeps the server's account split only for the read-only pop.
        if (!salesOrder.getChooseList().isEmpty()) {
            accountList.addAll(salesOrder.getChooseList());
        }

        // account_list is rebuilt from the choices only when MoreAccountFlag is "1"; in that case
        // each choice becomes an Account carrying its price.
        account_list.clear();
        if (salesOrder.getMoreAccountFlag().equals("1")) {
            setAttrSelectImage(3, 0, tvAccount);
            tvAccount.setText("多账户");
            isMultipleAccount = true;
            for (SalesOrder.Choose model : accountList) {
                Account account = new Account();
                account.setAccountId(model.getAccountId());
                account.setPrice(model.getPrice());
                account.setName(model.getAccount_name());
                account_list.add(account);
            }
        } else {
            isMultipleAccount = false;
            Account account = new Account();
            // A received amount of 0 marks the account as credit and shows the credit label.
            // buildSalesOrder then sends an empty received amount for it.
            if (NumberUtils.toDouble(salesOrder.getReceived_amount()) == 0) {
                account.setAccountTypeId("credit");
            }
            account.setName(salesOrder.getAccount_name());
            account.setAccountId(salesOrder.getAccount_id());
            this.account = account;
            if (NumberUtils.toDouble(salesOrder.getReceived_amount()) == 0) {
                setAttrSelectImage(3, 1, tvAccount);
                tvAccount.setText("赊账");
            } else {
                setAttrSelectImage(3, 0, tvAccount);
                tvAccount.setText(salesOrder.getAccount_name());

            }
        }
        // Overwrites the total that count wrote during the UIRefresh call above. The server's
        // total is shown until the next edit recomputes it locally.
        tvPayableTotalAmount.setText(String.format("¥%s", NumberUtils.toString(salesOrder.getTotal_amount(), 2)));
        // setAttrControl must run after the floor row's visibility is decided, because it changes
        // the floor background only when the row is visible.
        setAttrControl();

        // 开单成功
        showSuccessDialog(salesOrder);
    }

    /**
     * Marks editable rows with a right arrow (setAttrSelectImage type 1 with 0) and fixed rows
     * without one. Prepare fixes customer and warehouse; draft also allows adding goods. Other
     * states disable the discount button; modify mode then behaves like prepare, and read-only
     * mode clears hints and disables the note.
     */
    private void setAttrControl() {
        if (salesStatus.equals(orderPrepare)) {
            setAttrSelectImage(1, 1, tvCustomerName);
            setAttrSelectImage(1, 1, tvWarehouseName);
            setAttrSelectImage(1, 0, tvSeller);
            setAttrSelectImage(1, 0, tvDeliveryMan);
            setAttrSelectImage(1, 0, tvDeliveryStatus);
            setAttrSelectImage(1, 0, tvCarNum);
            tvDiscount.setEnabled(true);
            tvDiscount.setBackgroundResource(R.drawable.shape_rec_26_r20);
            tvDiscount.setTextColor(getResources().getColor(R.color.color_white));
            tvDiscount.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_modify_discount_price, 0, 0, 0);
            tvDiscount.setPadding(UiUtils.dp2px(10), UiUtils.dp2px(4), UiUtils.dp2px(10), UiUtils.dp2px(4));
            tvDiscount.setText("优惠");

            etNote.setEnabled(true);
            tvProductAdd.setVisibility(View.GONE);
            // The floor background is changed only when the row is visible, so an INVISIBLE floor
            // row keeps its default background.
            if (llFloor.getVisibility() == View.VISIBLE) {
                llFloor.setBackgroundResource(R.drawable.shape_rec_str_af_r4);
            }
            llAccount.setBackgroundResource(R.drawable.shape_rec_str_af_r4);
        } else if (salesStatus.equals(orderDraft)) {
            setAttrSelectImage(1, 0, tvCustomerName);
            setAttrSelectImage(1, 0, tvWarehouseName);
            setAttrSelectImage(1, 0, tvSeller);
            setAttrSelectImage(1, 0, tvDeliveryMan);
            setAttrSelectImage(1, 0, tvDeliveryStatus);
            setAttrSelectImage(1, 0, tvCarNum);
            tvDiscount.setEnabled(true);
            tvDiscount.setBackgroundResource(R.drawable.shape_rec_26_r20);
            tvDiscount.setTextColor(getResources().getColor(R.color.color_white));
            tvDiscount.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_modify_discount_price, 0, 0, 0);
            tvDiscount.setPadding(UiUtils.dp2px(10), UiUtils.dp2px(4), UiUtils.dp2px(10), UiUtils.dp2px(4));
            tvDiscount.setText("优惠");
            etNote.setEnabled(true);
            tvProductAdd.setVisibility(View.VISIBLE);
            if (llFloor.getVisibility() == View.VISIBLE) {
                llFloor.setBackgroundResource(R.drawable.shape_rec_str_af_r4);
            }
            llAccount.setBackgroundResource(R.drawable.shape_rec_str_af_r4);
        } else {
            tvDiscount.setEnabled(false);
            tvDiscount.setBackgroundResource(0);
            tvDiscount.setTextColor(getResources().getColor(R.color.color_88));
            tvDiscount.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            tvDiscount.setPadding(0, UiUtils.dp2px(4), 0, UiUtils.dp2px(4));
            tvDiscount.setText("优惠金额");
            if (isModifyOrder) {
                setAttrSelectImage(1, 1, tvCustomerName);
                setAttrSelectImage(1, 1, tvWarehouseName);
                setAttrSelectImage(1, 0, tvSeller);
                setAttrSelectImage(1, 0, tvDeliveryMan);
                setAttrSelectImage(1, 0, tvDeliveryStatus);
                setAttrSelectImage(1, 0, tvCarNum);
                etNote.setEnabled(true);
                tvProductAdd.setVisibility(View.GONE);
                if (llFloor.getVisibility() == View.VISIBLE) {
                    llFloor.setBackgroundResource(R.drawable.shape_rec_str_af_r4);
                }
                llAccount.setBackgroundResource(R.drawable.shape_rec_str_af_r4);
            } else {
                tvSeller.setHint(null);
                tvDeliveryMan.setHint(null);
                tvDeliveryStatus.setHint(null);
                tvDate.setHint(null);
                tvCarNum.setHint(null);
                etCarNumber.setHint(null);
                etNote.setHint(null);
                etNote.setEnabled(false);
                tvProductAdd.setVisibility(View.GONE);
                setAttrSelectImage(1, 1, tvCustomerName);
                setAttrSelectImage(1, 1, tvWarehouseName);
                setAttrSelectImage(1, 1, tvSeller);
                setAttrSelectImage(1, 1, tvDeliveryMan);
                setAttrSelectImage(1, 1, tvDeliveryStatus);
                setAttrSelectImage(1, 1, tvCarNum);
                if (llFloor.getVisibility() == View.VISIBLE) {
                    llFloor.setBackgroundResource(R.drawable.shape_rec_str_d4_f3_r4);
                }
                llAccount.setBackgroundResource(R.drawable.shape_rec_str_d4_f3_r4);
            }

        }
        // The operate button is shown for default-state orders and for editable ones, and hidden
        // for every other state.
        if (salesStatus.equals(orderDefault) || isCanChange) {
            btnOperate.setVisibility(View.VISIBLE);
        } else {
            btnOperate.setVisibility(View.GONE);
        }
    }

    private void showSuccessDialog(SalesOrder salesOrder) {
        // Dialog choices: 1 shares the order, 2 prints, 3 closes (going to HomeActivity first for
        // history entries), and 5 shares an extension link of type "1". With direct print on,
        // printing also starts right away.
        if (TextUtils.isEmpty(action)) {
            return;
        }
        if (action.equals("success")) {
            SalesOrderNewsResultDialog newsResultDialog = new SalesOrderNewsResultDialog().newInstance(salesOrder.getTrace_no(), salesOrder.getProducts().size(), NumberUtils.toDouble(salesOrder.getTotal_amount()));
            newsResultDialog.setOnClickListener(v -> {
                if (v == 1) {
                    presenter.shareOrder(sellId);
                } else if (v == 2) {
                    judgePrintType();
                } else if (v == 3) {
                    if (isHistoryEntry) {
                        HomeActivity.Companion.startMainActivity(SalesDetailActivity.this);
                    }
                    finish();
                }else if(v == 5){
                    if(!TextUtils.isEmpty(sellId)){
                        presenter.shareShareExtension("1", null,sellId);
                    }
                }
            });
            newsResultDialog.show(getFragmentManager(), "dialog");
            if (SalesSettingsUtils.Companion.isDirectPrint()) {
                judgePrintType();
            }
        }
    }

    private void showDeletePlateDialog(String boardId) {
        new MaterialDialog.Builder(this)
                .title("提示")
                .content("删除此板号，里面的商品也会同时删除，确定删除？")
                .positiveText("确定")
                .negativeText("取消")
                .onPositive(((dialog, which) -> {
                    // An iterator is used so that matching items can be removed while looping. An
                    // item with an empty board id never matches.
                    Iterator<GoodsItem> iterator = goodsItems.iterator();
                    while (iterator.hasNext()) {
                        GoodsItem goodsItem = iterator.next();
                        if (!TextUtils.isEmpty(goodsItem.getBoard_id()) && goodsItem.getBoard_id().equals(boardId)) {
                            iterator.remove();
                        }
                    }
                    UIRefresh();
                }))
                .show();
    }

    private void showKeyboard(boolean needProductLevel) {
        // The level popup opens only when requested, when the item has levels, and when its level
        // state is "0". Every other case opens the product edit dialog.
        GoodsItem goodsItem = goodsItems.get(initPosition);
        if (needProductLevel && !goodsItem.getProduct_level().isEmpty() && goodsItem.getProduct_level().size() > 0
                && !TextUtils.isEmpty(goodsItem.getProduct_level_state()) && goodsItem.getProduct_level_state().equals("0")) {
            showProductLevelPopup(goodsItem);
        } else {
            showProductEditDialog(goodsItem);
        }
    }

    private void showProductLevelPopup(GoodsItem goodsItem) {
        ProductMultiUnitSelectPop pop = new ProductMultiUnitSelectPop(this);
        ProductLevelSelectAdapter adapter = new ProductLevelSelectAdapter(goodsItem.getProduct_level());
        adapter.setSelectLevelId(goodsItem.getProduct_level_id());
        adapter.setOnItemClickListener(((adapter1, view, position) -> {
            GoodLevelEditEntity entity = (GoodLevelEditEntity) adapter1.getItem(position);
            // The level's price is copied only when no level is chosen yet, when not modifying,
            // and when the item is not agent goods, has no batch number, is not batch-sold, and
            // the level price is above 0. The amount is then recomputed with the order's rounding.
            if (TextUtils.isEmpty(goodsItem.getProduct_level_id()) && !isModifyOrder && !goodsItem.isAgent() &&
                    TextUtils.isEmpty(goodsItem.getBatch_number()) && goodsItem.is_batch_sell().equals("0") && NumberUtils.toDouble(entity.getPrice())>0) {
                goodsItem.setPrice(entity.getPrice());
                goodsItem.setAmount(UnitUtils.INSTANCE.getSubTotalAmount(salesOrder.getRounding_type(),
                        salesOrder.getRounding_method(),
                        salesOrder.getPrecision(),
                        goodsItem.getTotalAmount()) + "");
            }
            // The level id and name are always set, and replaceProduct stores the item back at
            // initPosition.
            goodsItem.setProduct_level_id(entity.getLevel_id());
            goodsItem.setProduct_level_name(entity.getName());
            replaceProduct(initPosition, goodsItem);
            pop.dismiss();
        }));
        pop.setAdapter(adapter);
        pop.setTitle(goodsItem.getName());
        pop.show(rcyProduct);
    }

    private KeyBoardHelperMultiUnit keyBoardHelperMultiUnit;

    private void showProductEditDialog(GoodsItem goodsItem) {
        // In modify mode the subtotal can be edited only when the order's if_can_edit_amount is
        // "1"; otherwise the sales setting decides. The mode argument is 1 for modify, 2 for
        // prepare and 0 for anything else.
        boolean isEdit = false;
        if (isModifyOrder) {
            if (salesOrder != null && !TextUtils.isEmpty(salesOrder.getIf_can_edit_amount()) && salesOrder.getIf_can_edit_amount().equals("1")) {
                isEdit = true;
            }
        } else {
            isEdit = SalesSettingsUtils.Companion.isSubtotalsModified() == true;
        }
        // Three editors exist: fixed multi-unit items, agent FIFO items, and all other items. Only
        // the FIFO and default editors offer a remove callback.
        if(TransformUtil.INSTANCE.isFixedMultiUnit(goodsItem.getIfFixed())){
            keyBoardHelperMultiUnit = new KeyBoardHelperMultiUnit();
            keyBoardHelperMultiUnit.createDialog(this, goodsItem, isEdit, isModifyOrder ? 1 : salesStatus.equals(orderPrepare) ? 2 : 0, warehouse.getWarehouse_id(), salesOrder.getRounding_type(),
                    salesOrder.getRounding_method(),
                    salesOrder.getPrecision())
                    .show();
            keyBoardHelperMultiUnit.setOnClickListener((item) -> replaceProduct(initPosition, item));
        }else if (goodsItem.isAgentFifo()) {
            KeyboardHelper_Sale_New_FIFO productEditFifo = new KeyboardHelper_Sale_New_FIFO();
            productEditFifo.createDialog(this, goodsItem, isEdit, isModifyOrder ? 1 : salesStatus.equals(orderPrepare) ? 2 : 0, warehouse.getWarehouse_id(), salesOrder.getRounding_type(),
                    salesOrder.getRounding_method(),
                    salesOrder.getPrecision())
                    .show();
            productEditFifo.setOnClickListener(new KeyboardHelper_Sale_New_FIFO.OnClickListener() {
                @Override
                public void onConfirm(GoodsItem item) {
                    replaceProduct(initPosition, item);
                }

                @Override
                public void remove(GoodsItem item) {
                    goodsItems.remove(initPosition);
                    UIRefresh();
                }
            });

        } else {
            keyboardHelper_sale_new = new KeyboardHelper_Sale_New();
            keyboardHelper_sale_new.createDialog(this, goodsItem, isEdit, isModifyOrder ? 1 : salesStatus.equals(orderPrepare) ? 2 : 0, warehouse.getWarehouse_id(), salesOrder.getRounding_type(),
                    salesOrder.getRounding_method(),
                    salesOrder.getPrecision())
                    .show();
            keyboardHelper_sale_new.setOnClickListener(new KeyboardHelper_Sale_New.OnClickListener() {
                @Override
                public void onConfirm(GoodsItem item) {
                    replaceProduct(initPosition, item);
                }

                @Override
                public void remove(GoodsItem item) {
                    goodsItems.remove(initPosition);
                    UIRefresh();
                }
            });

        }
    }

    private void replaceProduct(int position, GoodsItem goodsItem) {
        // Removing and re-adding at the same index keeps the row order. before_price takes the
        // edited price, so a later copy or modify starts from this price.
        goodsItems.remove(position);
        goodsItem.setBefore_price(goodsItem.getPrice());
        goodsItems.add(position, goodsItem);
        UIRefresh();

    }

    public void showCarCodeList(LicensePlate licensePlate) {
        // The add button is hidden once the list reaches the customer's maximum number of plates.
        // The edit button is hidden when there are none, unless the maximum branch was taken
        // first.
        final List<String> list = licensePlate.getList();
        View viewHeader = LayoutInflater.from(this).inflate(R.layout.dialog_car_code_selelct, null);
        RecyclerView recyclerViews = viewHeader.findViewById(R.id.recycler_views);
        TextView tvAdd = viewHeader.findViewById(R.id.tv_add);
        TextView tvDele = viewHeader.findViewById(R.id.tv_dele);
        ViewHolder holder = new ViewHolder(viewHeader);
        if (list.size() >= licensePlate.getMax_number()) {
            tvAdd.setVisibility(View.GONE);
        } else if (list.size() <= 0) {
            tvDele.setVisibility(View.GONE);
        }
        CarCodeSelectAdapter adapter = new CarCodeSelectAdapter(list);
        // The plate currently shown is passed to the adapter as the selected one.
        adapter.setCar_code(tvCarNum.getText().toString());
        recyclerViews.setLayoutManager(new LinearLayoutManager(this));
        recyclerViews.setAdapter(adapter);
        DialogPlus dialog = DialogPlus.newDialog(this)
                .setContentHolder(holder)
                .setGravity(Gravity.BOTTOM)
                .setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(DialogPlus dialog, View view) {
                        if (view.getId() == R.id.tv_add) {
                            // 添加
                            dialog.dismiss();
                            CarCodeEditDialog carCodeEditDialog = CarCodeEditDialog.newInstance();
                            carCodeEditDialog.setRightListener(carNumber -> {
                                // A new plate is saved to the customer on the server, and it
                                // appears in the car number field only after the call succeeds.
                                CustomerService.INSTANCE.addCarNumber(customer.getCustom_id(), carNumber)
                                        .compose(ResponseTransformer.transform())
                                        .compose(bindUntilDestroy())
                                        .subscribe(new CommonSubscriber<String>() {
                                            @Override
                                            public void onSuccess(String s) {
                                                tvCarNum.setText(carNumber);
                                            }

                                            @Override
                                            public void onFailure(String msg) {

                                            }
                                        });

                            });
                            carCodeEditDialog.show(getFragmentManager(), "dialog");
                        } else if (view.getId() == R.id.tv_dele) {
                            // Toggles the list's delete mode and switches the button text between
                            // "返回" and "编辑".
                            if (!adapter.is_edit_enable()) {
                                tvDele.setText("返回");
                                adapter.set_is_edit_enable(true);
                                adapter.notifyDataSetChanged();
                            } else {
                                tvDele.setText("编辑");
                                adapter.set_is_edit_enable(false);
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }
                })
                .create();
        dialog.show();
        // Tapping a plate fills the car number field and closes the sheet.
        adapter.setOnItemClickListener(((adapter1, view, position) -> {
            dialog.dismiss();
            tvCarNum.setText(list.get(position));
        }));
        adapter.setOnItemChildClickListener((adapter12, view, position) -> {
            // Delete mode removes the plate on the server first. Only after success is it dropped
            // locally, and add is shown again because the count is now below the maximum.
            CustomerService.INSTANCE.removeCarNumber(customer.getCustom_id(), list.get(position))
                    .compose(ResponseTransformer.transform())
                    .compose(bindUntilDestroy())
                    .subscribe(new CommonSubscriber<String>() {
                        @Override
                        public void onSuccess(String s) {
                            list.remove(position);
                            adapter.notifyDataSetChanged();
                            tvAdd.setVisibility(View.VISIBLE);
                            if (list.isEmpty()) {
                                tvDele.setVisibility(View.GONE);
                            }
                        }

                        @Override
                        public void onFailure(String msg) {

                        }
                    });
        });
    }

    private void showDeliveryDialog() {
        new MaterialDialog.Builder(this)
                .title("请选择配送状态")
                .items("无", "未配送", "已配送")
                .itemsCallbackSingleChoice(selectDeliveryIndex, ((dialog, itemView, which, text) -> {
                    // The chosen index is stored for buildSalesOrder and the label is copied to
                    // the delivery status text.
                    selectDeliveryIndex = which;
                    tvDeliveryStatus.setText(text);
                    return false;
                }))
                .show();

    }

    public void showOtherFeeDialog(List<PaymentType> paymentTypeList) {


        // The dialog receives the current charges so they can be edited. Its result replaces
        // extraChargeList entirely and count recomputes the payable total.
        KeyboardHelper_OtherFee keyboardHelper_otherFee = new KeyboardHelper_OtherFee();
        keyboardHelper_otherFee.createDialog(this, paymentTypeList, extraChargeList).show();
        keyboardHelper_otherFee.setOnClickListener((otherFeeList, totalPrice) -> {
            extraChargeList.clear();
            extraChargeList.addAll(otherFeeList);
            tvAdvancesCharge.setText(String.format("¥ %s", totalPrice.toString()));
            count();
        });
    }

    /**
     * 条筐列表返回
     **/
    public void returnBoxData(List<PlasticBox> list) {
        // The fetched catalogue replaces plasticBoxes. Boxes already on the order, matched by
        // metarial_id, get their count and deposit copied in; unmatched boxes keep the catalogue
        // values.
        plasticBoxes.clear();
        plasticBoxes.addAll(list);
        //同时在plasticBoxes里面更新一次使用到的条筐
        for (PlasticBox plasticBox : plasticBoxes) {
            for (int i = 0; i < boxList.size(); i++) {
                if (boxList.get(i).getMetarial_id().equals(plasticBox.getMetarial_id())) {
                    plasticBox.setCount(boxList.get(i).getCount());
                    plasticBox.setDeposit(boxList.get(i).getDeposit());
                    break;
                }
            }
        }
        showBoxDialog(plasticBoxes);
    }

    public void showBoxDialog(List<PlasticBox> plasticBoxes) {
        // The dialog's result replaces boxList, and its count and amount are shown directly before
        // count recomputes the totals.
        KeyBoardHelper_Box keyBoardHelper_box = new KeyBoardHelper_Box();
        keyBoardHelper_box.createDialog(this, plasticBoxes).show();
        keyBoardHelper_box.setOnClickListener((boxList, boxNum, boxAmount) -> {
            this.boxList.clear();
            this.boxList.addAll(boxList);
            tvBoxNumber.setText(String.format("胶筐    %s个", boxNum.toString()));
            tvBoxAmount.setText(boxAmount.toString());
            count();
        });
    }

    //结算账户相关
    private Boolean isMultipleAccount = false;
    private int employeeTag = 0;
    private AlertDialog dialog_account;
    /**
     * Editable multi-account entries, each with an account id and price. buildSalesOrder turns
     * them into the order's choose list.
     */
    private List<Account> account_list = new ArrayList<>();
    /**
     * Created while the activity object is constructed, so it already exists when onInit and
     * onLoad call it.
     */
    private SalesDetailPresenter presenter = new SalesDetailPresenter(this);

    public void showAccountList(ArrayList<Account> accounts) {
        // Shows the fetched accounts in a bottom dialog and clears isRequestAccount so that
        // another request can be sent. An account with id "more" opens the multi-account editor;
        // any other choice becomes the single account.
        dialog_account = BottomDialogUtils.INSTANCE.showDialog(activity, R.layout.dialog_account_selelct);
        dialog_account.setCancelable(false);
        View root = dialog_account.findViewById(R.id.vg_root);
        ImageView cancelTV = root.findViewById(R.id.iv_close);
        RecyclerView rvLists = root.findViewById(R.id.rv_lists);
        TextView tvReturn = root.findViewById(R.id.tv_return);
        AccountSelectDialogAdapter adapter = new AccountSelectDialogAdapter(accounts);
        rvLists.setLayoutManager(new GridLayoutManager(this, 2));
        rvLists.setAdapter(adapter);

        cancelTV.setOnClickListener(v -> dialog_account.dismiss());

        tvReturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog_account.dismiss();
            }
        });

        if (!dialog_account.isShowing()) {
            dialog_account.show();
        }

        isRequestAccount = false;

        adapter.setOnItemClickListener(new com.chad.library.adapter.base.listener.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Account account = accounts.get(position);
                if (account.getAccountId().equals("more")) {
                    showMultipleAccountList(accounts);
                } else {
                    isMultipleAccount = false;
                    dialog_account.dismiss();
                    SalesDetailActivity.this.account = account;
                    tvAccount.setText(SalesDetailActivity.this.account.getName());
                }
            }
        });

        // If the order already pays through several accounts, the multi-account editor opens at
        // once on top of the list.
        if(isMultipleAccount) {
            showMultipleAccountList(accounts);
        }
    }

    private void showMultipleAccountList(ArrayList<Account> accounts) {
        // The editor gets the full payable total, including boxes, charges, floor amount and
        // discount under the order's rounding. On confirm it replaces account_list and closes the
        // account list dialog.
        KeyboardHelper_MultipleAccount keyboardHelper_multipleAccount = new KeyboardHelper_MultipleAccount()
                .createDialog(this, accounts, account_list,
                        GoodUtil.getTotalAmount(
                                salesOrder.getRounding_type(), salesOrder.getRounding_method(), salesOrder.getPrecision(), goodsItems, boxList, extraChargeList,
                                floorAmount, NumberUtils.toDouble(discountPrice)));
        keyboardHelper_multipleAccount.setOnClickListener(account -> {
            isMultipleAccount = true;
            account_list.clear();
            account_list.addAll(account);

            tvAccount.setText("多账户");

            if (dialog_account != null && dialog_account.isShowing()) {
                dialog_account.dismiss();
            }
        });

        keyboardHelper_multipleAccount.show();
    }


    public void showShareDialog(ShareOwedOrder shareOwedOrder) {
        // Each share button copies the server's title, summary, URL and image into a new
        // ShareOwedOrder and tags it with the ShareSDK platform name before sharing.
        View viewHeader = LayoutInflater.from(this).inflate(R.layout.dialog_share_select, null);
        ViewHolder holder = new ViewHolder(viewHeader);
        DialogPlus dialog = DialogPlus.newDialog(this)
                .setContentHolder(holder)
                .setGravity(Gravity.BOTTOM)
                .setContentBackgroundResource(R.color.transparent)
                .setOnClickListener(((dialog1, v) -> {
                    ShareOwedOrder shareOwedOrder1 = new ShareOwedOrder();
                    shareOwedOrder1.setContent(shareOwedOrder.getSummary());
                    shareOwedOrder1.setTitle(shareOwedOrder.getTitle());
                    shareOwedOrder1.setUrl(shareOwedOrder.getUrl());
                    shareOwedOrder1.setImg_url(shareOwedOrder.getImg_url());

                    switch (v.getId()) {
                        case R.id.tv_wx_friend:
                            shareOwedOrder1.setPlatformName(Wechat.NAME);
                            ShareUtil.share(shareOwedOrder1);
                            dialog1.dismiss();
                            break;
                        case R.id.tv_wx_circle:
                            shareOwedOrder1.setPlatformName(WechatMoments.NAME);
                            ShareUtil.share(shareOwedOrder1);
                            dialog1.dismiss();
                            break;
                        case R.id.tv_wx_qq:
                            shareOwedOrder1.setPlatformName(QQ.NAME);
                            ShareUtil.share(shareOwedOrder1);
                            dialog1.dismiss();
                            break;
                        case R.id.tv_close:
                            dialog1.dismiss();
                            break;
                    }
                }))
                .create();
        dialog.show();

    }

    public void showExtensionDialog(ShareExtensionEntity entity) {
        // Same sheet as showShareDialog, but it shares through ShareUtil.shareExtension with the
        // entity's share id.
        View viewHeader = LayoutInflater.from(this).inflate(R.layout.dialog_share_select, null);
        ViewHolder holder = new ViewHolder(viewHeader);
        DialogPlus dialog = DialogPlus.newDialog(this)
                .setContentHolder(holder)
                .setGravity(Gravity.BOTTOM)
                .setContentBackgroundResource(R.color.transparent)
                .setOnClickListener(((dialog1, v) -> {
                    ShareOwedOrder shareOwedOrder = new ShareOwedOrder();
                    shareOwedOrder.setContent(entity.getSummary());
                    shareOwedOrder.setTitle(entity.getTitle());
                    shareOwedOrder.setUrl(entity.getUrl());
                    shareOwedOrder.setImg_url(entity.getImg_url());

                    switch (v.getId()) {
                        case R.id.tv_wx_friend:
                            shareOwedOrder.setPlatformName(Wechat.NAME);
                            ShareUtil.shareExtension(SalesDetailActivity.this,shareOwedOrder,entity.getShare_id());
                            dialog1.dismiss();
                            break;
                        case R.id.tv_wx_circle:
                            shareOwedOrder.setPlatformName(WechatMoments.NAME);
                            ShareUtil.shareExtension(SalesDetailActivity.this,shareOwedOrder,entity.getShare_id());
                            dialog1.dismiss();
                            break;
                        case R.id.tv_wx_qq:
                            shareOwedOrder.setPlatformName(QQ.NAME);
                            ShareUtil.shareExtension(SalesDetailActivity.this,shareOwedOrder,entity.getShare_id());
                            dialog1.dismiss();
                            break;
                        case R.id.tv_close:
                            dialog1.dismiss();
                            break;
                    }
                }))
                .create();
        dialog.show();
    }


    private void setAttrSelectImage(int viewType, int type, TextView textView) {
        // viewType 0 sets the left status icon (0 sales, 1 draft, other revoke); 1 sets a right
        // arrow for type 0 or none; 2 sets an up or down arrow and ignores a null view; 3 sets a
        // black arrow for type 0 or none.
        if (viewType == 0) {
            //ic_sales_status:已开单
            //ic_revoke_status:已撤销
            //ic_draft_status:已保存
            Drawable drawable = type == 0 ? getResources().getDrawable(R.mipmap.ic_sales_status) : type == 1 ?
                    getResources().getDrawable(R.mipmap.ic_draft_status) : getResources().getDrawable(R.mipmap.ic_revoke_status);
            textView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        } else if (viewType == 1) {
            Drawable drawable = type == 0 ? getResources().getDrawable(R.mipmap.ic_arrow_right) : null;
            textView.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
        } else if (viewType == 2) {
            if (textView != null) {
                Drawable drawable = type == 0 ? getResources().getDrawable(R.mipmap.ic_arrow_up) : getResources().getDrawable(R.mipmap.ic_arrow_down);
                textView.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
            }
        } else if (viewType == 3) {
            Drawable drawable = type == 0 ? getResources().getDrawable(R.mipmap.ic_arrow_black_right) : null;
            textView.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
        }


    }

    /**
     * 切换气泡
     **/
    @SuppressLint("ClickableViewAccessibility")
    private void showAmountPop(int viewType) {
        // viewType 0 shows boxes, 1 other charges and 2 accounts; any other value leaves target
        // null. The target row is highlighted, and the close button restores its arrow and
        // background.
        LinearLayout target = null;
        if (viewType == 0) {
            target = llBox;
        } else if (viewType == 1) {
            target = llAdvanceCharge;
        } else if (viewType == 2) {
            target = llAccount;
        }
        target.setBackgroundResource(R.drawable.shape_rec_str_26_f3_r4);
        TextView textView = null;
        if (viewType == 0) {
            textView = tvBoxAmount;
        } else if (viewType == 1) {
            textView = tvAdvancesCharge;
        }
        // For accounts textView stays null, and setAttrSelectImage type 2 skips a null view, so no
        // arrow changes there.
        setAttrSelectImage(2, 1, textView);
        rlAmountPop.setVisibility(View.VISIBLE);
        rcyAmountPop.setLayoutManager(new LinearLayoutManager(this));
        TextView finalTextView = textView;
        LinearLayout finalTarget = target;
        ivAmountPopClose.setOnClickListener(v -> {
            if (rlAmountPop.getVisibility() == View.VISIBLE) {
                rlAmountPop.setVisibility(View.GONE);
                setAttrSelectImage(2, 0, finalTextView);
                finalTarget.setBackgroundResource(R.drawable.shape_rec_str_d4_f3_r4);
            }
        });
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rlAmountPop.getLayoutParams();
        if (viewType == 0) {
            SalesDetailBoxAdapter adapter = new SalesDetailBoxAdapter(boxList);
            rcyAmountPop.setAdapter(adapter);
            // The bottom margin uses measured heights so that the pop sits above the bottom bar
            // plus the attribute row. The account pop sits above the bottom bar only.
            layoutParams.bottomMargin = llBottom.getMeasuredHeight() + llSettingAttr.getMeasuredHeight();
            rlAmountPop.setLayoutParams(layoutParams);
            tvAmountPopType.setText("胶筐明细");
        } else if (viewType == 1) {
            SalesDetailAdvancedAdapter advancedAdapter = new SalesDetailAdvancedAdapter(extraChargeList);
            rcyAmountPop.setAdapter(advancedAdapter);
            layoutParams.bottomMargin = llBottom.getMeasuredHeight() + llSettingAttr.getMeasuredHeight();
            rlAmountPop.setLayoutParams(layoutParams);
            tvAmountPopType.setText("垫付费用明细");
        } else {
            SalesDetailAccountAdapter accountAdapter = new SalesDetailAccountAdapter(accountList);
            rcyAmountPop.setAdapter(accountAdapter);
            layoutParams.bottomMargin = llBottom.getMeasuredHeight();
            rlAmountPop.setLayoutParams(layoutParams);
            tvAmountPopType.setText("结算账户");
        }
    }

    /****
     * 动态权限申请
     */
    @SuppressLint("CheckResult")
    private void judgePermission() {
        //最多添加数量
        int maxSelectNum;
        // The limit is 3 images. Current picks are passed back as preselected, so they count
        // again. Example: 1 saved and 1 uploaded from the current pick gives 3 - 2 + 1 = 2.
        if (!uploadImageList.isEmpty()) {
            if (!selectImage.isEmpty()) {
                //###注：[控规范值]-[已上传数量]+[已选照片数量]=可选数量
                maxSelectNum = 3 - uploadImageList.size() + selectImage.size();
            } else {
                maxSelectNum = 3 - uploadImageList.size();
            }
        } else {
            maxSelectNum = 3;
        }
        // The picker opens only if both storage and camera permissions are granted, and its cache
        // directory is cleared first. The result comes back as PictureConfig.CHOOSE_REQUEST.
        new RxPermissions(this)
                .request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(@io.reactivex.annotations.NonNull Boolean aBoolean) throws Exception {
                        if (aBoolean) {
                            PictureFileUtils.deleteCacheDirFile(SalesDetailActivity.this, SelectMimeType.ofImage());
                            PictureSelector.create(SalesDetailActivity.this)
                                    .openGallery(SelectMimeType.ofImage())
                                    .setMaxSelectNum(maxSelectNum)
                                    .setMinSelectNum(1)
                                    .setSelectionMode(SelectModeConfig.MULTIPLE)
                                    .isPreviewImage(true)
                                    .isDisplayCamera(true)
                                    .setCompressEngine(new ImageFileCompressEngine())
                                    .setImageEngine(GlideEngine.Companion.createGlideEngine())
                                    .isOpenClickSound(false)
                                    .setSelectedData(selectImage)
                                    .forResult(PictureConfig.CHOOSE_REQUEST);
                        } else {
                            ToastUtils.showShort("读取内存卡权限被拒绝");
                        }
                    }
                });
    }

    /**
     * Images from the latest pick, in upload order. The indexes used by uploadImageData and
     * returnUploadImageData point into this list.
     */
    private List<LocalMedia> selectImage = new ArrayList<>();
    private String getImagePath(int index) {
        // Prefers the compressed file, then the cropped file, then the original, so that the
        // smallest available file is uploaded.
        if (selectImage.get(index).isCut() && !selectImage.get(index).isCompressed()) {
            // 裁剪过
            return selectImage.get(index).getCutPath();
        } else if (selectImage.get(index).isCompressed() || (selectImage.get(index).isCut() && selectImage.get(index).isCompressed())) {
            // 压缩过,或者裁剪同时压缩过,以最终压缩过图片为准
            return selectImage.get(index).getCompressPath();
        } else {
            // 原图
            return selectImage.get(index).getPath();
        }
    }
    /**
     * The original path links an uploaded entry back to its pick when deleting and when clearing a
     * previous batch.
     */
    private String getImagePrimaryPath(int index) {
        return selectImage.get(index).getPath();
    }
    /**
     * Number of successful uploads in the current batch. It is also the index of the next image to
     * send.
     */
    private int uploadSuccessNum = 0;

    private void uploadImageData(int index) {
          // Uploads one file; the next upload starts from returnUploadImageData. A missing file
          // shows a toast and ends the chain.
          File file = new File(getImagePath(index));
          if (file.exists()) {
              presenter.uploadImageData(index, file);
          } else {
              ToastUtils.showShort("文件不存在，请修改文件路径");
          }
    }

    public void returnUploadImageData(boolean isSuccess, int index, Map<String, String> returnMap) {
        // Uploads run one after another. Each success adds an entry with the server URL and
        // filename, then sends index uploadSuccessNum. A failure removes that pick and stops the
        // chain; for example, 3 picks with the third failing leaves 2.
        if (isSuccess) {
            uploadSuccessNum++;
            UploadImageEntity imageEntity = new UploadImageEntity();
            imageEntity.setPath(returnMap.get("url"));
            imageEntity.setUrl(returnMap.get("url"));
            imageEntity.setLocalPath(getImagePrimaryPath(index));
            imageEntity.setFilename(returnMap.get("filename"));
            uploadImageList.add(imageEntity);
            uploadImageAdapter.notifyDataSetChanged();
            if (selectImage.size() > uploadSuccessNum) {
                uploadImageData(uploadSuccessNum);
            }
        } else {
            if (!selectImage.isEmpty() && selectImage.size() - 1 >= index) {
                selectImage.remove(index);
            }
        }
    }

    private void showOperateDialog(int type) {
        // Type 1 asks to revoke, with wording that depends on whether the order is in the default
        // state, and type 2 asks to delete a draft. Confirming sends the matching request with
        // sellId.
        new MaterialDialog.Builder(this.activity)
                .title("提醒")
                .content(type == 1 ? salesStatus.equals(orderDefault) ? "是否撤销该销售单？" : "是否撤销该预售单？" : "是否删除该草稿单？")
                .positiveText("确定")
                .negativeText("取消")
                .onPositive((dialog, which) -> {
                    if (type == 1) {
                        presenter.requestRevoke(sellId);
                    } else if (type == 2) {
                        presenter.requestDelete(sellId);
                    }
                })
                .show();
    }

    /**
     * Recounts boxes when boxes are on, sorts by board when boards are on, redraws the rows, hides
     * the detail rows for an empty list, and then recomputes the totals.
     */
    private void UIRefresh() {
        if(isOpenPlasticBox){
            countProductBox();
        }
        if(SystemSettingsUtils.INSTANCE.isOpenBoard()){
            Collections.sort(goodsItems, boardComparator);
        }
        salesDetailAdapter.notifyDataSetChanged();
        llProductDetail.setVisibility(goodsItems.isEmpty() ? View.GONE : View.VISIBLE);
        llProductDetailText.setVisibility(goodsItems.isEmpty() ? View.GONE : View.VISIBLE);
        count();
    }


    /**
     * Bridge exposed to the page as "android" by setWebViewSettings. The rendered print page calls
     * testSrc with base64 image chunks.
     */
    private class JSInterface {

        @JavascriptInterface
        @SuppressLint("CheckResult")
        public void testSrc(String[] printYMBase64Data) {

            // The data moves to the main thread before printing. Printer type A prints through
            // printManyYMImage, types B, D and F through printRDImage, and any other type is
            // ignored.
            Observable.just(printYMBase64Data).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(data -> {
                        if (data != null && data.length > 0) {
                            String printType = SpUtils.getString("sp_printer_type"); // 获取打印机类型
                            // The image data is kept so a reconnect (the printer event) can print
                            // it again without reloading.
                            outerActivity().printYMBase64Data = data;
                            if (printType.equals("A")) {
                                PrintManyUtil.INSTANCE.printManyYMImage(SalesDetailActivity.this, data);
                            } else if (printType.equals("B") || printType.equals("D") || printType.equals("F")) {
                                PrintManyUtil.INSTANCE.printRDImage(SalesDetailActivity.this, data);
                            }
                        }
                    });
        }

        private SalesDetailActivity outerActivity() {
            return SalesDetailActivity.this;
        }
    }

    /**
     * Goods amount is the goods total minus the discount, so a total of 100 with discount "5"
     * shows 95. The payable total adds boxes, other charges and the floor amount under the order's
     * rounding, so salesOrder must already be loaded.
     */
    private void count() {
        tvGoodsCategory.setText(String.valueOf(goodsItems.size()));//种类
        tvPackage.setText(GoodUtil.getTotalCount(goodsItems));
        tvWeight.setText(GoodUtil.getTotalNetWeight(goodsItems));
        tvGoodsAmount.setText(String.format("¥ %s", NumberUtils.toString(GoodUtil.getGoodsTotalPrice(goodsItems)-NumberUtils.toDouble(discountPrice), 2)));
        tvPayableTotalAmount.setText(String.format("¥%s", NumberUtils.toString(GoodUtil.getTotalAmount(salesOrder.getRounding_type(), salesOrder.getRounding_method(), salesOrder.getPrecision(), goodsItems, boxList, extraChargeList, floorAmount, NumberUtils.toDouble(discountPrice)))));

    }

    public void countProductBox() {
        // Shows the box count and box total from boxList; the text format differs slightly from
        // the one showBoxDialog uses.
        tvBoxNumber.setText(String.format("胶筐     %s个", GoodUtil.getBoxTotalCount(boxList)));
        tvBoxAmount.setText(String.format("¥%s", NumberUtils.toStringDecimal(GoodUtil.getBoxTotalAmount(boxList))));

    }

    /**
     * 散户显示车牌输入框,否则显示车牌选择
     **/
    private void freshCarCodeVisibility() {
        // With the car code setting off the whole row is hidden, whatever the customer is.
        if (SalesSettingsUtils.Companion.isOpenCarCode()) {
            llCarNum.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(customer.getCustom_id()) && customer.getCustom_id().equals("0")) {
                tvCarNum.setVisibility(View.GONE);
                etCarNumber.setVisibility(View.VISIBLE);
            } else {
                tvCarNum.setVisibility(View.VISIBLE);
                etCarNumber.setVisibility(View.GONE);
            }
        } else {
            llCarNum.setVisibility(View.GONE);
        }
    }

    public Boolean checkData(String state) {
        // The checks run in order: account, goods, then price warnings. A warning returns false
        // but opens a dialog whose confirm submits anyway, so false does not always mean the save
        // was dropped.
        if (!isMultipleAccount && account == null) {
            ToastUtils.showShort("请填写收款账户");
            return false;
        }
        if (isMultipleAccount) {
            if (account_list == null || account_list.size() == 0) {
                ToastUtils.showShort("请填写收款账户");
                return false;
            }
        }
        if (goodsItems.isEmpty()) {
            ToastUtils.showShort("请先选择商品");
            return false;
        }
        // 单价低于预警价时先提示
        if (!TextUtils.isEmpty(GoodUtil.getWarningList(goodsItems))) {
            showGoodWarnDialog(state, GoodUtil.getWarningList(goodsItems));
            return false;
        }
        return true;
    }

    private void showGoodWarnDialog(String state, String warningNames) {
        // On confirm, modify mode always sends orderDefault; otherwise the state passed in from
        // checkData is saved.
        new MaterialDialog.Builder(this)
                .title("提示")
                .content(String.format("%s的销售单价低于预警价，是否继续%s？", warningNames, isModifyOrder ? "改单" : "开单"))
                .positiveText("确定")
                .negativeText("取消")
                .onPositive((dialog, which) -> {
                    if (isModifyOrder) {
                        presenter.requestModify(buildSalesOrder(orderDefault));
                    } else {
                        presenter.saveOrder(buildSalesOrder(state));
                    }
                })
                .show();
    }

    private SalesOrder buildSalesOrder(String state) {
        // Builds the submitted order from the screen fields. Board ids, the box list and charge
        // dates are changed on the shared lists themselves, so those changes remain even if the
        // request fails.
        SalesOrder order = new SalesOrder();
        order.setSell_id(sellId);
        order.setState(state);
        order.setCustom_id(customer.getCustom_id());
        order.setCustom_name(customer.getName());
        order.setWarehouse_name(warehouse.getName());
        order.setWarehouse_id(warehouse.getWarehouse_id());
        // Board ids are cleared on the items only for non-modify saves when the board setting is
        // off.
        if (!isModifyOrder && !SystemSettingsUtils.INSTANCE.isOpenBoard()) {
            for (GoodsItem goodsItem : goodsItems) {
                goodsItem.setBoard_id(null);
                goodsItem.setBoard_number(null);
            }
        }
        order.setProducts(goodsItems);
        // A discount above 0 sets type "1" with its value. An empty or null discount sends "", and
        // any other text such as "0" sends "0".
        if (NumberUtils.toDouble(discountPrice) > 0) {
            order.setDiscount_type("1");
            order.setDiscount_value(discountPrice);
        } else if (TextUtils.isEmpty(discountPrice)) {
            order.setDiscount_value("");
        } else {
            order.setDiscount_value("0");
        }
        // 去掉数量为空或为0的条筐
        Iterator<PlasticBox> iterator = boxList.iterator();
        while (iterator.hasNext()) {
            PlasticBox plasticBox = iterator.next();
            if (TextUtils.isEmpty(plasticBox.getCount()) || NumberUtils.toInt(plasticBox.getCount()) == 0) {
                iterator.remove();
            }
        }
        order.setMetarials(boxList);
        for (ExtraCharge extraCharge : extraChargeList) {
            // Every other charge is stamped with the business date kept in preferences under
            // "sp_tdate".
            extraCharge.setTdate(SpUtils.getString("sp_tdate"));
        }
        order.setOtherAmount(extraChargeList);
        // The rounding fields are copied only when all three are present on the loaded order.
        if (salesOrder.getRounding_type() != null && salesOrder.getRounding_method() != null
                && salesOrder.getPrecision() != null) {
            order.setRounding_type(salesOrder.getRounding_type());
            order.setRounding_method(salesOrder.getRounding_method());
            order.setPrecision(salesOrder.getPrecision());
        }
        // The original totals are sent without rounding, floor amount or discount, alongside the
        // rounded amounts.
        order.setOriginalGoodsTotal(GoodUtil.getGoodsTotalPrice(goodsItems));
        order.setOriginalTotal(GoodUtil.getTotalAmount(goodsItems, boxList, extraChargeList));
        order.setFloor_amount(floorAmount.toString());
        // With several accounts, the received amount is the sum of the entry prices; for example
        // "60" and "40.5" give "100.5".
        if (isMultipleAccount) {
            order.setMoreAccountFlag("1");
            for (Account model : account_list) {
                SalesOrder.Choose choose = new SalesOrder.Choose();
                choose.setAccountId(model.getAccountId());
                choose.setPrice(model.getPrice());
                order.getChooseList().add(choose);
            }
            Double receivedAmount = 0.0;
            for (SalesOrder.Choose choose : order.getChooseList()) {
                receivedAmount = receivedAmount + NumberUtils.toDouble(choose.getPrice());
            }
            order.setReceived_amount(receivedAmount.toString());
        } else {
            order.setMoreAccountFlag("0");
            if (account != null) {
                // A credit account sends its id and an empty received amount. Any other account
                // sends its id, name and the full payable total as received.
                if ("credit".equals(account.getAccountTypeId())) {
                    // 赊账
                    order.setAccount_id(account.getAccountId());
                    order.setReceived_amount("");
                } else {
                    order.setAccount_id(account.getAccountId());
                    order.setAccount_name(account.getName());
                    order.setReceived_amount(GoodUtil.getTotalAmount(salesOrder.getRounding_type(),
                            salesOrder.getRounding_method(), salesOrder.getPrecision(), goodsItems, boxList,
                            extraChargeList, floorAmount, NumberUtils.toDouble(discountPrice)).toString());
                }
            }
        }
        if (isModifyOrder) {
            // In modify mode the order keeps its own edit flag; otherwise the current subtotal
            // setting is sent as "1" or "0".
            order.setIf_can_edit_amount(salesOrder.getIf_can_edit_amount());
        } else {
            order.setIf_can_edit_amount(SalesSettingsUtils.Companion.isSubtotalsModified() ? "1" : "0");
        }
        if (employeeSell != null) {
            order.setSell_user_id(employeeSell.getUser_id());
            order.setSell_user_name(employeeSell.getName());
        }
        if (employeeDeliveryMan != null) {
            order.setDelivery_user_id(employeeDeliveryMan.getUser_id());
            order.setDelivery_user_name(employeeDeliveryMan.getName());
        }
        // The delivery status is sent as the chosen dialog index in string form.
        order.setDelivery_status("" + selectDeliveryIndex);
        order.setTdate(tDate);
        // Customer "0" sends the typed plate; any other customer sends the picked plate.
        if (customer != null && !TextUtils.isEmpty(customer.getCustom_id()) && customer.getCustom_id().equals("0")) {
            order.setCar_number(etCarNumber.getText().toString());
        } else {
            order.setCar_number(tvCarNum.getText().toString());
        }
        order.setNote(etNote.getText().toString());
        // 只提交已上传成功的图片
        ArrayList<UploadImageEntity> imageList = new ArrayList<>();
        imageList.clear();
        // Only images that carry a filename are submitted.
        for (UploadImageEntity entity : uploadImageList) {
            if (!TextUtils.isEmpty(entity.getFilename())) {
                imageList.add(entity);
            }
        }
        order.setVoucher_img_url(imageList);
        // The FIFO flags come from the current sales settings, not from the loaded order.
        if (SalesSettingsUtils.Companion.isGoodsFifo()) {
            order.set_fifo("1");
        } else {
            order.set_fifo("0");
        }
        if (SalesSettingsUtils.Companion.isBatchFifo()) {
            order.set_batch_fifo("1");
        } else {
            order.set_batch_fifo("0");
        }
        order.setPay_type("9");
        return order;
    }

    public void showSaleOrderDialog(SalesOrder order) {
        // Reopens the detail screen for the returned order id, or "" if there is none, and closes
        // this instance.
        startActivity(this, !TextUtils.isEmpty(order.getSell_id()) ? order.getSell_id() : "", false);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 4096) {
            if (data != null) {
                customer = (Customer) data.getSerializableExtra("intent_customer");
                // A new customer clears the car number, and freshCarCodeVisibility switches
                // between typed and picked plates.
                tvCustomerName.setText(customer.getName());
                tvCarNum.setText("");
                freshCarCodeVisibility();
            }
        } else if (requestCode == 4097) {
            if (data != null) {
                Warehouse warehouse = (Warehouse) data.getSerializableExtra("intent_warehouse");
                // Picking the same warehouse changes nothing. A different one replaces the
                // warehouse and empties the goods list.
                if (!warehouse.getWarehouse_id().equals(this.warehouse.getWarehouse_id())) {
                    this.warehouse = warehouse;
                    tvWarehouseName.setText(this.warehouse.getName());
                    goodsItems.clear();
                    UIRefresh();
                }
            }
        } else if (requestCode == 4116) {
            if (data != null) {
                List<GoodsItem> cartList = (List<GoodsItem>) data.getSerializableExtra("cart_list");
                if ((cartList != null)) {
                    goodsItems.clear();
                    // Each returned item's before_price is set to its price before the cart
                    // replaces goodsItems.
                    for (GoodsItem item : cartList) {
                        item.setBefore_price(item.getPrice());
                    }
                    goodsItems.addAll(cartList);
                    UIRefresh();
                }
            }
        } else if (requestCode == 4120) {
            if (data != null) {
                // employeeTag, set in onClick before the picker opened, decides which employee
                // field receives the result.
                if (employeeTag == 0) {
                    employeeSell = (Employee) data.getSerializableExtra("employee");
                    tvSeller.setText(employeeSell.getName());
                } else if (employeeTag == 1) {
                    employeeDeliveryMan = (Employee) data.getSerializableExtra("employee");
                    tvDeliveryMan.setText(employeeDeliveryMan.getName());
                }
            }
        } else if (requestCode == 4167) {
            if (isOpenPlasticBox) {
                presenter.getBoxList();
            }
        } else if (requestCode == 4178 || requestCode == 4121 || requestCode == 4179) {
            // Clearing action before the reload keeps showSuccessDialog from opening again.
            action = null;
            onLoad();
        } else if (requestCode == 4164) {
            // Once Bluetooth is on, the saved printer is connected and the stored HTML is printed:
            // template "1" renders it in the web view first. With no saved printer, printer
            // settings open instead.
            if (resultCode == Activity.RESULT_OK) {
                String Address = SpUtils.getString("sp_printer_address");
                if (!TextUtils.isEmpty(Address)) {
                    PrintYMHelper printYMHelper = new PrintYMHelper();
                    printYMHelper.connect1(activity, Address, true, () -> {
                        if ("1".equals(printTemplateId)) {
                            setWebViewSettings();
                            wvView.loadDataWithBaseURL(SaasSalesApp.getBASE_URL(), printYMData, "text/html", "UTF-8", null);
                        } else {
                            PrintManyUtil.INSTANCE.printManyYM(SalesDetailActivity.this, printYMData);
                        }
                    });

                } else {
                    PrintfSettingActivity.startActivity(this, 4149);
                }
            } else {
                ToastUtils.showShort(R.string.open_bt_faile);
            }
        } else if (requestCode == 4149) {
            if (data != null) {
                if (data.getBooleanExtra("intent_printer_connecting", false)) {
                    judgementConnection();
                }
            }
        } else if (requestCode == PictureConfig.CHOOSE_REQUEST) {
            // 图片选择结果回调
            List<LocalMedia> images = PictureSelector.obtainSelectorList(data);
            // A new pick replaces selectImage, removes the entries uploaded from the previous pick
            // (those with a local path), and restarts uploading at index 0.
            if (!images.isEmpty()) {
                //根据本地地址是否为空判断是否为本次上传集合,重新选择时清理
                selectImage.clear();
                selectImage.addAll(images);
                Iterator<UploadImageEntity> iterator = uploadImageList.iterator();
                while (iterator.hasNext()) {
                    if (!TextUtils.isEmpty(iterator.next().getLocalPath())) {
                        iterator.remove();
                    }
                }
                //集合清理完毕刷新adapter
                uploadImageAdapter.notifyDataSetChanged();
                uploadSuccessNum = 0;
                uploadImageData(uploadSuccessNum);
            }
        } else if (requestCode == 4356 && data != null) {
            String boardId = data.getStringExtra("BoardId");
            String boardNumber = data.getStringExtra("BoardNumber");
            // The board chosen for the row at initPosition is forwarded to the multi-unit dialog
            // or to keyboardHelper_sale_new, whichever matches the item type.
            GoodsItem goodsItem = salesDetailAdapter.getItem(initPosition);
            if(TransformUtil.INSTANCE.isFixedMultiUnit(goodsItem.getIfFixed())){
                keyBoardHelperMultiUnit.setBoardId(boardId, boardNumber);
            }else{
                keyboardHelper_sale_new.setBoardId(boardId, boardNumber);
            }
        }
    }

    //打印相关


    private List<SaleOrderPrintSettingEntity> list = new ArrayList<>();

    /**
     * Last image data from the print page. It is kept so that the printer reconnect event can
     * print it again.
     */
    private String[] printYMBase64Data;
    /**
     * Last print HTML, used when the printer reconnects or Bluetooth is switched on (request
     * 4164).
     */
    private String printYMData;

    private void judgePrintType() {
        // Print method "2" uploads a cloud print; any other value fetches the local print settings
        // first.
        String printType = SpUtils.getString("sp_print_type"); // 获取打印方式
        if ("2".equals(printType)) {
            printCloudData();
        } else {
            getPrintSet();
        }
    }

    /**云打印**/
    private void printCloudData() {
        // Builds the print bytes from the order, wraps them with a header message and timestamp,
        // Base64-encodes the result and uploads it.
        byte[] ret = YBXPrintfHelper.printfCloudSell(salesOrder);
        String msg = "0 00-00-00-00-00-00 " + ByteHelper.GetTimestamp();
        ret = ByteHelper.WrapEPrintContent("".getBytes(), msg.getBytes(), false, false, ret);
        String UploadContent = Base64.encodeToString(ret, Base64.DEFAULT);
        presenter.uploadCloudPrint(UploadContent);

    }

    /**
     * 本地打印
     **/

    private void getPrintSet() {
        presenter.getSellPrintSet();
    }

    private SaleOrderPrintSettingAllEntity.PrintSetBean printSet;

    private String printTemplateId;

    public void returnPrintSetting(SaleOrderPrintSettingAllEntity result) {
        // Stores the setting rows, the print set and the template id, then checks the printer
        // connection, which may start printing.
        list.clear();
        list.addAll(result.getList());
        printSet = result.getPrint_set();
        printTemplateId = result.getSell_print_template_id();
        judgementConnection();

    }

    /**判断连接**/
    private void judgementConnection() {
        //判断蓝牙连接
        if (Constant.INSTANCE.getSUNMI_MODE()) {
            // Built-in print mode asks for mode 0 data. Otherwise Bluetooth must be usable;
            // template "1" with types A, B, D or F uses mode 1. Without that template, B and F use
            // mode 2 and A and D use mode 1; every other type uses mode 2.
            getSalesPrintDetail(0);
        } else {
            String printType = SpUtils.getString("sp_printer_type"); // 获取打印机类型
            BluetoothAdapter blueadapter = BluetoothUtil.getBTAdapter();
            BluetoothDevice device = BluetoothUtil.getDevice(blueadapter);
            if (!PrintManyUtil.INSTANCE.checkBluetoothEnable(activity,blueadapter,device)) {
                return;
            }else{
                if(("A".equals(printType)||"B".equals(printType)||"D".equals(printType))||"F".equals(printType)){
                    if("1".equals(printTemplateId)) {
                        getSalesPrintDetail(1);
                    }else{
                        if("B".equals(printType)||"F".equals(printType)){
                            getSalesPrintDetail(2);
                        }else {
                            getSalesPrintDetail(1);
                        }
                    }
                }else {
                    getSalesPrintDetail(2);
                }

            }

        }

    }

    private void getSalesPrintDetail(int modecontent) {
        // With no setting rows, no detail or no print set, the method returns without printing or
        // any message.
        if (list.isEmpty() || list.get(0).getDetail() == null) {
            return;
        }
        if (printSet == null) {
            return;
        }
        // 获取批号,等级,溯源码显示
        String traceable_status = "1";
        // The batch number, level and trace code flags default to "1". They take the show state of
        // the matching field names in the first setting row.
        String batch_number_status = "1";
        String level_status = "1";
        for (SaleOrderPrintSettingEntity.DetailBean detailBean : list.get(0).getDetail()) {
            if (detailBean.getSet_field_name().equals("批次号")) {
                batch_number_status = detailBean.getShow_state();
            }
            if (detailBean.getSet_field_name().equals("等级")) {
                level_status = detailBean.getShow_state();
            }
            if (detailBean.getSet_field_name().equals("溯源码")) {
                traceable_status = detailBean.getShow_state();
            }

        }
        presenter.getSalesPrintDetail(sellId, modecontent, printSet.getIs_merge_goods(), batch_number_status, level_status, traceable_status);

    }

    public void returnSalesPrintDetail(SalesOrder result, int modecontent) {
        // Mode 0 sends the built bytes to the bound print service and shows a toast if it is not
        // connected or sending throws. Mode 2 prints on types B and F or on types C and E; this
        // method does nothing for mode 1.
        if(modecontent==0){
            if (iWoyouService == null) {
                ToastUtils.showShort("打印服务未连接");
                return;
            }
            try {
                ArrayList<Byte> datas = PrintManyUtil.INSTANCE.printManyOther(result, "E", printSet, printTemplateId, list);
                byte[] bytess = new ByteHelper().byte_output(datas);
                SunmiUtil sunmiUtil = new SunmiUtil();
                sunmiUtil.sendData(iWoyouService, bytess);
            }catch (Exception e){
                ToastUtils.showShort("打印失败");
            }

        }else if(modecontent==2){
            String printType = SpUtils.getString("sp_printer_type"); // 获取打印机类型
            if("B".equals(printType)||"F".equals(printType)) {
                PrintManyUtil.INSTANCE.printManyRD(SalesDetailActivity.this, printType, result, printSet ,printTemplateId , list);
            }else if("C".equals(printType)||"E".equals(printType)){
                //热敏
                PrintManyUtil.INSTANCE.printOrderDetail(SalesDetailActivity.this, result, printType, printSet ,printTemplateId , list);
            }
        }

    }

    public void returnSalesPrintHTML(String data) {
        // The HTML is saved for later reprints. Type F always renders it in the web view. Other
        // types need Bluetooth on: template "1" renders the page, type A prints the HTML directly,
        // and Bluetooth off asks to enable it under 4164.
        printYMData = data;
        String printType = SpUtils.getString("sp_printer_type"); // 获取打印机类型
        if("F".equals(printType)) {
            setWebViewSettings();
            wvView.loadDataWithBaseURL(SaasSalesApp.getBASE_URL(), data, "text/html", "UTF-8", null);
        }else{
            if (btAdapter.isEnabled()) {
                if("1".equals(printTemplateId)) {
                    setWebViewSettings();
                    wvView.loadDataWithBaseURL(SaasSalesApp.getBASE_URL(), data, "text/html", "UTF-8", null);
                }else{
                    if (SpUtils.getString("sp_printer_type").equals("A")) {
                        PrintManyUtil.INSTANCE.printManyYM(activity, data);
                    }
                }
            } else {
                Intent enabler = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                startActivityForResult(enabler, 4164);
            }
        }
    }

    private BluetoothAdapter btAdapter;

    /**
     * EventBus delivers this on the main thread. The first message either opens printer settings
     * when no address is saved, or reconnects and prints the stored image or HTML depending on the
     * template. The second clears the saved address and opens settings.
     */
    public void onEventMainThread(Event event) {
        if (event.msg == 0x0128) {
            // 判断是否打开过打印机
            String Address = SpUtils.getString("sp_printer_address");
            if (Address == null || "".equals(Address)) {
                PrintfSettingActivity.startActivity(this, 4149);
                return;
            } else {
                PrintYMHelper printYMHelper = new PrintYMHelper();
                printYMHelper.connect1(activity, Address, true, () -> {
                    if ("1".equals(printTemplateId)) {
                        PrintManyUtil.INSTANCE.printManyYMImage(SalesDetailActivity.this, printYMBase64Data);
                    } else {
                        PrintManyUtil.INSTANCE.printManyYM(SalesDetailActivity.this, printYMData);
                    }
                });
            }

        } else if (event.msg == 0x0131) {
            SpUtils.put("sp_printer_address", "");
            PrintfSettingActivity.startActivity(this, 4149);
        }
    }

    @Override
    public void printerObserverCallback(PrinterInterface printerInterface, int state) {
        String printType = SpUtils.getString("sp_printer_type"); // 获取打印机类型
        if (TextUtils.isEmpty(printType)) {
            return;

        }
        runOnUiThread(() -> {
            if (state == 1) {
                ToastUtils.show("连接成功！");
                //链接成功判断是否打印
                judgementConnection();
            } else {
                ToastUtils.showShort("连接失败");
            }
        }); //更新UI，在主线程操作
    }

    @Override
    public void printerReadMsgCallback(PrinterInterface printerInterface, byte[] bytes) {

    }


    @Override
    protected void onStop() {
        super.onStop();
        // The observer is registered only while the screen is started, so connection callbacks
        // stop once it is no longer visible.
        PrinterObserverManager.getInstance().remove(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        PrinterObserverManager.getInstance().add(this);
    }


    @Override
    protected void onDestroy() {
        // EventBus is unregistered first, the print service connection is unbound if one was
        // created, and the ButterKnife bindings are released last.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
        if (serviceConnection != null) {
            unbindService(serviceConnection);
        }
        unbinder.unbind();
    }

    /**
     * 初始化基本配置项
     **/
    @BindView(R.id.wv_view)
    WebView wvView;

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface", "JavascriptInterface"})
    private void setWebViewSettings() {
        wvView.setVisibility(View.VISIBLE);
        WebSettings seting = wvView.getSettings();
        //设置自适应屏幕，两者合用：将图片调整到适合WebView的大小
        seting.setUseWideViewPort(true); // 缩放至屏幕的大小
        seting.setLoadWithOverviewMode(true); // 缩放至屏幕的大小
        // 支持js
        seting.setJavaScriptEnabled(true);
        seting.setJavaScriptCanOpenWindowsAutomatically(true); // 让JS获取焦点 及 可以打开新窗口
        // JS交互接口
        wvView.addJavascriptInterface(new JSInterface(), "android");
        seting.setSupportZoom(true);
        wvView.getSettings().setBlockNetworkImage(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            seting.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        seting.setPluginState(WebSettings.PluginState.ON);
        seting.setCacheMode(WebSettings.LOAD_DEFAULT);
        //加载完成后隐藏
        wvView.setWebChromeClient(new WebChromeClient() {
            public void onProgressChanged(WebView view, int progress) {
                // Once the page reports 100 percent progress the view is hidden again; the page
                // then sends images through testSrc.
                if (progress == 100 && wvView.getVisibility() == View.VISIBLE) {
                    wvView.setVisibility(View.GONE);

                }
            }
        });
    }

    //initSunMi
    private ServiceConnection serviceConnection;
    /**
     * Null until onServiceConnected runs and again after a disconnect; returnSalesPrintDetail
     * checks it before printing in mode 0.
     */
    private IWoyouService iWoyouService;

    private void initSunMi() {
        // The print service is started and bound with an explicit package and action. The binder
        // is turned into the AIDL interface once connected.
        serviceConnection = new ServiceConnection() {
            @Override
            public void onServiceDisconnected(ComponentName name) {
                iWoyouService = null;
            }

            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                iWoyouService = IWoyouService.Stub.asInterface(service);
            }
        };
        Intent intent = new Intent();
        intent.setPackage("woyou.aidlservice.jiuiv5");
        intent.setAction("woyou.aidlservice.jiuiv5.IWoyouService");
        startService(intent);
        bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
    }


    /***板号比较器**/
    private ComparatorBoard boardComparator = new ComparatorBoard();

}
