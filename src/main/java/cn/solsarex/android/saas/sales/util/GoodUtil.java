package cn.solsarex.android.saas.sales.util;

import android.content.Context;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import cn.solsarex.android.common.util.NumberUtils;
import cn.solsarex.android.common.util.SpUtils;
import cn.solsarex.android.common.util.ToastUtils;
import cn.solsarex.android.saas.sales.R;
import cn.solsarex.android.saas.sales.entity.Account;
import cn.solsarex.android.saas.sales.entity.ClientSellGoodEntity;
import cn.solsarex.android.saas.sales.entity.Customer;
import cn.solsarex.android.saas.sales.entity.ExtraCharge;
import cn.solsarex.android.saas.sales.entity.GoodItemParams;
import cn.solsarex.android.saas.sales.entity.GoodWarnEntity;
import cn.solsarex.android.saas.sales.entity.GoodsItem;
import cn.solsarex.android.saas.sales.entity.GoodsReturnItem;
import cn.solsarex.android.saas.sales.entity.PlasticBox;
import cn.solsarex.android.saas.sales.entity.ProductMultiUnitItemEntity;
import cn.solsarex.android.saas.sales.entity.QuotationGoodEntity;
import cn.solsarex.android.saas.sales.entity.SalesOrder;
import cn.solsarex.android.saas.sales.entity.SalesOrderParams;
import cn.solsarex.android.saas.sales.entity.ShopSetEntity;
import cn.solsarex.android.saas.sales.entity.Stock;
import cn.solsarex.android.saas.sales.entity.checkx.CheckGoods;
import cn.solsarex.android.saas.sales.ui.view.roundview.RoundTextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * All members except isExist are static, so callers use the class name. isExist needs an instance,
 * although the class declares no fields.
 */
public class GoodUtil {

    /**
     * Two cart lines count as the same good only when product, batch, batch-sell flag, container,
     * owner and board all match with plain equals. Both board ids must also be non-empty, so lines
     * without a board never match, not even a line compared with itself. Fields on good1 must be
     * non-null, or equals throws.
     */
    public static boolean isSameGood(GoodsItem good1, GoodsItem good2) {
        return (good1.getProduct_id().equals(good2.getProduct_id())
                && good1.getBatch_number().equals(good2.getBatch_number())
                && good1.is_batch_sell().equals(good2.is_batch_sell())
                && good1.getContainer_no().equals(good2.getContainer_no())
                && good1.getOwner_id().equals(good2.getOwner_id())
                && !TextUtils.isEmpty(good1.getBoard_id())
                && !TextUtils.isEmpty(good2.getBoard_id())
                && good1.getBoard_id().equals(good2.getBoard_id())
        );
    }

    /**
     * Linear scan that stops at the first line isSameGood accepts. An empty list gives false. The
     * list element is passed as the first argument, so it is that element's fields that must be
     * non-null.
     */
    public boolean isExist(GoodsItem goodsItem, List<GoodsItem> goodsItems) {
        boolean isExist = false;
        for (int i = 0; i < goodsItems.size(); i++) {
            GoodsItem good = goodsItems.get(i);
            if (isSameGood(good, goodsItem)) {
                isExist = true;
                break;
            }
        }
        return isExist;
    }

    /**
     * Same rule as the GoodsItem pair, applied to a cart line against a stock record: five fields
     * must be equal and both boards must be non-empty and equal. A line and a stock record with no
     * board never match.
     */
    public static boolean isSameGood(GoodsItem good, Stock stock) {
        return (good.getProduct_id().equals(stock.getProduct_id())
                && good.getBatch_number().equals(stock.getBatch_number())
                && good.is_batch_sell().equals(stock.is_batch_sell())
                && good.getContainer_no().equals(stock.getContainer_no())
                && good.getOwner_id().equals(stock.getOwner_id())
                && !TextUtils.isEmpty(good.getBoard_id())
                && !TextUtils.isEmpty(stock.getBoard_id())
                && good.getBoard_id().equals(stock.getBoard_id())
        );
    }

    /**
     * Unlike the GoodsItem checks, only product_id must be present, and requireNonNull throws if
     * it is null. The optional ids go through idEqual, so a null and an empty id compare equal to
     * each other and to "0". The batch-sell flag is not compared.
     */
    public static boolean isSameGood(ClientSellGoodEntity good, Stock stock) {
        return (Objects.requireNonNull(good.getProduct_id()).equals(stock.getProduct_id())
                && idEqual(good.getBatch_number(), stock.getBatch_number())
                && idEqual(good.getContainer_no(), stock.getContainer_no())
                && idEqual(good.getOwner_id(), stock.getOwner_id())
                && idEqual(good.getBoard_id(), stock.getBoard_id())
        );
    }

    /**
     * Matches a stock-check record to a cart line on product, batch, container and board. Owner is
     * not compared here. Missing ids are treated as "0" by idEqual.
     */
    public static boolean isSameGood(CheckGoods checkGoods, GoodsItem item) {
        return (Objects.requireNonNull(checkGoods.getProduct_id()).equals(item.getProduct_id())
                && idEqual(checkGoods.getBatch_number(), item.getBatch_number())
                && idEqual(checkGoods.getContainer_no(), item.getContainer_no())
                && idEqual(checkGoods.getBoard_id(), item.getBoard_id())
        );
    }

    /**
     * The widest stock-to-return match. Besides product, batch, container and board it also
     * requires the same agent_sell_id and owner_id, all with empty ids treated as "0". The stock's
     * product_id must be non-null.
     */
    public static boolean isSameGood(Stock stock, GoodsReturnItem goodsReturn) {
        return (Objects.requireNonNull(stock.getProduct_id()).equals(goodsReturn.getProduct_id())
                && idEqual(stock.getBatch_number(), goodsReturn.getBatch_number())
                && idEqual(stock.getContainer_no(), goodsReturn.getContainer_no())
                && idEqual(stock.getBoard_id(), goodsReturn.getBoard_id())
                && idEqual(stock.getAgent_sell_id(), goodsReturn.getAgent_sell_id())
                && idEqual(stock.getOwner_id(), goodsReturn.getOwner_id())
        );
    }


    /**
     * Null or empty ids are normalised to "0" before comparing. For example, idEqual(null, "") and
     * idEqual("", "0") are both true, while idEqual("", "5") is false.
     */
    public static boolean idEqual(String id1, String id2) {
        if (TextUtils.isEmpty(id1)) {
            id1 = "0";
        }
        if (TextUtils.isEmpty(id2)) {
            id2 = "0";
        }
        return id1.equals(id2);
    }

    /**
     * Strict match of two client sell entities on product, batch and board. requireNonNull makes
     * each of these fields on good1 mandatory. A null field on good2 only makes the result false.
     */
    public static boolean isSameGood(ClientSellGoodEntity good1, ClientSellGoodEntity good2) {
        return (Objects.requireNonNull(good1.getProduct_id()).equals(good2.getProduct_id())
                && Objects.requireNonNull(good1.getBatch_number()).equals(good2.getBatch_number())
                && Objects.requireNonNull(good1.getBoard_id()).equals(good2.getBoard_id())
        );
    }

    /**
     * Joins item names with "/" and adds no separator after the last one. For example, names A, B
     * and C give "A/B/C", a single item gives its bare name, and an empty list gives "".
     */
    public static String getGoodNames(List<GoodsItem> goodsItems) {
        String goodName = "";
        for (int i = 0; i < goodsItems.size(); i++) {
            if (i == goodsItems.size() - 1) {
                goodName += goodsItems.get(i).getName();
            } else {
                goodName += goodsItems.get(i).getName() + "/";
            }
        }
        return goodName;
    }

    //商品定标
    public static void setGoodIcon(String ifFixed, ImageView iv_ic) {
        // An empty code and any code other than "1", "2" or "3" both show the calibration icon.
        // The three known codes pick the fixed, bulk and multi-unit icons.
        if (TextUtils.isEmpty(ifFixed)) {
            iv_ic.setImageResource(R.mipmap.ic_good_calibration);
        } else {
            switch (ifFixed) {
                case "1":
                    iv_ic.setImageResource(R.mipmap.ic_good_fixed);
                    break;
                case "2":
                    iv_ic.setImageResource(R.mipmap.ic_good_bulk);
                    break;
                case "3":
                    iv_ic.setImageResource(R.mipmap.ic_good_multi_unit);
                    break;
                default:
                    iv_ic.setImageResource(R.mipmap.ic_good_calibration);
                    break;
            }
        }
    }

    //商品定标
    public static void setGoodIcon(String ifFixed, TextView tv_ic) {
        // Same code-to-icon mapping as the ImageView overload, but the icon is drawn as the
        // TextView's start compound drawable. Passing 0 for the other three sides removes any top,
        // end or bottom drawable already set.
        if (TextUtils.isEmpty(ifFixed)) {
            tv_ic.setCompoundDrawablesRelativeWithIntrinsicBounds(R.mipmap.ic_good_calibration, 0, 0, 0);
        } else {
            switch (ifFixed) {
                case "1":
                    tv_ic.setCompoundDrawablesRelativeWithIntrinsicBounds(R.mipmap.ic_good_fixed, 0, 0, 0);
                    break;
                case "2":
                    tv_ic.setCompoundDrawablesRelativeWithIntrinsicBounds(R.mipmap.ic_good_bulk, 0, 0, 0);
                    break;
                case "3":
                    tv_ic.setCompoundDrawablesRelativeWithIntrinsicBounds(R.mipmap.ic_good_multi_unit, 0, 0, 0);
                    break;
                default:
                    tv_ic.setCompoundDrawablesRelativeWithIntrinsicBounds(R.mipmap.ic_good_calibration, 0, 0, 0);
                    break;
            }
        }
    }

