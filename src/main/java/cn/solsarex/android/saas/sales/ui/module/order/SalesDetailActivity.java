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

/**
 * Screen for one sales order, loaded by id from the launching intent. Settings-driven flags below
 * are read once when the activity is constructed, so settings changed while it is open take effect
 * only on the next launch.
 */
public class SalesDetailActivity extends ProgressActivity implements View.OnClickListener, PrinterObserver {

    private String sellId;
    private SalesOrder salesOrder;
    private Account account;
    private String carNumber;
    private String discountPrice;

    private AlertDialog dialog_account;
    private SalesDetailAdapter salesDetailAdapter;
    private View viewToolbar;
    private TextView tvTitle;
    private ImageView ivPrint;
    private View vNewFunction;
    private ImageView ivMore;
    private TextView tvSended;
    private View viewSendMsg;
    private TextView tvOrderState;
    private TextView tvOrderNo;
    private TextView tvPrintNum;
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

    private View llSign;
    private View llPayTime;
    private TextView tvPayTime;

    private EditText etCarNumber;
    private EditText etNote;

    private TextView tvVoucherImageTips;

    private KeyboardHelper_Sale_New keyboardHelper_sale_new;
    private String action;

    private KeyboardHelperSaleCustomized keyboardHelperSaleCustomized;
    private KeyBoardHelperMultiUnit keyBoardHelperMultiUnit;

    private BluetoothAdapter btAdapter;
    private IWoyouService iWoyouService;
    private ServiceConnection serviceConnection;
    private String tDate;

    private UploadImageCommonAdapter uploadImageAdapter;
    private Unbinder unbinder;

    private LinearLayout llCarNum;
    TextView tvCarNum;

    @BindView(R.id.btn_operate)
    Button btnOperate;

    @BindView(R.id.rcy_product)
    RecyclerView rcyProduct;

    @BindView(R.id.ll_account)
    LinearLayout llAccount;
    @BindView(2131364962)
    TextView tvAccount;
    @BindView(2131363667)
    LinearLayout llSettingAttr;
    @BindView(2131366859)
    TextView tvShare;
    @BindView(2131367199)
    TextView tvTotalAmountOtherOne;

    // 是否是历史数据录入
    private boolean isHistoryEntry = false;
    /**
     * The product adapter is built on this list, so items removed from it disappear from the list
     * view once the UI is refreshed.
     */
    private ArrayList<GoodsItem> goodsItems = new ArrayList<>();
    private String salesStatus = "";

    private Customer customer = new Customer();
    private Warehouse warehouse = new Warehouse();
    private Employee employeeSell = new Employee();
    private Employee employeeDeliveryMan = new Employee();
    // 选择的配送方式
    private int selectDeliveryIndex = 0;

    // region 物流费用

    RelativeLayout rl_extra_fee;
    TextView tv_agent_extra_amount;
    View vg_agent_extra;
    TextView tv_sales_expenses_amount;
    View vg_sales_expenses;
    TextView tv_entrance_no;
    private ArrayList<ExtraCharge> extraChargeList = new ArrayList<>();
    /**
     * Captured at construction time, like the other settings flags in this class.
     */
    private boolean isOpenExtraCharge = SalesSettingsUtils.Companion.isOpenExtraCharge();
    // endregion

    // region 板框
    @BindView(2131363135)
    LinearLayout llBox;
    @BindView(2131365225)
    TextView tvBoxAmount;
    @BindView(2131365235)
    TextView tvBoxNumber;
    // 盘框列表是否可编辑
    private boolean isEditBox = false;
    private ArrayList<PlasticBox> boxList = new ArrayList<>();
    // 盘框列表（用于商品计算价格时）
    private List<PlasticBox> plasticBoxes = new ArrayList<>();
    // 是否开启盘框
    private boolean isOpenPlasticBox = SalesSettingsUtils.Companion.isOpenPlasticBox();
    // endregion

    // region 销售费用
    @BindView(2131363619)
    LinearLayout llSalesFee;
    // 是否开启销售费用
    private boolean isOpenSaleFee = "1".equals(((ShopSetEntity) SpUtils.get("sp_shop_settings", ShopSetEntity.class)).is_show_sell_fee());
    // 销售费用是否可修改
    private boolean isOpenFeeChange = "1".equals(((ShopSetEntity) SpUtils.get("sp_shop_settings", ShopSetEntity.class)).is_fee_can_change());
    @BindView(R.id.tv_sales_fee_amount)
    TextView tvSaleFeeAmount;
    @BindView(2131362637)
    ImageView imgModifyFee;
    @BindView(R.id.view_sales_fee)
    View viewSalesFee;
    // 售出金额
    @BindView(2131363031)
    LinearLayout llAcountReceivedAmount;
    // 账单金额
    @BindView(R.id.ll_bottom_total_amount)
    LinearLayout llBottomTotalAmount;
    @BindView(2131364971)
    TextView tvAccountReceivedAmount;
    private double saleFeeAmount = 0.0;
    // endregion

