package cn.solsarex.android.saas.sales.ui.module.order;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;
import cn.solsarex.android.common.ui.activity.toolbar.ProgressActivity;
import cn.solsarex.android.common.util.CommonUtils;
import cn.solsarex.android.common.util.NumberUtils;
import cn.solsarex.android.common.util.ToastUtils;
import cn.solsarex.android.saas.sales.R;
import cn.solsarex.android.saas.sales.entity.Account;
import cn.solsarex.android.saas.sales.entity.Customer;
import cn.solsarex.android.saas.sales.entity.ExtraCharge;
import cn.solsarex.android.saas.sales.entity.GoodsItem;
import cn.solsarex.android.saas.sales.entity.PaymentType;
import cn.solsarex.android.saas.sales.entity.PlasticBox;
import cn.solsarex.android.saas.sales.entity.SalesPriceUnitManagementEntity;
import cn.solsarex.android.saas.sales.entity.ShareExtensionEntity;
import cn.solsarex.android.saas.sales.entity.ShareOwedOrder;
import cn.solsarex.android.saas.sales.ui.widget.AccountSelectDialogAdapter;
import cn.solsarex.android.saas.sales.util.BottomDialogUtils;
import cn.solsarex.android.saas.sales.util.ClickUtils;
import cn.solsarex.android.saas.sales.util.FileUtils;
import cn.solsarex.android.saas.sales.util.GoodUtil;
import cn.solsarex.android.saas.sales.util.ShareUtil;
import cn.solsarex.android.saas.sales.util.keyboard.KeyBoardHelper_Box;
import cn.solsarex.android.saas.sales.util.keyboard.KeyboardHelper_MultipleAccount;
import cn.solsarex.android.saas.sales.util.keyboard.KeyboardHelper_OtherFee;
import com.afollestad.materialdialogs.MaterialDialog;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.ViewHolder;
import com.rt.printerlibrary.observer.PrinterObserver;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * This is the sales order detail screen. It edits delivery status, other fees, plastic boxes and
 * payment accounts, and shares the order.
 */
public class SalesDetailActivity extends ProgressActivity implements View.OnClickListener, PrinterObserver {

    @BindView((R.id.img_modify_fee))
    ImageView imgModifyFee;//修改费用icon
    @BindView(R.id.tv_account)
    TextView tvAccount;//账户方式
    @BindView(R.id.tv_total_amount_other_one)
    TextView tvTotalAmountOtherOne;
    @BindView(R.id.tv_box_number)
    TextView tvBoxNumber;//塑料箱数
    @BindView(R.id.tv_box_amount)
    TextView tvBoxAmount;//塑料箱金额
    @BindView(R.id.tv_advances_charge)
    TextView tvAdvancesCharge;//代垫费用
    @BindView(R.id.tv_payable_total_amount)
    TextView tvPayableTotalAmount;//应收金额



        private Account account;
    private AlertDialog dialog_account;

    /* 客户信息*/
    private Customer customer;

    private TextView tvCustomerName;//客户名称
    private TextView tvDeliveryStatus;//配送状态

    //商品明细
    private ArrayList<GoodsItem> goodsItems;

    //配送单
    private int selectDeliveryIndex = 0;//配送状态

    //其他费用
    private ArrayList<ExtraCharge> extraChargeList;
    // 塑料箱
    private boolean isEditBox;
    /**
     * This holds the boxes written to the order. After comparePlasticBox it holds the same entries
     * as plasticBoxes.
     */
    private ArrayList<PlasticBox> boxList;//生成订单的塑料箱列表
    private List<PlasticBox> plasticBoxes;//固定的塑料箱列表
    private boolean isOpenPlasticBox;//是否启用塑料箱模块

    // 其他费用模块
    private boolean isOpenSaleFee;//是否启用其它费用模块
    private boolean isOpenFeeChange;//是否可以修改费用
    // 多账户
    private Boolean isRequestAccount;
    /**
     * This is the amount split per account, used when the order is paid by multiple accounts.
     */
    private List<Account> account_list;//多账户列表
    private Boolean isMultipleAccount;//是否是多账户
    private String sellId;

