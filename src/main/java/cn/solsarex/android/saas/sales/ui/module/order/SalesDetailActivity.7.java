package cn.solsarex.android.saas.sales.ui.module.order;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import cn.solsarex.android.common.ui.activity.toolbar.ProgressActivity;
import cn.solsarex.android.common.util.NumberUtils;
import cn.solsarex.android.common.util.SpUtils;
import cn.solsarex.android.saas.sales.R;
import cn.solsarex.android.saas.sales.entity.Account;
import cn.solsarex.android.saas.sales.entity.AgentChargeFee;
import cn.solsarex.android.saas.sales.entity.Customer;
import cn.solsarex.android.saas.sales.entity.Employee;
import cn.solsarex.android.saas.sales.entity.ExtraCharge;
import cn.solsarex.android.saas.sales.entity.GoodItemParams;
import cn.solsarex.android.saas.sales.entity.GoodsItem;
import cn.solsarex.android.saas.sales.entity.PlasticBox;
import cn.solsarex.android.saas.sales.entity.SalesOrder;
import cn.solsarex.android.saas.sales.entity.SalesOrderParams;
import cn.solsarex.android.saas.sales.entity.StockChangeProductParams;
import cn.solsarex.android.saas.sales.entity.StockChangeSaveParams;
import cn.solsarex.android.saas.sales.entity.UploadImageEntity;
import cn.solsarex.android.saas.sales.entity.Warehouse;
import cn.solsarex.android.saas.sales.ui.module.online_pay.ScanPayActivity;
import cn.solsarex.android.saas.sales.ui.module.online_pay.ScanPayApplyActivity;
import cn.solsarex.android.saas.sales.ui.view.dialog.CostPriceAdjustDialog;
import cn.solsarex.android.saas.sales.util.Constant;
import cn.solsarex.android.saas.sales.util.GoodUtil;
import cn.solsarex.android.saas.sales.util.HttpUtils;
import cn.solsarex.android.saas.sales.util.SalesSettingsUtils;
import cn.solsarex.android.saas.sales.util.SystemSettingsUtils;
import cn.solsarex.android.saas.sales.util.TransformUtil;
import cn.solsarex.android.saas.sales.util.UnitUtils;
import com.rt.printerlibrary.observer.PrinterObserver;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

public class SalesDetailActivity extends ProgressActivity implements View.OnClickListener, PrinterObserver {

	private EditText etCarNumber;
	TextView tvCarNum;//车牌号显示
	TextView tv_entrance_no;
	private EditText etNote;

	private ArrayList<GoodsItem> goodsItems;//商品列表
    private ArrayList<PlasticBox> boxList;//塑料筐列表
	private Customer customer;//客户实体
	private Warehouse warehouse;
    private Employee employeeSell;//员工实体
    private Employee employeeDeliveryMan;
    private int selectDeliveryIndex;
	private ArrayList<ExtraCharge> extraChargeList;//其他收费列表
	private String tDate;//下单日期
	private SalesOrder salesOrder;//修改订单实体
	private Account account;//结算账户实体
	private List<Account> account_list;//多结算账户列表
	private String discountPrice;//优惠金额
	private Double floorAmount;//抹零
	private Boolean isMultipleAccount;//是否是多结算的方式
	private ArrayList<AgentChargeFee> agentOtherAmountList;//代收费用列表
	private String salesStatus;//订单状态
    private String sellId;
    private double saleFeeAmount;

	private SalesDetailPresenter presenter;
	private String orderDefault;
	private String orderPrepare;
	private String orderDraft;
	private List<SalesOrder.Choose> accountList;
	private boolean isModifyOrder;
	private ArrayList<AgentChargeFee> saleExpensesList;
    private List<UploadImageEntity> uploadImageList;

    /**
     * Collects the goods whose cost price GoodUtil.isAdjustCostPrice flags. Duplicates are removed
     * by equals/hashCode, and the order of first appearance is kept.
     */
    private ArrayList<GoodsItem> checkProductCostPrice() {
        ArrayList<GoodsItem> result = new ArrayList<>();

        for (GoodsItem item : goodsItems) {
            if (GoodUtil.isAdjustCostPrice(item.getCost_price())) {
                result.add(item);
            }
        }

        // A LinkedHashSet drops repeated items but keeps insertion order. A plain HashSet would
        // reorder the list shown in the dialog.
        Set<GoodsItem> goodsItemSet = new LinkedHashSet<>(result);
        return new ArrayList<>(goodsItemSet);
    }

