package cn.solsarex.android.saas.sales.ui.module.order;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import cn.solsarex.android.common.http.flowable.ResponseTransformer;
import cn.solsarex.android.common.ui.activity.toolbar.ProgressActivity;
import cn.solsarex.android.common.util.NumberUtils;
import cn.solsarex.android.common.util.SpUtils;
import cn.solsarex.android.common.util.UiUtils;
import cn.solsarex.android.saas.sales.R;
import cn.solsarex.android.saas.sales.entity.AgentChargeFee;
import cn.solsarex.android.saas.sales.entity.Customer;
import cn.solsarex.android.saas.sales.entity.GoodLevelEditEntity;
import cn.solsarex.android.saas.sales.entity.GoodsItem;
import cn.solsarex.android.saas.sales.entity.LicensePlate;
import cn.solsarex.android.saas.sales.entity.SalesOrder;
import cn.solsarex.android.saas.sales.entity.Warehouse;
import cn.solsarex.android.saas.sales.service.CustomerService;
import cn.solsarex.android.saas.sales.ui.module.home.HomeActivity;
import cn.solsarex.android.saas.sales.ui.module.home.HomeNewActivity;
import cn.solsarex.android.saas.sales.ui.view.dialog.CarCodeEditDialog;
import cn.solsarex.android.saas.sales.ui.view.dialog.SalesOrderNewsResultDialog;
import cn.solsarex.android.saas.sales.ui.view.pop.ProductMultiUnitSelectPop;
import cn.solsarex.android.saas.sales.ui.widget.CarCodeSelectAdapter;
import cn.solsarex.android.saas.sales.ui.widget.ProductLevelSelectAdapter;
import cn.solsarex.android.saas.sales.util.SalesSettingsUtils;
import cn.solsarex.android.saas.sales.util.SystemSettingsUtils;
import cn.solsarex.android.saas.sales.util.TransformUtil;
import cn.solsarex.android.saas.sales.util.UnitUtils;
import cn.solsarex.android.saas.sales.util.keyboard.sale.KeyboardHelper_Sale_New;
import cn.solsarex.android.saas.sales.util.keyboard.sale_customized.KeyboardHelperSaleCustomized;
import cn.solsarex.android.saas.sales.util.keyboard.sale_fifo.KeyboardHelper_Sale_New_FIFO;
import cn.solsarex.android.saas.sales.util.keyboard.sale_multi_unit.KeyBoardHelperMultiUnit;
import com.afollestad.materialdialogs.MaterialDialog;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.ViewHolder;
import com.rt.printerlibrary.observer.PrinterObserver;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SalesDetailActivity extends ProgressActivity
        implements View.OnClickListener, PrinterObserver {
    private String action;
    @BindView(R.id.btn_operate)
    Button btnOperate;
    LinearLayout cl_credit;
    private EditText etCarNumber;
    private EditText etNote;
    private int initPosition;
    private boolean isModifyOrder;
    private KeyBoardHelperMultiUnit keyBoardHelperMultiUnit;
    private KeyboardHelperSaleCustomized keyboardHelperSaleCustomized;
    private KeyboardHelper_Sale_New keyboardHelper_sale_new;
    @BindView(R.id.ll_account)
    LinearLayout llAccount;
    @BindView(R.id.ll_floor)
    LinearLayout llFloor;
    @BindView(R.id.rcy_product)
    RecyclerView rcyProduct;
    private SalesOrder salesOrder;
    private String sellId;
    TextView tvCarNum;
    private TextView tvCustomerName;
    private TextView tvDate;
    private TextView tvDeliveryMan;
    private TextView tvDeliveryStatus;
    private TextView tvDiscount;
    private TextView tvProductAdd;
    private TextView tvSeller;
    private TextView tvSended;
    private TextView tvWarehouseName;
    TextView tv_agent_extra_amount;
    TextView tv_sales_expenses_amount;
    private View viewSendMsg;
    private boolean isHistoryEntry;
    private ArrayList<GoodsItem> goodsItems;
    private String salesStatus;
    private Customer customer;
    private Warehouse warehouse;
    private boolean isEditBox;
    private boolean isOpenPlasticBox;
    private SalesDetailPresenter presenter;
    private String orderDefault;
    private String orderPrepare;
    private String orderDraft;
    private boolean isCanChange;
    private ArrayList<AgentChargeFee> agentOtherAmountList;
    private ArrayList<AgentChargeFee> saleExpensesList;
    private boolean isFirstEntryModifyView;

    /**
     * Sets which fields look editable based on order status. Prepare and draft orders are
     * editable. Any other status is read-only unless the order is being modified. salesStatus must
     * not be null. The operate button is decided last, separately from the branches.
     */
    private void setAttrControl() {
        if (salesStatus.equals(orderPrepare)) {
            cl_credit.setVisibility(View.GONE);
            setAttrSelectImage(1,0, tvCustomerName);
            // In prepare orders the warehouse gets the same select flag as the read-only fields,
            // unlike the other fields in this branch.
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
            // A hidden floor row keeps its old background.
            if(llFloor.getVisibility() == View.VISIBLE) {
                llFloor.setBackgroundResource(R.drawable.shape_rec_str_af_r4);
            }
            llAccount.setBackgroundResource(R.drawable.shape_rec_str_af_r4);
        } else if(salesStatus.equals(orderDraft)){
            // Credit is loaded only for a loaded order whose customer id is not "0". If there is
            // no order, or the customer is "0", the credit panel stays hidden.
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
                // In read-only mode, the extra charge and expense rows keep the editable flag
                // while they have entries. They switch to the read-only flag only when empty. Both
                // lists must not be null.
                setAttrSelectImage(1,agentOtherAmountList.isEmpty() ? 1 : 0, tv_agent_extra_amount);
                setAttrSelectImage(1,saleExpensesList.isEmpty() ? 1 : 0, tv_sales_expenses_amount);
                if(llFloor.getVisibility() == View.VISIBLE) {
                    llFloor.setBackgroundResource(R.drawable.shape_rec_str_d4_f3_r4);
                }
                llAccount.setBackgroundResource(R.drawable.shape_rec_str_d4_f3_r4);
            }
        }
        // The operate button shows for default-status orders or when the order can be changed,
        // whichever branch ran above.
        if(salesStatus.equals(orderDefault) || isCanChange) {
            btnOperate.setVisibility(View.VISIBLE);
        }else {
            btnOperate.setVisibility(View.GONE);
        }
    }

    private void showSuccessDialog(SalesOrder salesOrder) {
        // action "success" acts as a one-shot flag. Clearing it here means a later reload of the
        // order does not show the result dialog again.
        if (!"success".equals(action)) {
            return;
        }
        action = null;
        SalesOrderNewsResultDialog dialog = new SalesOrderNewsResultDialog().newInstance(salesOrder.getTrace_no(),
                salesOrder.getProducts().size(), NumberUtils.toDouble(salesOrder.getTotal_amount()), salesOrder);
        dialog.setOnClickListener(type -> {
            if (type == 1) {
                showShareTypeDialog();
            } else if (type == 2) {
                getPrintSet();
            } else if (type == 3) {
                // Only history entries go back to a home screen, and the detail screen always
                // closes. With no saved preference, the new home screen is used.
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
                // Sharing is skipped while the order has no sell id.
                if (!TextUtils.isEmpty(sellId)) {
                    presenter.shareShareExtension("1", null, sellId);
                }
            } else if (type == 6) {
                presenter.sendSignMessage(salesOrder, 1);
            }
        });
        dialog.show(getSupportFragmentManager(),"dialog");
        // Direct printing starts right after the dialog is shown. It never runs for online orders
        // (is_online_order "1").
        if ((SalesSettingsUtils.Companion.isDirectPrint()) && !"1".equals(salesOrder.is_online_order())) {
            getPrintSet();
        }
    }

    /**
     * Leaves modify mode and reloads. isFirstEntryModifyView is set before onLoad so the reload
     * sees it.
     */
    public void returnModifyOrderResult() {
        isModifyOrder = false;
        isFirstEntryModifyView = true;
        onLoad();
    }

    /**
     * Type 1 also reveals the send view. Every type disables it and shows the sent label.
     */
    public void refreshSendMsgResult (int type) {
        if(type == 1) {
            viewSendMsg.setVisibility(View.VISIBLE);
        }
        viewSendMsg.setEnabled(false);
        tvSended.setVisibility(View.VISIBLE);
    }

    private void showDeletePlateDialog(String plateId) {
        new MaterialDialog.Builder(this)
                .title("提示")
                .content("删除此板号，里面的商品也会同时删除，确定删除？")
                .positiveText("确定")
                .negativeText("取消")
                .onPositive((dialog, which) -> {
                    // Removing through the iterator lets items be dropped while walking the list
                    // without a ConcurrentModificationException. Items without a board id are
                    // never removed.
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
        // initPosition must be a valid index into goodsItems.
        GoodsItem goodsItem = goodsItems.get(initPosition);
        // The level picker opens first only for a new item that has levels and a level state of
        // "0". Otherwise the edit keyboard opens directly. getProduct_level() must not be null
        // here.
        if(isNew && !goodsItem.getProduct_level().isEmpty() && goodsItem.getProduct_level().size() > 0 && !TextUtils.isEmpty(goodsItem.getProduct_level_state())&& goodsItem.getProduct_level_state().equals("0")){
            showProductLevelPopup(goodsItem);
        }else {
            showProductEditDialog(goodsItem);
        }
    }
    private void showProductLevelPopup(GoodsItem goodsItem){
        ProductMultiUnitSelectPop pop = new ProductMultiUnitSelectPop(this);
        ProductLevelSelectAdapter adapter = new ProductLevelSelectAdapter(goodsItem.getProduct_level());
        adapter.setSelectLevelId(goodsItem.getProduct_level_id());
        adapter.setOnItemClickListener((adapter1, view, p) -> {
            GoodLevelEditEntity data = (GoodLevelEditEntity) adapter1.getItem(p);
            // The level price replaces the item price only when all of these hold: the item has no
            // level yet, no order is being modified, it is not an agent item, it has no batch
            // number, is_batch_sell is "0", and the level price is above zero. The subtotal is
            // then recomputed with the order's rounding type, method and precision.
            if(TextUtils.isEmpty(goodsItem.getProduct_level_id()) && !isModifyOrder && !goodsItem.isAgent() && TextUtils.isEmpty(goodsItem.getBatch_number()) && "0".equals(goodsItem.is_batch_sell()) && NumberUtils.toDouble(data.getPrice()) > 0) {
                goodsItem.setPrice(data.getPrice());
                goodsItem.setAmount(""+UnitUtils.INSTANCE.getSubTotalAmount(salesOrder.getRounding_type(),salesOrder.getRounding_method(),salesOrder.getPrecision(),goodsItem.getTotalAmount()));
            }
            // Level id and name are always updated, even when the price is kept.
            goodsItem.setProduct_level_id(data.getLevel_id());
            goodsItem.setProduct_level_name(data.getName());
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
        boolean isCanEditSubtotals;
        // When modifying, subtotal editing follows the order's if_can_edit_amount being "1".
        // Otherwise it follows the sales setting. A null order counts as not editable.
        if (this.isModifyOrder) {
            isCanEditSubtotals = this.salesOrder != null
                    && !TextUtils.isEmpty(this.salesOrder.getIf_can_edit_amount())
                    && this.salesOrder.getIf_can_edit_amount().equals("1");
        } else {
            isCanEditSubtotals = SalesSettingsUtils.Companion.isSubtotalsModified();
        }
        // Keyboard mode flag: 1 when modifying an order, 2 for a prepare order, 0 otherwise. An
        // item without an id always gets 0, even in modify mode.
        int flag = 1;
        if (!isModifyOrder) {
            flag = salesStatus.equals(orderPrepare) ? 2 : 0;
        }
        if(TextUtils.isEmpty(mCurrentItem.getId())) {
            flag = 0;
        }
        // Keyboards are tried in this order: the customized keyboard for calibration items under
        // sell template "2", then fixed multi-unit, then agent FIFO, then the default. The first
        // match wins. warehouse and salesOrder must be set. All but the customized keyboard also
        // read customer, so customer must not be null there.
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
                    // Removal uses initPosition as it stands when the callback fires.
                    goodsItems.remove(initPosition);
                    UIRefresh();
                }
            });
        }else if(TransformUtil.INSTANCE.isFixedMultiUnit(mCurrentItem.getIfFixed())){
            keyBoardHelperMultiUnit = new KeyBoardHelperMultiUnit();
            keyBoardHelperMultiUnit.createDialog(
                    SalesDetailActivity.this, mCurrentItem, isCanEditSubtotals, flag,this.warehouse.getWarehouse_id(), salesOrder.getRounding_type(), salesOrder.getRounding_method(),salesOrder.getPrecision(),customer.getCustom_id()).show();
            // This keyboard only reports confirm; it has no remove callback.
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
    private void replaceProduct(int i, GoodsItem goodsItem){
        // The plastic box comparison runs once, before the first edit, and only when plastic boxes
        // are turned on. isEditBox stops it from running on later edits.
        if (!isEditBox && isOpenPlasticBox) {
            comparePlasticBox();
            isEditBox = true;
        }
        // Box totals for the old item are removed by index while it is still in the list, and
        // added for the new item only after it is inserted at the same index. Swapping these calls
        // would adjust the boxes of the wrong item.
        removeProductBox(i);
        goodsItems.remove(i);
        // The confirmed price becomes the item's before price, so later edits start from it.
        goodsItem.setBefore_price(goodsItem.getPrice());
        goodsItems.add(i, goodsItem);
        addProductBox(i);
        UIRefresh();
    }

    public void showCarCodeList(LicensePlate plate) {
        List<String> carNumbers = plate.getList();
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_car_code_selelct, null);
        RecyclerView rcyView = view.findViewById(R.id.recycler_views);
        TextView tvAdd = view.findViewById(R.id.tv_add);
        TextView tvEdit = view.findViewById(R.id.tv_edit);
        ViewHolder holder = new ViewHolder(view);
        // Add is hidden once the list reaches the plate limit. Edit is hidden only when the list
        // is empty and still below the limit. For example, with a limit of 0 and no plates, add is
        // hidden and edit stays visible.
        if (carNumbers.size() >= plate.getMax_number()) {
            tvAdd.setVisibility(View.GONE);
        } else if (carNumbers.size() <= 0){
            tvEdit.setVisibility(View.GONE);
        }
        CarCodeSelectAdapter adapter = new CarCodeSelectAdapter(carNumbers);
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
                        // The new plate is saved for the customer first, and the field shows it
                        // only after the server accepts it. The local list is not updated, because
                        // the dialog has already closed.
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
                        // Toggles the adapter's edit mode and flips the button label to match.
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

        adapter.setOnItemClickListener((adapter1, view1, position) -> {
            carCodeDialog.dismiss();
            tvCarNum.setText(carNumbers.get(position));
        });

        adapter.addChildClickViewIds(R.id.iv_save);

        // Deleting a plate goes to the server first, and the local list changes only on success.
        // position is the one captured at the click.
        adapter.setOnItemChildClickListener((baseQuickAdapter, view12, position) ->
            CustomerService.INSTANCE.removeCarNumber(customer.getCustom_id(), carNumbers.get(position))
                    .compose(ResponseTransformer.transform())
                    .compose(bindUntilDestroy()).subscribe(new BaseSubscriber<Object>() {
                @Override
                public void onNext(Object o) {
                    carNumbers.remove(position);
                    adapter.notifyDataSetChanged();
                    // After a delete the list is below the limit, so add is shown again. With no
                    // plates left, edit mode is reset and its button hidden.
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
}