    //商品定标
    public static void setGoodFix(String ifFixed, TextView tv_ic) {
        // Writes the label for the code. An empty or unrecognised code gets the same label as the
        // default branch, so callers never see a blank view.
        if (TextUtils.isEmpty(ifFixed)) {
            tv_ic.setText("非标定");
        } else {
            switch (ifFixed) {
                case "1":
                    tv_ic.setText("定装");
                    break;
                case "2":
                    tv_ic.setText("散装");
                    break;
                case "3":
                    tv_ic.setText("定装多单位");
                    break;
                default:
                    tv_ic.setText("非标定");
                    break;
            }
        }
    }

    /**
     * Chip version of setGoodFix that sets background, text colour and label together. The second
     * colour passed to setRvBackgroundColor is always transparent. Note that code "3" uses a
     * shorter label here than the TextView overload does.
     */
    public static void setGoodFix(Context context, String ifFixed, RoundTextView tvRoundFix) {
        if (TextUtils.isEmpty(ifFixed)) {
            tvRoundFix.setRvBackgroundColor(ContextCompat.getColor(context, R.color.color_e5efff), ContextCompat.getColor(context, R.color.transparent));
            tvRoundFix.setTextColor(ContextCompat.getColor(context, R.color.color_2776ff));
            tvRoundFix.setText("非标定");
        } else {
            switch (ifFixed) {
                case "1":
                    tvRoundFix.setRvBackgroundColor(ContextCompat.getColor(context, R.color.color_ffeeee), ContextCompat.getColor(context, R.color.transparent));
                    tvRoundFix.setTextColor(ContextCompat.getColor(context, R.color.color_F63D3D));
                    tvRoundFix.setText("定装");
                    break;
                case "2":
                    tvRoundFix.setRvBackgroundColor(ContextCompat.getColor(context, R.color.color_fff0e5), ContextCompat.getColor(context, R.color.transparent));
                    tvRoundFix.setTextColor(ContextCompat.getColor(context, R.color.color_ff8237));
                    tvRoundFix.setText("散装");
                    break;
                case "3":
                    tvRoundFix.setRvBackgroundColor(ContextCompat.getColor(context, R.color.color_e3fff4), ContextCompat.getColor(context, R.color.transparent));
                    tvRoundFix.setTextColor(ContextCompat.getColor(context, R.color.color_26c48c));
                    tvRoundFix.setText("多单位");
                    break;
                default:
                    tvRoundFix.setRvBackgroundColor(ContextCompat.getColor(context, R.color.color_e5efff), ContextCompat.getColor(context, R.color.transparent));
                    tvRoundFix.setTextColor(ContextCompat.getColor(context, R.color.color_2776ff));
                    tvRoundFix.setText("非标定");
                    break;
            }
        }
    }

    //计算出多单位的件数
    public static String getTotalCount(List<GoodsItem> goodsItems) {
        // Sums piece counts. For a multi-unit line with a unit list, the entered quantity is
        // divided by relation_master of the unit whose unit_id equals the line's unit. For
        // example, 6 in a unit with relation_master 12 adds 0.5. If no unit entry matches, that
        // line adds nothing. All other lines add packageValue directly. Unlike the two variants
        // below, the unit list is not null-checked here, so multi-unit lines need a non-null list.
        double totalCount = 0;
        for (GoodsItem goodsItem : goodsItems) {
            if (TransformUtil.INSTANCE.isFixedMultiUnit(goodsItem.getIfFixed()) && goodsItem.getUnit_list().size() > 0) {
                for (ProductMultiUnitItemEntity productMultiUnitItemEntity : goodsItem.getUnit_list()) {
                    if (Objects.equals(productMultiUnitItemEntity.getUnit_id(), goodsItem.getUnit_id())) {
                        totalCount += (NumberUtils.div(NumberUtils.toDouble(goodsItem.getPackageValue()), NumberUtils.toDouble(productMultiUnitItemEntity.getRelation_master())));
                        break;
                    }
                }
            } else {
                totalCount += NumberUtils.toDouble(goodsItem.getPackageValue());
            }
        }
        return NumberUtils.toStringDecimal(totalCount);
    }

    //计算出多单位的件数
    public static String getTotalCount2(List<QuotationGoodEntity> goodsItems) {
        // Quotation version of getTotalCount. It also guards against a null unit list; a
        // multi-unit line without a list falls through to adding its raw packageValue.
        double totalCount = 0;
        for (QuotationGoodEntity goodsItem : goodsItems) {
            if (TransformUtil.INSTANCE.isFixedMultiUnit(goodsItem.getIfFixed()) && goodsItem.getUnit_list() != null && goodsItem.getUnit_list().size() > 0) {
                for (ProductMultiUnitItemEntity productMultiUnitItemEntity : goodsItem.getUnit_list()) {
                    if (Objects.equals(productMultiUnitItemEntity.getUnit_id(), goodsItem.getUnit_id())) {
                        totalCount += (NumberUtils.div(NumberUtils.toDouble(goodsItem.getPackageValue()), NumberUtils.toDouble(productMultiUnitItemEntity.getRelation_master())));
                        break;
                    }
                }
            } else {
                totalCount += NumberUtils.toDouble(goodsItem.getPackageValue());
            }
        }
        return NumberUtils.toStringDecimal(totalCount);
    }

    //计算出多单位的件数
    public static String getTotalCount3(List<GoodsReturnItem> goodsItems) {
        // Return-line version of getTotalCount. It reads the return_unit_list instead of unit_list
        // and null-checks it the same way as getTotalCount2.
        double totalCount = 0;
        for (GoodsReturnItem goodsItem : goodsItems) {
            if (TransformUtil.INSTANCE.isFixedMultiUnit(goodsItem.getIfFixed()) && goodsItem.getReturn_unit_list() != null && goodsItem.getReturn_unit_list().size() > 0) {
                for (ProductMultiUnitItemEntity productMultiUnitItemEntity : goodsItem.getReturn_unit_list()) {
                    if (Objects.equals(productMultiUnitItemEntity.getUnit_id(), goodsItem.getUnit_id())) {
                        totalCount += (NumberUtils.div(NumberUtils.toDouble(goodsItem.getPackageValue()), NumberUtils.toDouble(productMultiUnitItemEntity.getRelation_master())));
                        break;
                    }
                }
            } else {
                totalCount += NumberUtils.toDouble(goodsItem.getPackageValue());
            }
        }
        return NumberUtils.toStringDecimal(totalCount);
    }

    //计算出商品的总重量
    public static String getTotalWeight(List<GoodsItem> goodsItems) {
        // Only lines that are not fixed contribute. Each weight is taken after conversion by
        // getWeightWithUnit, and the sum is formatted with two decimals.
        double totalWeight = 0;
        for (GoodsItem goodsItem : goodsItems) {
            if (!goodsItem.isFixed()) {
                totalWeight += NumberUtils.toDouble(goodsItem.getWeightWithUnit());
            }
        }
        return NumberUtils.toString(totalWeight, 2);
    }

    //计算出商品的总重量
    public static String getTotalNetWeight(List<GoodsItem> goodsItems) {
        // Java binds && tighter than ||, so a line counts when it is fixed and the fixed-weight
        // setting is on, or when it is calibration, or when it is bulk. The setting is read once
        // before the loop, so every line in one call sees the same value.
        double totalWeight = 0;
        boolean isSettingOpen = SystemSettingsUtils.isOpenFixedWeight();
        for (GoodsItem item : goodsItems) {
            if (item.isFixed() && isSettingOpen || TransformUtil.INSTANCE.isCalibration(item.getIfFixed()) || TransformUtil.INSTANCE.isBulk(item.getIfFixed())) {
                totalWeight += NumberUtils.toDouble(item.getNetWeightWithUnit());
            }
        }
        return NumberUtils.toString(totalWeight, 2);
    }

    //计算出商品的总重量
    public static String getTotalWeight3(List<QuotationGoodEntity> goodsItems) {
        // Quotation lines count only when they are calibration or bulk, and their raw weight is
        // added without unit conversion. The formatting also differs from getTotalWeight, since it
        // uses toStringDecimal rather than two fixed decimals.
        double totalWeight = 0;
        for (QuotationGoodEntity item : goodsItems) {
            if (TransformUtil.INSTANCE.isCalibration(item.getIfFixed()) || TransformUtil.INSTANCE.isBulk(item.getIfFixed())) {
                totalWeight += NumberUtils.toDouble(item.getWeight());
            }
        }
        return NumberUtils.toStringDecimal(totalWeight);
    }

    //计算出商品的总重量
    public static String getTotalNetWeight3(List<GoodsReturnItem> goodsItems) {
        // Same inclusion rule as getTotalNetWeight, applied to return lines. Each raw weight is
        // converted through UnitUtils.getWeightWithUnit before it is added.
        double totalWeight = 0;
        boolean isSettingOpen = SystemSettingsUtils.isOpenFixedWeight();
        for (GoodsReturnItem item : goodsItems) {
            if (item.isFixed() && isSettingOpen || TransformUtil.INSTANCE.isCalibration(item.getIfFixed()) || TransformUtil.INSTANCE.isBulk(item.getIfFixed())) {
                totalWeight += NumberUtils.toDouble(UnitUtils.INSTANCE.getWeightWithUnit(item.getWeight()));
            }
        }
        return NumberUtils.toString(totalWeight, 2);
    }