    /**
     * Shows the cost adjustment dialog. When it is confirmed, one stock change is sent for all
     * adjusted goods, in the current warehouse.
     */
    private void showCostPriceAdjustDialog(ArrayList<GoodsItem> goodsItems) {
        CostPriceAdjustDialog dialog = CostPriceAdjustDialog.Companion.newInstance(goodsItems);
        dialog.setRightListener(costPriceAdjustGoodsItems -> {
            StockChangeSaveParams stockChangeSaveParams = new StockChangeSaveParams();

            List<StockChangeProductParams> products = new ArrayList<>();
            for (GoodsItem costPriceAdjustGoodsItem : costPriceAdjustGoodsItems) {
                StockChangeProductParams stockChangeProductParams = new StockChangeProductParams();
                stockChangeProductParams.setProduct_id(costPriceAdjustGoodsItem.getProduct_id());
                stockChangeProductParams.setWarehouse_id(warehouse.getWarehouse_id());
                // Quantity is always "0". Only the cost price differs between products in this
                // request.
                stockChangeProductParams.setQuantity("0");
                // Fixed and fixed-multi-unit goods share the same price unit conversion.
                // Everything else is converted as non-fixed.
                boolean ifFixed = TransformUtil.INSTANCE.isFixedMultiUnit(costPriceAdjustGoodsItem.getIfFixed())|| TransformUtil.INSTANCE.isFixed(costPriceAdjustGoodsItem.getIfFixed());
                // Converts the adjusted price back from the display unit with the inverse of the
                // unit conversion.
                stockChangeProductParams.setCost_price(NumberUtils.toStringDecimal(UnitUtils.INSTANCE.getPriceWithUnitInverse(ifFixed, costPriceAdjustGoodsItem.getCost_price_adjust())));
                products.add(stockChangeProductParams);
            }
            // The stock change date comes from the stored "sp_tdate", not from tDate. Its state is
            // always "0".
            stockChangeSaveParams.setTdate(SpUtils.getString("sp_tdate"));
            stockChangeSaveParams.setState("0");
            stockChangeSaveParams.setProducts(products);

            presenter.saveStockChange(stockChangeSaveParams);
        });
        dialog.show(getSupportFragmentManager(), "dialog");
    }