    @BindView(R.id.ll_bottom)
    LinearLayout llBottom;
    @BindView(R.id.tv_payable_total_amount)
    TextView tvPayableTotalAmount;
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
    private Double floorAmount = 0.0;
    // 是否开启地面处理费
    private boolean isOpenFloorAmount = SalesSettingsUtils.Companion.isOpenFloorAmount();

    public String printTemplateId;

    private Boolean isRequestAccount = false;
    private List<Account> account_list = new ArrayList<>();
    // 是否多账号收款
    private Boolean isMultipleAccount=false;
    private int printNum;
    private String printYMData;
    private String[] printYMBase64Data;

    // 可添加商品、修改重量的tag
    private int employeeTag = 0;
    // 更改的索引
    private int initPosition;
    // 是否可以订单修改
    private boolean isModifyOrder;

    private SalesDetailPresenter presenter = new SalesDetailPresenter(this);
    //预留打印功能
    private SaleOrderPrintSettingAllEntity.PrintSetBean printSet;
    private List<SaleOrderPrintSettingEntity> printSettingEntities = new ArrayList<>();
    private String orderDefault = "0";
    //预开单
    private String orderPrepare = "10";
    private String orderDraft = "3";
    private boolean isCanChange = false;

    // region 上传凭证
    ImageView imgCarCodeScan;
    private RecyclerView rcyVoucherImage;
    private List<UploadImageEntity> uploadImageList = new ArrayList<>();
    private List<LocalMedia> selectImage = new ArrayList<>();

    // endregion

    private ComparatorBoard boardComparator = new ComparatorBoard();

    // 代收费
    private ArrayList<AgentChargeFee> agentOtherAmountList = new ArrayList<>();
    // 销售费用
    private ArrayList<AgentChargeFee> saleExpensesList = new ArrayList<>();
    @BindView(R.id.iv_amount_pop_close)
    ImageView ivAmountPopClose;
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

    private boolean isOpenTax = SystemSettingsUtils.isOpenTax();
    private int scanType = 1;
    private boolean cloudPrintFlag = false;

    /**
     * The order id and history flag go in as intent extras that onInit reads back.
     */
    public static void startActivity(Context context, String orderId, boolean isHistoryEntry) {
        Intent intent = new Intent(context, SalesDetailActivity.class);
        intent.putExtra("object_id", orderId);
        intent.putExtra("object_is_history_entry", isHistoryEntry);
        context.startActivity(intent);
    }

    /**
     * Results come back to the caller under request code 4196.
     */
    public static void startActivityForResult(Activity activity, String orderId, boolean isHistoryEntry) {
        Intent intent = new Intent(activity, SalesDetailActivity.class);
        intent.putExtra("object_id", orderId);
        intent.putExtra("object_is_history_entry", isHistoryEntry);
        activity.startActivityForResult(intent, 4196);
    }

    /**
     * No history flag is passed here, so onInit falls back to false for it; "success" is stored in
     * action.
     */
    public static void startActionForSuccess(Context context, String orderId) {
        Intent intent = new Intent(context, SalesDetailActivity.class);
        intent.putExtra("object_id", orderId);
        intent.putExtra("intent_action", "success");
        context.startActivity(intent);
    }

