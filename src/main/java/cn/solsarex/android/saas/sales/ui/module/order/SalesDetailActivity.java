/*
 * Shows one sales order fetched by id and, while the order is a draft or prepared order or the
 * screen is in modify mode, lets the user edit its goods, plastic boxes, fees, discount,
 * rounding-off amount, settlement accounts, staff and vouchers before saving. SalesDetailPresenter
 * does the network work and calls back public methods such as returnSalesDetailData, returnBoxData
 * and returnPrintSetting, which rebuild the shared lists goodsItems, boxList, plasticBoxes,
 * extraChargeList and account_list. Edits to goods, boxes, fees and accounts end in UIRefresh or
 * count, which recompute the totals from those lists. buildSalesOrder turns the same state into
 * SalesOrderParams for saving or modifying, and getPrintSet starts either a cloud print request or
 * the print-settings chain that ends in Bluetooth, bound-service or cloud printing.
 */
package cn.solsarex.android.saas.sales.ui.module.order;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;
import cn.solsarex.android.common.ui.activity.toolbar.ProgressActivity;
import cn.solsarex.android.common.util.SpUtils;
import cn.solsarex.android.saas.sales.R;
import cn.solsarex.android.saas.sales.entity.Account;
import cn.solsarex.android.saas.sales.entity.AgentChargeFee;
import cn.solsarex.android.saas.sales.entity.Customer;
import cn.solsarex.android.saas.sales.entity.Employee;
import cn.solsarex.android.saas.sales.entity.ExtraCharge;
import cn.solsarex.android.saas.sales.entity.GoodsItem;
import cn.solsarex.android.saas.sales.entity.PlasticBox;
import cn.solsarex.android.saas.sales.entity.SaleOrderPrintSettingAllEntity;
import cn.solsarex.android.saas.sales.entity.SaleOrderPrintSettingEntity;
import cn.solsarex.android.saas.sales.entity.SalesOrder;
import cn.solsarex.android.saas.sales.entity.ShopSetEntity;
import cn.solsarex.android.saas.sales.entity.UploadImageEntity;
import cn.solsarex.android.saas.sales.entity.Warehouse;
import cn.solsarex.android.saas.sales.ui.widget.UploadImageCommonAdapter;
import cn.solsarex.android.saas.sales.ui.widget.order_new.SalesDetailAdapter;
import cn.solsarex.android.saas.sales.util.ComparatorBoard;
import cn.solsarex.android.saas.sales.util.SalesSettingsUtils;
import cn.solsarex.android.saas.sales.util.SystemSettingsUtils;
import cn.solsarex.android.saas.sales.util.engine.GlideEngine;
import cn.solsarex.android.saas.sales.util.keyboard.sale.KeyboardHelper_Sale_New;
import cn.solsarex.android.saas.sales.util.keyboard.sale_customized.KeyboardHelperSaleCustomized;
import cn.solsarex.android.saas.sales.util.keyboard.sale_multi_unit.KeyBoardHelperMultiUnit;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.rt.printerlibrary.observer.PrinterObserver;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import woyou.aidlservice.jiuiv5.IWoyouService;
import android.text.InputFilter;
import cn.solsarex.android.saas.sales.util.EmojiInputFilter;
import cn.solsarex.android.common.util.NumberUtils;
import cn.solsarex.android.common.util.image.ImageLoader;
import cn.solsarex.android.saas.sales.util.GoodUtil;
import android.view.Gravity;
import cn.solsarex.android.common.http.flowable.ResponseTransformer;
import cn.solsarex.android.common.util.UiUtils;
import cn.solsarex.android.saas.sales.entity.GoodLevelEditEntity;
import cn.solsarex.android.saas.sales.entity.LicensePlate;
import cn.solsarex.android.saas.sales.service.CustomerService;
import cn.solsarex.android.saas.sales.ui.module.home.HomeActivity;
import cn.solsarex.android.saas.sales.ui.module.home.HomeNewActivity;
import cn.solsarex.android.saas.sales.ui.view.dialog.CarCodeEditDialog;
import cn.solsarex.android.saas.sales.ui.view.dialog.SalesOrderNewsResultDialog;
import cn.solsarex.android.saas.sales.ui.view.pop.ProductMultiUnitSelectPop;
import cn.solsarex.android.saas.sales.ui.widget.CarCodeSelectAdapter;
import cn.solsarex.android.saas.sales.ui.widget.ProductLevelSelectAdapter;
import cn.solsarex.android.saas.sales.util.TransformUtil;
import cn.solsarex.android.saas.sales.util.UnitUtils;
import cn.solsarex.android.saas.sales.util.keyboard.sale_fifo.KeyboardHelper_Sale_New_FIFO;
import com.afollestad.materialdialogs.MaterialDialog;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.ViewHolder;
import java.util.Iterator;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;
import cn.solsarex.android.common.util.CommonUtils;
import cn.solsarex.android.common.util.ToastUtils;
import cn.solsarex.android.saas.sales.entity.PaymentType;
import cn.solsarex.android.saas.sales.entity.SalesPriceUnitManagementEntity;
import cn.solsarex.android.saas.sales.entity.ShareExtensionEntity;
import cn.solsarex.android.saas.sales.entity.ShareOwedOrder;
import cn.solsarex.android.saas.sales.ui.widget.AccountSelectDialogAdapter;
import cn.solsarex.android.saas.sales.util.BottomDialogUtils;
import cn.solsarex.android.saas.sales.util.ClickUtils;
import cn.solsarex.android.saas.sales.util.FileUtils;
import cn.solsarex.android.saas.sales.util.ShareUtil;
import cn.solsarex.android.saas.sales.util.keyboard.KeyBoardHelper_Box;
import cn.solsarex.android.saas.sales.util.keyboard.KeyboardHelper_MultipleAccount;
import cn.solsarex.android.saas.sales.util.keyboard.KeyboardHelper_OtherFee;
import cn.solsarex.android.saas.sales.entity.GoodWarnEntity;
import cn.solsarex.android.saas.sales.ui.view.dialog.PermissionConfirmDialog;
import cn.solsarex.android.saas.sales.ui.view.dialog.SalesOrderNoDataDialog;
import cn.solsarex.android.saas.sales.ui.view.pop.SalesDetailAccountAdapter;
import cn.solsarex.android.saas.sales.ui.view.pop.SalesDetailAdvancedAdapter;
import cn.solsarex.android.saas.sales.ui.view.pop.SalesDetailBoxAdapter;
import cn.solsarex.android.saas.sales.util.engine.ImageFileCompressEngine;
import cn.solsarex.android.saas.sales.util.engine.MeSandboxFileEngine;
import com.tbruyelle.rxpermissions2.RxPermissions;
import io.reactivex.functions.Consumer;
import java.io.File;
import java.util.Collections;
import java.util.Map;
import cn.solsarex.android.saas.sales.entity.GoodItemParams;
import cn.solsarex.android.saas.sales.entity.SalesOrderParams;
import cn.solsarex.android.saas.sales.entity.StockChangeProductParams;
import cn.solsarex.android.saas.sales.entity.StockChangeSaveParams;
import cn.solsarex.android.saas.sales.ui.module.online_pay.ScanPayActivity;
import cn.solsarex.android.saas.sales.ui.module.online_pay.ScanPayApplyActivity;
import cn.solsarex.android.saas.sales.ui.view.dialog.CostPriceAdjustDialog;
import cn.solsarex.android.saas.sales.util.Constant;
import cn.solsarex.android.saas.sales.util.HttpUtils;
import java.util.LinkedHashSet;
import java.util.Objects;
import java.util.Set;
import android.graphics.Color;
import cn.solsarex.android.common.util.JsonUtils;
import cn.solsarex.android.saas.sales.entity.CustomerCreditEntity;
import cn.solsarex.android.saas.sales.ui.module.printf.PrintfSettingActivity;
import cn.solsarex.android.saas.sales.util.HttpObserver;
import cn.solsarex.android.saas.sales.util.JsonCacheUtils;
import cn.solsarex.android.saas.sales.util.SpanUtil;
import cn.solsarex.android.saas.sales.util.pritf.PrintManyUtil;
import cn.solsarex.android.saas.sales.util.pritf.PrintYMHelper;
import org.json.JSONObject;
import android.content.ComponentName;
import android.os.IBinder;
import android.util.Base64;
import butterknife.OnClick;
import cn.solsarex.android.saas.sales.service.PrintService;
import cn.solsarex.android.saas.sales.ui.module.common.EmployeeListActivity;
import cn.solsarex.android.saas.sales.ui.module.common.WarehouseListActivity;
import cn.solsarex.android.saas.sales.ui.module.duomai_order.ScanActivity;
import cn.solsarex.android.saas.sales.ui.module.order_new.good.GoodsListActivityNew;
import cn.solsarex.android.saas.sales.ui.module.returnx.SalesReturnOrderActivity;
import cn.solsarex.android.saas.sales.ui.module.returnx.SalesReturnOrderListActivity;
import cn.solsarex.android.saas.sales.ui.view.dialog.ModifyFeeDialog;
import cn.solsarex.android.saas.sales.ui.view.pop.SaleOperatePop;
import cn.solsarex.android.saas.sales.ui.view.pop.SalesMenuSelectPop;
import cn.solsarex.android.saas.sales.util.ByteHelper;
import cn.solsarex.android.saas.sales.util.YBXPrintfHelper;
import cn.solsarex.android.saas.sales.util.keyboard.KeyBoardHelperDiscountPrice;
import cn.solsarex.android.saas.sales.util.keyboard.KeyBoardHelper_Floor_Amount;
import android.bluetooth.BluetoothDevice;
import cn.solsarex.android.saas.sales.util.BluetoothUtil;
import cn.solsarex.android.saas.sales.util.pritf.Event;
import cn.solsarex.android.saas.sales.util.sunmi.SunmiUtil;
import com.rt.printerlibrary.connect.PrinterInterface;
import com.rt.printerlibrary.observer.PrinterObserverManager;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Screen for one sales order, loaded by id from the launching intent. Settings-driven flags below
 * are read once when the activity is constructed, so settings changed while it is open take effect
 * only on the next launch.
 *
 * This is the sales order detail screen. It edits delivery status, other fees, plastic boxes and
 * payment accounts, and shares the order.
 *
 * 开单页面
 *
 * Order detail screen. It handles taps on the order form and the bottom action menu, and sends
 * prints either to a cloud printer or through the print settings path.
 */
public class SalesDetailActivity extends ProgressActivity implements View.OnClickListener, PrinterObserver {

	//商米后台配置新打印
    private String sellId;
    /**
     * Order last delivered by the presenter to returnSalesDetailData. count, buildSalesOrder,
     * getOrderTotalAmount and many click handlers read it without a null check, so they assume a
     * load has completed; a few paths, such as the copy menu entry, the tv_product tap and btn_ok,
     * check for null first.
     */
    private SalesOrder salesOrder;
    /**
     * Settlement account in single-account mode. returnSalesDetailData builds it from the order's
     * account fields, marking it with account type id "credit" when the order received nothing,
     * and showAccountList replaces it with the picked account. With "credit", count charges no
     * service fee, getReceivedAmount returns 0 and buildSalesOrder sends an empty received amount.
     */
    private Account account;
    /**
     * Car number behind tvCode; filled from the order when the market id is "10" and from the 4406
     * result, and handed to CarNumberSelectActivity when ll_code is tapped.
     */
    private String carNumber;
    /**
     * 优惠金额
     */
    private String discountPrice;

    /**
     * Bottom dialog opened by showAccountList; kept as a field so the multi-account confirm in
     * showMultipleAccountList can close it too.
     */
    private AlertDialog dialog_account;
    /**
     * Product list adapter; it is built on goodsItems itself, with the order header from
     * getHeadView and the totals footer from getFootView.
     */
    private SalesDetailAdapter salesDetailAdapter;
    /**
     * Custom toolbar inflated in initToolBarView; it is also the anchor for the more-menu popup
     * opened in onClick.
     */
    private View viewToolbar;
    private TextView tvTitle;
    /**
     * Print icon; hidden in modify mode, otherwise its tap runs getPrintSet through onClick.
     */
    private ImageView ivPrint;
    private View vNewFunction;
    private ImageView ivMore;
    private TextView tvSended;
    private View viewSendMsg;
    private TextView tvOrderState;
    private TextView tvOrderNo;
    /**
     * Shows printNum, written by setPrintText.
     */
    private TextView tvPrintNum;
    /**
     * Visible only when the order is an online order whose pay status is "1".
     */
    private ImageView ivOnlinePay;
    private TextView tvTraceNo;
    private LinearLayout llCustomer;
    private TextView tvCustomerName;
    private LinearLayout llCode;
    private TextView tvCode;
    private ImageView ivCodeScan;
    private LinearLayout llWarehouse;
    private TextView tvWarehouseName;
    private TextView tvReturnHistory;
    private TextView tvProductAdd;
    private TextView tvSettlementPrice;
    /**
     * Credit block for the customer; made visible only by getCustomCreditData, which runs only for
     * draft orders with a customer id other than "0", and only when at least one of limit, balance
     * or payment days is present.
     */
    LinearLayout cl_credit;
    TextView tv_credit;
    TextView tv_balance;
    TextView tv_payment_days;

    private ImageView ivSign;
    private TextView tvDate;
    private TextView tvSeller;
    private TextView tvDeliveryMan;
    private LinearLayout llSeller;
    private LinearLayout llDeliveryMan;
    private LinearLayout llDeliveryStatus;
    private TextView tvDeliveryStatus;

    private TextView tvGoodsCategory;
    private TextView tvGoodsAmount;
    private LinearLayout llProductDetail;
    private LinearLayout llProductDetailText;

    private LinearLayout llEntranceNo;

    private TextView tvPackage;
    private TextView tvPackageText;
    private TextView tvWeight;
    private TextView tvWeightText;

    private TextView tvDiscount;
    private TextView tvDiscountsPrice;

    /**
     * Signature row; shown only when the order carries a sign image URL, which is then loaded into
     * ivSign.
     */
    private View llSign;
    private View llPayTime;
    /*付款时间*/
    private TextView tvPayTime;

    /**
     * Typed car number, used instead of tvCarNum for a walk-in customer (id "0") and for market id
     * "10"; getFootView limits it to 10 characters and filters emoji.
     */
    private EditText etCarNumber;
    private EditText etNote;

    /**
     * Upload hint under the voucher images; visible only while isCanChange or isModifyOrder holds.
     */
    private TextView tvVoucherImageTips;

    /**
     * Keyboard helpers are kept in fields so the board choice that comes back as the 4356 result
     * can be handed to the dialog that is still open.
     */
    private KeyboardHelper_Sale_New keyboardHelper_sale_new;
    /**
     * Intent action; "success" makes the first loaded order show the result dialog, after which
     * showSuccessDialog sets it to null so later reloads skip it.
     */
    private String action;

    private KeyboardHelperSaleCustomized keyboardHelperSaleCustomized;
    private KeyBoardHelperMultiUnit keyBoardHelperMultiUnit;

    /**
     * Default Bluetooth adapter taken in onInit; returnSalesPrintHTML checks isEnabled on it
     * before HTML printing.
     */
    private BluetoothAdapter btAdapter;
    /**
     * Bound print service interface; null until the connection made in initSunMi completes and
     * again after a disconnect, and returnSalesPrintDetail type 0 refuses to print while it is
     * null.
     */
    private IWoyouService iWoyouService;
	//商米打印
    private ServiceConnection serviceConnection;
    /**
     * Business date of the loaded order, written back unchanged as the tdate of the saved order by
     * buildSalesOrder.
     */
    private String tDate;

    /**
     * Adapter over uploadImageList; its isEdit flag is set from isCanChange or isModifyOrder on
     * each load.
     */
    private UploadImageCommonAdapter uploadImageAdapter;
    /**
     * Returned by ButterKnife.bind in onInit and released in onDestroy.
     */
    private Unbinder unbinder;

    /**
     * Car number row; freshCarCodeVisibility shows or hides it from the car code setting.
     */
    private LinearLayout llCarNum;
    TextView tvCarNum;

    /**
     * Bottom operate button; returnSalesDetailData switches its text between save and operate, and
     * setAttrControl shows it only for the default state or while isCanChange holds.
     */
    @BindView(R.id.btn_operate)
    Button btnOperate;

    @BindView(R.id.rcy_product)
    RecyclerView rcyProduct;

    /**
     * Settlement account row; tapping it runs the ll_account branch of onClick.
     */
    @BindView(R.id.ll_account)
    LinearLayout llAccount;
    @BindView(R.id.tv_account)
    TextView tvAccount;
    @BindView(R.id.ll_setting_attr)
    LinearLayout llSettingAttr;
    /**
     * Share entry; hidden in modify mode.
     */
    @BindView(R.id.tv_share)
    TextView tvShare;
    /**
     * Total shown when the sale fee is on; showShareDialog reads this text as the amount in the
     * share message.
     */
    @BindView(R.id.tv_total_amount_other_one)
    TextView tvTotalAmountOtherOne;

    // 是否是历史数据录入
    private boolean isHistoryEntry = false;
    /**
     * The product adapter is built on this list, so items removed from it disappear from the list
     * view once the UI is refreshed.
     */
    //商品明细
    private ArrayList<GoodsItem> goodsItems = new ArrayList<>();
    /**
     * Copy of the loaded order's state, compared with orderDefault, orderPrepare and orderDraft to
     * decide what may be edited and which actions the operate popup offers.
     */
    private String salesStatus = "";

    /* 客户信息*/
    private Customer customer = new Customer();
    /**
     * Warehouse of the order; the 4097 result replaces it and clears all goods when the id
     * differs, and its id scopes the customer picker, the product list and the keyboards.
     */
    private Warehouse warehouse = new Warehouse();
    /**
     * Seller and delivery man whose user ids buildSalesOrder sends; the 4120 result fills one of
     * them depending on employeeTag.
     */
    private Employee employeeSell = new Employee();
    private Employee employeeDeliveryMan = new Employee();
    // 选择的配送方式
    //配送单
    private int selectDeliveryIndex = 0;

    // region 物流费用

    RelativeLayout rl_extra_fee;
    /**
     * Label with the sum of agentOtherAmountList, written by calculateAgent.
     */
    TextView tv_agent_extra_amount;
    /**
     * Agent fee row; onInit shows it when the shop setting is_sell_open_agent_other is "1".
     */
    View vg_agent_extra;
    /**
     * Label with the sum of saleExpensesList, written by calculateSaleExpenses.
     */
    TextView tv_sales_expenses_amount;
    View vg_sales_expenses;
    /**
     * Entrance number; scan and 4406 results write it, checkData requires it when the market id is
     * "10", and buildSalesOrder sends it only when not empty.
     */
    TextView tv_entrance_no;
    //其他费用
    private ArrayList<ExtraCharge> extraChargeList = new ArrayList<>();
    /**
     * Gates the advance charge row, the payment type editor opened from ll_advance_charge and the
     * payment type reload after the 4468 result.
     */
    private boolean isOpenExtraCharge = SalesSettingsUtils.Companion.isOpenExtraCharge();
    // endregion

    // region 板框
    @BindView(R.id.ll_box)
    LinearLayout llBox;
    @BindView(R.id.tv_box_amount)
    TextView tvBoxAmount;
    @BindView(R.id.tv_box_number)
    TextView tvBoxNumber;
    // 盘框列表是否可编辑
    // 塑料箱
    private boolean isEditBox = false;
    /**
     * Working box list shown and saved with the order. comparePlasticBox refills it with the
     * entries of plasticBoxes, so after the first goods edit both lists hold the same objects and
     * a count change through one shows in the other.
     */
    private ArrayList<PlasticBox> boxList = new ArrayList<>();
    // 盘框列表（用于商品计算价格时）
    private List<PlasticBox> plasticBoxes = new ArrayList<>();
    // 是否开启盘框
    private boolean isOpenPlasticBox = SalesSettingsUtils.Companion.isOpenPlasticBox();
    // endregion

    // region 销售费用
    @BindView(R.id.ll_sales_fee)
    LinearLayout llSalesFee;
    /**
     * 销售服务费
     */
    // 是否开启销售费用
    // 其他费用模块
    private boolean isOpenSaleFee = "1".equals(((ShopSetEntity) SpUtils.get("sp_shop_settings", ShopSetEntity.class)).is_show_sell_fee());
    // 销售费用是否可修改
    private boolean isOpenFeeChange = "1".equals(((ShopSetEntity) SpUtils.get("sp_shop_settings", ShopSetEntity.class)).is_fee_can_change());
    @BindView(R.id.tv_sale_fee_amount)
    TextView tvSaleFeeAmount;
    @BindView(R.id.img_modify_fee)
    ImageView imgModifyFee;
    @BindView(R.id.view_sales_fee)
    View viewSalesFee;
    // 售出金额
    @BindView(R.id.ll_acount_received_amount)
    LinearLayout llAcountReceivedAmount;
    // 账单金额
    @BindView(R.id.ll_bottom_total_amount)
    LinearLayout llBottomTotalAmount;
    /**
     * Received amount label: getReceivedAmount plus saleFeeAmount.
     */
    @BindView(R.id.tv_account_received_amount)
    TextView tvAccountReceivedAmount;
    /**
     * 销售服务费金额
     */
    private double saleFeeAmount = 0.0;
    // endregion