    //获取多单位的佣金
    public static double getMultiUnitCommission(GoodsItem goodsItem) {
        // For agent goods the result depends on custom_commission_unit. With "2" it is a per-piece
        // amount; with "3" it is a percentage of packageValue times price. For example, 10 pieces
        // at price 5 with commission 3 under "3" gives 10*5*3/100 = 1.5. Any other unit gives 0.
        // Agent goods need a non-null unit code, or equals throws. Non-agent goods use
        // packageValue times sell_commission.
        double total = 0;
        if (goodsItem.isAgent()) {
            if (goodsItem.getCustom_commission_unit().equals("2")) {
                total += (NumberUtils.toDouble(goodsItem.getPackageValue()) * NumberUtils.toDouble(goodsItem.getCustom_commission()));
            } else if (goodsItem.getCustom_commission_unit().equals("3")) {
                total += ((NumberUtils.toDouble(goodsItem.getPackageValue()) * NumberUtils.toDouble(goodsItem.getPrice())) * NumberUtils.toDouble(goodsItem.getCustom_commission()) / 100);
            }
        } else {
            total += (NumberUtils.toDouble(goodsItem.getPackageValue()) * NumberUtils.toDouble(goodsItem.getSell_commission()));
        }
        return total;
    }


    //计算出商品的总金额
    public static double getGoodsTotalPrice(List<GoodsItem> goodsItems) {
        // Each step turns the running total and the line amount into strings and adds them with
        // NumberUtils.add instead of a plain double addition. An empty list gives 0.
        double goodsTotal = 0;
        for (GoodsItem goodsItem : goodsItems) {
            goodsTotal = NumberUtils.add(NumberUtils.toString(goodsTotal), NumberUtils.toString(goodsItem.getAmount()));
        }
        return goodsTotal;
    }

    /**
     * Fixed and fixed multi-unit lines are priced per piece, as packageValue times price. Every
     * other line is priced by net weight, as (weight - tare) times price; for example, weight 12,
     * tare 2 and price 3 give 30. useBeforePrice switches every line to before_price. Line results
     * are added with a plain double +.
     */
    public static double getGoodsTotalPriceNoCommission(boolean useBeforePrice, List<GoodsItem> goodsItems) {
        double goodsTotal = 0;
        for (GoodsItem goodsItem : goodsItems) {
            if (goodsItem.isFixed() || TransformUtil.INSTANCE.isFixedMultiUnit(goodsItem.getIfFixed())) {
                goodsTotal += NumberUtils.mul(NumberUtils.toDouble(goodsItem.getPackageValue()), useBeforePrice ? NumberUtils.toDouble(goodsItem.getBefore_price()) : NumberUtils.toDouble(goodsItem.getPrice()));
            } else {
                goodsTotal += NumberUtils.mul(NumberUtils.sub(NumberUtils.toDouble(goodsItem.getWeight()), NumberUtils.toDouble(goodsItem.getTare())), useBeforePrice ? NumberUtils.toDouble(goodsItem.getBefore_price()) : NumberUtils.toDouble(goodsItem.getPrice()));
            }
        }
        return goodsTotal;
    }

    /**
     * Same as the overload above with useBeforePrice false, so it always uses the current price.
     */
    public static double getGoodsTotalPriceNoCommission(List<GoodsItem> goodsItems) {
        double goodsTotal = 0;
        for (GoodsItem goodsItem : goodsItems) {
            if (goodsItem.isFixed() || TransformUtil.INSTANCE.isFixedMultiUnit(goodsItem.getIfFixed())) {
                goodsTotal += NumberUtils.mul(NumberUtils.toDouble(goodsItem.getPackageValue()), NumberUtils.toDouble(goodsItem.getPrice()));
            } else {
                goodsTotal += NumberUtils.mul(NumberUtils.sub(NumberUtils.toDouble(goodsItem.getWeight()), NumberUtils.toDouble(goodsItem.getTare())), NumberUtils.toDouble(goodsItem.getPrice()));
            }
        }
        return goodsTotal;
    }

    /**
     * Single-line form of the same rule: per piece for fixed and fixed multi-unit lines, per net
     * weight (weight - tare) for the rest.
     */
    public static double getGoodAmountNoCommission(GoodsItem goodsItem) {
        double allTotal = 0;
        if (goodsItem.isFixed() || TransformUtil.INSTANCE.isFixedMultiUnit(goodsItem.getIfFixed())) {
            allTotal += NumberUtils.mul(NumberUtils.toDouble(goodsItem.getPackageValue()), NumberUtils.toDouble(goodsItem.getPrice()));
        } else {
            allTotal += NumberUtils.mul(NumberUtils.sub(NumberUtils.toDouble(goodsItem.getWeight()), NumberUtils.toDouble(goodsItem.getTare())), NumberUtils.toDouble(goodsItem.getPrice()));
        }
        return allTotal;
    }

    //计算出积木箱的总件数
    public static String getBoxTotalCount(List<PlasticBox> plasticBoxes) {
        // Counts are parsed with NumberUtils.toInt and summed as an int. The int is then formatted
        // as a string.
        int total = 0;
        for (PlasticBox plasticBox : plasticBoxes) {
            total += NumberUtils.toInt(plasticBox.getCount());
        }
        return NumberUtils.toStringDecimal(total);
    }

    //计算出积木箱的总金额
    public static double getBoxTotalAmount(List<PlasticBox> plasticBoxes) {
        // Adds each box's getTotalPrice as it is, with no rounding. An empty list gives 0.
        double boxTotalAmount = 0;
        for (PlasticBox plasticBox : plasticBoxes) {
            boxTotalAmount += plasticBox.getTotalPrice();
        }
        return boxTotalAmount;
    }

    //计算出垫款的总金额
    public static double getTotalAdvancesAmount(List<ExtraCharge> extraChargeList) {
        // Each charge amount is parsed from its string. An empty list gives 0.
        double totalAdvancesAmount = 0;
        for (ExtraCharge extraCharge : extraChargeList) {
            totalAdvancesAmount += NumberUtils.toDouble(extraCharge.getAmount());
        }
        return totalAdvancesAmount;
    }

    //计算开单的总金额
    public static Double getTotalAmount(String roundingType, String roundingWay, String precision, List<GoodsItem> goodsItems, List<PlasticBox> plasticBoxes, List<ExtraCharge> extraChargeList, Double wayValue, double moreMoney, double allServiceFee) {
        // The base is goods + boxes + advances + service fee. The rounding type decides whether
        // the discount moreMoney is taken off before or after UnitUtils rounding. wayValue is
        // always taken off after rounding, and the result is cut to two decimals. wayValue is a
        // boxed Double and is unboxed here, so it must not be null.
        double totalAmount = 0;
        if (!TextUtils.isEmpty(roundingType) && roundingType.equals("1")) {
            //优惠金额不会再参与计算
            double goodsTotalAmount = GoodUtil.getGoodsTotalPrice(goodsItems) + getBoxTotalAmount(plasticBoxes) + GoodUtil.getTotalAdvancesAmount(extraChargeList) + allServiceFee;
            // Under rounding type "1" the discount is taken off before rounding. With a base of
            // 100 and a discount of 5, it is 95 that gets rounded.
            goodsTotalAmount = goodsTotalAmount - moreMoney;//优惠金额
            totalAmount = NumberUtils.toDouble(UnitUtils.INSTANCE.getOrderTotalAmount(roundingType, roundingWay, precision, goodsTotalAmount) - wayValue, 2);
        } else {
            double goodsTotalAmount = GoodUtil.getGoodsTotalPrice(goodsItems) + getBoxTotalAmount(plasticBoxes) + GoodUtil.getTotalAdvancesAmount(extraChargeList) + allServiceFee;
            // In the other rounding types the full base is rounded first and the discount is taken
            // off afterwards. With a base of 100 and a discount of 5, the rounded 100 has 5
            // subtracted from it.
            double roundingTotalAmount = UnitUtils.INSTANCE.getOrderTotalAmount(roundingType, roundingWay, precision, goodsTotalAmount) - wayValue - moreMoney;
            totalAmount = NumberUtils.toDouble(roundingTotalAmount, 2);
        }
        return totalAmount;
    }

    //计算开单的总金额(无服务费)
    public static Double getTotalAmount(String roundingType, String roundingWay, String precision, List<GoodsItem> goodsItems, List<PlasticBox> plasticBoxes, List<ExtraCharge> extraChargeList, Double wayValue, double moreMoney) {
        // Convenience overload that passes a service fee of 0.
        return getTotalAmount(roundingType, roundingWay, precision, goodsItems, plasticBoxes, extraChargeList, wayValue, moreMoney, 0d);
    }

    //计算开单的总金额
    public static Double getTotalAmount(String roundingType, String roundingWay, String precision, List<GoodsItem> goodsItems,
                                        List<PlasticBox> plasticBoxes, List<ExtraCharge> extraChargeList, Double wayValue,
                                        double moreMoney, double allServiceFee, double moreMoney2) {
        // Same as the nine-argument overload, plus moreMoney2, which is subtracted after rounding
        // in both branches and never enters the rounding step.
        double totalAmount = 0;
        if (!TextUtils.isEmpty(roundingType) && roundingType.equals("1")) {
            //优惠金额不会再参与计算
            double goodsTotalAmount = GoodUtil.getGoodsTotalPrice(goodsItems) + getBoxTotalAmount(plasticBoxes) + GoodUtil.getTotalAdvancesAmount(extraChargeList) + allServiceFee;
            goodsTotalAmount = goodsTotalAmount - moreMoney;//优惠金额
            totalAmount = NumberUtils.toDouble(UnitUtils.INSTANCE.getOrderTotalAmount(roundingType, roundingWay, precision, goodsTotalAmount) - wayValue - moreMoney2, 2);
        } else {
            double goodsTotalAmount = GoodUtil.getGoodsTotalPrice(goodsItems) + getBoxTotalAmount(plasticBoxes) + GoodUtil.getTotalAdvancesAmount(extraChargeList) + allServiceFee;
            // The moreMoney parameter is reused to hold the result. Java passes it by value, so
            // the caller's variable does not change.
            moreMoney = UnitUtils.INSTANCE.getOrderTotalAmount(roundingType, roundingWay, precision, goodsTotalAmount) - wayValue - moreMoney - moreMoney2;
            totalAmount = NumberUtils.toDouble(moreMoney, 2);
        }
        return totalAmount;
    }