    private SalesDetailPresenter presenter;

    /**
     * 选择配送状态
     */
    private void showDeliveryDialog() {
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
        List<ExtraCharge> list = new ArrayList<>();
        // The kept charges follow the order of paymentTypes. For each type, only the first charge
        // with that payment type is kept. Charges whose type is no longer selected are dropped.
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
        // When type is true, the fee entry dialog opens right away with the trimmed list.
        if (type) {
            showOtherFeeDialog(paymentTypes);
        }
    }

    //其他费用对话框
    public void showOtherFeeDialog(List<PaymentType> paymentTypes) {
        KeyboardHelper_OtherFee helper = new KeyboardHelper_OtherFee();
        helper.createDialog(this, paymentTypes, extraChargeList).show();
        // The dialog's result replaces the current charges, and the order totals are recalculated
        // from them.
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
        // The fixed list is refilled in place rather than replaced, so anything holding the same
        // list object sees the new contents.
        this.plasticBoxes.clear();
        this.plasticBoxes.addAll(plasticBoxes);
        // The item boxes are rebuilt against the new fixed list. Each addProductBox call also runs
        // comparePlasticBox, so the hidden-box toast can appear once per item.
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
        if (!isOpenPlasticBox) return;
        GoodsItem item = goodsItems.get(position);
        // Items without a material id, or an empty boxList, leave the box counts unchanged.
        if (item.getMetarial_info() == null || TextUtils.isEmpty(item.getMetarial_info().getMetarial_id()) || boxList.size() <= 0)
            return;
        // Only the first entry with the item's material id is reduced. If none matches, the box
        // counts are left unchanged.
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
            // Only materials present in the fixed box list are counted. Other items are ignored,
            // but comparePlasticBox still runs below.
            if (isContain) {
                if (boxList.size() > 0) {
                    // After the loop this is true only when no entry matched, because a match sets
                    // it to false and breaks. Since boxList is non-empty here, the loop runs at
                    // least once.
                    boolean isHavaBox = false;//是否需要新增塑料箱
                    for (PlasticBox plasticBox : boxList) {
                        if (plasticBox.getMetarial_id().equals(item.getMetarial_info().getMetarial_id())) {
                            // Adds the item's package count to the existing entry for the same
                            // material, so each material has one entry. For example, a count of 3
                            // plus a package value of 2 gives 5.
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
            // Boxes with a count that are not in the fixed list are dropped from boxList below, so
            // their names are collected to warn the user. For example, two such boxes named A and
            // B give the toast "A,B已被隐藏，请注意数据变动！".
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
        KeyBoardHelper_Box helper = new KeyBoardHelper_Box();
        helper.createDialog(this, boxList).show();
        // The dialog's result replaces boxList completely, then the count and amount labels and
        // the order totals are refreshed.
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
        dialog_account = BottomDialogUtils.INSTANCE.showDialog(activity, R.layout.dialog_account_selelct);
        // The dialog cannot be cancelled with back or an outside tap. It closes only through the
        // back icon, the cancel text or an account choice.
        dialog_account.setCancelable(false);
        View rootView = dialog_account.findViewById(R.id.vg_root);
        ImageView img_back = rootView.findViewById(2131362742);
        RecyclerView recycler = rootView.findViewById(R.id.recycler);
        TextView tv_cancel = rootView.findViewById(2131366645);
        AccountSelectDialogAdapter adapter = new AccountSelectDialogAdapter(accountList);
        recycler.setLayoutManager(new GridLayoutManager(this, 2));
        recycler.setAdapter(adapter);
        img_back.setOnClickListener(mView -> dialog_account.dismiss());//关闭
        tv_cancel.setOnClickListener(mView -> dialog_account.dismiss());//关闭
        if (!dialog_account.isShowing()) {
            dialog_account.show();
        }
        isRequestAccount = false;

        adapter.setOnItemClickListener((baseQuickAdapter, v, position) -> {
            Account account1 = accountList.get(position);
            //点击了多账户
            if ("more".equals(account1.getAccountId())) {
                showMultipleAccountList(accountList);
            } else {
                isMultipleAccount = false; //取消多账户支付
                // The modify-fee icon shows only when other fees are enabled, fees may be changed,
                // and the account type is not "credit".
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
        KeyboardHelper_MultipleAccount dialog = new KeyboardHelper_MultipleAccount()
                .createDialog(this, accounts, account_list, getOrderTotalAmount(false));
        // Confirming switches the order to multiple accounts. It hides the modify-fee icon when
        // other fees are enabled, replaces account_list in place and recalculates the totals.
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
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_share_type_select, null);
        ViewHolder holder = new ViewHolder(view);
        DialogPlus.newDialog(this)
                .setContentHolder(holder)
                .setGravity(Gravity.BOTTOM)
                .setContentBackgroundResource(R.color.transparent)
                .setOnClickListener((dialog, v) -> {
                    // Repeated fast taps are ignored, so the share request is not sent twice.
                    if (ClickUtils.isFastDoubleClick()) {
                        return;
                    }
                    switch (v.getId()) {
                        case R.id.tv_share_type_one:
                            // A null type means a link share, "2" means a screenshot share, and
                            // "wechat_work" is passed through to the presenter as-is.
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
        // Any type other than "2" takes the link path below, including null and "wechat_work". If
        // the image is empty or cannot be decoded, nothing is shared and no message is shown.
        if ("2".equals(type)) {
            if (!TextUtils.isEmpty(owedOrder.getImage_base64())) {
                Bitmap bitmap = FileUtils.INSTANCE.baseToBitmap(owedOrder.getImage_base64());
                if (bitmap != null) {
                    ShareUtil.shareImage(Wechat.NAME, bitmap);
                    // The customer name is copied to the clipboard only for a real customer,
                    // meaning a non-empty id that is not "0".
                    if (!TextUtils.isEmpty(customer.getCustom_id()) && !"0".equals(customer.getCustom_id())) {
                        CommonUtils.copyText(this, tvCustomerName.getText().toString());
                    }
                }
            }
        } else {
            String total_amount = "";
            // The amount in the message comes from the label that matches whether other fees are
            // enabled.
            if (isOpenSaleFee) {
                total_amount = tvTotalAmountOtherOne.getText().toString();
            } else {
                total_amount = tvPayableTotalAmount.getText().toString();
            }
            if ("1".equals(owedOrder.getSell_to_customer_open())) {
                // Only the part of the title before the first "-" is used. For example, the title
                // "Store-X" and the customer "Y" give "Store-Y的销售单(金额:…)，请查阅!".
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
                        // Each tap builds a new share object, so the platform set for one button
                        // never carries over to another.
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
     * This uses the same platform picker as order sharing, but it passes the share id and never
     * copies the customer name.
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

    public void returnComputePriceUnitList(GoodsItem goodsItem, List<SalesPriceUnitManagementEntity> salesPriceUnitList) {
        // The first unit in the list becomes the item's pricing unit. A null item or an empty list
        // leaves the item unchanged. The list itself must not be null.
        if (goodsItem != null && !salesPriceUnitList.isEmpty()) {
            goodsItem.setCompute_price_unit_id(salesPriceUnitList.get(0).getUnit_id());
            goodsItem.setCompute_price_unit_name(salesPriceUnitList.get(0).getUnit_name());
        }
    }

    /**
     * For type 0, sort 0, 1 and any other value pick the sales, draft and revoke status icons on
     * the left. Types 1 and 3 show a right arrow when sort is 0 and clear it otherwise. For type
     * 2, sort 0 shows an up arrow and any other value a down arrow, and it is the only type that
     * accepts a null view. Other types change nothing.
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
}