    @BindView(R.id.ll_bottom)
    LinearLayout llBottom;
    /**
     * Total shown when the sale fee is off; showShareDialog reads it in that case.
     */
    @BindView(R.id.tv_payable_total_amount)
    TextView tvPayableTotalAmount;
    //结算账户
    private List<SalesOrder.Choose> accountList = new ArrayList<>();

    // region 挂账前清洗费
    @BindView(R.id.ll_advance_charge)
    LinearLayout llAdvanceCharge;
    @BindView(R.id.tv_advances_charge)
    TextView tvAdvancesCharge;
    // endregion

    // 售价取整
    int precisionType;

    // 地面处理费
    @BindView(R.id.ll_floor)
    LinearLayout llFloor;
    @BindView(R.id.tv_floor_amount)
    TextView tvFloorAmount;
    /**
     * Rounding-off amount, from the order or from the floor keyboard; getOrderTotalAmount passes
     * it unless notReloadFloor is true, and buildSalesOrder sends it as floor_amount through
     * toString.
     */
    private Double floorAmount = 0.0;
    // 是否开启地面处理费
    private boolean isOpenFloorAmount = SalesSettingsUtils.Companion.isOpenFloorAmount();

    /**
     * Print template id from the print settings; the print paths compare it with "1", "7" and "8"
     * to refuse a print or adjust the printed fields.
     */
    public String printTemplateId;

    // 多账户
    private Boolean isRequestAccount = false;
    /**
     * Accounts in multi-account mode, each with its price and service amount; built from the
     * order's choose list or from the multi-account dialog, and summed by count, getReceivedAmount
     * and buildSalesOrder.
     */
    private List<Account> account_list = new ArrayList<>();
    /**
     * 多重收款账户的标识符
     */
    // 是否多账号收款
    private Boolean isMultipleAccount=false;
    /**
     * Print count shown in the header; reset from the order on each load and increased locally
     * before each cloud or Bluetooth print is sent.
     */
    private int printNum;
    /**
     * HTML print data from returnSalesPrintHTML, kept so it can be printed once a Bluetooth
     * connection finishes (4164 result or event 296).
     */
    private String printYMData;
    private String[] printYMBase64Data;

    /**
     * 0 sends the chosen employee to the seller field, 1 to the delivery man field.
     */
    // 可添加商品、修改重量的tag
    private int employeeTag = 0;
    // 更改的索引
    private int initPosition;
    /**
     * 是否为改单
     */
    // 是否可以订单修改
    private boolean isModifyOrder;

    /**
     * Presenter doing the network calls for this screen; its results come back through the public
     * return*, show* and refresh* methods below.
     */
    private SalesDetailPresenter presenter = new SalesDetailPresenter(this);
    /**
     * Reference to this activity for use inside anonymous classes, where this would name the inner
     * object.
     */
    private final SalesDetailActivity activity = this;
    //预留打印功能
    private SaleOrderPrintSettingAllEntity.PrintSetBean printSet;
    /**
     * Print field settings from the last returnPrintSetting; the detail of the first entry decides
     * the 批次号, 货主, 等级 and 溯源码 flags used when printing.
     */
    private List<SaleOrderPrintSettingEntity> printSettingEntities = new ArrayList<>();
    /**
     * State code of a normal sale; it is also the action id for a sale in the operate popup and
     * the state requestModify sends.
     */
    private String orderDefault = "0";
    //预开单
    private String orderPrepare = "10";
    /**
     * Draft state code. With orderPrepare ("10") it marks an order that can be edited without
     * modify mode, and saveOrder's online-pay path also saves with "10".
     */
    private String orderDraft = "3";
    /**
     * True when the loaded state is orderPrepare or orderDraft; edit handlers check it together
     * with isModifyOrder.
     */
    private boolean isCanChange = false;

    // region 上传凭证
    ImageView imgCarCodeScan;
    /**
     * Voucher image grid, assigned in getFootView.
     */
    private RecyclerView rcyVoucherImage;
    /**
     * Voucher images on the order; judgePermission caps the total at 3, and buildSalesOrder sends
     * only entries that have a filename.
     */
    private List<UploadImageEntity> uploadImageList = new ArrayList<>();
    /**
     * Images chosen in the last picker session (request 188), uploaded one at a time from index 0
     * by uploadImageData.
     */
    private List<LocalMedia> selectImage = new ArrayList<>();

    // endregion

    private ComparatorBoard boardComparator = new ComparatorBoard();

    // 代收费
    private ArrayList<AgentChargeFee> agentOtherAmountList = new ArrayList<>();
    // 销售费用
    private ArrayList<AgentChargeFee> saleExpensesList = new ArrayList<>();
    @BindView(R.id.iv_amount_pop_close)
    ImageView ivAmountPopClose;
    /**
     * Popup listing box, advance charge or account details, filled by showAmountPop; while it is
     * visible the box, advance charge, floor, account and btn_ok taps do nothing.
     */
    @BindView(R.id.rl_amount_pop)
    RelativeLayout rlAmountPop;
    @BindView(R.id.tv_amount_pop_type)
    TextView tvAmountPopType;
    @BindView(R.id.rcy_amount_pop)
    RecyclerView rcyAmountPop;
    // 是否第一次进入修改页面
    private boolean isFirstEntryModifyView = true;

    // 是否可见返点
    private boolean isShowRebate = "1".equals(((ShopSetEntity) SpUtils.get("sp_shop_settings", ShopSetEntity.class)).is_show_rebate());

    /**
     * When false, getOrderTotalAmount passes zero tax even if goods carry a tax amount.
     */
    private boolean isOpenTax = SystemSettingsUtils.isOpenTax();
    /**
     * Which scan started ScanActivity: 1 from img_entrance_scan, 2 from img_entrance_no_scan; it
     * decides which fields the 4389 result fills.
     */
    private int scanType = 1;
    /**
     * Set while a cloud print request is in flight so a second tap does not send another one; the
     * request's onFinish clears it.
     */
    private boolean cloudPrintFlag = false;

    /**
     * Opens the screen for one order. object_id and object_is_history_entry are read back in
     * onInit; the history flag only affects where the success dialog's close choice leads.
     */
    public static void startActivity(Context context, String orderId, boolean isHistoryEntry) {
        Intent intent = new Intent(context, SalesDetailActivity.class);
        intent.putExtra("object_id", orderId);
        intent.putExtra("object_is_history_entry", isHistoryEntry);
        context.startActivity(intent);
    }

    /**
     * Same extras, started for result with request code 4196 so the caller is told when this
     * screen closes.
     */
    public static void startActivityForResult(Activity activity, String orderId, boolean isHistoryEntry) {
        Intent intent = new Intent(activity, SalesDetailActivity.class);
        intent.putExtra("object_id", orderId);
        intent.putExtra("object_is_history_entry", isHistoryEntry);
        activity.startActivityForResult(intent, 4196);
    }

    /**
     * Launch after an order was created: intent_action "success" makes the first load show
     * SalesOrderNewsResultDialog; no history flag is put, so onInit reads false.
     */
    public static void startActionForSuccess(Context context, String orderId) {
        Intent intent = new Intent(context, SalesDetailActivity.class);
        intent.putExtra("object_id", orderId);
        intent.putExtra("intent_action", "success");
        context.startActivity(intent);
    }