    //小数位处理
    public static Double getTotalAmount(List<GoodsItem> goodsItems, List<PlasticBox> plasticBoxes, List<ExtraCharge> extraChargeList) {
        // Unlike the parameterised overloads, the rounding type, method and precision come from
        // the current shop settings. No way value, discount or service fee is applied.
        double goodsTotalAmount = getGoodsTotalPrice(goodsItems) + getBoxTotalAmount(plasticBoxes) + getTotalAdvancesAmount(extraChargeList);
        return UnitUtils.INSTANCE.getOrderTotalAmount(SystemSettingsUtils.INSTANCE.getRoundingType(), SystemSettingsUtils.INSTANCE.getRoundingMethod(), SystemSettingsUtils.INSTANCE.getPrecision(), goodsTotalAmount);
    }

    //小数位处理
    public static Double getTotalAmount(ArrayList<GoodsItem> goodsItems) {
        // Rounds only the goods total under the current settings. buildSalesOrder uses this for
        // the original total, the single-account fee and the received amount.
        double goodsTotalAmount = getGoodsTotalPrice(goodsItems);
        return UnitUtils.INSTANCE.getOrderTotalAmount(SystemSettingsUtils.INSTANCE.getRoundingType(), SystemSettingsUtils.INSTANCE.getRoundingMethod(), SystemSettingsUtils.INSTANCE.getPrecision(), goodsTotalAmount);
    }

    /**
     * Only rounding type "2" with rounding way "1" or "2" gives a non-zero type. For example,
     * ("2", "1") gives 1, ("2", "2") gives 2, and ("1", "1") or ("2", "0") give 0. Empty inputs
     * also give 0.
     */
    public static int getPrecisionType(String roundingType, String roundingWay) {
        //选择类型不是四舍五入或者舍零、凑零
        //舍零，凑零
        if (!TextUtils.isEmpty(roundingType) && !TextUtils.isEmpty(roundingWay) && !roundingWay.equals("0") && !roundingType.equals("1")) {
            if (roundingWay.equals("1") && roundingType.equals("2")) {//舍零
                return 1;
            } else if (roundingWay.equals("2") && roundingType.equals("2")) {//凑零
                return 2;
            }
        }
        return 0;
    }

    /**
     * Formats a value for the precision type from getPrecisionType. Type 0 uses toStringDecimal,
     * type 1 keeps one decimal, and type 2 or any other number keeps none. An empty value returns
     * "" without parsing.
     */
    public static String getDiscountValue(int precisionType, String value) {
        if (TextUtils.isEmpty(value)) {
            return "";
        }
        if (precisionType == 0) {
            return NumberUtils.toStringDecimal(value);
        } else if (precisionType == 1) {
            return NumberUtils.toString(value,1);
        } else {
            return NumberUtils.toString(value,0);
        }
    }

    //筛选结算单号为0的代卖商品
    public static ArrayList<GoodsItem> getGoodsAgentList(List<GoodsItem> goodsItems) {
        // Keeps agent lines whose settle_id is exactly "0", in input order. An empty or null
        // settle_id does not qualify. The returned list is new but holds the same item objects.
        ArrayList<GoodsItem> goodsItemList = new ArrayList<>();
        /*清空集合*/
        goodsItemList.clear();
        for (GoodsItem item : goodsItems) {
            if (item.isAgent() && !TextUtils.isEmpty(item.getSettle_id()) && item.getSettle_id().equals("0")) {
                goodsItemList.add(item);
            }
        }
        return goodsItemList;
    }

    //统计售价低于成本预警的商品名称
    public static GoodWarnEntity getWarningList(List<GoodsItem> goodsItems) {
        // Only lines with is_cost_warning "1" are checked. Each line that breaches its threshold
        // adds its name to the no-limit list, and also to the limit list when
        // lower_warning_limit_out is "1". Names end with "/", which is stripped after the loop. If
        // nothing breaches, both fields stay unset on the returned entity.
        GoodWarnEntity goodWarnEntity = new GoodWarnEntity();
        StringBuilder lowerWarningLimitStringBuilder = new StringBuilder();
        StringBuilder lowerWarningNoLimitStringBuilder = new StringBuilder();
        /*限制出售成本预警*/
        for (GoodsItem goodsItem : goodsItems) {
            if ("1".equals(goodsItem.is_cost_warning())) {
                if ("2".equals(goodsItem.getCost_warning_type())) {/*价格预警*/
                    // Price warning: the line price is converted by getPriceWithUnit, with the
                    // flag true for fixed and fixed multi-unit lines, and then compared with the
                    // fixed cost_warning_price.
                    if (NumberUtils.toDouble(UnitUtils.INSTANCE.getPriceWithUnit(TransformUtil.INSTANCE.isFixedMultiUnit(goodsItem.getIfFixed()) || TransformUtil.INSTANCE.isFixed(goodsItem.getIfFixed()), goodsItem.getPrice())) < NumberUtils.toDouble(goodsItem.getCost_warning_price())) {//售价低于预警价
                        if ("1".equals(goodsItem.getLower_warning_limit_out())) {
                            lowerWarningLimitStringBuilder.append(goodsItem.getName());
                            lowerWarningLimitStringBuilder.append("/");
                        }
                        lowerWarningNoLimitStringBuilder.append(goodsItem.getName());
                        lowerWarningNoLimitStringBuilder.append("/");
                    }
                } else if ("1".equals(goodsItem.getCost_warning_type())) {/*比例预警*/
                    // The ratio check is skipped only when both the self FIFO and the agent FIFO
                    // flags are true.
                    if (!goodsItem.isSelfFifo() || !goodsItem.isAgentFifo()) {
                        double stockPriceIntPrice = 0;

                        if (TransformUtil.INSTANCE.isFixedMultiUnit(goodsItem.getIfFixed())) {
                            // For multi-unit lines the cost is scaled to the selected unit by
                            // dividing by its relation_master. The loop has no break, so the last
                            // matching entry wins. If no entry matches, the cost stays 0.
                            for (ProductMultiUnitItemEntity productMultiUnitItemEntity : goodsItem.getUnit_list()) {
                                if (Objects.equals(productMultiUnitItemEntity.getUnit_id(), goodsItem.getUnit_id())) {
                                    stockPriceIntPrice = NumberUtils.toDouble(goodsItem.getCost_price()) / NumberUtils.toDouble(productMultiUnitItemEntity.getRelation_master());
                                }
                            }
                        } else {
                            stockPriceIntPrice = NumberUtils.toDouble(goodsItem.getCost_price());
                        }
                        // Threshold = cost * (1 + percent/100), rounded to two decimals. For
                        // example, cost 10 with percent 20 gives 12.00, so a price of 11.5
                        // triggers the warning. The price is compared as stored, without the unit
                        // conversion used in the price-warning branch.
                        stockPriceIntPrice = NumberUtils.toDouble(Double.valueOf(stockPriceIntPrice * (1 + NumberUtils.toDouble(goodsItem.getCost_warning_percent()) * 0.01)), 2);
                        if (NumberUtils.toDouble(goodsItem.getPrice()) < stockPriceIntPrice) {
                            if ("1".equals(goodsItem.getLower_warning_limit_out())) {
                                lowerWarningLimitStringBuilder.append(goodsItem.getName());
                                lowerWarningLimitStringBuilder.append("/");
                            }
                            lowerWarningNoLimitStringBuilder.append(goodsItem.getName());
                            lowerWarningNoLimitStringBuilder.append("/");
                        }
                    }
                }
            }
        }
        if (!TextUtils.isEmpty(lowerWarningLimitStringBuilder)) {
            // Drops the single trailing "/", so A and B become "A/B".
            goodWarnEntity.setLowerWarningLimitOutName(lowerWarningLimitStringBuilder.substring(0, lowerWarningLimitStringBuilder.length() - 1));
        }
        if (!TextUtils.isEmpty(lowerWarningNoLimitStringBuilder)) {
            goodWarnEntity.setLowerWarningNoLimitOutName(lowerWarningNoLimitStringBuilder.substring(0, lowerWarningNoLimitStringBuilder.length() - 1));
        }
        return goodWarnEntity;
    }


    /**
     * Stock text for a sell view. Fixed goods show a piece count with the literal piece label.
     * Bulk goods show the converted weight with the configured weight unit. All other codes show
     * both, separated by "/".
     */
    public static StringBuilder getSellStockAttr(String stockIfFixed, String stockPackageValue, String stockWeight) {
        StringBuilder stockAttr = new StringBuilder();
        if (TransformUtil.INSTANCE.isFixed(stockIfFixed)) {
            stockAttr.append(NumberUtils.toStringDecimal(stockPackageValue));
            stockAttr.append("件");
        } else if (TransformUtil.INSTANCE.isBulk(stockIfFixed)) {
            stockAttr.append(NumberUtils.toStringDecimal(UnitUtils.INSTANCE.getWeightWithUnit(stockWeight)));
            stockAttr.append(SystemSettingsUtils.INSTANCE.getWeightUnit());
        } else {
            stockAttr.append(NumberUtils.toStringDecimal(stockPackageValue));
            stockAttr.append("件");
            stockAttr.append("/");
            stockAttr.append(NumberUtils.toStringDecimal(UnitUtils.INSTANCE.getWeightWithUnit(stockWeight)));
            stockAttr.append(SystemSettingsUtils.INSTANCE.getWeightUnit());
        }
        return stockAttr;
    }