    @Override
    protected void onInit(Bundle savedInstanceState) {
        // Binding must happen before any @BindView field is touched; rcyProduct is used a few
        // lines below.
        unbinder = ButterKnife.bind(this);
        // Registered here so this activity receives EventBus events while it exists.
        EventBus.getDefault().register(this);

        initToolBarView();
        // The header view is attached before the adapter is set on the RecyclerView, and
        // getHeadView fills the header fields used later in this method.
        salesDetailAdapter = new SalesDetailAdapter(goodsItems);
        rcyProduct.setLayoutManager(new LinearLayoutManager(this));
        salesDetailAdapter.addHeaderView(getHeadView());
        salesDetailAdapter.addFooterView(getFootView());
        rcyProduct.setAdapter(salesDetailAdapter);

        // 商品修改
        salesDetailAdapter.setOnItemClickListener((adapter, view, position) -> {
            // Rows are only editable when the order allows changes or is being modified; otherwise
            // taps do nothing.
            if (isCanChange || isModifyOrder) {
                initPosition = position;
                showKeyboard(false);
            }
        });
        salesDetailAdapter.addChildClickViewIds(R.id.img_product, R.id.view_line_classify, R.id.ll_board_classify, 2131365590, R.id.ll_name, R.id.vg_product_info, 2131362762);
        salesDetailAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            // The tapped position is recorded for every child click, including image preview and
            // board deletion.
            initPosition = position;
            switch (view.getId()) {
                // 图片点击
                case R.id.img_product:
                    // Preview opens only when the item has an image url, as a one-item list
                    // starting at index 0.
                    if (!TextUtils.isEmpty(((GoodsItem) adapter.getItem(position)).getImg_url())) {
                        ArrayList<LocalMedia> images = new ArrayList<>();
                        LocalMedia media = new LocalMedia();
                        media.setPath(((GoodsItem) adapter.getItem(position)).getImg_url());
                        images.add(media);
                        PictureSelector.create(this).openPreview().setImageEngine(GlideEngine.Companion.createGlideEngine()).startActivityPreview(0, false, images);
                    }
                    break;
                // 删除
                case 2131362762:
                    // The multi-weighing and tare records are cleared on the item before it leaves
                    // the list.
                    GoodsItem deleteItem = (GoodsItem) adapter.getItem(position);
                    deleteItem.setManyTareCounter(null);
                    deleteItem.setManyWeighCounter(null);
                    deleteItem.setManyWeighChange(false);
                    deleteItem.setManyTareChange(false);
                    // The first delete after a load runs comparePlasticBox once and then sets
                    // isEditBox; onLoad resets the flag, so each reload allows one more
                    // comparison.
                    if (!isEditBox && isOpenPlasticBox) {
                        comparePlasticBox();
                        isEditBox = true;
                    }
                    // This must run before goodsItems.remove, while position still points at the
                    // item being deleted.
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
                // Board deletion is keyed by the item's board id, not by its position.
                case 2131365590:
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
        // On devices without Bluetooth this returns null.
        btAdapter = BluetoothAdapter.getDefaultAdapter();
        sellId = getIntent().getStringExtra("object_id");
        action = getIntent().getStringExtra("intent_action");
        // Defaults to false when the extra is missing, as with startActionForSuccess.
        isHistoryEntry = getIntent().getBooleanExtra("object_is_history_entry", false);

        // 上传图片
        rcyVoucherImage.setLayoutManager(new GridLayoutManager(this, 3));
        uploadImageAdapter = new UploadImageCommonAdapter(uploadImageList);
        rcyVoucherImage.setAdapter(uploadImageAdapter);
        uploadImageAdapter.addChildClickViewIds(R.id.iv_add_image, 2131362762);
        uploadImageAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            if (view.getId() == R.id.iv_add_image) {
                showPermissionDialog();
            } else if (view.getId() == 2131362762) {
                // The whole grid is redrawn after a removal.
                uploadImageList.remove(position);
                uploadImageAdapter.notifyDataSetChanged();
            }
        });
        uploadImageAdapter.setOnItemClickListener((adapter, view, position) -> {
            ArrayList<LocalMedia> images = new ArrayList<>();
            // Entries without a path are skipped, so the preview list can be shorter than
            // uploadImageList. For example, with two images and one entry without a path at
            // position 2, the preview list has size 2.
            for (UploadImageEntity image : uploadImageList) {
                if (!TextUtils.isEmpty(image.getPath())) {
                    LocalMedia localMedia = new LocalMedia();
                    localMedia.setPath(image.getPath());
                    images.add(localMedia);
                }
            }
            // This guard ignores taps whose position has no matching preview entry, such as
            // position 2 in the example above.
            if (position < images.size()) {
                PictureSelector.create(this).openPreview().setImageEngine(GlideEngine.Companion.createGlideEngine()).startActivityPreview(position, false, images);
            }
        });

        // The package and weight totals are hidden together with their labels when the display
        // settings turn them off.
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
        // The extra-fee container stays visible only while at least one of its two groups is
        // visible.
        if (vg_agent_extra.getVisibility() == View.VISIBLE || vg_sales_expenses.getVisibility() == View.VISIBLE) {
            rl_extra_fee.setVisibility(View.VISIBLE);
        } else {
            rl_extra_fee.setVisibility(View.GONE);
        }
        // 销售费用
        if (isOpenSaleFee) {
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
        // Cleared on every load so the next product deletion snapshots the boxes again.
        isEditBox = false;
        // The box list is requested only when plastic boxes are enabled; the order detail is
        // requested on every load.
        if (isOpenPlasticBox) {
            presenter.getBoxList();
        }
        presenter.getSalesDetail(sellId);
    }

    private void initToolBarView() {
        // With a null parent, the layout_* attributes on the layout's root element are not
        // applied.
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

    /**
     * Binds every header field in one pass; these fields stay null until this method has run.
     */
    private View getHeadView() {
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

        // Header clicks are routed to this activity's onClick.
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

}
