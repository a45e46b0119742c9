package cn.solsarex.android.saas.sales.ui.module.order;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import cn.solsarex.android.common.ui.activity.toolbar.ProgressActivity;
import cn.solsarex.android.common.util.NumberUtils;
import cn.solsarex.android.common.util.SpUtils;
import cn.solsarex.android.common.util.ToastUtils;
import cn.solsarex.android.saas.sales.R;
import cn.solsarex.android.saas.sales.entity.Account;
import cn.solsarex.android.saas.sales.entity.Customer;
import cn.solsarex.android.saas.sales.entity.ExtraCharge;
import cn.solsarex.android.saas.sales.entity.GoodWarnEntity;
import cn.solsarex.android.saas.sales.entity.GoodsItem;
import cn.solsarex.android.saas.sales.entity.PlasticBox;
import cn.solsarex.android.saas.sales.entity.SalesOrder;
import cn.solsarex.android.saas.sales.entity.UploadImageEntity;
import cn.solsarex.android.saas.sales.ui.view.dialog.PermissionConfirmDialog;
import cn.solsarex.android.saas.sales.ui.view.dialog.SalesOrderNoDataDialog;
import cn.solsarex.android.saas.sales.ui.view.pop.SalesDetailAccountAdapter;
import cn.solsarex.android.saas.sales.ui.view.pop.SalesDetailAdvancedAdapter;
import cn.solsarex.android.saas.sales.ui.view.pop.SalesDetailBoxAdapter;
import cn.solsarex.android.saas.sales.ui.widget.UploadImageCommonAdapter;
import cn.solsarex.android.saas.sales.ui.widget.order_new.SalesDetailAdapter;
import cn.solsarex.android.saas.sales.util.ComparatorBoard;
import cn.solsarex.android.saas.sales.util.GoodUtil;
import cn.solsarex.android.saas.sales.util.SalesSettingsUtils;
import cn.solsarex.android.saas.sales.util.SystemSettingsUtils;
import cn.solsarex.android.saas.sales.util.TransformUtil;
import cn.solsarex.android.saas.sales.util.engine.GlideEngine;
import cn.solsarex.android.saas.sales.util.engine.ImageFileCompressEngine;
import cn.solsarex.android.saas.sales.util.engine.MeSandboxFileEngine;
import com.afollestad.materialdialogs.MaterialDialog;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.rt.printerlibrary.observer.PrinterObserver;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Consumer;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class SalesDetailActivity extends ProgressActivity implements View.OnClickListener, PrinterObserver {

    @BindView(R.id.ll_box)
    LinearLayout llBox;
    @BindView(R.id.ll_advance_charge)
    LinearLayout llAdvanceCharge;
    @BindView(R.id.ll_account)
    LinearLayout llAccount;
    @BindView(R.id.rl_amount_pop)
    RelativeLayout rlAmountPop;
    @BindView(R.id.rcy_amount_pop)
    RecyclerView rcyAmountPop;
    @BindView(R.id.tv_amount_pop_type)
    TextView tvAmountPopType;
    @BindView(R.id.iv_amount_pop_close)
    ImageView ivAmountPopClose;
    @BindView(R.id.tv_payable_total_amount)
    TextView tvPayableTotalAmount;
    @BindView(R.id.tv_advances_charge)
    TextView tvAdvancesCharge;
    @BindView(2131363106)
    LinearLayout llBottom;
    @BindView(2131363619)
    LinearLayout llSalesFee;
    @BindView(2131363667)
    LinearLayout llSettingAttr;
    @BindView(2131364971)
    TextView tvAccountReceivedAmount;
    @BindView(2131365225)
    TextView tvBoxAmount;
    @BindView(2131365235)
    TextView tvBoxNumber;
    @BindView(2131366678)
    TextView tvSaleFeeAmount;
    @BindView(2131367199)
    TextView tvTotalAmountOtherOne;

    TextView tvCarNum;
    TextView tv_entrance_no;
    private EditText etCarNumber;
    private LinearLayout llCarNum;
    private LinearLayout llProductDetail;
    private LinearLayout llProductDetailText;
    private TextView tvGoodsAmount;
    private TextView tvGoodsCategory;
    private TextView tvPackage;
    private TextView tvWeight;

    /**
     * 优惠金额
     */
    private String discountPrice;

    /**
     * 是否为改单
     */
    private boolean isModifyOrder = false;
    private String orderDefault;
    private String salesStatus;
    private String sellId;
    private String action;
    private ArrayList<PlasticBox> boxList;
    private ArrayList<ExtraCharge> extraChargeList;
    private List<UploadImageEntity> uploadImageList; // 图片展示数据
    private List<LocalMedia> selectImage;
    private ArrayList<GoodsItem> goodsItems;
    private SalesDetailAdapter salesDetailAdapter;
    private SalesDetailPresenter presenter;
    private boolean isCanChange;
    private SalesOrder salesOrder;
    private Customer customer;
    private UploadImageCommonAdapter uploadImageAdapter;

    private List<SalesOrder.Choose> accountList;
    private List<Account> account_list;
    private Account account;

    private ComparatorBoard boardComparator;

    /**
     * 多重收款账户的标识符
     */
    private Boolean isMultipleAccount;

    /**
     * 销售服务费
     */
    private boolean isOpenSaleFee;

    /**
     * 销售服务费金额
     */
    private double saleFeeAmount;

    private boolean isOpenPlasticBox;

    private boolean isFirstEntryModifyView; // 是否是第一次进入修改页面

    /**
     * 展示弹窗
     */
    private void showAmountPop(int type) {
        // Type 0 shows plastic boxes, type 1 shows advanced charges, any other value shows
        // settlement accounts. The account case has no amount text, so it passes null.
        LinearLayout layout = type == 0 ? llBox : type == 1 ? llAdvanceCharge : llAccount;
        layout.setBackgroundResource(R.drawable.shape_rec_str_0cc276_f3_r4);

        TextView tvNum = type == 0 ? tvBoxAmount : type == 1 ? tvAdvancesCharge : null;
        setAttrSelectImage(2, 1, tvNum);
        rlAmountPop.setVisibility(View.VISIBLE);
        rcyAmountPop.setLayoutManager(new LinearLayoutManager(this));
        // Restores the unselected border on the same layout that was highlighted when the popup
        // opened.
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
            // Measured heights are read here, so this only gives a correct margin once the views
            // have been laid out. The sales fee row is added only when that fee is enabled.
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
                SalesOrder.Choose ch3 = new SalesOrder.Choose();
                ch3.setAccount_name("预收款");
                ch3.setPrice(salesOrder.getTotal_prepare_used_amount());
                newAccountList.add(ch3);
            }

            // New Choose objects are built with name, price and service amount, so the popup list
            // does not share entries with accountList.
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
            // The account popup sits directly above the bottom bar and ignores the attribute and
            // fee rows.
            layoutParams.bottomMargin = llBottom.getMeasuredHeight();
            rlAmountPop.setLayoutParams(layoutParams);
            tvAmountPopType.setText("结算账户");
        }
    }


    /**
     * 显示权限描述的弹框
     */
    private void showPermissionDialog() {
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
        int maxImageCount;
        if (!uploadImageList.isEmpty()) {
            // At most 3 images in total. For example, with 2 already uploaded only 1 more can be
            // picked; with 3 held this is 0.
            maxImageCount = 3 - uploadImageList.size();
        } else {
            maxImageCount = 3;
        }
        RxPermissions rxPermissions = new RxPermissions(this);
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
        String path;
        // Cut but not compressed gives the cut path. The condition on the next branch holds
        // exactly when the item is compressed, so any compressed item gives the compress path.
        // Otherwise the original path is used.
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
        // Uploads run one at a time. The next index starts only from the success callback. If the
        // file is missing, this returns with no callback, so the chain stops here.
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
        if (isSuccess) {
            UploadImageEntity uploadImage = new UploadImageEntity();
            uploadImage.setPath(data.get("url"));
            uploadImage.setUrl(data.get("url"));
            // The entity keeps the uncompressed local path, even though the uploaded file may be
            // the compressed or cut one.
            uploadImage.setLocalPath(getImagePrimaryPath(position));
            uploadImage.setFilename(data.get("filename"));
            uploadImageList.add(uploadImage);
            uploadImageAdapter.notifyDataSetChanged();
            // Continues the upload chain while selected images remain.
            if (selectImage.size() > position + 1) {
                uploadImageData(position + 1);
            }
        } else {
            // On failure the failed item is removed and no later upload is started. Every later
            // item moves down one index.
            if (!selectImage.isEmpty() && selectImage.size() - 1 >= position) {
                selectImage.remove(position);
            }
        }
    }

    private void showOperateDialog(int type) {
        String title = "提醒";
        String content;
        // Type 1 revokes: a sales order when status equals orderDefault, otherwise a presale
        // order. Any other type shows the draft-delete text, but only type 2 sends a request.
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
                        // The flag is true when the order is not in the orderDefault status.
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
        // Box totals are refreshed before the goods list is re-sorted and redrawn.
        if(isOpenPlasticBox){
            countProductBox();
        }
        if (SystemSettingsUtils.isOpenBoard()) {
            // Sorts goodsItems in place, so indices saved before this call no longer match the
            // same goods.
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
        tvBoxNumber.setText(String.format("胶筐     %s个", GoodUtil.getBoxTotalCount(boxList)));
        tvBoxAmount.setText(String.format("¥%s", NumberUtils.toStringDecimal(GoodUtil.getBoxTotalAmount(boxList))));
    }

    /**
     * 总价重新计算
     */
    private void count() {
        tvGoodsCategory.setText(String.valueOf(goodsItems.size()));
        tvPackage.setText(GoodUtil.getTotalCount(goodsItems));
        tvWeight.setText(GoodUtil.getTotalNetWeight(goodsItems));
        // Goods total minus the discount. For example, goods of 100 with a discount of "5" give
        // 95.
        double goodsTotal = GoodUtil.getGoodsTotalPrice(goodsItems) - NumberUtils.toDouble(discountPrice);

        tvGoodsAmount.setText(String.format("¥ %s", NumberUtils.toString(goodsTotal, 2)));

        double totalAmount = getOrderTotalAmount(false);

        // isMultipleAccount is a Boolean and is unboxed below, so it must be set before count
        // runs.
        if (isOpenSaleFee) {
            saleFeeAmount = 0d;

            // With permission, or when modifying, the fee is worked out from the current accounts.
            // Otherwise both the fee and the total come from the saved order.
            if (isCanChange || isModifyOrder) {
                // 有权限 或者 是修改订单
                if (isMultipleAccount) {
                    // 多重 账户，实付金额
                    for (Account ac : account_list) {
                        // With several accounts the fee is the sum of each account's service
                        // amount.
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

                        // The first pass after opening a modification keeps the saved service
                        // amount. The flag is cleared below, so every later recount applies the
                        // account's fee rate.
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
                totalAmount = NumberUtils.toDouble(salesOrder.getTotal_amount());
            }

            // The raw double is formatted with %s, so 2.0 shows as "2.0".
            tvSaleFeeAmount.setText(String.format("手续费：¥%s", saleFeeAmount));
            tvTotalAmountOtherOne.setText(String.format("¥%s", NumberUtils.toStringDecimal(totalAmount)));
            // 到账金额
            tvAccountReceivedAmount.setText(NumberUtils.toStringDecimal(getReceivedAmount() + saleFeeAmount));

        } else {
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
        // Several accounts: the sum of each account's price. One account: 0 when no account is set
        // or it is credit, otherwise the order total.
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
        // Market "10", or a customer whose custom_id is "0", gets an editable car number. Any
        // other customer gets read-only text. customer must be non-null unless the market is "10".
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
        // In market "10" an entrance number is required before any other check runs.
        if ("10".equals(SystemSettingsUtils.getMarketId()) && TextUtils.isEmpty(tv_entrance_no.getText())) {
            ToastUtils.showShort("请选择车牌号/编码");
            return false;
        }

        // 结算账户
        if (!isMultipleAccount && account == null && !"ONLINE_PAY".equals(payType)) {
            ToastUtils.showShort("请填写收款账户");
            return false;
        }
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
            // Fixed and fixed multi-unit goods need a package count above zero. Bulk goods need a
            // weight above zero. Any other ifFixed type is not checked here.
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
                    // Calibration goods are flagged only when weight, package count and tare are
                    // all zero. Any one non-zero value passes.
                    if (NumberUtils.toDouble(g.getWeight()) == 0 && NumberUtils.toDouble(g.getPackageValue()) == 0 && NumberUtils.toDouble(g.getTare()) == 0) {
                        tareStringList.add(g.getName());
                        tareList.add(i);
                    }
                }
            }
        }

        // Indices were collected in ascending order. Removing from the highest index down keeps
        // the lower indices pointing at the same goods as each item is taken out.
        Collections.reverse(tareList);
        if (!tareStringList.isEmpty()) {
            // 存在未填数据的商品
            SalesOrderNoDataDialog salesOrderNoDataDialog = SalesOrderNoDataDialog.newInstance(tareStringList, false);
            salesOrderNoDataDialog.setRightListener(() -> {
                // The loop variable is an unboxed int, so remove(int) drops by position, not by
                // matching an Integer value.
                for (int i : tareList) {
                    if (i >= 0 && i < goodsItems.size()) {
                        goodsItems.remove(i);
                    }
                }
                UIRefresh();
                if (!goodsItems.isEmpty()) {
                    // After removal the checks run again from the start, so the account, cost
                    // price and warning rules still apply to the goods that remain.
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
            // Returns false while the dialog is open. If the user confirms, the dialog's callback
            // saves or modifies the order itself.
            return false;
        } else if (!checkProductCostPrice().isEmpty()) {
            // 调整商品成本价
            showCostPriceAdjustDialog(checkProductCostPrice());
            return false;
        } else {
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

    private void showGoodWarnDialog(String payType, boolean isLimit, String goodNumber) {

        MaterialDialog.Builder builder = new MaterialDialog.Builder(this).title("提示");
        // Below the cost warning price the dialog only offers OK, so saving stays blocked until
        // the price changes.
        if (isLimit) {
            builder.content(String.format("%s的销售单价低于成本预警价，请修改销售单价", goodNumber)).positiveText("确定");
        } else {
            // Below the plain warning price, confirming saves or modifies straight away. checkData
            // is not run again.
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
}