    /**
     * Same layout as the overload above, but with the caller's unit name in place of the literal
     * piece label.
     */
    public static StringBuilder getSellStockAttr(String stockIfFixed, String stockPackageValue, String stockWeight, String stockUnitName) {
        StringBuilder stockAttr = new StringBuilder();
        if (TransformUtil.INSTANCE.isFixed(stockIfFixed)) {
            stockAttr.append(NumberUtils.toStringDecimal(stockPackageValue));
            stockAttr.append(stockUnitName);
        } else if (TransformUtil.INSTANCE.isBulk(stockIfFixed)) {
            stockAttr.append(NumberUtils.toStringDecimal(UnitUtils.INSTANCE.getWeightWithUnit(stockWeight)));
            stockAttr.append(SystemSettingsUtils.INSTANCE.getWeightUnit());
        } else {
            stockAttr.append(NumberUtils.toStringDecimal(stockPackageValue));
            stockAttr.append(stockUnitName);
            stockAttr.append("/");
            stockAttr.append(NumberUtils.toStringDecimal(UnitUtils.INSTANCE.getWeightWithUnit(stockWeight)));
            stockAttr.append(SystemSettingsUtils.INSTANCE.getWeightUnit());
        }
        return stockAttr;
    }

    /**
     * Entries are matched by position. Entry 0 uses stockFirst, entry 1 uses stockSecond, and
     * every entry from index 2 on uses stockThird. Zero quantities are left out and no separators
     * are added. For example, 2, 0 and 5 with units X, Y and Z give "2X5Z". An empty list gives an
     * empty builder.
     */
    public static StringBuilder getMultiUnitStockAttr(String stockFirst, String stockSecond, String stockThird, List<ProductMultiUnitItemEntity> unitList) {
        StringBuilder stockAttr = new StringBuilder();
        for (int index = 0; index < unitList.size(); index++) {
            ProductMultiUnitItemEntity productMultiUnitItemEntity = unitList.get(index);
            if (index == 0) {
                if (NumberUtils.toDouble(stockFirst) != 0) {
                    stockAttr.append(NumberUtils.toStringDecimal(stockFirst));
                    stockAttr.append(productMultiUnitItemEntity.getName());
                }
            } else if (index == 1) {
                if (NumberUtils.toDouble(stockSecond) != 0) {
                    stockAttr.append(NumberUtils.toStringDecimal(stockSecond));
                    stockAttr.append(productMultiUnitItemEntity.getName());
                }
            } else {
                if (NumberUtils.toDouble(stockThird) != 0) {
                    stockAttr.append(NumberUtils.toStringDecimal(stockThird));
                    stockAttr.append(productMultiUnitItemEntity.getName());
                }
            }
        }
        return stockAttr;
    }

    /**
     * Book stock text before a check. Multi-unit goods list each unit's getNumber followed by its
     * name. The last branch appends count and weight without a separator, unlike getSellStockAttr.
     */
    public static StringBuilder getCheckBeforeStockAttr(String ifFixed, String stockPackage, String stockWeight, List<ProductMultiUnitItemEntity> unit_list) {
        StringBuilder original = new StringBuilder();
        if (TransformUtil.INSTANCE.isFixedMultiUnit(ifFixed)) {
            for (int index = 0; index < unit_list.size(); index++) {
                ProductMultiUnitItemEntity productMultiUnitItemEntity = unit_list.get(index);
                original.append(NumberUtils.toStringDecimal(productMultiUnitItemEntity.getNumber()));
                original.append(productMultiUnitItemEntity.getName());
            }
        } else if (TransformUtil.INSTANCE.isFixed(ifFixed)) {//定装
            original.append(NumberUtils.toStringDecimal(stockPackage));
            original.append("件");
        } else if (TransformUtil.INSTANCE.isBulk(ifFixed)) {//散装
            original.append(NumberUtils.toStringDecimal(UnitUtils.INSTANCE.getWeightWithUnit(stockWeight)));
            original.append(SystemSettingsUtils.INSTANCE.getWeightUnit());
        } else {//定量
            original.append(NumberUtils.toStringDecimal(stockPackage));
            original.append("件");
            original.append(NumberUtils.toStringDecimal(UnitUtils.INSTANCE.getWeightWithUnit(stockWeight)));
            original.append(SystemSettingsUtils.INSTANCE.getWeightUnit());
        }
        return original;
    }

    /**
     * Same as the overload above, but with the caller's unit name. Fixed goods also show their
     * weight when the fixed-weight setting is on.
     */
    public static StringBuilder getCheckBeforeStockAttr(String ifFixed, String stockPackage, String stockWeight, List<ProductMultiUnitItemEntity> unit_list, String stockUnitName) {
        StringBuilder original = new StringBuilder();
        if (TransformUtil.INSTANCE.isFixedMultiUnit(ifFixed)) {
            for (int index = 0; index < unit_list.size(); index++) {
                ProductMultiUnitItemEntity productMultiUnitItemEntity = unit_list.get(index);
                original.append(NumberUtils.toStringDecimal(productMultiUnitItemEntity.getNumber()));
                original.append(productMultiUnitItemEntity.getName());
            }
        } else if (TransformUtil.INSTANCE.isFixed(ifFixed)) {//定装
            original.append(NumberUtils.toStringDecimal(stockPackage));
            original.append(stockUnitName);
            if (SystemSettingsUtils.isOpenFixedWeight()) {
                original.append(NumberUtils.toStringDecimal(UnitUtils.INSTANCE.getWeightWithUnit(stockWeight)));
                original.append(SystemSettingsUtils.INSTANCE.getWeightUnit());
            }
        } else if (TransformUtil.INSTANCE.isBulk(ifFixed)) {//散装
            original.append(NumberUtils.toStringDecimal(UnitUtils.INSTANCE.getWeightWithUnit(stockWeight)));
            original.append(SystemSettingsUtils.INSTANCE.getWeightUnit());
        } else {//定量
            original.append(NumberUtils.toStringDecimal(stockPackage));
            original.append(stockUnitName);
            original.append(NumberUtils.toStringDecimal(UnitUtils.INSTANCE.getWeightWithUnit(stockWeight)));
            original.append(SystemSettingsUtils.INSTANCE.getWeightUnit());
        }
        return original;
    }

    /**
     * Same layout as getCheckBeforeStockAttr, but multi-unit goods show each unit's counted
     * check_number instead of its book number.
     */
    public static StringBuilder getCheckStockAttr(String ifFixed, String stockPackage, String stockWeight, List<ProductMultiUnitItemEntity> unit_list) {
        StringBuilder original = new StringBuilder();
        if (TransformUtil.INSTANCE.isFixedMultiUnit(ifFixed)) {
            for (int index = 0; index < unit_list.size(); index++) {
                ProductMultiUnitItemEntity productMultiUnitItemEntity = unit_list.get(index);
                original.append(NumberUtils.toStringDecimal(productMultiUnitItemEntity.getCheck_number()));
                original.append(productMultiUnitItemEntity.getName());
            }
        } else if (TransformUtil.INSTANCE.isFixed(ifFixed)) {//定装
            original.append(NumberUtils.toStringDecimal(stockPackage));
            original.append("件");
        } else if (TransformUtil.INSTANCE.isBulk(ifFixed)) {//散装
            original.append(NumberUtils.toStringDecimal(UnitUtils.INSTANCE.getWeightWithUnit(stockWeight)));
            original.append(SystemSettingsUtils.INSTANCE.getWeightUnit());
        } else {//定量
            original.append(NumberUtils.toStringDecimal(stockPackage));
            original.append("件");
            original.append(NumberUtils.toStringDecimal(UnitUtils.INSTANCE.getWeightWithUnit(stockWeight)));
            original.append(SystemSettingsUtils.INSTANCE.getWeightUnit());
        }
        return original;
    }

    /**
     * Counted-stock text using the caller's unit name. Fixed goods add their weight only when the
     * fixed-weight setting is on.
     */
    public static StringBuilder getCheckStockAttr(String ifFixed, String stockPackage, String stockWeight, List<ProductMultiUnitItemEntity> unit_list, String stockUnitName) {
        StringBuilder original = new StringBuilder();
        if (TransformUtil.INSTANCE.isFixedMultiUnit(ifFixed)) {
            for (int index = 0; index < unit_list.size(); index++) {
                ProductMultiUnitItemEntity productMultiUnitItemEntity = unit_list.get(index);
                original.append(NumberUtils.toStringDecimal(productMultiUnitItemEntity.getCheck_number()));
                original.append(productMultiUnitItemEntity.getName());
            }
        } else if (TransformUtil.INSTANCE.isFixed(ifFixed)) {//定装
            original.append(NumberUtils.toStringDecimal(stockPackage));
            original.append(stockUnitName);
            if (SystemSettingsUtils.isOpenFixedWeight()) {
                original.append(NumberUtils.toStringDecimal(UnitUtils.INSTANCE.getWeightWithUnit(stockWeight)));
                original.append(SystemSettingsUtils.INSTANCE.getWeightUnit());
            }
        } else if (TransformUtil.INSTANCE.isBulk(ifFixed)) {//散装
            original.append(NumberUtils.toStringDecimal(UnitUtils.INSTANCE.getWeightWithUnit(stockWeight)));
            original.append(SystemSettingsUtils.INSTANCE.getWeightUnit());
        } else {//定量
            original.append(NumberUtils.toStringDecimal(stockPackage));
            original.append(stockUnitName);
            original.append(NumberUtils.toStringDecimal(UnitUtils.INSTANCE.getWeightWithUnit(stockWeight)));
            original.append(SystemSettingsUtils.INSTANCE.getWeightUnit());
        }
        return original;
    }