    /**
     * Runs before any order is loaded. Views must be bound and the header and footer inflated
     * here, because the later steps and every presenter callback write into those views.
     */
    @Override
    protected void onInit(Bundle savedInstanceState) {
        // Bind first: rcyProduct and the other @BindView fields are null until this call.
        unbinder = ButterKnife.bind(this);
        // Needed for onEventMainThread; onDestroy unregisters.
        EventBus.getDefault().register(this);

        initToolBarView();
        // The adapter shares goodsItems, so the list is edited in place and followed by
        // notifyDataSetChanged instead of being handed a new list.
        salesDetailAdapter = new SalesDetailAdapter(goodsItems);
        rcyProduct.setLayoutManager(new LinearLayoutManager(this));
        // getFootView also assigns rcyVoucherImage, which the upload setup further down uses.
        salesDetailAdapter.addHeaderView(getHeadView());
        salesDetailAdapter.addFooterView(getFootView());
        rcyProduct.setAdapter(salesDetailAdapter);

        // 商品修改
        salesDetailAdapter.setOnItemClickListener((adapter, view, position) -> {
            if (isCanChange || isModifyOrder) {
                initPosition = position;
                showKeyboard(false);
            }
        });
        salesDetailAdapter.addChildClickViewIds(R.id.img_product, R.id.view_line_classify, R.id.ll_board_classify, R.id.tv_delete, R.id.ll_name, R.id.vg_product_info, R.id.iv_delete);
        // initPosition is set for every child click before the switch, so the board, grade and
        // keyboard callbacks that run later work on this row.
        salesDetailAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            initPosition = position;
            switch (view.getId()) {
                // 图片点击
                case R.id.img_product:
                    // The preview opens only when the product has an image URL.
                    if (!TextUtils.isEmpty(((GoodsItem) adapter.getItem(position)).getImg_url())) {
                        ArrayList<LocalMedia> images = new ArrayList<>();
                        LocalMedia media = new LocalMedia();
                        media.setPath(((GoodsItem) adapter.getItem(position)).getImg_url());
                        images.add(media);
                        PictureSelector.create(this).openPreview().setImageEngine(GlideEngine.Companion.createGlideEngine()).startActivityPreview(0, false, images);
                    }
                    break;
                // 删除
                case R.id.iv_delete:
                    // Deleting a row first clears the item's weigh and tare counters and their
                    // change flags.
                    GoodsItem deleteItem = (GoodsItem) adapter.getItem(position);
                    deleteItem.setManyTareCounter(null);
                    deleteItem.setManyWeighCounter(null);
                    deleteItem.setManyWeighChange(false);
                    deleteItem.setManyTareChange(false);
                    // The first goods edit after a load syncs boxList with plasticBoxes once;
                    // isEditBox records that this was done until onLoad resets it.
                    if (!isEditBox && isOpenPlasticBox) {
                        comparePlasticBox();
                        isEditBox = true;
                    }
                    // Must run before the removal, because removeProductBox reads the item at this
                    // position to subtract its box count.
                    removeProductBox(position);
                    goodsItems.remove(position);
                    UIRefresh();
                    break;
                // 商品名
                case R.id.ll_name:
                    if (isCanChange || isModifyOrder) {
                        showKeyboard(true);
                    }
                    break;
                case R.id.tv_delete:
                    // Deletes every product on this row's board after confirmation.
                    showDeletePlateDialog(((GoodsItem) adapter.getItem(position)).getBoard_id());
                    break;
                // 单位展示
                case R.id.vg_product_info:
                    if (isCanChange || isModifyOrder) {
                        showKeyboard(false);
                    }
                    break;
                default:
                    break;
            }

        });

        //SunMi

        initSunMi();
        btAdapter = BluetoothAdapter.getDefaultAdapter();
        // Extras put by the static starters; onLoad needs sellId.
        sellId = getIntent().getStringExtra("object_id");
        action = getIntent().getStringExtra("intent_action");
        isHistoryEntry = getIntent().getBooleanExtra("object_is_history_entry", false);

        // 上传图片
        rcyVoucherImage.setLayoutManager(new GridLayoutManager(this, 3));
        uploadImageAdapter = new UploadImageCommonAdapter(uploadImageList);
        rcyVoucherImage.setAdapter(uploadImageAdapter);
        uploadImageAdapter.addChildClickViewIds(R.id.iv_add_image, R.id.iv_delete);
        // The add tile goes through the permission explanation first; the delete icon removes the
        // image from the local list only.
        uploadImageAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            if (view.getId() == R.id.iv_add_image) {
                showPermissionDialog();
            } else if (view.getId() == R.id.iv_delete) {
                uploadImageList.remove(position);
                uploadImageAdapter.notifyDataSetChanged();
            }
        });
        uploadImageAdapter.setOnItemClickListener((adapter, view, position) -> {
            // Builds the preview only from images that have a path, and opens it only when the
            // tapped position exists in that filtered list.
            ArrayList<LocalMedia> images = new ArrayList<>();
            for (UploadImageEntity image : uploadImageList) {
                if (!TextUtils.isEmpty(image.getPath())) {
                    LocalMedia localMedia = new LocalMedia();
                    localMedia.setPath(image.getPath());
                    images.add(localMedia);
                }
            }
            if (position < images.size()) {
                PictureSelector.create(this).openPreview().setImageEngine(GlideEngine.Companion.createGlideEngine()).startActivityPreview(position, false, images);
            }
        });

        // Package and weight totals are hidden according to the sales settings.
        if (!SalesSettingsUtils.Companion.isQuantityDisplay()) {
            tvPackage.setVisibility(View.GONE);
            tvPackageText.setVisibility(View.GONE);
        }
        if (!SalesSettingsUtils.Companion.isWeightDisplay()) {
            tvWeight.setVisibility(View.GONE);
            tvWeightText.setVisibility(View.GONE);
        }

        // 销售单代收费
        ShopSetEntity shopSetEntity = (ShopSetEntity) SpUtils.get("sp_shop_settings", ShopSetEntity.class);
        if ("1".equals(shopSetEntity.is_sell_open_agent_other())) {
            vg_agent_extra.setVisibility(View.VISIBLE);
        } else {
            vg_agent_extra.setVisibility(View.GONE);
        }
        if ("1".equals(shopSetEntity.is_sell_open_pay_other())) {
            vg_sales_expenses.setVisibility(View.VISIBLE);
        } else {
            vg_sales_expenses.setVisibility(View.GONE);
        }
        if (vg_agent_extra.getVisibility() == View.VISIBLE || vg_sales_expenses.getVisibility() == View.VISIBLE) {
            rl_extra_fee.setVisibility(View.VISIBLE);
        } else {
            rl_extra_fee.setVisibility(View.GONE);
        }
        // 销售费用
        if (isOpenSaleFee) {
            // With the sale fee on, the fee row and the received-amount block replace the plain
            // bottom total, and the fee edit icon gets its listener.
            viewSalesFee.setVisibility(View.VISIBLE);
            llSalesFee.setVisibility(View.VISIBLE);
            imgModifyFee.setOnClickListener(this);
            llBottomTotalAmount.setVisibility(View.GONE);
            llAcountReceivedAmount.setVisibility(View.VISIBLE);
        } else {
            viewSalesFee.setVisibility(View.GONE);
            llSalesFee.setVisibility(View.GONE);
            llBottomTotalAmount.setVisibility(View.VISIBLE);
            llAcountReceivedAmount.setVisibility(View.GONE);
        }
    }

    @Override
    public void onLoad() {
        // Also called after a modify is saved, after return, payment and settings results, and by
        // the MODIFY action. isEditBox is reset so the next goods edit re-syncs boxes; the box
        // types arrive in returnBoxData and the order in returnSalesDetailData.
        isEditBox = false;
        if (isOpenPlasticBox) {
            presenter.getBoxList();
        }
        presenter.getSalesDetail(sellId);
    }

    /**
     * Inflates the custom toolbar; back, print, more and new-function taps all go to onClick.
     */
    private void initToolBarView() {
        viewToolbar = LayoutInflater.from(this).inflate(R.layout.view_toolbar_sales_detail, null);

        tvTitle = viewToolbar.findViewById(R.id.tv_title);
        ivPrint = viewToolbar.findViewById(R.id.iv_print);
        ivMore = viewToolbar.findViewById(R.id.iv_more);
        vNewFunction = viewToolbar.findViewById(R.id.v_new_function);

        viewToolbar.findViewById(R.id.iv_back).setOnClickListener(this);
        ivPrint.setOnClickListener(this);
        ivMore.setOnClickListener(this);
        vNewFunction.setOnClickListener(this);

        setToolbarContainer(viewToolbar, false);
    }

    private View getHeadView() {
        // Inflates the order header and keeps its views in fields; header taps go to onClick.
        View view = LayoutInflater.from(this).inflate(R.layout.layout_sales_detail_hv, null);

        viewSendMsg = view.findViewById(R.id.view_send_msg);
        tvSended = view.findViewById(R.id.tv_sended);
        tvOrderState = view.findViewById(R.id.tv_order_state);
        tvOrderNo = view.findViewById(R.id.tv_order_no);
        tvPrintNum = view.findViewById(R.id.tv_print_num);
        ivOnlinePay = view.findViewById(R.id.iv_online_pay);
        tvTraceNo = view.findViewById(R.id.tv_trace_no);
        llCustomer = view.findViewById(R.id.ll_customer);
        tvCustomerName = view.findViewById(R.id.tv_customer_name);
        llCode = view.findViewById(R.id.ll_code);
        tvCode = view.findViewById(R.id.tv_code);
        ivCodeScan = view.findViewById(R.id.iv_code_scan);
        llWarehouse = view.findViewById(R.id.ll_warehouse);
        tvWarehouseName = view.findViewById(R.id.tv_warehouse_name);
        tvReturnHistory = view.findViewById(R.id.tv_return_history);
        tvProductAdd = view.findViewById(R.id.tv_product_add);
        tvSettlementPrice = view.findViewById(R.id.tv_settlement_price);

        cl_credit = view.findViewById(R.id.cl_credit);
        tv_credit = view.findViewById(R.id.tv_credit);
        tv_balance = view.findViewById(R.id.tv_balance);
        tv_payment_days = view.findViewById(R.id.tv_payment_days);

        tvProductAdd.setOnClickListener(this);
        llCustomer.setOnClickListener(this);
        llCode.setOnClickListener(this);
        ivCodeScan.setOnClickListener(this);
        llWarehouse.setOnClickListener(this);
        tvReturnHistory.setOnClickListener(this);

        tvSettlementPrice.setOnClickListener(this);

        viewSendMsg.setOnClickListener(this);

        return view;
    }

    /**
     * 底部
     */
    private View getFootView() {
        // Inflates the footer and keeps its views in fields; footer taps go to onClick, except the
        // agent fee and sales expense rows, which get their own listeners here.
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


        // Car number input allows at most 10 characters and no emoji; the note only filters emoji.
        etCarNumber.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10), new EmojiInputFilter()});
        etNote.setFilters(new InputFilter[]{new EmojiInputFilter()});

        tvDiscount.setOnClickListener(this);
        llSeller.setOnClickListener(this);
        llDeliveryMan.setOnClickListener(this);
        llDeliveryStatus.setOnClickListener(this);
        llCarNum.setOnClickListener(this);
        imgCarCodeScan.setOnClickListener(this);
        // For state "0" or "7" outside modify mode with no agent fees there is nothing to open, so
        // the tap is ignored.
        vg_agent_extra.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isModifyOrder && ("0".equals(salesOrder.getState()) || "7".equals(salesOrder.getState())) && agentOtherAmountList.size() == 0) {
                    return;
                }
                // Collects owner ids and agent sell ids of all goods as comma lists, e.g. owners
                // "a" and "b" give "a,b,", and the trailing comma is then cut to "a,b"; no goods
                // leave both strings empty.
                String owner_id = "";
                String agent_sell_id = "";
                for (int i = 0; i < goodsItems.size(); i++) {
                    owner_id += goodsItems.get(i).getOwner_id() + ",";
                    agent_sell_id += goodsItems.get(i).getAgent_sell_id() + ",";
                }
                if (!TextUtils.isEmpty(owner_id)) {
                    owner_id = owner_id.substring(0, owner_id.length() - 1);
                }
                if (!TextUtils.isEmpty(agent_sell_id)) {
                    agent_sell_id = agent_sell_id.substring(0, agent_sell_id.length() - 1);
                }
                // Mode handed to AgentExtraChargeActivity: 2 in modify mode, 4 for state "3" or
                // "10", 3 for state "0" or "7", otherwise 1.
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


        // Sales expenses open when modifying, for state "3" or "10", or when the list has entries.
        // The editable flag is (modify or state not "0") and state not "7"; e.g. state "0" outside
        // modify opens read-only, state "10" opens editable.
        vg_sales_expenses.setOnClickListener(v -> {
            if (isModifyOrder || "3".equals(salesOrder.getState()) || "10".equals(salesOrder.getState())
                    || !saleExpensesList.isEmpty()) {
                SaleExpensesActivity.Companion.start(SalesDetailActivity.this, saleExpensesList,
                        (isModifyOrder || !"0".equals(salesOrder.getState())) && !"7".equals(salesOrder.getState()));
            }
        });

        return fvView;
    }

    /**
     * 显示销售单数据
     */
    public void returnSalesDetailData(SalesOrder salesOrder) {
        // Presenter callback with the loaded order, also after each reload. The lists are cleared
        // before they are refilled, so a reload replaces rather than appends.
        this.salesOrder = salesOrder;
        agentOtherAmountList.clear();
        if(salesOrder.getAgent_other_amount() != null && !salesOrder.getAgent_other_amount().isEmpty()){
            agentOtherAmountList.addAll(salesOrder.getAgent_other_amount());

        }
        saleExpensesList.clear();

        // In modify mode no sales expense may be deleted, and expenses whose is_pay is 0 lose
        // their id; saleExpensesList then goes to buildSalesOrder as it stands.
        if(salesOrder.getSell_other_amount() != null && !salesOrder.getSell_other_amount().isEmpty()){
            for (AgentChargeFee agentChargeFee : salesOrder.getSell_other_amount()) {
                if(isModifyOrder){
                    agentChargeFee.set_can_delete(false);
                }
                if(agentChargeFee.is_pay() == 0){
                    agentChargeFee.setId(null);
                }
                saleExpensesList.add(agentChargeFee);
            }
        }
        // Sum labels for both fee lists.
        calculateAgent();
        calculateSaleExpenses();
        // Modify mode changes the button and title text and hides print, more and new-function.
        btnOperate.setText(isModifyOrder?"保存":"操作");
        tvTitle.setText(isModifyOrder?"修改销售单":"销售单详情");
        ivPrint.setVisibility(isModifyOrder?View.GONE:View.VISIBLE);
        ivMore.setVisibility(isModifyOrder?View.GONE:View.VISIBLE);
        vNewFunction.setVisibility(isModifyOrder?View.GONE:View.VISIBLE);
        salesStatus = salesOrder.getState();
        // Outside modify mode only prepared (orderPrepare) and draft (orderDraft) orders can be
        // edited.
        isCanChange = salesStatus.equals(orderPrepare)||salesStatus.equals(orderDraft);
        tvOrderState.setText(salesOrder.getStatusText());
        // Status icon: default and prepared orders use sort 0, drafts 1, any other state 2.
        setAttrSelectImage(0,salesStatus.equals(orderDefault)?0:salesStatus.equals(orderPrepare)?0:salesStatus.equals(orderDraft)?1:2, tvOrderState);
        tvOrderNo.setText(String.format("单号：%s", salesOrder.getOrder_no()));
        tvTraceNo.setText(String.format("流水号：%s", salesOrder.getTrace_no()));
        // Print count from the server; getPrintSet and judgementConnection increase it locally
        // afterwards.
        printNum = NumberUtils.toInt(salesOrder.getSell_print_num());
        setPrintText();
        ivOnlinePay.setVisibility("1".equals(salesOrder.is_online_order()) && "1".equals(salesOrder.getPay_status()) ? View.VISIBLE : View.GONE);
        tvShare.setVisibility(isModifyOrder?View.GONE:View.VISIBLE);
        customer.setCustom_id(salesOrder.getCustom_id());
        customer.setName(salesOrder.getCustom_name());
        // Pay time row only when the order has a payment time.
        if (TextUtils.isEmpty(salesOrder.getPayment_time())) {
            llPayTime.setVisibility(View.GONE);
        } else {
            llPayTime.setVisibility(View.VISIBLE);
            tvPayTime.setText(salesOrder.getPayment_time());
        }
        tvCustomerName.setText(salesOrder.getCustom_name());
        // The code row is enabled and shows its scan icon only while editable, and is visible only
        // when the market id is "10".
        llCode.setEnabled((isCanChange ||isModifyOrder) && true);
        ivCodeScan.setVisibility((isCanChange||isModifyOrder) ? View.VISIBLE : View.GONE);
        llCode.setVisibility("10".equals(SystemSettingsUtils.getMarketId()) ? View.VISIBLE : View.GONE);
        // tvCode prefers the car number and falls back to the entrance number.
        if (!TextUtils.isEmpty(salesOrder.getCar_number())) {
            tvCode.setText(salesOrder.getCar_number());
        } else if (!TextUtils.isEmpty(salesOrder.getEntrance_no())) {
            tvCode.setText(salesOrder.getEntrance_no());
        }
        // The entrance row shows when the order has an entrance number or the entrance setting is
        // on.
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
        // Settlement price entry only for an orderDefault order with goods, at least one agent
        // item and the settle price setting on, outside modify mode.
        if (salesStatus.equals(orderDefault) && !salesOrder.getProducts().isEmpty() && !GoodUtil.getGoodsAgentList(salesOrder.getProducts()).isEmpty() && SystemSettingsUtils.INSTANCE.isOpenSettlePrice() && !isModifyOrder) {
            tvSettlementPrice.setVisibility(View.VISIBLE);
        } else {
            tvSettlementPrice.setVisibility(View.GONE);
        }
        // In modify mode the adapter draws rows as for a prepared order, whatever the real state.
        if(isModifyOrder){
            salesDetailAdapter.setSaleStatus(orderPrepare);
        }else{
            salesDetailAdapter.setSaleStatus(salesStatus);
        }
        goodsItems.clear();
        // Modify mode resets each price to before_price before the goods are listed;
        // replaceProduct later stores each edited price back into before_price.
        if(isModifyOrder){
            for (GoodsItem product : salesOrder.getProducts()) {
                product.setPrice(product.getBefore_price());
            }
        }
        goodsItems.addAll(salesOrder.getProducts());
        // Rounding type and precision folded into one value, used to format the discount and
        // passed to the discount keyboard.
        precisionType = GoodUtil.getPrecisionType(salesOrder.getRounding_type(), salesOrder.getPrecision());
        // Without a discount value on the order, discountPrice and its label keep what they held
        // before this call.
        if (!TextUtils.isEmpty(salesOrder.getDiscount_value())) {
            discountPrice = GoodUtil.getDiscountValue(precisionType, salesOrder.getDiscount_value());
            tvDiscountsPrice.setText(String.format("-¥ %s", discountPrice));
        }
        employeeSell.setUser_id(salesOrder.getSell_user_id());
        employeeSell.setName(salesOrder.getSell_user_name());
        employeeDeliveryMan.setUser_id(salesOrder.getDelivery_user_id());
        employeeDeliveryMan.setName(salesOrder.getDelivery_user_name());
        tvSeller.setText(employeeSell.getName());
        // An empty seller name hides the seller text unless the sell user setting is on; an empty
        // delivery man name hides the whole row unless the delivery man setting is on.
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
        // The typed car number can be edited only outside market "10" and while the order is
        // editable.
        etCarNumber.setEnabled(!"10".equals(SystemSettingsUtils.getMarketId()) && (isCanChange||isModifyOrder));

        // A car number goes to etCarNumber for a walk-in customer (id "0") or market "10", else to
        // tvCarNum; && binds tighter than ||, so market "10" alone is enough.
        if (!TextUtils.isEmpty(salesOrder.getCar_number())) {
            if ("10".equals(SystemSettingsUtils.getMarketId())) {
                carNumber = (salesOrder.getCar_number());
                tvCode.setText(carNumber);
            }
            if (!TextUtils.isEmpty(customer.getCustom_id()) && "0".equals(customer.getCustom_id()) || "10".equals(SystemSettingsUtils.getMarketId())) {
                etCarNumber.setText(salesOrder.getCar_number());
            } else {
                tvCarNum.setText(salesOrder.getCar_number());
            }
        } else {
            // Without a car number the row follows the car code setting, and for market "10"
            // tvCode shows the entrance number.
            llCarNum.setVisibility(SalesSettingsUtils.Companion.isOpenCarCode()==true ? View.VISIBLE : View.GONE);
            if ("10".equals(SystemSettingsUtils.getMarketId()) && !TextUtils.isEmpty(salesOrder.getEntrance_no())) {
                tvCode.setText(salesOrder.getEntrance_no());
            }
        }
        // freshCarCodeVisibility then settles which of tvCarNum and etCarNumber is shown.
        freshCarCodeVisibility();
        tDate = salesOrder.getTdate();
        tvDate.setText(salesOrder.getTdate());
        etNote.setText(salesOrder.getNote());
        // Loaded vouchers use their remote URL as path and get an empty local path.
        uploadImageList.clear();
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
        // Settings row for boxes and fees: shown in modify mode when boxes or extra charges are
        // on; otherwise when either is on and the order is editable, or when the order already has
        // boxes or extra charges (&& binds before ||).
        if(isModifyOrder && (isOpenPlasticBox || isOpenExtraCharge)){
            llSettingAttr.setVisibility(View.VISIBLE);
        }else if (!(isOpenPlasticBox == false && isOpenExtraCharge == false) && isCanChange || !salesOrder.getMetarials().isEmpty() || !salesOrder.getOtherAmount().isEmpty()) {
            llSettingAttr.setVisibility(View.VISIBLE);
        } else {
            llSettingAttr.setVisibility(View.GONE);
        }
        // Box row: in modify mode with boxes on, when the order has boxes, or when editable with
        // boxes on, boxList takes the order's boxes and the count labels are refreshed; otherwise
        // the row is hidden and boxList is left as it was.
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
        // Advance charges follow the same pattern, filling extraChargeList and its total label.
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
        // Floor row: shown in modify mode with the setting on, when the order has a non-zero
        // amount, or when editable with the setting on; otherwise INVISIBLE, which keeps its
        // space. floorAmount is reloaded only when the row is shown.
        if (isModifyOrder && isOpenFloorAmount) {
            llFloor.setVisibility(View.VISIBLE);
            floorAmount = NumberUtils.toDouble(salesOrder.getFloor_amount());
            tvFloorAmount.setText(salesOrder.getFloor_amount());
        } else if ((!TextUtils.isEmpty(salesOrder.getFloor_amount()) && NumberUtils.toDouble(salesOrder.getFloor_amount()) != 0) || (isCanChange && isOpenFloorAmount)) {
            llFloor.setVisibility(View.VISIBLE);
            floorAmount = NumberUtils.toDouble(salesOrder.getFloor_amount());
            tvFloorAmount.setText(salesOrder.getFloor_amount());
        } else {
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
        // Sent label when the order's send_msg is "1".
        tvSended.setVisibility("1".equals(salesOrder.getSend_msg()) ? View.VISIBLE : View.GONE);
        // accountList keeps the order's original choices; the account popup and the change log in
        // buildSalesOrder read it.
        accountList.clear();
        if (!salesOrder.getChooseList().isEmpty()) {
            accountList.addAll(salesOrder.getChooseList());
        }
        account_list.clear();
        // Multi-account order: account_list gets one Account per choice with price, name, service
        // amount and fee; the single account field is not touched.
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
            // Single account: a zero received amount marks it "credit". The label reads 赊账 when no
            // prepaid amount was used either, 预收款 when a prepaid amount was used, and the account
            // name otherwise.
            isMultipleAccount = false;
            Account account = new Account();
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
        // Fee edit icon only when editable with the fee setting on and fee change allowed, and
        // neither multi-account nor credit. The checks short-circuit, so this.account is read only
        // in the single-account case, where it was just set.
        if (!((isCanChange||isModifyOrder) && isOpenSaleFee && isOpenFeeChange) || isMultipleAccount || "credit".equals(this.account.getAccountTypeId())) {
            imgModifyFee.setVisibility(View.GONE);
        } else {
            imgModifyFee.setVisibility(View.VISIBLE);
        }
        // Totals first, then per-state styling, then the one-time success dialog.
        UIRefresh();
        setAttrControl();
        showSuccessDialog(salesOrder);
    }

    /**
     * Styles the form by state: prepared and draft orders, and other states in modify mode, get
     * arrows, the active discount button, note editing and product add; any other state is styled
     * read-only. Drafts also load credit data.
     */
    private void setAttrControl() {
        if (salesStatus.equals(orderPrepare)) {
            cl_credit.setVisibility(View.GONE);
            setAttrSelectImage(1,0, tvCustomerName);
            setAttrSelectImage(1, 1, tvWarehouseName);
            setAttrSelectImage(1,0, tvSeller);
            setAttrSelectImage(1,0, tvDeliveryMan);
            setAttrSelectImage(1,0, tvDeliveryStatus);
            setAttrSelectImage(1,0, tvCarNum);
            setAttrSelectImage(1,0, tv_agent_extra_amount);
            setAttrSelectImage(1,0, tv_sales_expenses_amount);
            tvDiscount.setEnabled(true);
            tvDiscount.setBackgroundResource(R.drawable.shape_rec_f40c0c_r20);
            tvDiscount.setTextColor(getResources().getColor(R.color.color_white));
            tvDiscount.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_modify_discount_price, 0,0, 0);
            tvDiscount.setPadding(UiUtils.dp2px(10f), UiUtils.dp2px(4f), UiUtils.dp2px(10f), UiUtils.dp2px(4f));
            tvDiscount.setText("优惠");
            etNote.setEnabled(true);
            etNote.setHint("请输入备注信息");
            tvProductAdd.setVisibility(View.VISIBLE);
            if(llFloor.getVisibility() == View.VISIBLE) {
                llFloor.setBackgroundResource(R.drawable.shape_rec_str_af_r4);
            }
            llAccount.setBackgroundResource(R.drawable.shape_rec_str_af_r4);
        } else if(salesStatus.equals(orderDraft)){
            // Credit data only when the customer id is not "0".
            if (salesOrder != null && !"0".equals(salesOrder.getCustom_id())) {
                getCustomCreditData();
            } else {
                cl_credit.setVisibility(View.GONE);
            }
            setAttrSelectImage(1,0,tvCustomerName);
            setAttrSelectImage(1,0, tvWarehouseName);
            setAttrSelectImage(1,0, tvSeller);
            setAttrSelectImage(1,0, tvDeliveryMan);
            setAttrSelectImage(1,0, tvDeliveryStatus);
            setAttrSelectImage(1,0, tvCarNum);
            setAttrSelectImage(1,0, tv_agent_extra_amount);
            setAttrSelectImage(1,0, tv_sales_expenses_amount);
            tvDiscount.setEnabled(true);
            tvDiscount.setBackgroundResource(R.drawable.shape_rec_f40c0c_r20);
            tvDiscount.setTextColor(getResources().getColor(R.color.color_white));
            tvDiscount.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_modify_discount_price, 0,0, 0);
            tvDiscount.setPadding(UiUtils.dp2px(10f), UiUtils.dp2px(4f), UiUtils.dp2px(10f), UiUtils.dp2px(4f));
            tvDiscount.setText("优惠");
            etNote.setEnabled(true);
            etNote.setHint("请输入备注信息");
            tvProductAdd.setVisibility(View.VISIBLE);
            if(llFloor.getVisibility() == View.VISIBLE){
                llFloor.setBackgroundResource(R.drawable.shape_rec_str_af_r4);
            }
            llAccount.setBackgroundResource(R.drawable.shape_rec_str_af_r4);
        }else {
            cl_credit.setVisibility(View.GONE);
            if (isModifyOrder) {
                tvDiscount.setEnabled(true);
                tvDiscount.setBackgroundResource(R.drawable.shape_rec_f40c0c_r20);
                tvDiscount.setTextColor(getResources().getColor(R.color.color_white));
                tvDiscount.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_modify_discount_price, 0,0, 0);
                tvDiscount.setPadding(UiUtils.dp2px(10f), UiUtils.dp2px(4f), UiUtils.dp2px(10f), UiUtils.dp2px(4f));
                tvDiscount.setText("优惠");
                setAttrSelectImage(1,0,tvCustomerName);
                setAttrSelectImage(1,1,tvWarehouseName);
                setAttrSelectImage(1,0,tvSeller);
                setAttrSelectImage(1,0,tvDeliveryMan);
                setAttrSelectImage(1,0,tvDeliveryStatus);
                setAttrSelectImage(1,0, tvCarNum);
                setAttrSelectImage(1,0, tv_agent_extra_amount);
                setAttrSelectImage(1,0, tv_sales_expenses_amount);
                etNote.setEnabled(true);
                etNote.setHint("请输入备注信息");
                tvProductAdd.setVisibility(View.VISIBLE);
                if(llFloor.getVisibility() == View.VISIBLE){
                    llFloor.setBackgroundResource(R.drawable.shape_rec_str_af_r4);
                }
                llAccount.setBackgroundResource(R.drawable.shape_rec_str_af_r4);
            }else {
                // Read-only styling clears the hints, disables the note and hides product add; the
                // two fee rows keep an arrow only when their list has entries.
                tvDiscount.setEnabled(false);
                tvDiscount.setBackgroundResource(0);
                tvDiscount.setTextColor(getResources().getColor(R.color.color_88));
                tvDiscount.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
                tvDiscount.setPadding(0, UiUtils.dp2px(4f), 0, UiUtils.dp2px(4f));
                tvDiscount.setText("优惠金额");
                tvSeller.setHint(null);
                tvDeliveryMan.setHint(null);
                tvDeliveryStatus.setHint(null);
                tvDate.setHint(null);
                tvCarNum.setHint(null);
                etCarNumber.setHint(null);
                etNote.setHint(null);
                etNote.setEnabled(false);
                tvProductAdd.setVisibility(View.GONE);
                setAttrSelectImage(1,1, tvCustomerName);
                setAttrSelectImage(1,1, tvWarehouseName);
                setAttrSelectImage(1,1, tvSeller);
                setAttrSelectImage(1,1, tvDeliveryMan);
                setAttrSelectImage(1,1, tvDeliveryStatus);
                setAttrSelectImage(1,1, tvCarNum);
                setAttrSelectImage(1,agentOtherAmountList.isEmpty() ? 1 : 0, tv_agent_extra_amount);
                setAttrSelectImage(1,saleExpensesList.isEmpty() ? 1 : 0, tv_sales_expenses_amount);
                if(llFloor.getVisibility() == View.VISIBLE) {
                    llFloor.setBackgroundResource(R.drawable.shape_rec_str_d4_f3_r4);
                }
                llAccount.setBackgroundResource(R.drawable.shape_rec_str_d4_f3_r4);
            }
        }
        // Operate button for orderDefault orders or editable ones.
        if(salesStatus.equals(orderDefault) || isCanChange) {
            btnOperate.setVisibility(View.VISIBLE);
        }else {
            btnOperate.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the result dialog once after creation. Choices: 1 share, 2 print, 3 close (a
     * history-entry launch first opens the home screen chosen by sp_is_new_version), 5 extension
     * share, 6 sign message.
     */
    private void showSuccessDialog(SalesOrder salesOrder) {
        if (!"success".equals(action)) {
            return;
        }
        // Cleared first so a later reload does not show the dialog again.
        action = null;
        SalesOrderNewsResultDialog dialog = new SalesOrderNewsResultDialog().newInstance(salesOrder.getTrace_no(),
                salesOrder.getProducts().size(), NumberUtils.toDouble(salesOrder.getTotal_amount()), salesOrder);
        dialog.setOnClickListener(type -> {
            if (type == 1) {
                showShareTypeDialog();
            } else if (type == 2) {
                getPrintSet();
            } else if (type == 3) {
                if (isHistoryEntry) {
                    boolean isNewVersion = SpUtils.getBoolean("sp_is_new_version", true);
                    if (isNewVersion) {
                        HomeNewActivity.Companion.startMainActivity(SalesDetailActivity.this);
                    } else {
                        HomeActivity.Companion.startMainActivity(SalesDetailActivity.this);
                    }
                }
                finish();
            } else if (type == 5) {
                if (!TextUtils.isEmpty(sellId)) {
                    presenter.shareShareExtension("1", null, sellId);
                }
            } else if (type == 6) {
                presenter.sendSignMessage(salesOrder, 1);
            }
        });
        dialog.show(getSupportFragmentManager(),"dialog");
        // With direct print on, printing starts together with the dialog, except for online
        // orders.
        if ((SalesSettingsUtils.Companion.isDirectPrint()) && !"1".equals(salesOrder.is_online_order())) {
            getPrintSet();
        }
    }

    /**
     * Presenter callback after a modify is saved: leaves modify mode, lets the next count take the
     * server's service amount again, and reloads.
     */
    public void returnModifyOrderResult() {
        isModifyOrder = false;
        isFirstEntryModifyView = true;
        onLoad();
    }

    /**
     * Presenter callback after a sign message is sent: the send view is disabled and the sent
     * label shown; type 1 also makes the send view visible.
     */
    public void refreshSendMsgResult (int type) {
        if(type == 1) {
            viewSendMsg.setVisibility(View.VISIBLE);
        }
        viewSendMsg.setEnabled(false);
        tvSended.setVisibility(View.VISIBLE);
    }

    /**
     * Removes every goods item with the given board id after confirmation; items with no board id
     * are skipped. The iterator's remove is used because goodsItems changes while it is walked.
     */
    private void showDeletePlateDialog(String plateId) {
        new MaterialDialog.Builder(this)
                .title("提示")
                .content("删除此板号，里面的商品也会同时删除，确定删除？")
                .positiveText("确定")
                .negativeText("取消")
                .onPositive((dialog, which) -> {
                    for (Iterator<GoodsItem> it = goodsItems.iterator(); it.hasNext(); ) {
                        GoodsItem goods = it.next();
                        if (TextUtils.isEmpty(goods.getBoard_id())) {
                            continue;
                        }
                        if (goods.getBoard_id().equals(plateId)) {
                            it.remove();
                        }
                    }

                    UIRefresh();
                })
                .show();
    }

    private void showKeyboard(boolean isNew){
        // Name taps (isNew) open the grade picker when the item has grades and its level state is
        // "0"; other taps and items go to the numeric keyboard.
        GoodsItem goodsItem = goodsItems.get(initPosition);
        if(isNew && !goodsItem.getProduct_level().isEmpty() && goodsItem.getProduct_level().size() > 0 && !TextUtils.isEmpty(goodsItem.getProduct_level_state())&& goodsItem.getProduct_level_state().equals("0")){
            showProductLevelPopup(goodsItem);
        }else {
            showProductEditDialog(goodsItem);
        }
    }

    /**
     * Grade picker. The grade price replaces the item price only when no grade was chosen yet,
     * outside modify mode, for a non-agent item with no batch number and is_batch_sell "0", and
     * only for a positive price; the subtotal is then re-rounded with the order's rounding
     * settings.
     */
    private void showProductLevelPopup(GoodsItem goodsItem){
        ProductMultiUnitSelectPop pop = new ProductMultiUnitSelectPop(this);
        ProductLevelSelectAdapter adapter = new ProductLevelSelectAdapter(goodsItem.getProduct_level());
        adapter.setSelectLevelId(goodsItem.getProduct_level_id());
        adapter.setOnItemClickListener((adapter1, view, p) -> {
            GoodLevelEditEntity data = (GoodLevelEditEntity) adapter1.getItem(p);
            if(TextUtils.isEmpty(goodsItem.getProduct_level_id()) && !isModifyOrder && !goodsItem.isAgent() && TextUtils.isEmpty(goodsItem.getBatch_number()) && "0".equals(goodsItem.is_batch_sell()) && NumberUtils.toDouble(data.getPrice()) > 0) {
                goodsItem.setPrice(data.getPrice());
                goodsItem.setAmount(""+UnitUtils.INSTANCE.getSubTotalAmount(salesOrder.getRounding_type(),salesOrder.getRounding_method(),salesOrder.getPrecision(),goodsItem.getTotalAmount()));
            }
            goodsItem.setProduct_level_id(data.getLevel_id());
            goodsItem.setProduct_level_name(data.getName());
            // replaceProduct also moves box counts and updates before_price.
            replaceProduct(initPosition,goodsItem);
            pop.dismiss();
        });
        pop.setAdapter(adapter);
        pop.setTitle(goodsItem.getName());
        pop.show(rcyProduct);
    }

    /**
     * 根据商品类型弹出对应的编辑键盘
     */
    private void showProductEditDialog(GoodsItem mCurrentItem) {
        // In modify mode subtotal editing follows the order's if_can_edit_amount being "1";
        // otherwise it follows the subtotals setting.
        boolean isCanEditSubtotals;
        if (this.isModifyOrder) {
            isCanEditSubtotals = this.salesOrder != null
                    && !TextUtils.isEmpty(this.salesOrder.getIf_can_edit_amount())
                    && this.salesOrder.getIf_can_edit_amount().equals("1");
        } else {
            isCanEditSubtotals = SalesSettingsUtils.Companion.isSubtotalsModified();
        }
        // Flag for the keyboard: 1 in modify mode, otherwise 2 for prepared orders and 0 for other
        // states; an item without id gets 0 in every mode. E.g. a saved item on a prepared order
        // gets 2, a newly added item on it 0.
        int flag = 1;
        if (!isModifyOrder) {
            flag = salesStatus.equals(orderPrepare) ? 2 : 0;
        }
        if(TextUtils.isEmpty(mCurrentItem.getId())) {
            flag = 0;
        }
        // Keyboard by item type: calibration items with sell template "2" get the customized
        // keyboard, fixed multi-unit items the multi-unit one, agent FIFO items the FIFO one, the
        // rest the default one. The multi-unit keyboard registers only a confirm callback.
        if (TransformUtil.INSTANCE.isCalibration(mCurrentItem.getIfFixed()) && "2".equals(SystemSettingsUtils.getSellTemplateId())) {
            keyboardHelperSaleCustomized = new KeyboardHelperSaleCustomized();
            keyboardHelperSaleCustomized.createDialog(SalesDetailActivity.this, mCurrentItem, isCanEditSubtotals, flag,this.warehouse.getWarehouse_id(), salesOrder.getRounding_type(), salesOrder.getRounding_method(),salesOrder.getPrecision()).show();
            keyboardHelperSaleCustomized.setOnClickListener(new KeyboardHelperSaleCustomized.OnClickListener() {
                @Override
                public void onConfirm(GoodsItem goodsItem) {
                    replaceProduct(initPosition, goodsItem);
                }

                @Override
                public void remove(GoodsItem goodsItem) {
                    // Remove callbacks drop the row at initPosition and refresh the totals.
                    goodsItems.remove(initPosition);
                    UIRefresh();
                }
            });
        }else if(TransformUtil.INSTANCE.isFixedMultiUnit(mCurrentItem.getIfFixed())){
            keyBoardHelperMultiUnit = new KeyBoardHelperMultiUnit();
            keyBoardHelperMultiUnit.createDialog(
                    SalesDetailActivity.this, mCurrentItem, isCanEditSubtotals, flag,this.warehouse.getWarehouse_id(), salesOrder.getRounding_type(), salesOrder.getRounding_method(),salesOrder.getPrecision(),customer.getCustom_id()).show();
            keyBoardHelperMultiUnit.setOnClickListener(goodsItem -> replaceProduct(initPosition, goodsItem));
        } else if (mCurrentItem.isAgentFifo()) {
            KeyboardHelper_Sale_New_FIFO helper = new KeyboardHelper_Sale_New_FIFO();
            helper.createDialog(
                    SalesDetailActivity.this, mCurrentItem, isCanEditSubtotals, flag,this.warehouse.getWarehouse_id(), salesOrder.getRounding_type(), salesOrder.getRounding_method(),salesOrder.getPrecision(),customer.getCustom_id()).show();
            helper.setOnClickListener(new KeyboardHelper_Sale_New_FIFO.OnClickListener() {
                @Override
                public void onConfirm(GoodsItem goodsItem) {
                    replaceProduct(initPosition, goodsItem);
                }

                @Override
                public void remove(GoodsItem goodsItem) {
                    goodsItems.remove(initPosition);
                    UIRefresh();
                }
            });
        } else {
            keyboardHelper_sale_new = new KeyboardHelper_Sale_New();
            keyboardHelper_sale_new.createDialog(
                    SalesDetailActivity.this, mCurrentItem, isCanEditSubtotals, flag,this.warehouse.getWarehouse_id(), salesOrder.getRounding_type(), salesOrder.getRounding_method(),salesOrder.getPrecision(),customer.getCustom_id()).show();
            keyboardHelper_sale_new.setOnClickListener(new KeyboardHelper_Sale_New.OnClickListener() {
                @Override
                public void onConfirm(GoodsItem goodsItem) {
                    replaceProduct(initPosition, goodsItem);
                }

                @Override
                public void remove(GoodsItem goodsItem) {
                    goodsItems.remove(initPosition);
                    UIRefresh();
                }
            });
        }
    }

    /**
     * Replaces row i with the edited item and moves box counts in step: e.g. box count 10, old
     * item 4 packages, new item 6 gives 10 − 4 + 6 = 12. The old count is subtracted before
     * removal because removeProductBox reads goodsItems.get(i).
     */
    private void replaceProduct(int i, GoodsItem goodsItem){
        if (!isEditBox && isOpenPlasticBox) {
            comparePlasticBox();
            isEditBox = true;
        }
        removeProductBox(i);
        goodsItems.remove(i);
        // Keeps before_price equal to the edited price; the change log in buildSalesOrder compares
        // before_price values.
        goodsItem.setBefore_price(goodsItem.getPrice());
        goodsItems.add(i, goodsItem);
        addProductBox(i);
        UIRefresh();
    }

    /**
     * Presenter callback with the customer's saved plates. Add is hidden once the count reaches
     * max_number; edit is hidden for an empty list, a check made only when the count is below the
     * maximum.
     */
    public void showCarCodeList(LicensePlate plate) {
        List<String> carNumbers = plate.getList();
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_car_code_selelct, null);
        RecyclerView rcyView = view.findViewById(R.id.recycler_views);
        TextView tvAdd = view.findViewById(R.id.tv_add);
        TextView tvEdit = view.findViewById(R.id.tv_edit);
        ViewHolder holder = new ViewHolder(view);
        if (carNumbers.size() >= plate.getMax_number()) {
            tvAdd.setVisibility(View.GONE);
        } else if (carNumbers.size() <= 0){
            tvEdit.setVisibility(View.GONE);
        }
        CarCodeSelectAdapter adapter = new CarCodeSelectAdapter(carNumbers);
        // The adapter marks the plate currently in tvCarNum.
        adapter.setCar_code(tvCarNum.getText().toString());
        rcyView.setLayoutManager(new LinearLayoutManager(this));
        rcyView.setAdapter(adapter);
        DialogPlus carCodeDialog = DialogPlus.newDialog(this)
                .setContentHolder(holder)
                .setGravity(Gravity.BOTTOM)
                .setOnClickListener((dialog, view5) -> {
                    if (view5.getId() == R.id.tv_add) {
                        dialog.dismiss();
                        CarCodeEditDialog editDialog = CarCodeEditDialog.newInstance();
                        // A new plate is saved to the customer on the server first and written to
                        // tvCarNum only after success.
                        editDialog.setRightListener(content ->
                            CustomerService.INSTANCE.addCarNumber(customer.getCustom_id(), content)
                                    .compose(ResponseTransformer.transform())
                                    .compose(bindUntilDestroy()).subscribe(new BaseSubscriber<Object>() {
                                @Override
                                public void onNext(Object o) {
                                    tvCarNum.setText(content);
                                }
                            }));
                        editDialog.show(getSupportFragmentManager(), "dialog");
                    } else if (view5.getId() == R.id.tv_edit) {
                        // Edit toggles the adapter's edit mode and the button text between 编辑 and
                        // 返回.
                        if (!adapter.is_edit_enable()) {
                            tvEdit.setText("返回");
                            adapter.set_is_edit_enable(true);
                            adapter.notifyDataSetChanged();
                        } else {
                            tvEdit.setText("编辑");
                            adapter.set_is_edit_enable(false);
                            adapter.notifyDataSetChanged();
                        }
                    }
                })
                .create();
        carCodeDialog.show();

        // Picking a plate closes the dialog and writes it to tvCarNum.
        adapter.setOnItemClickListener((adapter1, view1, position) -> {
            carCodeDialog.dismiss();
            tvCarNum.setText(carNumbers.get(position));
        });

        adapter.addChildClickViewIds(R.id.iv_save);

        // In edit mode the row's button removes the plate on the server, then from the list; an
        // empty list leaves edit mode and hides edit, otherwise add becomes visible again.
        adapter.setOnItemChildClickListener((baseQuickAdapter, view12, position) ->
            CustomerService.INSTANCE.removeCarNumber(customer.getCustom_id(), carNumbers.get(position))
                    .compose(ResponseTransformer.transform())
                    .compose(bindUntilDestroy()).subscribe(new BaseSubscriber<Object>() {
                @Override
                public void onNext(Object o) {
                    carNumbers.remove(position);
                    adapter.notifyDataSetChanged();
                    if (carNumbers.size() <= 0) {
                        tvEdit.setVisibility(View.GONE);
                        tvEdit.setText("编辑");
                        adapter.set_is_edit_enable(false);
                    } else {
                        tvAdd.setVisibility(View.VISIBLE);
                    }
                }
            }));
    }

    /**
     * 选择配送状态
     */
    private void showDeliveryDialog() {
        // Delivery status choice; the index 0, 1 or 2 is kept in selectDeliveryIndex and
        // buildSalesOrder sends it as text, e.g. 2 becomes "2".
        new MaterialDialog.Builder(this)
                .title("请选择配送状态")
                .items("无", "未配送", "已配送")
                .itemsCallbackSingleChoice(selectDeliveryIndex, (dialog, view, which, text) -> {
                    selectDeliveryIndex = which;
                    tvDeliveryStatus.setText(text);
                    return false;
                })
                .show();
    }

    //选择其他费用类型回传数据
    public void returnOtherFeeList(List<PaymentType> paymentTypes, boolean type) {
        // Presenter callback with payment types. For each type the first existing charge of that
        // type is kept, in the order of paymentTypes, and charges whose type is gone are dropped.
        // With type true the editor opens next.
        List<ExtraCharge> list = new ArrayList<>();
        for (PaymentType p : paymentTypes) {
            for (ExtraCharge extraCharge : extraChargeList) {
                if (p.getPayment_type_id().equals(extraCharge.getPayment_type())) {
                    list.add(extraCharge);
                    break;
                }
            }
        }
        extraChargeList.clear();
        extraChargeList.addAll(list);
        tvAdvancesCharge.setText(String.format("¥%s", NumberUtils.toStringDecimal(GoodUtil.getTotalAdvancesAmount(extraChargeList))));
        if (type) {
            showOtherFeeDialog(paymentTypes);
        }
    }

    //其他费用对话框
    public void showOtherFeeDialog(List<PaymentType> paymentTypes) {
        // Editor confirm replaces extraChargeList and writes the editor's total to the label
        // before count.
        KeyboardHelper_OtherFee helper = new KeyboardHelper_OtherFee();
        helper.createDialog(this, paymentTypes, extraChargeList).show();
        helper.setOnClickListener((paymentTypes1, totalAmount) -> {
            extraChargeList.clear();
            extraChargeList.addAll(paymentTypes1);
            tvAdvancesCharge.setText(String.format("¥ %s", NumberUtils.toStringDecimal(totalAmount)));
            count();
        });
    }

    //#region塑料箱
    //塑料箱选择回调数据
    public void returnBoxData(List<PlasticBox> plasticBoxes) {
        // Presenter callback with the shop's box types. A fresh load only stores them because
        // onLoad resets isEditBox; after a goods edit or a settings result every row's boxes are
        // counted again into them.
        this.plasticBoxes.clear();
        this.plasticBoxes.addAll(plasticBoxes);
        if (isEditBox) {
            for (int i = 0; i < goodsItems.size(); i++) {
                addProductBox(i);
            }
        }
        if (isEditBox) {
            UIRefresh();
        }
    }

    // 产品减少的时候，修改塑料箱
    private void removeProductBox(int position) {
        // Subtracts the item's package count from the first box with the same material id, e.g.
        // "10" minus 4 gives "6". Nothing happens when boxes are off, the item has no material, or
        // boxList is empty.
        if (!isOpenPlasticBox) return;
        GoodsItem item = goodsItems.get(position);
        if (item.getMetarial_info() == null || TextUtils.isEmpty(item.getMetarial_info().getMetarial_id()) || boxList.size() <= 0)
            return;
        for (PlasticBox box : boxList) {
            if (box.getMetarial_id().equals(item.getMetarial_info().getMetarial_id())) {
                double count = NumberUtils.sub(NumberUtils.toString(box.getCount()), NumberUtils.toInt(item.getPackageValue()));
                box.setCount(NumberUtils.toStringDecimal(count));
                return;
            }
        }
    }

    // 产品添加或者增加，修改塑料箱
    private void addProductBox(int position) {
        // Adds the item's package count to its material's box, creating a box from the item's
        // material info (deposit, name) when boxList has none; materials missing from plasticBoxes
        // are not counted. comparePlasticBox runs at the end whenever boxes are on.
        if (!isOpenPlasticBox) return;
        GoodsItem item = goodsItems.get(position);
        if (item.getMetarial_info() != null && !TextUtils.isEmpty(item.getMetarial_info().getMetarial_id())) {
            boolean isContain = false;//是否包含在固定的塑料箱列表
            for (PlasticBox box : plasticBoxes) {
                if (box.getMetarial_id().equals(item.getMetarial_info().getMetarial_id())) {
                    isContain = true;
                    break;
                }
            }
            if (isContain) {
                if (boxList.size() > 0) {
                    // The flag ends true only when no box matched, since a match sets it false and
                    // breaks out.
                    boolean isHavaBox = false;//是否需要新增塑料箱
                    for (PlasticBox plasticBox : boxList) {
                        if (plasticBox.getMetarial_id().equals(item.getMetarial_info().getMetarial_id())) {
                            double count = NumberUtils.add(NumberUtils.toString(plasticBox.getCount()), NumberUtils.toInt(item.getPackageValue()));
                            isHavaBox = false;
                            plasticBox.setCount(NumberUtils.toStringDecimal(count));
                            break;
                        } else {
                            isHavaBox = true;
                        }
                    }
                    if (isHavaBox) {
                        PlasticBox box = new PlasticBox();
                        box.setCount(NumberUtils.toStringDecimal(NumberUtils.toInt(item.getPackageValue())));
                        box.setMetarial_id(item.getMetarial_info().getMetarial_id());
                        box.setDeposit(item.getMetarial_info().getDeposit());
                        box.setName(item.getMetarial_info().getName());//塑料箱名称显示用
                        boxList.add(box);
                    }
                } else {
                    PlasticBox box = new PlasticBox();
                    box.setCount(NumberUtils.toStringDecimal(NumberUtils.toInt(item.getPackageValue())));
                    box.setMetarial_id(item.getMetarial_info().getMetarial_id());
                    box.setDeposit(item.getMetarial_info().getDeposit());
                    box.setName(item.getMetarial_info().getName());//塑料箱名称显示用
                    boxList.add(box);
                }
            }
        }
        //设置塑料箱数量
        comparePlasticBox();
    }

    // boxList 里数量与固定的塑料箱列表进行对比
    private void comparePlasticBox() {
        // Copies count and deposit of each non-zero box into the plasticBoxes entry with the same
        // material id; boxes with no such entry are collected and named in a toast, e.g. "A,B".
        // boxList then becomes plasticBoxes, so zero-count and unmatched boxes leave it, while
        // entries of plasticBoxes keep their earlier counts.
        List<String> list = new ArrayList<>();
        for (PlasticBox plasticBox : boxList) {
            if (NumberUtils.toDouble(plasticBox.getCount()) == 0) continue;
            boolean isContain = false;
            for (PlasticBox box : plasticBoxes) {
                if (box.getMetarial_id().equals(plasticBox.getMetarial_id())) {
                    box.setCount(plasticBox.getCount());
                    box.setDeposit(plasticBox.getDeposit());
                    isContain = true;
                    break;
                }
            }
            if (!isContain) {
                list.add(plasticBox.getName());
            }
        }
        if (!list.isEmpty()) {
            StringBuilder names = new StringBuilder();
            for (int i = 0; i < list.size(); i++) {
                names.append(list.get(i));
                if (i != list.size() - 1) {
                    names.append(",");
                }
            }
            ToastUtils.showShort(names + "已被隐藏，请注意数据变动！");
        }
        boxList.clear();
        boxList.addAll(plasticBoxes);
    }

    //打开塑料箱对话框
    public void showBoxDialog() {
        // Box editor confirm replaces boxList and sets both labels from the editor's totals before
        // count.
        KeyBoardHelper_Box helper = new KeyBoardHelper_Box();
        helper.createDialog(this, boxList).show();
        helper.setOnClickListener((boxes, totalCount, totalAmount) -> {
            boxList.clear();
            boxList.addAll(boxes);
            tvBoxNumber.setText(String.format("胶筐    %s个", NumberUtils.toStringDecimal(totalCount)));
            tvBoxAmount.setText(NumberUtils.toStringDecimal(totalAmount));
            count();
        });
    }

    //#endregion

    //#region多账户
    public void showAccountList(ArrayList<Account> accountList) {
        // Presenter callback with accounts. isRequestAccount is cleared so the next tap can ask
        // again.
        dialog_account = BottomDialogUtils.INSTANCE.showDialog(activity, R.layout.dialog_account_selelct);
        dialog_account.setCancelable(false);
        View rootView = dialog_account.findViewById(R.id.vg_root);
        ImageView img_back = rootView.findViewById(R.id.iv_close);
        RecyclerView recycler = rootView.findViewById(R.id.recycler);
        TextView tv_cancel = rootView.findViewById(R.id.tv_return);
        AccountSelectDialogAdapter adapter = new AccountSelectDialogAdapter(accountList);
        recycler.setLayoutManager(new GridLayoutManager(this, 2));
        recycler.setAdapter(adapter);
        img_back.setOnClickListener(mView -> dialog_account.dismiss());//关闭
        tv_cancel.setOnClickListener(mView -> dialog_account.dismiss());//关闭
        if (!dialog_account.isShowing()) {
            dialog_account.show();
        }
        isRequestAccount = false;

        // The "more" entry opens the multi-account dialog; any other entry ends multi-account
        // mode, shows the fee icon when fees are on and changeable and the account is not credit,
        // and recomputes. An order already in multi-account mode opens that dialog right away
        // below.
        adapter.setOnItemClickListener((baseQuickAdapter, v, position) -> {
            Account account1 = accountList.get(position);
            //点击了多账户
            if ("more".equals(account1.getAccountId())) {
                showMultipleAccountList(accountList);
            } else {
                isMultipleAccount = false; //取消多账户支付
                if (isOpenSaleFee && isOpenFeeChange && !"credit".equals(account1.getAccountTypeId())) {//启用其他费用且可修改费用、非赊账支付时显示修改费用icon
                    imgModifyFee.setVisibility(View.VISIBLE);
                } else {
                    imgModifyFee.setVisibility(View.GONE);
                }
                dialog_account.dismiss();
                account = account1;
                tvAccount.setText(account.getName());
                count();
            }
        });

        //已是多账户时，自动弹出多账户
        if (isMultipleAccount)
            showMultipleAccountList(accountList);
    }

    private void showMultipleAccountList(ArrayList<Account> accounts) {
        // Multi-account dialog, given the accounts, the current picks and the order total
        // including rounding-off. Confirm switches to multi-account mode, hides the fee icon,
        // replaces account_list and closes the single-account dialog.
        KeyboardHelper_MultipleAccount dialog = new KeyboardHelper_MultipleAccount()
                .createDialog(this, accounts, account_list, getOrderTotalAmount(false));
        dialog.setOnClickListener(accounts1 -> {
            isMultipleAccount = true;
            if (isOpenSaleFee)
                imgModifyFee.setVisibility(View.GONE);
            account_list.clear();
            account_list.addAll(accounts1);
            tvAccount.setText("多账户");
            if (dialog_account != null && dialog_account.isShowing()) {
                dialog_account.dismiss();
            }
            count();
        });
        dialog.show();
    }

    //#endregion

    /**
     * 分享
     */
    private void showShareTypeDialog() {
        // Share type sheet. The presenter is asked with type null, "2" or "wechat_work" and
        // answers through showShareDialog; fast double taps are ignored.
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_share_type_select, null);
        ViewHolder holder = new ViewHolder(view);
        DialogPlus.newDialog(this)
                .setContentHolder(holder)
                .setGravity(Gravity.BOTTOM)
                .setContentBackgroundResource(R.color.transparent)
                .setOnClickListener((dialog, v) -> {
                    if (ClickUtils.isFastDoubleClick()) {
                        return;
                    }
                    switch (v.getId()) {
                        case R.id.tv_share_type_one:
                            presenter.shareOrder(sellId, null);
                            dialog.dismiss();
                            break;
                        case R.id.tv_share_type_two:
                            presenter.shareOrder(sellId, "2");
                            dialog.dismiss();
                            break;
                        case R.id.tv_share_type_wechat_work:
                            presenter.shareOrder(sellId, "wechat_work");
                            dialog.dismiss();
                            break;
                        case R.id.tv_cancel:
                            dialog.dismiss();
                        default:
                            break;
                    }
                })
                .create().show();
    }

    /***
     * type == "2" 截图分享，否则分享给买家或选择平台分享链接
     * @param owedOrder 分享内容
     * @param type 分享方式
     */
    public void showShareDialog(ShareOwedOrder owedOrder, String type) {
        // Presenter callback. Type "2" shares the returned image through ShareUtil.shareImage with
        // the Wechat platform. Otherwise ShareUtil.shareBuyersProgram is used when
        // sell_to_customer_open is "1", else a platform sheet. For a customer whose id is neither
        // empty nor "0", the customer name is copied to the clipboard after sharing.
        if ("2".equals(type)) {
            if (!TextUtils.isEmpty(owedOrder.getImage_base64())) {
                Bitmap bitmap = FileUtils.INSTANCE.baseToBitmap(owedOrder.getImage_base64());
                if (bitmap != null) {
                    ShareUtil.shareImage(Wechat.NAME, bitmap);
                    if (!TextUtils.isEmpty(customer.getCustom_id()) && !"0".equals(customer.getCustom_id())) {
                        CommonUtils.copyText(this, tvCustomerName.getText().toString());
                    }
                }
            }
        } else {
            String total_amount = "";
            // The amount in the message is read from whichever total label is in use.
            if (isOpenSaleFee) {
                total_amount = tvTotalAmountOtherOne.getText().toString();
            } else {
                total_amount = tvPayableTotalAmount.getText().toString();
            }
            if ("1".equals(owedOrder.getSell_to_customer_open())) {
                // The message title takes the part of the order title before the first "-", e.g.
                // "Shop-Order" gives "Shop".
                ShareUtil.shareBuyersProgram(this, String.format("%s-%s的销售单(金额:%s)，请查阅!", owedOrder.getTitle().split("-")[0], tvCustomerName.getText().toString(), total_amount)
                        , owedOrder.getImage_base64(), sellId, owedOrder.getShare_id());
                if (!TextUtils.isEmpty(customer.getCustom_id()) && !"0".equals(customer.getCustom_id())) {
                    CommonUtils.copyText(this, tvCustomerName.getText().toString());
                }
                return;
            }
            View view = LayoutInflater.from(this).inflate(R.layout.dialog_share_select, null);
            ViewHolder holder = new ViewHolder(view);
            DialogPlus.newDialog(this)
                    .setContentHolder(holder)
                    .setGravity(Gravity.BOTTOM)
                    .setContentBackgroundResource(R.color.transparent)
                    .setOnClickListener((dialog, v) -> {
                        // Each platform gets a new ShareOwedOrder built from the returned summary,
                        // title, URL and image.
                        ShareOwedOrder shareOwedOrder = new ShareOwedOrder();
                        shareOwedOrder.setContent(owedOrder.getSummary());
                        shareOwedOrder.setTitle(owedOrder.getTitle());
                        shareOwedOrder.setUrl(owedOrder.getUrl());
                        shareOwedOrder.setImg_url(owedOrder.getImg_url());
                        switch (v.getId()) {
                            case R.id.tv_wx_friend:
                                shareOwedOrder.setPlatformName(Wechat.NAME);
                                ShareUtil.share(shareOwedOrder);
                                dialog.dismiss();
                                if (!TextUtils.isEmpty(customer.getCustom_id()) && !"0".equals(customer.getCustom_id())) {
                                    CommonUtils.copyText(this, tvCustomerName.getText().toString());
                                }
                                break;
                            case R.id.tv_wx_circle:
                                shareOwedOrder.setPlatformName(WechatMoments.NAME);
                                ShareUtil.share(shareOwedOrder);
                                dialog.dismiss();
                                if (!TextUtils.isEmpty(customer.getCustom_id()) && !"0".equals(customer.getCustom_id())) {
                                    CommonUtils.copyText(this, tvCustomerName.getText().toString());
                                }
                                break;
                            case R.id.tv_wx_qq:
                                shareOwedOrder.setPlatformName(QQ.NAME);
                                ShareUtil.share(shareOwedOrder);
                                dialog.dismiss();
                                if (!TextUtils.isEmpty(customer.getCustom_id()) && !"0".equals(customer.getCustom_id())) {
                                    CommonUtils.copyText(this, tvCustomerName.getText().toString());
                                }
                                break;
                            case R.id.tv_cancel:
                                dialog.dismiss();
                            default:
                                break;
                        }
                    })
                    .create().show();
        }

    }

    /**
     * Same platform sheet for the extension share; the share id goes along with each platform
     * share.
     */
    public void showExtensionDialog(ShareExtensionEntity extensionEntity) {
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_share_select, null);
        ViewHolder holder = new ViewHolder(view);
        DialogPlus.newDialog(this)
                .setContentHolder(holder)
                .setGravity(Gravity.BOTTOM)
                .setContentBackgroundResource(R.color.transparent)
                .setOnClickListener((dialog, v) -> {
                    ShareOwedOrder shareOwedOrder = new ShareOwedOrder();
                    shareOwedOrder.setContent(extensionEntity.getSummary());
                    shareOwedOrder.setTitle(extensionEntity.getTitle());
                    shareOwedOrder.setUrl(extensionEntity.getUrl());
                    shareOwedOrder.setImg_url(extensionEntity.getImg_url());
                    switch (v.getId()) {
                        case R.id.tv_wx_friend:
                            shareOwedOrder.setPlatformName(Wechat.NAME);
                            ShareUtil.shareExtension(this, shareOwedOrder, extensionEntity.getShare_id());
                            dialog.dismiss();
                            break;
                        case R.id.tv_wx_circle:
                            shareOwedOrder.setPlatformName(WechatMoments.NAME);
                            ShareUtil.shareExtension(this, shareOwedOrder, extensionEntity.getShare_id());
                            dialog.dismiss();
                            break;
                        case R.id.tv_wx_qq:
                            shareOwedOrder.setPlatformName(QQ.NAME);
                            ShareUtil.shareExtension(this, shareOwedOrder, extensionEntity.getShare_id());
                            dialog.dismiss();
                            break;
                        case R.id.tv_cancel:
                            dialog.dismiss();
                        default:
                            break;
                    }
                })
                .create().show();
    }

    /**
     * Presenter callback: the first price unit becomes the item's compute price unit; a null item
     * or an empty list changes nothing.
     */
    public void returnComputePriceUnitList(GoodsItem goodsItem, List<SalesPriceUnitManagementEntity> salesPriceUnitList) {
        if (goodsItem != null && !salesPriceUnitList.isEmpty()) {
            goodsItem.setCompute_price_unit_id(salesPriceUnitList.get(0).getUnit_id());
            goodsItem.setCompute_price_unit_name(salesPriceUnitList.get(0).getUnit_name());
        }
    }

    /**
     * type 0 sets a status icon at the start (sort 0, 1 or other); type 1 a right arrow or none;
     * type 2 an up or down arrow; type 3 a black arrow or none. Only type 2 accepts a null view.
     */
    private void setAttrSelectImage(int type, int sort, TextView tv) {
        if (type == 0) {
            Drawable drawable = (sort == 0) ? getResources().getDrawable(R.mipmap.ic_sales_status) :
                    ((sort == 1) ? getResources().getDrawable(R.mipmap.ic_draft_status) : getResources().getDrawable(R.mipmap.ic_revoke_status));
            tv.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        } else if (type == 1) {
            Drawable drawable = (sort == 0) ? getResources().getDrawable(R.mipmap.ic_arrow_right) : null;
            tv.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
        } else if (type == 2) {
            if (tv != null) {
                Drawable drawable = (sort == 0) ? getResources().getDrawable(R.mipmap.ic_arrow_up) : getResources().getDrawable(R.mipmap.ic_arrow_down);
                tv.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
            }
        } else if (type == 3) {
            Drawable drawable = (sort == 0) ? getResources().getDrawable(R.mipmap.ic_arrow_black_right) : null;
            tv.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
        }
    }

    /**
     * 展示弹窗
     */
    private void showAmountPop(int type) {
        // Detail popup: 0 boxes, 1 advance charges, any other value settlement accounts. Accounts
        // have no amount label, so the arrow call gets null and does nothing.
        LinearLayout layout = type == 0 ? llBox : type == 1 ? llAdvanceCharge : llAccount;
        layout.setBackgroundResource(R.drawable.shape_rec_str_0cc276_f3_r4);

        TextView tvNum = type == 0 ? tvBoxAmount : type == 1 ? tvAdvancesCharge : null;
        setAttrSelectImage(2, 1, tvNum);
        rlAmountPop.setVisibility(View.VISIBLE);
        rcyAmountPop.setLayoutManager(new LinearLayoutManager(this));
        // Closing restores the down arrow and the row's normal background.
        ivAmountPopClose.setOnClickListener(v -> {
            if (rlAmountPop.getVisibility() == View.VISIBLE) {
                rlAmountPop.setVisibility(View.GONE);
                setAttrSelectImage(2, 0, type == 0 ? tvBoxAmount : type == 1 ? tvAdvancesCharge : null);
                (type == 0 ? llBox : type == 1 ? llAdvanceCharge : llAccount)
                        .setBackgroundResource(R.drawable.shape_rec_str_d4_f3_r4);
            }
        });
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rlAmountPop.getLayoutParams();
        if (type == 0) {
            SalesDetailBoxAdapter salesDetailBoxAdapter = new SalesDetailBoxAdapter(boxList);
            rcyAmountPop.setAdapter(salesDetailBoxAdapter);
            // The bottom margin places the popup above the bottom bar and settings row, plus the
            // fee row when it is shown; measured heights are 0 before layout.
            int heightTotal = llBottom.getMeasuredHeight() + llSettingAttr.getMeasuredHeight();
            layoutParams.bottomMargin = isOpenSaleFee ? heightTotal+llSalesFee.getMeasuredHeight() : heightTotal;
            rlAmountPop.setLayoutParams(layoutParams);
            tvAmountPopType.setText("胶筐明细");
        } else if (type == 1) {
            SalesDetailAdvancedAdapter salesDetailAdvancedAdapter = new SalesDetailAdvancedAdapter(extraChargeList);
            rcyAmountPop.setAdapter(salesDetailAdvancedAdapter);
            int heightTotal = llBottom.getMeasuredHeight() + llSettingAttr.getMeasuredHeight();
            layoutParams.bottomMargin = isOpenSaleFee ? heightTotal+llSalesFee.getMeasuredHeight() : heightTotal;
            rlAmountPop.setLayoutParams(layoutParams);
            tvAmountPopType.setText("垫付费用明细");
        } else {
            // 收款账户
            List<SalesOrder.Choose> newAccountList = new ArrayList<>();
            // 单独添加预收款
            if (NumberUtils.toDouble(salesOrder.getTotal_prepare_used_amount()) != 0) {
                // A prepaid amount, when used, is listed first as its own entry.
                SalesOrder.Choose ch3 = new SalesOrder.Choose();
                ch3.setAccount_name("预收款");
                ch3.setPrice(salesOrder.getTotal_prepare_used_amount());
                newAccountList.add(ch3);
            }

            // Copies of the choices, so the popup adapter does not share objects with accountList.
            for (SalesOrder.Choose ch : accountList) {
                SalesOrder.Choose ch2 = new SalesOrder.Choose();
                ch2.setAccount_name(ch.getAccount_name());
                ch2.setPrice(ch.getPrice());
                ch2.setService_amount(ch.getService_amount());
                newAccountList.add(ch2);
            }
            SalesDetailAccountAdapter salesDetailAccountAdapter = new SalesDetailAccountAdapter(newAccountList);
            salesDetailAccountAdapter.setShowFee(isOpenSaleFee); //是否显示手续费
            rcyAmountPop.setAdapter(salesDetailAccountAdapter);
            // The account popup sits only above the bottom bar.
            layoutParams.bottomMargin = llBottom.getMeasuredHeight();
            rlAmountPop.setLayoutParams(layoutParams);
            tvAmountPopType.setText("结算账户");
        }
    }

    /**
     * 显示权限描述的弹框
     */
    private void showPermissionDialog() {
        // Once album permission was agreed, the explanation dialog is skipped; choice type 2 in
        // that dialog continues to the request.
        if (SpUtils.getBoolean("sp_is_album_permission_agree")) {
            judgePermission();
        } else {
            PermissionConfirmDialog permissionConfirmDialog = PermissionConfirmDialog.Companion.newInstance(getResources().getString(R.string.permission_album_description));
            permissionConfirmDialog.setOnClickListener(new PermissionConfirmDialog.OnClickListener() {
                @Override
                public void onConfirm(int type) {
                    if (type == 2){
                        judgePermission();
                    }
                }
            });
            permissionConfirmDialog.show(getSupportFragmentManager(), "permission");
        }
    }

    /**
     * 权限判断
     */
    private void judgePermission() {
        // Remaining slots out of 3, e.g. one uploaded image leaves 2.
        int maxImageCount;
        if (!uploadImageList.isEmpty()) {
            maxImageCount = 3 - uploadImageList.size();
        } else {
            maxImageCount = 3;
        }
        RxPermissions rxPermissions = new RxPermissions(this);
        // RxPermissions emits true only when all requested permissions are granted; then the
        // agreement is stored and the gallery opens for request 188.
        rxPermissions.request("android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.CAMERA")
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean isPass) throws Exception {
                        if (isPass) {
                            SpUtils.put("sp_is_album_permission_agree", true);
                            PictureSelector.create((Context) activity)
                                    .openGallery(1)
                                    .setImageEngine(GlideEngine.Companion.createGlideEngine())
                                    .setCompressEngine(new ImageFileCompressEngine())
                                    .setSandboxFileEngine(new MeSandboxFileEngine())
                                    .isPageSyncAlbumCount(true)
                                    .setQueryFilterListener(media -> false)
                                    .setSelectionMode(2)
                                    .isDisplayCamera(true)
                                    .isPreviewImage(true)
                                    .setMaxSelectNum(maxImageCount)
                                    .forResult(188);
                        } else {
                            ToastUtils.showShort("读取内存卡权限被拒绝");
                        }
                    }
                });
    }

    /**
     * 获取用户拍照/选择相册返回的图片路径（压缩过后的路径）
     */
    private String getImagePath(int i) {
        // Cut but uncompressed gives the cut path, compressed gives the compressed path, anything
        // else the original path. The second condition reduces to isCompressed().
        String path;
        if (selectImage.get(i).isCut() && !selectImage.get(i).isCompressed()) {
            path = selectImage.get(i).getCutPath();
        } else {
            path = (selectImage.get(i).isCompressed() || selectImage.get(i).isCut()
                    && selectImage.get(i).isCompressed()) ? selectImage.get(i).getCompressPath() :
                    selectImage.get(i).getPath();
        }
        return path;
    }

    /**
     * 获取用户拍照/选择相册返回的图片路径（没压缩过的路径）
     */
    private String getImagePrimaryPath(int i) {
        return selectImage.get(i).getPath();
    }

    /**
     * 图片上传
     */
    private void uploadImageData(int position) {
        // A missing file stops the upload chain with a toast.
        String imagePath = getImagePath(position);
        File file = new File(imagePath);
        if (!file.exists()) {
            ToastUtils.showShort("文件不存在，请修改文件路径");
            return;
        }
        presenter.uploadImageData(position, file);
    }

    /**
     * 图片上传结果回调
     */
    public void returnUploadImageData(boolean isSuccess, int position, Map<String, String> data) {
        // Presenter callback per upload. Success adds the remote image and uploads the next
        // selected index; failure drops the failed selection and the chain stops there. E.g. three
        // picks with index 1 failing: index 0 is added and index 2 is never uploaded.
        if (isSuccess) {
            UploadImageEntity uploadImage = new UploadImageEntity();
            uploadImage.setPath(data.get("url"));
            uploadImage.setUrl(data.get("url"));
            uploadImage.setLocalPath(getImagePrimaryPath(position));
            uploadImage.setFilename(data.get("filename"));
            uploadImageList.add(uploadImage);
            uploadImageAdapter.notifyDataSetChanged();
            if (selectImage.size() > position + 1) {
                uploadImageData(position + 1);
            }
        } else {
            if (!selectImage.isEmpty() && selectImage.size() - 1 >= position) {
                selectImage.remove(position);
            }
        }
    }

    /**
     * Confirm for revoke (type 1) or draft delete (type 2). The revoke text depends on state and
     * online order; requestRevoke gets true for any state other than orderDefault.
     */
    private void showOperateDialog(int type) {
        String title = "提醒";
        String content;
        if (type == 1) {
            if (salesStatus.equals(orderDefault)) {
                if ("1".equals(salesOrder.is_online_order())) {
                    content = "在线支付的订单撤销后支付款将原路退回，是否撤销该销售单？";
                } else {
                    content = "是否撤销该销售单？";
                }
            } else {
                content = "是否撤销该预售单？";
            }
        } else {
            content = "是否删除该草稿单？";
        }
        new MaterialDialog.Builder(activity)
                .title(title)
                .content(content)
                .positiveText("确定")
                .negativeText("取消")
                .onPositive((dialog, action) -> {
                    if (type == 1) {
                        presenter.requestRevoke(!salesStatus.equals(orderDefault), sellId);
                    } else if (type == 2) {
                        presenter.requestDelete(sellId);
                    }
                }).show();
    }

    /**
     * 刷新界面
     */
    private void UIRefresh() {
        // Box counts, optional board sort, list refresh, detail rows, then totals. The board sort
        // reorders goodsItems in place, so row indexes after this call refer to the sorted order.
        if(isOpenPlasticBox){
            countProductBox();
        }
        if (SystemSettingsUtils.isOpenBoard()) {
            Collections.sort(goodsItems, boardComparator);
        }
        salesDetailAdapter.notifyDataSetChanged();
        llProductDetail.setVisibility(goodsItems.isEmpty() ? View.GONE : View.VISIBLE);
        llProductDetailText.setVisibility(goodsItems.isEmpty() ? View.GONE : View.VISIBLE);
        count();
    }

    /**
     * 当前总胶筐数
     */
    public void countProductBox() {
        // Both box labels are recomputed from boxList.
        tvBoxNumber.setText(String.format("胶筐     %s个", GoodUtil.getBoxTotalCount(boxList)));
        tvBoxAmount.setText(String.format("¥%s", NumberUtils.toStringDecimal(GoodUtil.getBoxTotalAmount(boxList))));
    }

    /**
     * 总价重新计算
     */
    private void count() {
        // The goods amount is the goods total minus the discount, e.g. 100 − 5 = 95.
        tvGoodsCategory.setText(String.valueOf(goodsItems.size()));
        tvPackage.setText(GoodUtil.getTotalCount(goodsItems));
        tvWeight.setText(GoodUtil.getTotalNetWeight(goodsItems));
        double goodsTotal = GoodUtil.getGoodsTotalPrice(goodsItems) - NumberUtils.toDouble(discountPrice);

        tvGoodsAmount.setText(String.format("¥ %s", NumberUtils.toString(goodsTotal, 2)));

        // Order total with the current rounding-off amount.
        double totalAmount = getOrderTotalAmount(false);

        if (isOpenSaleFee) {
            saleFeeAmount = 0d;

            // When editable: multi-account sums each account's service amount; a single account
            // charges nothing for a negative total or credit, takes the server's service amount on
            // the first count after entering, and otherwise applies the account fee rate through
            // GoodUtil.getSaleAccountFee.
            if (isCanChange || isModifyOrder) {
                // 有权限 或者 是修改订单
                if (isMultipleAccount) {
                    // 多重 账户，实付金额
                    for (Account ac : account_list) {
                        saleFeeAmount = NumberUtils.add(saleFeeAmount, NumberUtils.toString(ac.getService_amount()));
                    }
                } else {
                    // 单独 账户
                    if (totalAmount < 0) {
                        // 支付金额小于0，直接不收取手续费
                        saleFeeAmount = 0d;
                    } else if ("credit".equals(account.getAccountTypeId())) {
                        // 应收款
                        saleFeeAmount = 0d;
                    } else {

                        // The first editable count runs inside returnSalesDetailData through
                        // UIRefresh, so the server amount survives the load and only later edits
                        // recompute it.
                        if (isFirstEntryModifyView) {
                            // 如果是第一次进入修改页面
                            saleFeeAmount = NumberUtils.toDouble(salesOrder.getTotal_service_amount());
                        } else {
                            // 除上述特殊情况，都按照比例收取
                            saleFeeAmount = GoodUtil.getSaleAccountFee(NumberUtils.toString(totalAmount), account.getFee());
                        }

                    }
                }
                // 第一次进入修改页面的标记只使用一次
                isFirstEntryModifyView = false;
            } else {
                // 没权限 并且不是改单
                saleFeeAmount = NumberUtils.toDouble(salesOrder.getTotal_service_amount());
                // Read-only orders show the server's fee and total instead of the local
                // computation.
                totalAmount = NumberUtils.toDouble(salesOrder.getTotal_amount());
            }

            tvSaleFeeAmount.setText(String.format("手续费：¥%s", saleFeeAmount));
            tvTotalAmountOtherOne.setText(String.format("¥%s", NumberUtils.toStringDecimal(totalAmount)));
            // 到账金额
            tvAccountReceivedAmount.setText(NumberUtils.toStringDecimal(getReceivedAmount() + saleFeeAmount));

        } else {
            // Without the sale fee, editable orders show the computed total and read-only ones the
            // server total.
            double realAmount = totalAmount;
            // 如果没权限 且 不是改单
            if (!isCanChange && !isModifyOrder) {
                realAmount = NumberUtils.toDouble(salesOrder.getTotal_amount());
            }

            tvPayableTotalAmount.setText(String.format("¥%s", NumberUtils.toStringDecimal(realAmount)));
        }
    }

    /**
     * 获取正确的 实际缴费金额
     */
    private double getReceivedAmount() {
        // Multi-account sums the typed prices; a single account returns 0 when unset or credit,
        // otherwise the order total with rounding-off.
        double amount = 0d;
        if (isMultipleAccount) {
            for (Account ac : account_list) {
                amount += NumberUtils.toDouble(ac.getPrice());
            }
        } else {
            if (account == null) return 0d;
            if ("credit".equals(account.getAccountTypeId())) {
                return 0d;
            } else {
                amount = getOrderTotalAmount(false);
            }
        }
        return amount;
    }

    /**
     * 判断车牌号的显示类型
     */
    private void freshCarCodeVisibility() {
        // EditText for market "10" or a walk-in customer (id "0"), TextView with the plate picker
        // otherwise; the whole row is hidden when the car code setting is off.
        if (SalesSettingsUtils.Companion.isOpenCarCode()) {
            llCarNum.setVisibility(View.VISIBLE);

            if ("10".equals(SystemSettingsUtils.getMarketId())) {
                tvCarNum.setVisibility(View.GONE);
                etCarNumber.setVisibility(View.VISIBLE);
            } else if (!TextUtils.isEmpty(customer.getCustom_id()) && "0".equals(customer.getCustom_id())) {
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

    /**
     * 校验开单数据
     */
    public Boolean checkData(String payType) {
        // Checks run in this order and stop at the first failure: entrance number for market "10",
        // settlement account (not needed for ONLINE_PAY), the "more" placeholder, goods present,
        // missing quantities, cost prices, price warnings. A false return can mean a dialog is
        // open that continues the save itself.
        if ("10".equals(SystemSettingsUtils.getMarketId()) && TextUtils.isEmpty(tv_entrance_no.getText())) {
            ToastUtils.showShort("请选择车牌号/编码");
            return false;
        }

        // 结算账户
        if (!isMultipleAccount && account == null && !"ONLINE_PAY".equals(payType)) {
            ToastUtils.showShort("请填写收款账户");
            return false;
        }
        // "more" is the multi-account entry of the account list, not a real account.
        if (!isMultipleAccount && account != null && "more".equals(account.getAccountId())) {
            ToastUtils.showShort("请填写收款账户");
            return false;
        }
        if (isMultipleAccount && (account_list == null || account_list.size() == 0) && !"ONLINE_PAY".equals(payType)) {
            ToastUtils.showShort("请填写收款账户");
            return false;
        }
        if (goodsItems.isEmpty()) {
            ToastUtils.showShort("请先选择商品");
            return false;
        }

        // 收集数量或重量未填写的商品
        ArrayList<String> tareStringList = new ArrayList<>();
        List<Integer> tareList = new ArrayList<>();
        for (int i = 0; i < goodsItems.size(); i++) {
            GoodsItem g = goodsItems.get(i);
            // Missing data by type: fixed and fixed multi-unit items need a positive package
            // count, bulk items a positive weight, calibration items at least one non-zero value
            // among weight, package and tare.
            if (g.isFixed() || TransformUtil.INSTANCE.isFixedMultiUnit(g.getIfFixed())) {
                if (NumberUtils.toDouble(g.getPackageValue()) <= 0) {
                    tareStringList.add(g.getName());
                    tareList.add(i);
                }
            } else {
                if (TransformUtil.INSTANCE.isBulk(g.getIfFixed())) {
                    if (NumberUtils.toDouble(g.getWeight()) <= 0) {
                        tareStringList.add(g.getName());
                        tareList.add(i);
                    }
                } else if (TransformUtil.INSTANCE.isCalibration(g.getIfFixed())) {
                    if (NumberUtils.toDouble(g.getWeight()) == 0 && NumberUtils.toDouble(g.getPackageValue()) == 0 && NumberUtils.toDouble(g.getTare()) == 0) {
                        tareStringList.add(g.getName());
                        tareList.add(i);
                    }
                }
            }
        }

        // Indexes are removed from the end first so earlier ones stay valid, e.g. [1, 3] removes 3
        // and then 1.
        Collections.reverse(tareList);
        if (!tareStringList.isEmpty()) {
            // 存在未填数据的商品
            SalesOrderNoDataDialog salesOrderNoDataDialog = SalesOrderNoDataDialog.newInstance(tareStringList, false);
            // After the user agrees, the incomplete rows are removed and validation runs again
            // before saving or modifying; if no goods remain, a toast asks for goods.
            salesOrderNoDataDialog.setRightListener(() -> {
                for (int i : tareList) {
                    if (i >= 0 && i < goodsItems.size()) {
                        goodsItems.remove(i);
                    }
                }
                UIRefresh();
                if (!goodsItems.isEmpty()) {
                    if (checkData(payType)) {
                        if (isModifyOrder) {
                            requestModify();
                        } else {
                            saveOrder(payType);
                        }
                    }
                } else {
                    ToastUtils.showShort("请先选择商品");
                }
            });
            salesOrderNoDataDialog.show(getSupportFragmentManager(), "dialog");
            return false;
        } else if (!checkProductCostPrice().isEmpty()) {
            // 调整商品成本价
            showCostPriceAdjustDialog(checkProductCostPrice());
            // The adjustment dialog takes over; returnStockChangeResult only updates cost prices,
            // so saving has to be started again.
            return false;
        } else {
            // Warnings come from GoodUtil; a cost-limit breach is checked before a plain warning.
            GoodWarnEntity goodWarnEntity = GoodUtil.getWarningList(goodsItems);
            // 销售单价低于 成本预警线， 不能保存
            if (!TextUtils.isEmpty(goodWarnEntity.getLowerWarningLimitOutName())) {
                showGoodWarnDialog(payType, true, goodWarnEntity.getLowerWarningLimitOutName());
                return false;
            }
            // 销售单价低于 预警线
            if (!TextUtils.isEmpty(goodWarnEntity.getLowerWarningNoLimitOutName())) {
                showGoodWarnDialog(payType, false, goodWarnEntity.getLowerWarningNoLimitOutName());
                return false;
            }
            return true;
        }
    }

    /**
     * A cost-limit warning only offers OK; a plain warning lets the user continue with the save or
     * modify.
     */
    private void showGoodWarnDialog(String payType, boolean isLimit, String goodNumber) {

        MaterialDialog.Builder builder = new MaterialDialog.Builder(this).title("提示");
        if (isLimit) {
            builder.content(String.format("%s的销售单价低于成本预警价，请修改销售单价", goodNumber)).positiveText("确定");
        } else {
            builder.content(String.format("%s的销售单价低于预警价，是否继续%s？", goodNumber, isModifyOrder ? "改单" : "开单")).positiveText("确定")
                    .negativeText("取消").onPositive((dialog, action) -> {
                        if (isModifyOrder) {
                            requestModify();
                        } else {
                            saveOrder(payType);
                        }
            });
        }

        builder.show();
    }

    private ArrayList<GoodsItem> checkProductCostPrice() {
        // LinkedHashSet removes duplicates by equals while keeping list order.
        ArrayList<GoodsItem> result = new ArrayList<>();

        for (GoodsItem item : goodsItems) {
            if (GoodUtil.isAdjustCostPrice(item.getCost_price())) {
                result.add(item);
            }
        }

        Set<GoodsItem> goodsItemSet = new LinkedHashSet<>(result);
        return new ArrayList<>(goodsItemSet);
    }

    private void showCostPriceAdjustDialog(ArrayList<GoodsItem> goodsItems) {
        // Confirm builds a stock change with zero quantity and the adjusted cost price, converted
        // with getPriceWithUnitInverse using the fixed flag for fixed and fixed multi-unit items;
        // date from sp_tdate and state "0".
        CostPriceAdjustDialog dialog = CostPriceAdjustDialog.Companion.newInstance(goodsItems);
        dialog.setRightListener(costPriceAdjustGoodsItems -> {
            StockChangeSaveParams stockChangeSaveParams = new StockChangeSaveParams();

            List<StockChangeProductParams> products = new ArrayList<>();
            for (GoodsItem costPriceAdjustGoodsItem : costPriceAdjustGoodsItems) {
                StockChangeProductParams stockChangeProductParams = new StockChangeProductParams();
                stockChangeProductParams.setProduct_id(costPriceAdjustGoodsItem.getProduct_id());
                stockChangeProductParams.setWarehouse_id(warehouse.getWarehouse_id());
                stockChangeProductParams.setQuantity("0");
                boolean ifFixed = TransformUtil.INSTANCE.isFixedMultiUnit(costPriceAdjustGoodsItem.getIfFixed())|| TransformUtil.INSTANCE.isFixed(costPriceAdjustGoodsItem.getIfFixed());
                stockChangeProductParams.setCost_price(NumberUtils.toStringDecimal(UnitUtils.INSTANCE.getPriceWithUnitInverse(ifFixed, costPriceAdjustGoodsItem.getCost_price_adjust())));
                products.add(stockChangeProductParams);
            }
            stockChangeSaveParams.setTdate(SpUtils.getString("sp_tdate"));
            stockChangeSaveParams.setState("0");
            stockChangeSaveParams.setProducts(products);

            presenter.saveStockChange(stockChangeSaveParams);
        });
        dialog.show(getSupportFragmentManager(), "dialog");
    }

    /**
     * Presenter callback: writes the new cost price to every goods item with that product id.
     */
    public void returnStockChangeResult(List<StockChangeProductParams> list) {
        for (StockChangeProductParams stockChangeProductParams : list) {
            for (GoodsItem goodsItem : goodsItems) {
                if (Objects.equals(goodsItem.getProduct_id(), stockChangeProductParams.getProduct_id())) {
                    goodsItem.setCost_price(stockChangeProductParams.getCost_price());
                }
            }
        }
    }

    private void saveOrder(String status) {
		// Online pay saves with state "10" and the online flag when online pay is open in
		// preferences, otherwise opens the application page without saving.
		if ("ONLINE_PAY".equals(status)) {                   //扫码收银下单
			if ("1".equals(SpUtils.getString("sp_open_online_pay"))) {
				presenter.saveOrder(buildSalesOrder("10", true));
			} else {
				ScanPayApplyActivity.Companion.start(this, R.style.AppTheme, Constant.INSTANCE.getONLINE_PAY_APPLY_INTRODUCE_URL(), HttpUtils.INSTANCE.getHeadParams(), "扫码收银");
			}
		} else {
			presenter.saveOrder(buildSalesOrder(status, false));
		}
	}

	/**
	 * @param state 三种订单状态：草稿，预定单，正常订单
	 */
	private SalesOrderParams buildSalesOrder(String state, boolean isOnLinePay) {
		// Builds the request from the screen state. Some steps change goodsItems and
		// extraChargeList in place: board ids, commission unit and charge dates.
		SalesOrderParams salesOrderParams = new SalesOrderParams();
		salesOrderParams.setSell_id(sellId);
		salesOrderParams.setState(state);

        if (isOnLinePay) {
            salesOrderParams.set_online_order("1");
        }

		salesOrderParams.setCustom_id(customer.getCustom_id());
		salesOrderParams.setWarehouse_id(warehouse.getWarehouse_id());

        // Board data is cleared from new saves when boards are off.
        if (!isModifyOrder && !SystemSettingsUtils.isOpenBoard()) {
            for (GoodsItem goodsItem : goodsItems) {
                goodsItem.setBoard_id(null);
                goodsItem.setBoard_number(null);
            }
        }

        // Agent items get commission unit "0" when commission is off.
        if (!SalesSettingsUtils.Companion.isOpenCommission()){
            for (GoodsItem goodsItem : goodsItems) {
                if (goodsItem.isAgent()){
                    goodsItem.setCustom_commission_unit("0");
                }
            }
        }

		for (GoodsItem goodsItem : goodsItems) {
			GoodItemParams goodItemParams = new GoodItemParams();
			goodItemParams.init(goodsItem);

			salesOrderParams.getProducts().add(goodItemParams);
		}

		// Discount: positive gives type "1" with the value; empty gives ""; anything else, e.g.
		// "0", gives "0".
		if (NumberUtils.toDouble(discountPrice) > 0) {
			salesOrderParams.setDiscount_type("1");
			salesOrderParams.setDiscount_value(discountPrice);
		} else if (TextUtils.isEmpty(discountPrice)) {
			salesOrderParams.setDiscount_value("");
		} else {
			salesOrderParams.setDiscount_value("0");
		}

		// Only boxes with a non-zero count go out; the materials field stays unset when none
		// remain.
		if (!boxList.isEmpty()) {
			ArrayList<PlasticBox> isBoxList = new ArrayList<>();
			for (PlasticBox plasticBox : boxList) {
				if (NumberUtils.toDouble(plasticBox.getCount()) != 0) {
					isBoxList.add(plasticBox);
				}
			}
			if (!isBoxList.isEmpty()) {
				salesOrderParams.setMetarials(isBoxList);
			}
		}

		if (!extraChargeList.isEmpty()) {
			for (ExtraCharge extraCharge : extraChargeList) {
				extraCharge.setTdate(SpUtils.getString("sp_tdate"));
			}
			salesOrderParams.setOtherAmount(extraChargeList);
		}

        // Rounding fields are copied only when all three are set.
        if (salesOrder.getRounding_type() != null && salesOrder.getRounding_method() != null && salesOrder.getPrecision() != null) {
            salesOrderParams.setRounding_type(salesOrder.getRounding_type());
            salesOrderParams.setRounding_method(salesOrder.getRounding_method());
            salesOrderParams.setPrecision(salesOrder.getPrecision());
        }
		//原始的单据数据
		salesOrderParams.setOriginalGoodsTotal(NumberUtils.toString(GoodUtil.getGoodsTotalPrice(goodsItems)));
		salesOrderParams.setOriginalTotal(NumberUtils.toString(GoodUtil.getTotalAmount(goodsItems, boxList, extraChargeList)));
		//抹零
		salesOrderParams.setFloor_amount(floorAmount.toString());
		salesOrderParams.setTotal_service_amount(NumberUtils.toStringDecimal(saleFeeAmount));
		//总税额
		double taxAmount = 0;
		// The tax total is summed from the goods whether or not isOpenTax is on.
		for (GoodsItem goodsItem : goodsItems) {
			taxAmount += NumberUtils.toDouble(goodsItem.getTax_amount());
		}
		salesOrderParams.setTax_amount(NumberUtils.toStringDecimal(taxAmount));

		// Multi-account: one choice per account, received amount is their sum, e.g. 30 + 20 gives
		// 50; the choose list is set only when not empty.
		if (isMultipleAccount) {
			salesOrderParams.setMoreAccountFlag("1");

			List<SalesOrder.Choose> chooseList = new ArrayList<>();
			for (Account account : account_list) {
				SalesOrder.Choose choose = new SalesOrder.Choose();
				choose.setAccountId(account.getAccountId());
				choose.setPrice(account.getPrice());
				choose.setService_amount(NumberUtils.toStringDecimal(account.getService_amount()));
				chooseList.add(choose);
			}

			//支付的结算方式为多账户，需要计算传入总账户金额
			Double totalPrice = 0D;
			for (SalesOrder.Choose choose : chooseList) {
				totalPrice += NumberUtils.toDouble(choose.getPrice());
			}

			if (!chooseList.isEmpty()) {
				//有结算账户时才传入多结算方式参数
				salesOrderParams.setChooseList(chooseList);
			}

			salesOrderParams.setReceived_amount(NumberUtils.toString(totalPrice));
		} else {
			salesOrderParams.setMoreAccountFlag("0");

			//单结算方式
			if (account != null) {
				// Single account: credit sends an empty received amount, others the order total;
				// with no account neither id nor amount is set.
				if ("credit".equals(account.getAccountTypeId())) {
					salesOrderParams.setAccount_id(account.getAccountId());
					salesOrderParams.setReceived_amount("");
				} else {
					salesOrderParams.setAccount_id(account.getAccountId());
					salesOrderParams.setReceived_amount(NumberUtils.toStringDecimal(getOrderTotalAmount(false)));
				}
			}
		}

		//修改参数判断参数 跟随单据入参
		if (isModifyOrder) {
			// Modify passes the order's own subtotal flag; other saves pass the current setting as
			// "1" or "0".
			salesOrderParams.setIf_can_edit_amount(salesOrder.getIf_can_edit_amount());
		} else {
			salesOrderParams.setIf_can_edit_amount(SalesSettingsUtils.Companion.isSubtotalsModified() ? "1" : "0");
		}

		//代收费
		salesOrderParams.setAgent_other_amount(agentOtherAmountList);

		salesOrderParams.setSell_other_amount(saleExpensesList);

        if (employeeSell != null) {
            salesOrderParams.setSell_user_id(employeeSell.getUser_id());
        }
        if (employeeDeliveryMan != null) {
            salesOrderParams.setDelivery_user_id(employeeDeliveryMan.getUser_id());
        }
        salesOrderParams.setDelivery_status(selectDeliveryIndex + "");
        salesOrderParams.setTdate(tDate);

        // Same car number rule as returnSalesDetailData: market "10" or a walk-in customer uses
        // the typed field.
        if (customer != null && !TextUtils.isEmpty(customer.getCustom_id())
                && "0".equals(customer.getCustom_id()) || "10".equals(SystemSettingsUtils.getMarketId())) {
            salesOrderParams.setCar_number(etCarNumber.getText().toString());
        } else {
            salesOrderParams.setCar_number(tvCarNum.getText().toString());
        }

        if (!TextUtils.isEmpty(tv_entrance_no.getText().toString())) {  //出入场编号
            salesOrderParams.setEntrance_no(tv_entrance_no.getText().toString());
        }

        salesOrderParams.setNote(etNote.getText().toString());
        //上传过图片
        if (!uploadImageList.isEmpty()) {
            ArrayList<UploadImageEntity> uploadFiles = new ArrayList<>();
            for (UploadImageEntity mUploadImage : uploadImageList) {
                if (!TextUtils.isEmpty(mUploadImage.getFilename())) {
                    uploadFiles.add(mUploadImage);
                }
            }
            salesOrderParams.setVoucher_img_url(uploadFiles);
        }

        // FIFO flags from the settings as "1" or "0".
        if (SalesSettingsUtils.Companion.isGoodsFifo()) {      //单品FIFO
            salesOrderParams.set_fifo("1");
        } else {
            salesOrderParams.set_fifo("0");
        }

        if (SalesSettingsUtils.Companion.isBatchFifo()) {    //批次FIFO
            salesOrderParams.set_batch_fifo("1");
        } else {
            salesOrderParams.set_batch_fifo("0");
        }
        salesOrderParams.setPay_type("9");

		// Change log, built in modify mode and for prepared orders. It lists deleted goods
		// (original ids no longer present), added goods (no id) and changed goods with their
		// original values, then discount, rounding-off and settlement account changes.
		if (isModifyOrder || orderPrepare.equals(salesOrder.getState())) {
			StringBuilder modifyContent = new StringBuilder();
			List<String> deleteGoodsNames = new ArrayList<>();
            List<String> addGoodsNames = new ArrayList<>();
            List<GoodsItem> modifyGoodsNames = new ArrayList<>();

			for (GoodsItem goodsItem : salesOrder.getProducts()) {
                boolean isExistItem = false;
                for (GoodsItem showItem : goodsItems) {
                    // requireNonNull throws when an original product has no id.
                    if (!TextUtils.isEmpty(showItem.getId()) && Objects.requireNonNull(goodsItem.getId()).equals(showItem.getId())) {
                        isExistItem = true;
                        break;
					}
				}

				//不存在，则删除
				if (!isExistItem) {
					deleteGoodsNames.add(goodsItem.getName());
				}
			}

            if (!deleteGoodsNames.isEmpty()) {
                modifyContent.append("删除商品");
                for (int i = 0; i < deleteGoodsNames.size(); i++) {
                    modifyContent.append(String.format("【%s】", deleteGoodsNames.get(i)));
                    if (i != deleteGoodsNames.size() - 1) {
                        modifyContent.append("，");
                    } else {
                        modifyContent.append(";");
                    }
                }
            }

			// Rows without id count as added; rows with an id are compared with the original
			// below.
			for (GoodsItem item : goodsItems) {
                if (TextUtils.isEmpty(item.getId())) {//id为空，新增了一项商品
                    addGoodsNames.add(item.getName());
                } else {
                    modifyGoodsNames.add(item);
                }
            }

            if (!addGoodsNames.isEmpty()) {
                modifyContent.append("新增商品");
                for (int i = 0; i < addGoodsNames.size(); i++) {
                    modifyContent.append(String.format("【%s】", addGoodsNames.get(i)));
                    if (i != addGoodsNames.size() - 1) {
                        modifyContent.append("，");
                    } else {
                        modifyContent.append(";");
                    }
                }
            }

            if (!modifyGoodsNames.isEmpty()) {
                List<String> modifyItemContents = new ArrayList<>();
                for (GoodsItem modifyGoodsName : modifyGoodsNames) {
                    for (GoodsItem goodsItem : salesOrder.getProducts()) {
                        StringBuilder itemModifyContent = new StringBuilder();
                        if (Objects.requireNonNull(modifyGoodsName.getId()).equals(goodsItem.getId())) {
                            String newItemPrice = "";
                            String showItemQuantityUnit = "件";
                            String showItemPriceUnit = "";

                            // Units depend on type: multi-unit uses its unit name or 件, fixed its
                            // package unit, bulk the weight unit for price, others the package
                            // unit for quantity and the weight unit for price.
                            if (TransformUtil.INSTANCE.isFixedMultiUnit(modifyGoodsName.getIfFixed())) {
                                newItemPrice = goodsItem.getBefore_price();
                                showItemPriceUnit = modifyGoodsName.getUnit_list().size() > 0 && !TextUtils.isEmpty(modifyGoodsName.getUnit_name()) ? modifyGoodsName.getUnit_name() : "件";
                                showItemQuantityUnit = showItemPriceUnit;
                            } else if (TransformUtil.INSTANCE.isFixed(modifyGoodsName.getIfFixed())) {
                                newItemPrice = UnitUtils.INSTANCE.getPriceWithUnit(true, goodsItem.getBefore_price());
                                showItemPriceUnit = modifyGoodsName.getPackage_unit_name();
                                showItemQuantityUnit = showItemPriceUnit;
                            } else if (TransformUtil.INSTANCE.isBulk(modifyGoodsName.getIfFixed())) {
                                newItemPrice = UnitUtils.INSTANCE.getPriceWithUnit(false, goodsItem.getBefore_price());
                                showItemPriceUnit = SystemSettingsUtils.INSTANCE.getWeightUnit();
                            } else {
                                newItemPrice = UnitUtils.INSTANCE.getPriceWithUnit(false, goodsItem.getBefore_price());
                                showItemQuantityUnit = modifyGoodsName.getPackage_unit_name();
                                showItemPriceUnit = SystemSettingsUtils.INSTANCE.getWeightUnit();
                            }
                            //包装数量改变
                            if ("1".equals(modifyGoodsName.isPackageChange()) && NumberUtils.toDouble(modifyGoodsName.getPackageValue()) != NumberUtils.toDouble(goodsItem.getPackageValue())) {
                                // A field is logged only when its change flag is "1" and the value
                                // differs, and the logged value is the original one; e.g. 5
                                // packages now against 4 before logs 数量：4 with the unit.
                                itemModifyContent.append("数量：").append(String.format("%s%s", NumberUtils.toStringDecimal(goodsItem.getPackageValue()), showItemQuantityUnit));
                            }
                            //重量改变
                            if ("1".equals(modifyGoodsName.isWeightChange()) && NumberUtils.toDouble(modifyGoodsName.getWeight()) != NumberUtils.toDouble(goodsItem.getWeight())) {
                                if (!TextUtils.isEmpty(itemModifyContent)) {
                                    itemModifyContent.append(",");
                                }
                                itemModifyContent.append("重量：").append(String.format("%s%s", NumberUtils.toStringDecimal(goodsItem.getWeightWithUnit()), SystemSettingsUtils.INSTANCE.getWeightUnit()));
                            }
                            //皮重改变
                            if ("1".equals(modifyGoodsName.isTareChange()) && NumberUtils.toDouble(modifyGoodsName.getTare()) != NumberUtils.toDouble(goodsItem.getTare())) {
                                if (!TextUtils.isEmpty(itemModifyContent)) {
                                    itemModifyContent.append(",");
                                }
                                itemModifyContent.append("去皮：").append(String.format("%s%s", NumberUtils.toStringDecimal(goodsItem.getTareWithUnit()), SystemSettingsUtils.INSTANCE.getWeightUnit()));
                            }
                            //单价改变
                            if ("1".equals(modifyGoodsName.isPriceChange()) && NumberUtils.toDouble(modifyGoodsName.getBefore_price()) != NumberUtils.toDouble(goodsItem.getBefore_price())) {
                                if (!TextUtils.isEmpty(itemModifyContent)) {
                                    itemModifyContent.append(",");
                                }
                                itemModifyContent.append("单价：").append(String.format("%s元/%s", NumberUtils.toStringDecimal(newItemPrice), showItemPriceUnit));
                            }
                            double itemTotalCommission;
                            //当前商品总佣金，单品多单位按多单位佣金计算
                            if (TransformUtil.INSTANCE.isFixedMultiUnit(modifyGoodsName.getIfFixed())) {
                                // For multi-unit items commission counts only when unit_level is
                                // "1" and the item has units.
                                itemTotalCommission = modifyGoodsName.getUnit_list().size() > 0 && !TextUtils.isEmpty(modifyGoodsName.getUnit_level()) && "1".equals(modifyGoodsName.getUnit_level()) ? GoodUtil.getMultiUnitCommission(modifyGoodsName) : 0.0;
                            } else {
                                itemTotalCommission = modifyGoodsName.getTotalCommission();
                            }
                            if ("1".equals(modifyGoodsName.isCommissionChange()) && NumberUtils.toDouble(itemTotalCommission) != NumberUtils.toDouble(goodsItem.getTotalCommission())) {
                                if (!TextUtils.isEmpty(itemModifyContent)) {
                                    itemModifyContent.append(",");
                                }
                                itemModifyContent.append("佣金：").append(String.format("%s元佣金", NumberUtils.toStringDecimal(goodsItem.getTotalCommission())));
                            }
                            if ("1".equals(modifyGoodsName.isAmountChange()) && NumberUtils.toDouble(modifyGoodsName.getAmount()) != NumberUtils.toDouble(goodsItem.getAmount())) {
                                if (!TextUtils.isEmpty(itemModifyContent)) {
                                    itemModifyContent.append(",");
                                }
                                itemModifyContent.append("小计：").append(String.format("%s元", NumberUtils.toStringDecimal(goodsItem.getAmount())));
                            }
                            //如果不为空，则有修改
                            if (!TextUtils.isEmpty(itemModifyContent)) {
                                modifyItemContents.add(String.format("修改商品【%s】，原数据：%s;", goodsItem.getName(), itemModifyContent));
                            }
                            break;
                        }
                    }
                }

				if (!modifyItemContents.isEmpty()) {
                    for (int i = 0; i < modifyItemContents.size(); i++) {
                        modifyContent.append(modifyItemContents.get(i));
                    }
                }
			}

			if (NumberUtils.toDouble(discountPrice) != NumberUtils.toDouble(salesOrder.getDiscount_value())) {
				modifyContent.append(String.format("修改【优惠金额】，原数据：优惠金额：%s;", NumberUtils.toStringDecimal(salesOrder.getDiscount_value())));
			}

			if (NumberUtils.toDouble(floorAmount) != NumberUtils.toDouble(salesOrder.getFloor_amount())) {
				modifyContent.append(String.format("修改【抹零】，原数据：抹零：%s;", NumberUtils.toStringDecimal(salesOrder.getFloor_amount())));
			}

            boolean isModifyAccount = true;
            // Both multi: unchanged only when every original choice matches a new one by id and
            // price and both lists have the same size. One multi and one single: logged as
            // changed. Both single: unchanged when the account ids match.
            if ("1".equals(salesOrder.getMoreAccountFlag()) && isMultipleAccount) {//原单多结算，现单多结算
                boolean isAccountEqual = false;
                for (SalesOrder.Choose accountItem : accountList) {
                    for (Account account_item : account_list) {
                        if (Objects.requireNonNull(accountItem.getAccount_id()).equals(account_item.getAccountId()) && NumberUtils.toDouble(accountItem.getPrice()) == NumberUtils.toDouble(account_item.getPrice())) {
                            isAccountEqual = true;
                            break;
                        }
                        isAccountEqual = false;
                    }

                    if (!isAccountEqual) {
                        break;
                    }
                }
                if (isAccountEqual && account_list.size() == accountList.size()) {
                    isModifyAccount = false;
                }

            } else if ("1".equals(salesOrder.getMoreAccountFlag()) || isMultipleAccount) {//原单多结算，现单单结算 || 原单单结算，现单多结算

            } else {//原单单结算，现单单结算
                if (Objects.requireNonNull(account.getAccountId()).equals(salesOrder.getAccount_id())) {//id相同
                    isModifyAccount = false;
                }
            }

            if (isModifyAccount) {
                modifyContent.append("修改【结算账户】，原数据：");
                // Original text: 赊账 when there were no choices and the original account id is "0",
                // otherwise the account name or the name and price pairs.
                if (accountList.isEmpty()) {
                    modifyContent.append("0".equals(salesOrder.getAccount_id()) ? "赊账" : salesOrder.getAccount_name());
                } else {
                    for (int i = 0; i < accountList.size(); i++) {
                        modifyContent.append(accountList.get(i).getAccount_name());
                        modifyContent.append(NumberUtils.toStringDecimal(accountList.get(i).getPrice()));
                        if (i != accountList.size() - 1) {
                            modifyContent.append("，");
                        } else {
                            modifyContent.append(";");
                        }
                    }
                }
            }

			if (!TextUtils.isEmpty(modifyContent)) {
				salesOrderParams.setModify_order_content(modifyContent.toString());
			}
		}
		return salesOrderParams;
	}

	/**
	 * Presenter callback after save: reloads, and for a sale saved as a prepared order opens scan
	 * pay for its total, passing whether the screen was a draft.
	 */
	public void showSaleOrderDialog(boolean isSale, SalesOrder salesOrder) {
		onLoad();

		if (isSale) {
			if (orderPrepare.equals(salesOrder.getState())) {
				//预约单，支持扫码收银
				ScanPayActivity.Companion.start(this, salesOrder.getSell_id(), NumberUtils.toStringDecimal(salesOrder.getTotal_amount()), 1, null,orderDraft.equals(salesStatus));
			}
		}
	}

	private void requestModify() {
		// Modify saves with the orderDefault state.
		presenter.requestModify(buildSalesOrder(orderDefault, false));
	}

    private void getCustomCreditData() {
        // Credit data: each field shows only when not empty, and the block shows when any does.
        CustomerService.getCustomCreditData(customer.getCustom_id())
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(new HttpObserver<CustomerCreditEntity>() {
                    @Override
                    protected Context showProgressDialog() {
                        return SalesDetailActivity.this;
                    }

                    @Override
                    protected void onSucceed(CustomerCreditEntity entity) throws Exception {
                        boolean isShow = false;
                        if (!TextUtils.isEmpty(entity.getRisk_amount())) {
                            tv_credit.setText("信用额度：¥" + entity.getRisk_amount());
                            tv_credit.setVisibility(View.VISIBLE);
                            isShow = true;
                        } else {
                            tv_credit.setVisibility(View.GONE);
                        }
                        if (!TextUtils.isEmpty(entity.getOwed_amount())) {
                            tv_balance.setText("欠款余额：¥" + entity.getOwed_amount());
                            tv_balance.setVisibility(View.VISIBLE);
                            isShow = true;
                        } else {
                            tv_balance.setVisibility(View.GONE);
                        }
                        if (!TextUtils.isEmpty(entity.getPayment_days())) {
                            tv_payment_days.setText("账期：" + entity.getPayment_days());
                            tv_payment_days.setVisibility(View.VISIBLE);
                            isShow = true;
                        } else {
                            tv_payment_days.setVisibility(View.GONE);
                        }
                        if (isShow) {
                            cl_credit.setVisibility(View.VISIBLE);
                        } else {
                            cl_credit.setVisibility(View.GONE);
                        }
                    }

                });
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results by request code; several branches also need a non-null data intent.
        if (requestCode == 4096 && data != null) {
            // New customer: the plate is cleared because it belonged to the previous customer;
            // credit loads only for drafts with a customer id other than "0".
            customer = ((Customer) data.getSerializableExtra("intent_customer"));
            tvCustomerName.setText(customer.getName());
            tvCarNum.setText("");
            freshCarCodeVisibility();
            if (customer == null || "0".equals(customer.getCustom_id()) || !salesStatus.equals(orderDraft)) {
                cl_credit.setVisibility(View.GONE);
            } else {
                if (orderDraft.equals(salesStatus)) {
                    getCustomCreditData();
                }
            }
        } else if (requestCode == 4097 && data != null) {
            // The same warehouse changes nothing; a new one clears the goods.
            Warehouse newWarehouse = (Warehouse) data.getSerializableExtra("intent_warehouse");
            if (!newWarehouse.getWarehouse_id().equals(warehouse.getWarehouse_id())) {
                warehouse = newWarehouse;
                tvWarehouseName.setText(warehouse.getName());
                goodsItems.clear();
                UIRefresh();
            }
        } else if (requestCode == 4116 && resultCode == RESULT_OK) {
            // Goods come back through productList.json, written by the tv_product tap. Old box
            // counts are subtracted, the list is replaced, each price becomes before_price, the
            // file is deleted and the new box counts added.
            isEditBox = true;
            List<GoodsItem> newGoodsItems = JsonUtils.parseList(JsonCacheUtils.INSTANCE.loadJsonFromCache(this, "productList.json"), GoodsItem.class);
            for (int i = 0; i < goodsItems.size(); i++) {
                removeProductBox(i);
            }
            goodsItems.clear();
            if (newGoodsItems != null) {
                for (GoodsItem item : newGoodsItems) {
                    item.setBefore_price(item.getPrice());
                }
                goodsItems.addAll(newGoodsItems);
            }

            JsonCacheUtils.INSTANCE.deleteJsonFromCache(this, "productList.json");

            for (int i = 0; i < goodsItems.size(); i++) {
                addProductBox(i);
            }
            UIRefresh();
        } else if (requestCode == 4120 && data != null) {
            // employeeTag, set by the tap that opened the picker, chooses seller or delivery man.
            if (employeeTag == 0) {
                employeeSell = ((Employee) data.getSerializableExtra("employee"));
                tvSeller.setText(employeeSell.getName());
            } else if (employeeTag == 1) {
                employeeDeliveryMan = ((Employee) data.getSerializableExtra("employee"));
                tvDeliveryMan.setText(employeeDeliveryMan.getName());
            }
        } else if (requestCode == 4167 || requestCode == 4099) {
            // After these results the box counts of all rows are subtracted and the box types
            // reloaded; returnBoxData adds them back when isEditBox is true.
            if (isOpenPlasticBox) {
                for (int i = 0; i < goodsItems.size(); i++) {
                    removeProductBox(i);
                }
                presenter.getBoxList();
            }

        } else if (requestCode == 4468 && resultCode == RESULT_OK) {
            if (isOpenExtraCharge) { //支付方式设置页面返回
                // Reload payment types without opening the editor.
                presenter.getPaymentTypeList(false);
            }
        } else if (requestCode == 4178 || requestCode == 4121) {
            // Reload without the success dialog.
            action = null;
            onLoad();
        } else if (requestCode == 4356 && data != null) {
            // The board choice goes to the open keyboard: the multi-unit helper, the customized
            // helper for calibration with template "2", otherwise keyboardHelper_sale_new.
            String barId = data.getStringExtra("BoardId");
            String keyBoardName = data.getStringExtra("BoardNumber");
            GoodsItem item = salesDetailAdapter.getItem(initPosition);
            if (TransformUtil.INSTANCE.isFixedMultiUnit(item.getIfFixed())) {
                keyBoardHelperMultiUnit.setBoardId(barId, keyBoardName);
            } else if (TransformUtil.INSTANCE.isCalibration(item.getIfFixed()) && "2".equals(SystemSettingsUtils.getSellTemplateId())) {
                keyboardHelperSaleCustomized.setBoardId(barId, keyBoardName);
            } else {
                keyboardHelper_sale_new.setBoardId(barId, keyBoardName);
            }
        } else if (requestCode == 4368 && resultCode == RESULT_OK) {
            if (data != null) {
                // Reload only when payment succeeded.
                boolean paySuccess = data.getBooleanExtra("paySuccess", false);
                if (paySuccess) {
                    onLoad();
                }
            }

        } else if (resultCode == RESULT_OK && requestCode == 4389 && data != null) {
            //处理扫描结果（在界面上显示）
            try {
                // The scan result is JSON with "code". scanType 1 fills tvCode and the entrance
                // number, 2 only the entrance number; unparsable JSON gives a toast per scan type.
                String result = data.getStringExtra("result");
                JSONObject resultJson = new JSONObject(result);
                String code = resultJson.getString("code");
                if (scanType == 1) { //采购码
                    tvCode.setText(code);
                    tv_entrance_no.setText(code);
                } else {
                    tv_entrance_no.setText(code);
                }
            } catch (Exception e) {
                if (scanType == 1) {
                    ToastUtils.show("未能识别到采购码");
                } else {
                    ToastUtils.show("未能识别到车次码");
                }
            }
        } else if (resultCode == RESULT_OK && requestCode == 4437 && data != null) {
            // The agent fee list from the fee screen replaces the current one.
            ArrayList<AgentChargeFee> list = (ArrayList<AgentChargeFee>) data.getSerializableExtra("datas");
            agentOtherAmountList.clear();
            agentOtherAmountList.addAll(list);
            calculateAgent();
        } else if (resultCode == RESULT_OK && requestCode == 4406 && data != null) {
            // tvCode shows the car number, or the order number when there is none.
            carNumber = data.getStringExtra("carNumber");
            String orderNumber = data.getStringExtra("orderNo");
            tvCode.setText(TextUtils.isEmpty(carNumber) ? orderNumber : carNumber);
            etCarNumber.setText(carNumber);
            tv_entrance_no.setText(orderNumber);
        } else if (requestCode == 4164) {
            //去设置页面回来，重新进行蓝牙连接
            if (resultCode == RESULT_OK) {
                // Back from the Bluetooth enable prompt: connect to the saved printer and print
                // the HTML, or open printer settings with 4149 when none is saved; a refusal gives
                // a toast.
                String address = SpUtils.getString("sp_printer_address");
                if (!TextUtils.isEmpty(address)) {
                    new PrintYMHelper().connect1(activity, address, true, () -> {
                        if ("1".equals(printTemplateId)) {
                            ToastUtils.show("暂不支持该模板打印");
                        } else {
                            PrintManyUtil.INSTANCE.printManyYM(this, printYMData);
                        }
                    });
                } else {
                    PrintfSettingActivity.Companion.startActivity(this, 4149);
                }
            } else {
                ToastUtils.showShort(R.string.open_bt_faile);
            }
        } else if (requestCode == 4149) {
            // Printer settings reported a connection in progress, so printing starts again.
            if (data != null && data.getBooleanExtra("intent_printer_connecting", false)) {
                getPrintSet();
            }
        } else if (requestCode == 188) {
            // Picker result starts the upload chain at index 0.
            List<LocalMedia> images = PictureSelector.obtainSelectorList(data);
            if (!images.isEmpty()) {
                selectImage.clear();
                selectImage.addAll(images);
                uploadImageData(0);
            }
        } else if (requestCode == 4485 && resultCode == RESULT_OK && data != null) {
            // The sales expense list from its screen replaces the current one.
            ArrayList<AgentChargeFee> list = (ArrayList<AgentChargeFee>) data.getSerializableExtra("saleExpenses");
            saleExpensesList.clear();
            saleExpensesList.addAll(list);
            calculateSaleExpenses();
        }

    }

    private void calculateAgent() {
        // Sums the fee amounts; a zero total clears the label, e.g. 12.5 + 7.5 shows ¥ with 20.
        double totalAgentAmount = 0;
        for (int i = 0; i < agentOtherAmountList.size(); i++) {
            double amount = NumberUtils.toDouble(agentOtherAmountList.get(i).getAmount());
            totalAgentAmount += amount;
        }
        if (totalAgentAmount == 0) {
            tv_agent_extra_amount.setText(null);
        } else {
            tv_agent_extra_amount.setText("¥" + NumberUtils.toStringDecimal(totalAgentAmount));
        }
    }

    private void calculateSaleExpenses() {
        // Same sum and empty-on-zero rule for sales expenses.
        double saleExpensesAmount = 0L;
        for (int i = 0; i < saleExpensesList.size(); i++) {
            double amount = NumberUtils.toDouble(saleExpensesList.get(i).getAmount());
            saleExpensesAmount += amount;
        }
        if (saleExpensesAmount == 0) {
            tv_sales_expenses_amount.setText(null);
        } else {
            tv_sales_expenses_amount.setText("¥" + NumberUtils.toStringDecimal(saleExpensesAmount));
        }
    }

    private boolean isAmountPopVisible() {
        // True while the detail popup is open.
        return rlAmountPop.getVisibility() == View.VISIBLE;
    }

    private void setPrintText() {
        // The number inside the print count text gets its own color.
        tvPrintNum.setText(SpanUtil.setTextColorSpanToTag(
                Color.parseColor("#2f2f2f"),
                String.format("打印次数: %s", printNum),
                printNum + ""));
    }

    @Override
    @OnClick({R.id.tv_share, R.id.ll_box_num, R.id.ll_advance_charge, R.id.ll_floor, R.id.ll_account, R.id.btn_ok, R.id.img_modify_fee,
            R.id.tv_fee_tip})
    public void onClick(View v) {
        // Editing branches generally need isCanChange or isModifyOrder to be true.
        switch (v.getId()) {
            // Delivery status can change for draft or prepared orders, or in modify mode.
            case R.id.ll_delivery_status:
                if (!salesStatus.equals(orderDraft) && !salesStatus.equals(orderPrepare) && !isModifyOrder) return;
                showDeliveryDialog();
                break;
            case R.id.ll_delivery_man:
                if (!isCanChange && !isModifyOrder) return;
                employeeTag = 1;
                EmployeeListActivity.Companion.start(this, SpUtils.getString("sp_shop_id"), null);
                break;
            case R.id.ll_seller:
                if (!isCanChange && !isModifyOrder) return;
                employeeTag = 0;
                EmployeeListActivity.Companion.start(this, SpUtils.getString("sp_shop_id"), null);
                break;
            // Warehouse can change only on drafts.
            case R.id.ll_warehouse:
                if (!salesStatus.equals(orderDraft)) return;
                WarehouseListActivity.Companion.startFilterWarehouse(this, false, null);
                break;
            // Customer picker, scoped to the current warehouse.
            case R.id.ll_customer:
                if (!isModifyOrder && !isCanChange) return;
                CustomerListActivity.Companion.start(this, true, warehouse.getWarehouse_id());
                break;
            case R.id.tv_product:
                // Needs a loaded order with a rounding type; the current goods are saved to
                // productList.json, which the 4116 branch reads back.
                if (salesOrder == null || salesOrder.getRounding_type() == null) return;
                JsonCacheUtils.INSTANCE.saveJsonToCache(this, "productList.json", JsonUtils.toJson(goodsItems));
                GoodsListActivityNew.Companion.startActivity(this, warehouse.getWarehouse_id(),
                        salesOrder.getRounding_type(), salesOrder.getRounding_method(), salesOrder.getPrecision(), customer.getCustom_id());
                break;
            case R.id.iv_more:
            case R.id.v_new_function:
                // More menu: 0 new order and close; 1 copy (sign cleared, prices restored to
                // before_price, order cached as salesOrder.json) and close; 2 print; 3 extension
                // share with type "4".
                SalesMenuSelectPop salesMenuSelectPop = new SalesMenuSelectPop(this);
                salesMenuSelectPop.setOnClickListener(position -> {
                    switch (position) {
                        case 0:
                            GoodsListActivityNew.Companion.startActivity(this);
                            finish();
                            break;
                        case 1:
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
                // Editable with boxes on: sync once, then the box editor; otherwise the read-only
                // popup.
                if (isAmountPopVisible()) return;
                if (isCanChange || isModifyOrder) {
                    if (isOpenPlasticBox) {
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
                showAmountPop(0);
                break;
            case R.id.ll_advance_charge:
                // Editable with extra charges on: payment types load, then the editor; otherwise
                // the read-only popup.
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
                // Fast double taps are ignored; editable orders fetch accounts once until
                // showAccountList resets the flag; read-only orders show details only when there
                // are choices or a prepaid amount.
                if (ClickUtils.isFastDoubleClick(R.id.ll_account)) {
                    return;
                }
                if (isCanChange || isModifyOrder) {
                    if (!isRequestAccount) {
                        isRequestAccount = true;
                        presenter.getAccountList();
                    }
                    break;
                } else {
                    if (!accountList.isEmpty() || NumberUtils.toDouble(salesOrder.getTotal_prepare_used_amount()) != 0) {
                        showAmountPop(2);
                        break;
                    }
                }
                break;
            case R.id.tv_fee_tip:
                new MaterialDialog.Builder(this).title("提示").content("合计金额=实收金额+手续费").positiveText("确定").show();
                break;
            case R.id.img_modify_fee:
                // The typed fee replaces saleFeeAmount and updates the fee and received labels;
                // the next count call recomputes saleFeeAmount by its own rules.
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
                // Discount keyboard with the precision, the goods total without commission and the
                // current discount.
                KeyBoardHelperDiscountPrice discountPriceHelper = new KeyBoardHelperDiscountPrice();
                discountPriceHelper.createDialog(this, precisionType, GoodUtil.getGoodsTotalPriceNoCommission(true, goodsItems), discountPrice)
                        .setOnClickListener(discountPrice -> {
                            this.discountPrice = discountPrice;
                            tvDiscountsPrice.setText(String.format("-¥ %s", discountPrice));
                            count();
                        });
                discountPriceHelper.show();
                break;
            case R.id.ll_floor:
                if (isAmountPopVisible()) return;
                // Floor keyboard gets the total without rounding-off and the current amount.
                if (isCanChange || isModifyOrder) {
                    if (isOpenFloorAmount) {
                        new KeyBoardHelper_Floor_Amount().createDialog(this, 0).setOnClickListener((floorPrice, receivePrice) -> {
                            floorAmount = NumberUtils.toDouble(floorPrice);
                            tvFloorAmount.setText(floorPrice);
                            count();
                        }).setGoodAttr(NumberUtils.toStringDecimal(getOrderTotalAmount(true)), tvFloorAmount.getText().toString()).show();
                        break;
                    }
                }
                break;
            case R.id.tv_settlement_price:
                // Settlement price screen for the agent goods.
                SettlementPriceListActivity.Companion.start(this, salesOrder.getSell_id(), GoodUtil.getGoodsAgentList(goodsItems));
                break;
            case R.id.btn_ok: {
                // Nothing happens while the popup is open or the order has no actions.
                if (isAmountPopVisible()) return;
                SalesOrder salesOrder = this.salesOrder;
                if (salesOrder == null || salesOrder.getActions().isEmpty()) {
                    return;
                }
                // In modify mode the button only validates and saves the modify.
                if (isModifyOrder) {
                    //只有是修改才保存
                    if (checkData(orderDefault)) {
                        requestModify();
                    }
                    return;
                }

                SaleOperatePop saleOperatePop = new SaleOperatePop(this);
                // ONLINE_PAY is removed first and added back only when allowed. Prepared orders
                // get SAVE plus sale and online pay; drafts SAVE, prepare, sale and online pay;
                // each depends on its setting and online pay also on a non-negative total.
                if (!this.salesOrder.getActions().isEmpty()) {
                    this.salesOrder.getActions().remove("ONLINE_PAY");
                }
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
                    // A default-state order offers online pay only when money is owed, the
                    // received amount equals the total received, and it is not an online order.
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
                // State ids validate and save with that state; SAVE keeps the current state;
                // MODIFY reloads in modify mode; REVOKE and DELETE confirm; RETURN opens the
                // return screen with 4178; ONLINE_PAY collects the owed amount for default orders,
                // otherwise validates and saves as online.
                saleOperatePop.setOnClickListener(action2 -> {
                    if (action2.equals(orderDefault) || action2.equals(orderDraft) || action2.equals(orderPrepare)) {
                        //保存种类
                        if (checkData(action2)) {
                            saveOrder(action2);
                        }
                        return;
                    }
                    switch (action2) {
                        case "SAVE":
                            if (checkData(salesStatus)) {
                                saveOrder(salesStatus);
                            }
                            break;
                        case "MODIFY":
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
                            startActivityForResult(intent2, 4178);
                            break;
                        case "ONLINE_PAY":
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
                // Both scans use request 4389; scanType tells the result which fields to fill.
                scanType = 2;
                Intent intent2116 = new Intent(this, ScanActivity.class);
                startActivityForResult(intent2116, 4389);
                break;
            case R.id.img_entrance_scan:
                scanType = 1;
                Intent intent211 = new Intent(this, ScanActivity.class);
                startActivityForResult(intent211, 4389);
                break;
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_share:
                if (!TextUtils.isEmpty(sellId)) {
                    showShareTypeDialog();
                }
                break;
            case R.id.view_send_msg:
                // Sends the sign message only when it was not sent yet.
                if (!"1".equals(salesOrder.getSend_msg())) {
                    presenter.sendSignMessage(salesOrder, 2);
                }
                break;
            case R.id.ll_code:
                CarNumberSelectActivity.Companion.start(this, carNumber);
                break;
            case R.id.ll_car_num:
                // Walk-in customers (id "0") have no saved plates; editable orders load plates
                // into showCarCodeList.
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

    private void initSunMi() {
        // Binds the print service by package and action; startService runs first and bindService
        // uses BIND_AUTO_CREATE. onDestroy unbinds.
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

    /**
     * 计算订单总金额，notReloadFloor 为 true 时不计抹零金额
     */
    private double getOrderTotalAmount(boolean notReloadFloor) {
        // Tax is summed only when tax is on; GoodUtil.getTotalAmount combines goods, boxes, extra
        // charges, rounding-off (0 when notReloadFloor), discount and tax with the order's
        // rounding. salesOrder must be loaded.
        double taxAmount = 0.0;
        if (isOpenTax) {
            for (GoodsItem goodsItem : goodsItems) {
                taxAmount += NumberUtils.toDouble(goodsItem.getTax_amount());
            }
        }
        return GoodUtil.getTotalAmount(salesOrder.getRounding_type(), salesOrder.getRounding_method(), salesOrder.getPrecision(),
                goodsItems, boxList, extraChargeList, notReloadFloor ? 0 : floorAmount, NumberUtils.toDouble(discountPrice), taxAmount);
    }

    private void getPrintSet() {
        // Printer types D, E and H print through the cloud with the saved printer id; without an
        // id the settings screen opens. printNum increases before the request is sent, whatever
        // its outcome.
        if ("D".equals(SpUtils.getString("sp_printer_type"))) {
            if (TextUtils.isEmpty(SpUtils.getString("sp_cloud_printer_id"))) {
                PrintfSettingActivity.Companion.startActivity(this);
            } else {
                if (cloudPrintFlag) {
                    return;
                }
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
            // Other printer types load the print settings, answered in returnPrintSetting.
            presenter.getSellPrintSet(sellId);
        }
    }

    public void returnPrintSetting(SaleOrderPrintSettingAllEntity allEntity) {
        // Presenter callback with the print settings and template id.
        printSettingEntities.clear();
        printSettingEntities.addAll(allEntity.getList());
        printSet = allEntity.getPrint_set();
        printTemplateId = allEntity.getSell_print_template_id();
        // sp_print_type "2" prints cloud data with the grade flag from the 等级 field of the first
        // entry (default "1"); other types go to judgementConnection.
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
        // Body bytes, a header with a timestamp, wrapped and Base64 encoded with DEFAULT, which
        // adds line breaks, then uploaded by the presenter.
        byte[] bodyData = YBXPrintfHelper.printfCloudSell(salesOrder, isFirst);
        //添加头部数据
        String header = "0 00-00-00-00-00-00 " + ByteHelper.GetTimestamp();
        byte[] sendData = ByteHelper.WrapEPrintContent("".getBytes(), header.getBytes(), false, false, bodyData);
        String base64Data = Base64.encodeToString(sendData, Base64.DEFAULT);
        presenter.uploadCloudPrint(base64Data);
    }

	private void judgementConnection(){
		// Bound service mode skips Bluetooth and asks for type 0 data.
		if (Constant.INSTANCE.getSUNMI_MODE()){
			getSalesPrintDetail(0);
			return;
		}

		String printType = SpUtils.getString("sp_printer_type");
		// Template "8" prints only with printer type B or with no type saved.
		if (!TextUtils.isEmpty(printType) && !"B".equals(printType) && "8".equals(printTemplateId)) {
			ToastUtils.showShort("暂不支持的打印类型");
			return;
		}

		BluetoothAdapter btAdapter = BluetoothUtil.getBTAdapter();
		BluetoothDevice btDevice = BluetoothUtil.getDevice(btAdapter);
		// When Bluetooth and the device pass the check, printNum increases and a data type is
		// chosen: A with any template, or B/F with template "1", gives 1; B/F with another
		// template, or any other type, gives 2. E.g. A with template "3" gives 1, C gives 2.
		if (PrintManyUtil.INSTANCE.checkBluetoothEnable(this, btAdapter, btDevice)) {
			printNum++;
			setPrintText();

			if ("A".equals(printType) || "B".equals(printType)
					|| "F".equals(printType)) {
				if (!"1".equals(printTemplateId)){
					if ("B".equals(printType) || "F".equals(printType)){
						getSalesPrintDetail(2);
						return;
					}
				}
				getSalesPrintDetail(1);
			} else {
				getSalesPrintDetail(2);
			}
		}
	}

	private void getSalesPrintDetail(int type){
		// Needs settings loaded; each flag defaults to "1" and the last matching field wins.
		if (printSettingEntities.isEmpty() || printSettingEntities.get(0).getDetail() == null || printSet == null){
			return;
		}

		String batch = "1";
		String farmer = "1";
		String grade = "1";
		String source = "1";

		for (SaleOrderPrintSettingEntity.DetailBean entity : printSettingEntities.get(0).getDetail()) {
			if (entity.getSet_field_name().equals("批次号")){
				batch = entity.getShow_state();
			}
			if (entity.getSet_field_name().equals("货主")){
				farmer = entity.getShow_state();
			}
			if (entity.getSet_field_name().equals("等级")){
				grade = entity.getShow_state();
			}
			if (entity.getSet_field_name().equals("溯源码")){
				source = entity.getShow_state();
			}
		}

		presenter.getSalesPrintDetail(sellId, type, printSet.getIs_merge_goods(), batch, farmer, grade, source);
	}

	public void returnSalesPrintDetail(SalesOrder order, int type, String printTotal, String batch, String farmer, String grade, String source){
		// Type 0 builds bytes with printManyOther and sends them through the bound service; any
		// exception gives a failure toast.
		if (type == 0){//商米
			if (iWoyouService == null) {
				ToastUtils.showShort("打印服务未连接");
				return;
			}
			try {
				PrintManyUtil util = PrintManyUtil.INSTANCE;
				ArrayList<Byte> byteList = util.printManyOther(order, "E", printSet, printTemplateId, printSettingEntities);
				SunmiUtil helper = new SunmiUtil();
				ByteHelper byteHelper = new ByteHelper();
				helper.sendData(iWoyouService,byteHelper.byte_output(byteList));
			}catch (Exception exception){
				ToastUtils.showShort("打印失败");
			}
		}else if (type == 2){
			// When printTotal is "1" and the template is not "7", the first entry's four flags are
			// copied to every later entry, e.g. batch "0" in entry 0 sets batch "0" in entries 1
			// onward.
			if ("1".equals(printTotal) && !"7".equals(printTemplateId)){
				for (int i = 0; i < printSettingEntities.size(); i++) {
					if (i >= 1){//重新设置打印数据
						for (SaleOrderPrintSettingEntity.DetailBean entity : printSettingEntities.get(i).getDetail()) {
							if (entity.getSet_field_name().equals("批次号")){
								entity.setShow_state(batch);
							}
							if (entity.getSet_field_name().equals("货主")){
								entity.setShow_state(farmer);
							}
							if (entity.getSet_field_name().equals("等级")){
								entity.setShow_state(grade);
							}
							if (entity.getSet_field_name().equals("溯源码")){
								entity.setShow_state(source);
							}
						}
					}
				}
			}

			// B and F print with printManyRD, C with printOrderDetail; other types print nothing
			// here.
			String printType = SpUtils.getString("sp_printer_type");
			if ("B".equals(printType) || "F".equals(printType)){//热敏//易飞
				PrintManyUtil.INSTANCE.printManyRD(this, printType, order, printSet, printTemplateId, printSettingEntities);
			}else if ("C".equals(printType) || "F".equals(printType)){
				PrintManyUtil.INSTANCE.printOrderDetail(this, order, printType, printSet, printTemplateId, printSettingEntities);
			}
		}
	}

	public void returnSalesPrintHTML(String returnHTML){
		// The HTML is kept for later retries. Type F and template "1" are refused; with Bluetooth
		// off the enable prompt opens with 4164, whose result connects and prints.
		printYMData = returnHTML;

		String printType = SpUtils.getString("sp_printer_type");
		if ("F".equals(printType)){ //易飞
			ToastUtils.show("暂不支持该模板打印");
		}else {
			if (btAdapter.isEnabled()) {

				if ("1".equals(printTemplateId)){
					ToastUtils.show("暂不支持该模板打印");
				}else{
					if ("A".equals(SpUtils.getString("sp_printer_type"))) {
						PrintManyUtil.INSTANCE.printManyYM(activity, returnHTML);
					}
				}

			}else {
				startActivityForResult(new Intent("android.bluetooth.adapter.action.REQUEST_ENABLE"), 4164);
			}
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(Event event) {
		//连接打印机
		if (event.msg == 296){
			// Event 296: connect to the saved printer and print the HTML, or open printer settings
			// when no address is saved.
			String macAddress = SpUtils.getString("sp_printer_address");

			if (macAddress == null || "".equals(macAddress)) {
				PrintfSettingActivity.Companion.startActivity(this, 4149);
			}else {
				PrintYMHelper printHelper = new PrintYMHelper();
				printHelper.connect1(activity, macAddress, true, () -> {
					if ("1".equals(printTemplateId)){
						ToastUtils.show("暂不支持该模板打印");
					}else {
						PrintManyUtil.INSTANCE.printManyYM(this, printYMData);
					}
				});
			}
		}

		//重新选择打印机
		else if (event.msg == 305){
			// Event 305: forgets the printer address and opens settings to choose another.
			SpUtils.put("sp_printer_address", "");
			PrintfSettingActivity.Companion.startActivity(this, 4149);
		}
	}

	@Override
	public void printerObserverCallback(PrinterInterface p, int state) {
		// Ignored when no printer type is saved; the handling is posted to the UI thread because
		// it shows toasts and prints. State 1 retries judgementConnection, any other state reports
		// failure.
		if (TextUtils.isEmpty(SpUtils.getString("sp_printer_type"))){
			return;
		}

		runOnUiThread(() -> {
			if (state == 1) {
				ToastUtils.show("连接成功！");
				judgementConnection();
			} else {
				ToastUtils.showShort("连接失败");
			}
		});
	}

	@Override
	public void printerReadMsgCallback(PrinterInterface p, byte[] data) {

	}

	@Override
	protected void onStop() {
		super.onStop();
		// Printer connection callbacks are received only between onStart and onStop.
		PrinterObserverManager.getInstance().remove(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		PrinterObserverManager.getInstance().add(this);
	}

	@Override
	protected void onDestroy() {
		// Releases the EventBus registration, the bound service and the ButterKnife bindings made
		// in onInit.
		EventBus.getDefault().unregister(this);
		super.onDestroy();

		if (serviceConnection != null) {
			unbindService(serviceConnection);
		}
		unbinder.unbind();
	}

	@Override
	protected boolean isOpenResumeLoad() {
		return false;
	}

	@Override
	protected int onCreateContentResId() {
		return R.layout.activity_sales_detail;
	}

}