    /**
     * Copies the returned cost price onto every goods item with the same product_id. Items that
     * appear more than once all receive it.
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

    /**
     * "ONLINE_PAY" is not sent as a state. It becomes state "10" with the online flag. If online
     * pay is not open, the apply page opens instead and nothing is saved.
     */
    private void saveOrder(String status) {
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
		// Builds the request from the screen state. It changes goodsItems and extraChargeList in
		// place, so their cleared or stamped values remain after the call.
		SalesOrderParams salesOrderParams = new SalesOrderParams();
		salesOrderParams.setSell_id(sellId);
		salesOrderParams.setState(state);

        if (isOnLinePay) {
            salesOrderParams.set_online_order("1");
        }

		salesOrderParams.setCustom_id(customer.getCustom_id());
		salesOrderParams.setWarehouse_id(warehouse.getWarehouse_id());

        // Board data is cleared only for new orders while boards are off. Modified orders keep
        // their board ids.
        if (!isModifyOrder && !SystemSettingsUtils.isOpenBoard()) {
            for (GoodsItem goodsItem : goodsItems) {
                goodsItem.setBoard_id(null);
                goodsItem.setBoard_number(null);
            }
        }

        // With commission off, agent goods send a commission unit of "0". Other goods keep their
        // value.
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

		// Positive discount: type "1" plus the value. Empty: "". Zero or negative: "0", with no
		// discount type set.
		if (NumberUtils.toDouble(discountPrice) > 0) {
			salesOrderParams.setDiscount_type("1");
			salesOrderParams.setDiscount_value(discountPrice);
		} else if (TextUtils.isEmpty(discountPrice)) {
			salesOrderParams.setDiscount_value("");
		} else {
			salesOrderParams.setDiscount_value("0");
		}

		// Boxes with a count of 0 are dropped. If none remain, metarials is left unset rather than
		// sent as an empty list.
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
				// Every extra charge is stamped with the stored "sp_tdate", which may differ from
				// the order date tDate.
				extraCharge.setTdate(SpUtils.getString("sp_tdate"));
			}
			salesOrderParams.setOtherAmount(extraChargeList);
		}

        // Rounding settings are copied only when all three are present. A partial set is never
        // sent.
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
		for (GoodsItem goodsItem : goodsItems) {
			taxAmount += NumberUtils.toDouble(goodsItem.getTax_amount());
		}
		salesOrderParams.setTax_amount(NumberUtils.toStringDecimal(taxAmount));

		// isMultipleAccount is a Boolean, and unboxing a null throws.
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

			// chooseList is omitted when there are no accounts, but the received amount is still
			// sent.
			if (!chooseList.isEmpty()) {
				//有结算账户时才传入多结算方式参数
				salesOrderParams.setChooseList(chooseList);
			}

			salesOrderParams.setReceived_amount(NumberUtils.toString(totalPrice));
		} else {
			salesOrderParams.setMoreAccountFlag("0");

			//单结算方式
			if (account != null) {
				// A credit account sends an empty received amount instead of the order total.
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

        // && binds tighter than ||. Market id "10" therefore uses etCarNumber whatever the
        // customer is. Otherwise only a customer with id "0" uses it.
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

		// The change log is built for modifications, and also whenever the original order is in
		// the prepare state. orderPrepare and salesOrder must be non-null here.
		if (isModifyOrder || orderPrepare.equals(salesOrder.getState())) {
			StringBuilder modifyContent = new StringBuilder();
			List<String> deleteGoodsNames = new ArrayList<>();
            List<String> addGoodsNames = new ArrayList<>();
            List<GoodsItem> modifyGoodsNames = new ArrayList<>();

			// An original product whose id is not on screen counts as deleted. An original item
			// with a null id throws.
			for (GoodsItem goodsItem : salesOrder.getProducts()) {
                boolean isExistItem = false;
                for (GoodsItem showItem : goodsItems) {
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

            // Names are joined with "，" and the last one ends with ";". For example, A and B give
            // "删除商品【A】，【B】;".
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

			for (GoodsItem item : goodsItems) {
                // Items without an id are new. Items with an id are compared against the original
                // below.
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
                        // Matching is by id. The text records the original order's values, not the
                        // new ones.
                        if (Objects.requireNonNull(modifyGoodsName.getId()).equals(goodsItem.getId())) {
                            String newItemPrice = "";
                            String showItemQuantityUnit = "件";
                            String showItemPriceUnit = "";

                            // Chooses the units shown in the log. Multi-unit goods use their unit
                            // name, falling back to "件". Fixed goods use the package unit. Bulk
                            // and other goods price by the weight unit.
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
                                // Multi-unit goods count commission only when unit_level is "1".
                                // Otherwise 0.0 is compared.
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
                            // Only the first original item with the same id is compared.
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

            // The account counts as modified unless proven unchanged. A switch between single and
            // multiple settlement always counts as modified.
            boolean isModifyAccount = true;
            if ("1".equals(salesOrder.getMoreAccountFlag()) && isMultipleAccount) {//原单多结算，现单多结算
                boolean isAccountEqual = false;
                // Every original account must match a current one on both id and price. One miss
                // stops the search.
                for (SalesOrder.Choose accountItem : accountList) {
                    for (Account account_item : account_list) {
                        if (Objects.requireNonNull(accountItem.getAccount_id()).equals(account_item.getAccountId()) && NumberUtils.toDouble(accountItem.getPrice()) == NumberUtils.toDouble(account_item.getPrice())) {
                            isAccountEqual = true;
                            break;
                        }
                        // Reset after each non-matching current account, so the flag reflects only
                        // whether a match was found. An empty account_list leaves it false.
                        isAccountEqual = false;
                    }

                    if (!isAccountEqual) {
                        break;
                    }
                }
                // Equal sizes are also required. Without this check, a newly added extra account
                // would go unnoticed.
                if (isAccountEqual && account_list.size() == accountList.size()) {
                    isModifyAccount = false;
                }

            } else if ("1".equals(salesOrder.getMoreAccountFlag()) || isMultipleAccount) {//原单多结算，现单单结算 || 原单单结算，现单多结算

            } else {//原单单结算，现单单结算
                // Both sides single: only the account id is compared. account must be non-null
                // here.
                if (Objects.requireNonNull(account.getAccountId()).equals(salesOrder.getAccount_id())) {//id相同
                    isModifyAccount = false;
                }
            }

            if (isModifyAccount) {
                modifyContent.append("修改【结算账户】，原数据：");
                // An original single account with id "0" is shown as "赊账". Otherwise its stored
                // name is shown.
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

			// The modify content is sent only when at least one change was recorded.
			if (!TextUtils.isEmpty(modifyContent)) {
				salesOrderParams.setModify_order_content(modifyContent.toString());
			}
		}
		return salesOrderParams;
	}

	/**
	 * Stops loading first. Only a sale in the prepare state goes on to scan pay. Otherwise nothing
	 * else happens.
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
		// A modification is always built with orderDefault as the state and without the online
		// flag.
		presenter.requestModify(buildSalesOrder(orderDefault, false));
	}
}