    /**
     * Shows counted minus book for each measure, so a shortage comes out negative. For example, a
     * check of 8 pieces against a stock of 10 gives a difference of -2. Both weights go through
     * the same unit conversion before they are subtracted.
     */
    public static StringBuilder getCheckBalanceStockAttr(String stockIfFixed, String stockPackageValue, String stockCheckPackage,
                                                         String stockWeight, String stockCheckWeight, List<ProductMultiUnitItemEntity> unit_list) {
        StringBuilder checkListAttr = new StringBuilder();
        if (TransformUtil.INSTANCE.isFixedMultiUnit(stockIfFixed)) {
            for (int index = 0; index < unit_list.size(); index++) {
                ProductMultiUnitItemEntity productMultiUnitItemEntity = unit_list.get(index);
                double packageValue = NumberUtils.toDouble(productMultiUnitItemEntity.getCheck_number());
                double stockPackageValue1 = NumberUtils.toDouble(productMultiUnitItemEntity.getNumber());
                checkListAttr.append(NumberUtils.toStringDecimal(NumberUtils.sub(packageValue, stockPackageValue1)));
                checkListAttr.append(productMultiUnitItemEntity.getName());
            }
        } else if (TransformUtil.INSTANCE.isFixed(stockIfFixed)) {//定装
            double packageValue = NumberUtils.toDouble(stockCheckPackage);
            double stockPackageValue1 = NumberUtils.toDouble(stockPackageValue);
            checkListAttr.append(NumberUtils.toStringDecimal(NumberUtils.sub(packageValue, stockPackageValue1)));
            checkListAttr.append("件");
        } else if (TransformUtil.INSTANCE.isBulk(stockIfFixed)) {//散装
            double weight = NumberUtils.toDouble(UnitUtils.INSTANCE.getWeightWithUnit(stockCheckWeight));
            double stockWeight1 = NumberUtils.toDouble(UnitUtils.INSTANCE.getWeightWithUnit(stockWeight));
            checkListAttr.append(NumberUtils.toStringDecimal(NumberUtils.sub(weight, stockWeight1)));
            checkListAttr.append(SystemSettingsUtils.INSTANCE.getWeightUnit());
        } else {//定量
            double packageValue = NumberUtils.toDouble(stockCheckPackage);
            double stockPackageValue1 = NumberUtils.toDouble(stockPackageValue);
            double weight = NumberUtils.toDouble(UnitUtils.INSTANCE.getWeightWithUnit(stockCheckWeight));
            double stockWeight1 = NumberUtils.toDouble(UnitUtils.INSTANCE.getWeightWithUnit(stockWeight));
            checkListAttr.append(NumberUtils.toStringDecimal(NumberUtils.sub(packageValue, stockPackageValue1)));
            checkListAttr.append("件");
            checkListAttr.append(NumberUtils.toStringDecimal(NumberUtils.sub(weight, stockWeight1)));
            checkListAttr.append(SystemSettingsUtils.INSTANCE.getWeightUnit());
        }
        return checkListAttr;
    }

    /**
     * Difference text with the caller's unit name. As in the other named-unit variants, fixed
     * goods add a weight difference only when the fixed-weight setting is on.
     */
    public static StringBuilder getCheckBalanceStockAttr(String stockIfFixed, String stockPackageValue, String stockCheckPackage,
                                                         String stockWeight, String stockCheckWeight, List<ProductMultiUnitItemEntity> unit_list, String stockUnitName) {
        StringBuilder checkListAttr = new StringBuilder();
        if (TransformUtil.INSTANCE.isFixedMultiUnit(stockIfFixed)) {
            for (int index = 0; index < unit_list.size(); index++) {
                ProductMultiUnitItemEntity productMultiUnitItemEntity = unit_list.get(index);
                double packageValue = NumberUtils.toDouble(productMultiUnitItemEntity.getCheck_number());
                double stockPackageValue1 = NumberUtils.toDouble(productMultiUnitItemEntity.getNumber());
                checkListAttr.append(NumberUtils.toStringDecimal(NumberUtils.sub(packageValue, stockPackageValue1)));
                checkListAttr.append(productMultiUnitItemEntity.getName());
            }
        } else if (TransformUtil.INSTANCE.isFixed(stockIfFixed)) {//定装
            double packageValue = NumberUtils.toDouble(stockCheckPackage);
            double stockPackageValue1 = NumberUtils.toDouble(stockPackageValue);
            checkListAttr.append(NumberUtils.toStringDecimal(NumberUtils.sub(packageValue, stockPackageValue1)));
            checkListAttr.append(stockUnitName);
            if (SystemSettingsUtils.isOpenFixedWeight()) {
                double weight = NumberUtils.toDouble(UnitUtils.INSTANCE.getWeightWithUnit(stockCheckWeight));
                double stockWeight1 = NumberUtils.toDouble(UnitUtils.INSTANCE.getWeightWithUnit(stockWeight));
                checkListAttr.append(NumberUtils.toStringDecimal(NumberUtils.sub(weight, stockWeight1)));
                checkListAttr.append(SystemSettingsUtils.INSTANCE.getWeightUnit());
            }
        } else if (TransformUtil.INSTANCE.isBulk(stockIfFixed)) {//散装
            double weight = NumberUtils.toDouble(UnitUtils.INSTANCE.getWeightWithUnit(stockCheckWeight));
            double stockWeight1 = NumberUtils.toDouble(UnitUtils.INSTANCE.getWeightWithUnit(stockWeight));
            checkListAttr.append(NumberUtils.toStringDecimal(NumberUtils.sub(weight, stockWeight1)));
            checkListAttr.append(SystemSettingsUtils.INSTANCE.getWeightUnit());
        } else {//定量
            double packageValue = NumberUtils.toDouble(stockCheckPackage);
            double stockPackageValue1 = NumberUtils.toDouble(stockPackageValue);
            double weight = NumberUtils.toDouble(UnitUtils.INSTANCE.getWeightWithUnit(stockCheckWeight));
            double stockWeight1 = NumberUtils.toDouble(UnitUtils.INSTANCE.getWeightWithUnit(stockWeight));
            checkListAttr.append(NumberUtils.toStringDecimal(NumberUtils.sub(packageValue, stockPackageValue1)));
            checkListAttr.append(stockUnitName);
            checkListAttr.append(NumberUtils.toStringDecimal(NumberUtils.sub(weight, stockWeight1)));
            checkListAttr.append(SystemSettingsUtils.INSTANCE.getWeightUnit());
        }
        return checkListAttr;
    }

    /**
     * Money value of a stock-check difference, rounded to two decimals at the end.
     */
    public static double getCheckBalanceStockAmount(String stockIfFixed, String stockPackageValue, String stockCheckPackage,
                                                    String stockWeight, String stockCheckWeight, String stockCostPrice,
                                                    List<ProductMultiUnitItemEntity> unit_list) {
        double amount;
        if (TransformUtil.INSTANCE.isFixedMultiUnit(stockIfFixed)) {//定装多单位
            double balancePackageValue = 0;
            double costPrice = 0;
            for (int index = 0; index < unit_list.size(); index++) {
                ProductMultiUnitItemEntity productMultiUnitItemEntity = unit_list.get(index);
                // Each unit's counted and book numbers are divided by its relation_master before
                // differencing, so every unit adds to one common total. For example, units with
                // relation_master 1 and 12, counted 3 and 6 against a book stock of 2 and 18, give
                // (3-2) + (0.5-1.5) = 0.
                double packageValue = NumberUtils.div(NumberUtils.toDouble(productMultiUnitItemEntity.getCheck_number()), NumberUtils.toDouble(productMultiUnitItemEntity.getRelation_master()));
                double stockPackageValue1 = NumberUtils.div(NumberUtils.toDouble(productMultiUnitItemEntity.getNumber()), NumberUtils.toDouble(productMultiUnitItemEntity.getRelation_master()));
                // The cost price always comes from the first unit entry, however many entries
                // there are. With an empty list the price stays 0 and the amount is 0.
                costPrice = NumberUtils.toDouble(unit_list.get(0).getCost_price());
                balancePackageValue += NumberUtils.sub(packageValue, stockPackageValue1);
            }
            amount = NumberUtils.mul(NumberUtils.toDouble(balancePackageValue, 2), costPrice);
        } else if (TransformUtil.INSTANCE.isFixed(stockIfFixed)) {//定装
            // Fixed goods: (counted pieces - book pieces) * cost, computed as two products and
            // then subtracted.
            amount = NumberUtils.sub(NumberUtils.mul(NumberUtils.toDouble(stockCheckPackage), NumberUtils.toDouble(stockCostPrice)),
                    NumberUtils.mul(NumberUtils.toDouble(stockPackageValue), NumberUtils.toDouble(stockCostPrice)));//盘点数量金额-库存数量金额
        } else if (TransformUtil.INSTANCE.isBulk(stockIfFixed)) {//散装
            // The counted weight and the cost are used as given. The book weight and the cost are
            // first passed through UnitUtils weight and price conversions, so the two products may
            // be in different units. The bulk branch and the final branch compute the same
            // formula.
            amount = NumberUtils.sub(NumberUtils.mul(NumberUtils.toDouble(stockCheckWeight), NumberUtils.toDouble(stockCostPrice)),
                    NumberUtils.mul(NumberUtils.toDouble(UnitUtils.INSTANCE.getWeightWithUnit(stockWeight)), NumberUtils.toDouble(UnitUtils.INSTANCE.getPriceWithUnit(false, stockCostPrice))));//单位修改：盘点库存数量
        } else {//定量
            amount = NumberUtils.sub(NumberUtils.mul(NumberUtils.toDouble(stockCheckWeight), NumberUtils.toDouble(stockCostPrice)),
                    NumberUtils.mul(NumberUtils.toDouble(UnitUtils.INSTANCE.getWeightWithUnit(stockWeight)), NumberUtils.toDouble(UnitUtils.INSTANCE.getPriceWithUnit(false, stockCostPrice))));//单位修改：盘点库存数量
        }
        return NumberUtils.toDouble(amount, 2);
    }

    /**
     * Steps the number in the field by one. Decrement stops at 0, but increment has no upper
     * limit. The field text is replaced with the formatted result.
     */
    public static void calculationNumber(EditText tv_number, boolean isAdd) {
        double number = NumberUtils.toDouble(tv_number);
        if (isAdd) {
            number++;
        } else {
            number--;
            if (number <= 0) number = 0;
        }
        tv_number.setText(NumberUtils.toStringDecimal(number));
    }


    /**
     * Builds fresh GoodsItem objects that copy only the listed fields used when saving an order.
     * Every other field keeps the default of a new GoodsItem, so values the server needs must be
     * in this list.
     */
    public static ArrayList<GoodsItem> getSaveOrderProductList(List<GoodsItem> goodsItemList) {
        ArrayList<GoodsItem> goodsItems = new ArrayList<>();
        goodsItems.clear();
        for (GoodsItem goodsItem : goodsItemList) {
            GoodsItem newGoodsItem = new GoodsItem();
            newGoodsItem.setId(goodsItem.getId());
            newGoodsItem.setProduct_id(goodsItem.getProduct_id());
            newGoodsItem.setAgent_sell_id(goodsItem.getAgent_sell_id());
            newGoodsItem.setBatch_number(goodsItem.getBatch_number());
            newGoodsItem.setIfFixed(goodsItem.getIfFixed());
            newGoodsItem.setFixed_weight(goodsItem.getFixed_weight());
            newGoodsItem.set_batch_sell(goodsItem.is_batch_sell());
            newGoodsItem.setIfSell(goodsItem.getIfSell());
            newGoodsItem.setPackageValue(goodsItem.getPackageValue());
            newGoodsItem.setWeight(goodsItem.getWeight());
            newGoodsItem.setTare(goodsItem.getTare());
            newGoodsItem.setPrice(goodsItem.getPrice());
            newGoodsItem.setAmount(goodsItem.getAmount());
            newGoodsItem.setCustom_commission(goodsItem.getCustom_commission());
            newGoodsItem.setCustom_commission_unit(goodsItem.getCustom_commission_unit());
            newGoodsItem.setCustom_commission_unit_price(goodsItem.getCustom_commission_unit_price());
            newGoodsItem.setSell_commission(goodsItem.getSell_commission());
            newGoodsItem.setSettle_price(goodsItem.getSettle_price());
            newGoodsItem.setRemark(goodsItem.getRemark());
            goodsItems.add(newGoodsItem);
        }
        return goodsItems;
    }

    /**
     * Multi-unit stock counts as empty only when packageValue, first_number and second_number are
     * all at or below zero. Fixed stock is checked by pieces and bulk stock by weight. Calibration
     * stock is checked by pieces when judge_stock_is_empty is "1" and by weight otherwise. Any
     * other code is never treated as empty.
     */
    public static boolean checkProductNoStock(Stock stock) {
        if (TransformUtil.INSTANCE.isFixedMultiUnit(stock.getIfFixed()) && NumberUtils.toDouble(stock.getPackageValue()) <= 0 && NumberUtils.toDouble(stock.getFirst_number()) <= 0 && NumberUtils.toDouble(stock.getSecond_number()) <= 0) {
            return true;
        } else if (TransformUtil.INSTANCE.isFixed(stock.getIfFixed()) && NumberUtils.toDouble(stock.getPackageValue()) <= 0) {
            return true;
        } else if (TransformUtil.INSTANCE.isBulk(stock.getIfFixed()) && NumberUtils.toDouble(stock.getWeight()) <= 0) {
            return true;
        } else {
            if (TransformUtil.INSTANCE.isCalibration(stock.getIfFixed())) {
                if ("1".equals(stock.getJudge_stock_is_empty())) {
                    return NumberUtils.toDouble(stock.getPackageValue()) <= 0;
                } else {
                    return NumberUtils.toDouble(stock.getWeight()) <= 0;
                }
            }
            return false;
        }
    }


    /**
     * Returns false after showing a toast on the first failed rule. Fixed lines need more than
     * zero pieces, and no line may have a negative price. When isCancel is true, the stock caps
     * are skipped.
     */
    public static boolean checkDataKeyBoard(GoodsItem goodsItem, boolean isCancel) {
        //数量
        if (goodsItem.isFixed() && NumberUtils.toDouble(goodsItem.getPackageValue()) <= 0) {
            ToastUtils.showShort("件数不能为0");
            return false;
        } else if (NumberUtils.toDouble(goodsItem.getPrice()) < 0) {
            ToastUtils.showShort("价格不能为负数");
            return false;
        }

        // Shop settings are read from storage on every call, and the cast result is used directly,
        // so they must already be stored. When no_batch_cancel_stock is "1", none of the stock
        // caps below apply.
        boolean isNeedCancelStock = "1".equals(((ShopSetEntity) SpUtils.get("sp_shop_settings", ShopSetEntity.class)).getNo_batch_cancel_stock());
        //检测最大批次库存
        if (!isCancel) {
            // Batch-sell or FIFO lines that are not fixed are capped by pieces when a piece count
            // was entered, and by net weight (weight - tare) otherwise.
            if (("1".equals(goodsItem.is_batch_sell()) || SalesSettingsUtils.Companion.isGoodsFifo()) && !goodsItem.isFixed()) {
                if (NumberUtils.toDouble(goodsItem.getPackageValue()) > 0) {
                    if (NumberUtils.toDouble(goodsItem.getPackageValue()) > goodsItem.getMaxPackageValue() && !isNeedCancelStock) {
                        ToastUtils.showShort(String.format("最多%s件", goodsItem.getMaxPackageValue()));
                        return false;
                    }
                } else {
                    if (!(goodsItem.isFixed()) && NumberUtils.toDouble(goodsItem.getWeight()) - NumberUtils.toDouble(goodsItem.getTare()) > goodsItem.getMaxWeight() && !isNeedCancelStock) {
                        // Calibration lines are exempt from the weight cap when agent auto-weight
                        // is on; the empty branch simply accepts them.
                        if (TransformUtil.INSTANCE.isCalibration(goodsItem.getIfFixed()) && SystemSettingsUtils.isAgentProductAutoWeight()) {
                        } else {
                            ToastUtils.showShort(String.format("最多%s%s", goodsItem.getMaxWeightWithUnit(), SystemSettingsUtils.INSTANCE.getWeightUnit()));
                            return false;
                        }
                    }
                }
            } else {
                // Other lines must pass the piece cap and, when not fixed, the net-weight cap as
                // well. For example, weight 55 with tare 5 is checked as 50 against getMaxWeight.
                if (NumberUtils.toDouble(goodsItem.getPackageValue()) > goodsItem.getMaxPackageValue() && !isNeedCancelStock) {
                    ToastUtils.showShort(String.format("最多%s件", goodsItem.getMaxPackageValue()));
                    return false;
                }
                if (!(goodsItem.isFixed()) && NumberUtils.toDouble(goodsItem.getWeight()) - NumberUtils.toDouble(goodsItem.getTare()) > goodsItem.getMaxWeight() && !isNeedCancelStock) {
                    if (TransformUtil.INSTANCE.isCalibration(goodsItem.getIfFixed()) && SystemSettingsUtils.isAgentProductAutoWeight()) {
                    } else {
                        ToastUtils.showShort(String.format("最多%s%s", goodsItem.getMaxWeightWithUnit(), SystemSettingsUtils.INSTANCE.getWeightUnit()));
                        return false;
                    }
                }
            }
        }

        return true;
    }

    /**
     * Multi-unit keypad check. Any line needs a quantity above zero and a non-negative price.
     * Unless isCancel is true, the request is converted into the same terms as the stock and
     * compared with it.
     */
    public static boolean checkDataKeyBoard(GoodsItem goodsItem, String unitName, boolean isCancel) {
        //数量
        if (NumberUtils.toDouble(goodsItem.getPackageValue()) <= 0) {
            ToastUtils.showShort("数量不能为0");
            return false;
        } else if (NumberUtils.toDouble(goodsItem.getPrice()) < 0) {
            ToastUtils.showShort("价格不能为负数");
            return false;
        }

        //检测最大批次库存
        if (!isCancel) {
            // The last unit entry supplies the conversion factors, so the unit list must not be
            // empty or get throws. Available stock is maxPackageValue * relation_master plus the
            // loose first and second counts. For example, with 3 units, max 2, relation_master 24,
            // relation_value 6, first 1 and second 3, the stock is 48 + 6 + 3 = 57.
            ProductMultiUnitItemEntity productMultiUnitItemEntity = goodsItem.getUnit_list().get(goodsItem.getUnit_list().size() - 1);
            double stock_packageValue = NumberUtils.mul(NumberUtils.toDouble(goodsItem.getMaxPackageValue()), NumberUtils.toDouble(productMultiUnitItemEntity.getRelation_master()));
            if (goodsItem.getUnit_list().size() > 2) {
                stock_packageValue += NumberUtils.mul(NumberUtils.toDouble(goodsItem.getFirst_number()), NumberUtils.toDouble(productMultiUnitItemEntity.getRelation_value()));
                stock_packageValue += NumberUtils.toDouble(goodsItem.getSecond_number());
            } else {
                stock_packageValue += NumberUtils.toDouble(goodsItem.getFirst_number());
            }

            double product_packageValue = 0;

            // Level "1" requests are scaled by relation_master. A request at the last entry's own
            // level is used as it is, and any other level is scaled by relation_value. For
            // example, 3 at level "1" gives 72.
            if ("1".equals(goodsItem.getUnit_level())) {
                product_packageValue = NumberUtils.mul(NumberUtils.toDouble(goodsItem.getPackageValue()), NumberUtils.toDouble(productMultiUnitItemEntity.getRelation_master()));
            } else if (productMultiUnitItemEntity.getLevel().equals(goodsItem.getUnit_level())) {
                product_packageValue = NumberUtils.toDouble(goodsItem.getPackageValue());
            } else {
                product_packageValue = NumberUtils.mul(NumberUtils.toDouble(goodsItem.getPackageValue()), NumberUtils.toDouble(productMultiUnitItemEntity.getRelation_value()));
            }

            // Unlike the other overload, shop settings are read only when the stock check runs.
            boolean isNeedCancelStock = "1".equals(((ShopSetEntity) SpUtils.get("sp_shop_settings", ShopSetEntity.class)).getNo_batch_cancel_stock());
            if (product_packageValue > stock_packageValue && !isNeedCancelStock) {
                if ("1".equals(goodsItem.getUnit_level())) {
                    // Converts the available stock back into the requested unit for the message.
                    // Using the example above, 57 / 24 gives 2.375 units at level "1".
                    stock_packageValue = NumberUtils.div(Double.valueOf(stock_packageValue), productMultiUnitItemEntity.getRelation_master());
                } else if (!productMultiUnitItemEntity.getLevel().equals(goodsItem.getUnit_level())) {
                    stock_packageValue = NumberUtils.div(Double.valueOf(stock_packageValue), productMultiUnitItemEntity.getRelation_value());
                }

                ToastUtils.showShort(String.format("最多%s%s", NumberUtils.toStringDecimal(stock_packageValue), unitName));
                return false;
            }
        }

        return true;
    }


    /**
     * Builds the params for a one-line sales order. The customer must be non-null. Warehouse and
     * trade date come from stored preferences, and rounding settings and flags come from the
     * current shop configuration. Totals are computed from a list holding only this line, and
     * discount and pay type are written as the fixed values below.
     */
    public static SalesOrderParams buildSalesOrder(String isRetail, GoodsItem goods, boolean isMoreAccount, List<Account> accountList, Account accountOfSingle, Customer customer) {
        SalesOrderParams params = new SalesOrderParams();
        params.setState(isRetail);
        params.setCustom_id(customer.getCustom_id());
        params.setWarehouse_id(SpUtils.getString("sp_global_warehouse_id"));
        params.setTdate(SpUtils.getString("sp_tdate"));
        ArrayList<GoodsItem> sellGoodEntities = new ArrayList<>();
        sellGoodEntities.add(goods);
        GoodItemParams itemParams = new GoodItemParams();
        itemParams.init(goods);
        params.getProducts().add(itemParams);
        //设置抹零方式
        params.setRounding_type(SystemSettingsUtils.INSTANCE.getRoundingType());
        //设置抹零类型
        params.setRounding_method(SystemSettingsUtils.INSTANCE.getRoundingMethod());
        //小数位数
        params.setPrecision(SystemSettingsUtils.INSTANCE.getPrecision());
        //商品总额
        params.setOriginalGoodsTotal(NumberUtils.toString(getGoodsTotalPrice(sellGoodEntities)));
        //按抹零设置处理后的商品总额
        params.setOriginalTotal(NumberUtils.toString(GoodUtil.getTotalAmount(sellGoodEntities)));
        ArrayList<SalesOrder.Choose> chooseList = new ArrayList<>();
        double receiveAmount = 0;
        double totalAllServiceAmount = 0;
        boolean showSellFee = "1".equals(((ShopSetEntity) SpUtils.get("sp_shop_settings", ShopSetEntity.class)).is_show_sell_fee());
        // With multiple accounts, the received amount is the sum of each account's price, and the
        // service fee is the sum of each account's service_amount. The choose list is attached
        // only when accountList is non-empty.
        if (isMoreAccount) {
            params.setMoreAccountFlag("1");
            for (Account account : accountList) {
                totalAllServiceAmount = NumberUtils.add(totalAllServiceAmount, NumberUtils.toString(account.getService_amount()));
                SalesOrder.Choose choose = new SalesOrder.Choose();
                choose.setAccountId(account.getAccountId());
                choose.setPrice(account.getPrice());
                //手续费
                if (showSellFee) {
                    choose.setService_amount(NumberUtils.toStringDecimal(account.getService_amount()));
                }
                chooseList.add(choose);
            }
            if (!chooseList.isEmpty()) {
                params.setChooseList(chooseList);
            }

            for (SalesOrder.Choose choose : chooseList) {
                receiveAmount += NumberUtils.toDouble(choose.getPrice());
            }

            //实收金额
            params.setReceived_amount(NumberUtils.toString(receiveAmount));
        } else {
            params.setMoreAccountFlag("0");
            // With a single account, the fee is the rounded total times the account fee
            // percentage. A credit account leaves the received amount empty, and any other account
            // receives the full rounded total. A null account leaves account fields and the
            // received amount unset, with a service total of 0.
            if (accountOfSingle != null) {
                double accountFee = GoodUtil.getSaleAccountFee(NumberUtils.toString(GoodUtil.getTotalAmount(sellGoodEntities)), accountOfSingle.getFee());
                totalAllServiceAmount += accountFee;
                params.setAccount_type_id(accountOfSingle.getAccountTypeId());
                //实收金额
                if ("credit".equals(accountOfSingle.getAccountTypeId())) {
                    params.setAccount_id(accountOfSingle.getAccountId());
                    params.setReceived_amount("");
                } else {
                    params.setAccount_id(accountOfSingle.getAccountId());
                    params.setReceived_amount(GoodUtil.getTotalAmount(sellGoodEntities).toString());
                }
            }
        }
        // The service total is sent only when the show-sell-fee setting is "1". The same setting
        // controls the per-account fee above.
        if (showSellFee) {
            params.setTotal_service_amount(NumberUtils.toStringDecimal(totalAllServiceAmount));
        }
        //是否可编辑小计 0:禁止修改  1:允许修改
        params.setIf_can_edit_amount(SalesSettingsUtils.Companion.isSubtotalsModified() ? "1" : "0");
        //是否开启先进先出
        if (SalesSettingsUtils.Companion.isGoodsFifo()) {
            params.set_fifo("1");
        } else {
            params.set_fifo("0");
        }
        //是否开启按批次销售
        if (SalesSettingsUtils.Companion.isBatchFifo()) {
            params.set_batch_fifo("1");
        } else {
            params.set_batch_fifo("0");
        }
        params.setDiscount_type("0");
        params.setDiscount_value("0");
        //付款方式
        params.setPay_type("9");
        return params;
    }


    //检查是否是超过额度
    public static boolean isBeyond(EditText editText) {
        // Returns true when the parsed field value lies within plus or minus 99999999999.99,
        // bounds included.
        return NumberUtils.toDouble(editText) <= 99999999999.99 && NumberUtils.toDouble(editText) >= -99999999999.99;
    }

    /**
     * TextView form of the same inclusive range test.
     */
    public static boolean isBeyond(TextView editText) {
        return NumberUtils.toDouble(editText) <= 99999999999.99 && NumberUtils.toDouble(editText) >= -99999999999.99;
    }

    /**
     * Fee = total * rate / 100, then passed through UnitUtils.getSaleFeeTotalAmount. For example,
     * a total of 200 at rate 0.6 gives 1.2 before that final step.
     */
    public static double getSaleAccountFee(String totalMoney, String feeVale) {
        double value = NumberUtils.div(NumberUtils.mul(NumberUtils.toString(totalMoney), NumberUtils.toString(feeVale)), 100);
        return UnitUtils.INSTANCE.getSaleFeeTotalAmount(value);
    }

    /**
     * True when the amount falls outside plus or minus 999999.99.
     */
    public static boolean isAdjustCostPrice(String money) {
        return NumberUtils.toDouble(money) > 999999.99 || NumberUtils.toDouble(money) < -999999.99;
    }

    //获取商品数量的位数
    public static int getDigits(int precisionType) {
        // Gives the digit count for a precision type from getPrecisionType: 0 gives 2, 1 gives 1,
        // and any other value gives 0, the same scale getDiscountValue uses for types 1 and 2.
        if (precisionType == 0)
            return 2;
        else if (precisionType == 1)
            return 1;
        else
            return 0;
    }

    /**
     * Raw double form of the inclusive range test used by the view overloads.
     */
    public static boolean isBeyond(double editText) {
        return editText <= 99999999999.99 && editText >= -99999999999.99;
    }

    /**
     * Same test with a narrower range of plus or minus 999999999.99, bounds included.
     */
    public static boolean isBeyond2(double money) {
        return money <= 999999999.99 && money >= -999999999.99;
    }
}
