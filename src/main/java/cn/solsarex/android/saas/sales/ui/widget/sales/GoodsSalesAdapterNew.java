/*
 * Binds each GoodsItem in a sales list to one row of the item_list_goods_self_new layout through
 * BaseQuickAdapter's convert callback. Rebate, tax and fixed-weight settings are read once in the
 * constructor, while board, preview, sell-template and weight-unit settings are read again on
 * every bind. convert first sets the board grouping dividers by comparing the item's board id with
 * its neighbours in getData(). It then picks quantity, price and unit text from the ifFixed code,
 * and finally sets commission, batch info and the rebate/tax/remark panel. The showDelete flag
 * chosen at construction switches between grouped board headers and a per-row board label.
 */
package cn.solsarex.android.saas.sales.ui.widget.sales;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.solsarex.android.common.util.NumberUtils;
import cn.solsarex.android.common.util.SpUtils;
import cn.solsarex.android.common.util.image.ImageLoader;
import cn.solsarex.android.saas.sales.R;
import cn.solsarex.android.saas.sales.entity.GoodsItem;
import cn.solsarex.android.saas.sales.entity.ShopSetEntity;
import cn.solsarex.android.saas.sales.ui.view.roundview.RoundLinearLayout;
import cn.solsarex.android.saas.sales.util.GoodUtil;
import cn.solsarex.android.saas.sales.util.NumberUtil;
import cn.solsarex.android.saas.sales.util.SalesSettingsUtils;
import cn.solsarex.android.saas.sales.util.SpanUtil;
import cn.solsarex.android.saas.sales.util.SpanUtils;
import cn.solsarex.android.saas.sales.util.SystemSettingsUtils;
import cn.solsarex.android.saas.sales.util.TransformUtil;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

public class GoodsSalesAdapterNew extends BaseQuickAdapter<GoodsItem, BaseViewHolder> {

    /**
     * 是否显示返佣金额
     */
    private boolean isShowRebate;

    /**
     * 是否显示税金
     */
    private boolean isOpenTax;

    /**
     * 是否开启固定净重
     */
    private boolean isOpenFixedWeight;

    /**
     * 是否显示删除按钮
     */
    private boolean showDelete;

    /**
     * Cached settings are not re-read on later binds, so a change to rebate, tax or fixed-weight
     * settings only shows in a newly built adapter. isShowRebate is true only when the stored
     * is_show_rebate is exactly "1"; any other value, including null, leaves it false because the
     * literal is the receiver of equals.
     */
    public GoodsSalesAdapterNew(List<GoodsItem> datas, boolean showDelete) {
        super(R.layout.item_list_goods_self_new, datas);
        isShowRebate = "1".equals(SpUtils.get("sp_shop_settings", ShopSetEntity.class).is_show_rebate());
        isOpenTax = SystemSettingsUtils.isOpenTax();
        isOpenFixedWeight = SystemSettingsUtils.isOpenFixedWeight();
        this.showDelete = showDelete;
    }

    @Override
    protected void convert(BaseViewHolder helper, GoodsItem item) {
        // The per-row board label and the group header are mutually exclusive: the label is gone
        // whenever showDelete is true, and otherwise it shows only if boards are enabled and the
        // item has a board number. The source-code line disappears when the item has no source
        // code, and the modify button appears only in showDelete mode.
        helper.setVisible(R.id.tv_delete, true)
                .setGone(R.id.tv_source_code, TextUtils.isEmpty(item.getSource_code()))
                .setText(R.id.tv_source_code, String.format("溯源码：%s", item.getSource_code()))
                .setText(R.id.tv_amount, String.format("¥ %s", NumberUtil.numberDeal2(item.getAmount())))
                .setGone(R.id.tv_modify, !showDelete)
                .setGone(R.id.tv_board_number_collect, showDelete || (!SystemSettingsUtils.isOpenBoard() || TextUtils.isEmpty(item.getBoard_number())))
                .setText(R.id.tv_board_number_collect, String.format("板号：%s", item.getBoard_number()));//装板号
        View viewLineNormal = helper.getView(R.id.view_line_normal);
        LinearLayout llBoardClassify = helper.getView(R.id.ll_board_classify);
        TextView tvBoardNumber = helper.getView(R.id.tv_board_number);
        View viewLineClassify = helper.getView(R.id.view_line_classify);
        //========================产品信息=========================
        ImageView imgProduct = helper.getView(R.id.img_product);//产品图片
        TextView tvGoodsName = helper.getView(R.id.tv_goods_name);//产品名称
        LinearLayout llBatchInfo = helper.getView(R.id.ll_batch_info);//批次信息
        TextView tvSalesInfo = helper.getView(R.id.tv_sales_info);//自营批次号
        TextView tvAgentInfo = helper.getView(R.id.tv_agent_info);//代卖批次及货主
        TextView tvPackageValue = helper.getView(R.id.tv_package_value);//件数
        TextView tvNetWeight = helper.getView(R.id.tv_net_weight);//净重
        TextView tvSalesVolume = helper.getView(R.id.tv_sales_volume);//计价单位销售数量
        TextView tvPrice = helper.getView(R.id.tv_price);//单价
        TextView tvCommission = helper.getView(R.id.tv_commission);//佣金
        TextView tvNoData = helper.getView(R.id.tv_no_data);
        LinearLayout llHasData = helper.getView(R.id.ll_has_data);
        //========================特殊信息=========================
        RoundLinearLayout llRebateTax = helper.getView(R.id.ll_rebate_tax);
        LinearLayout llRebate = helper.getView(R.id.ll_rebate);
        TextView tvRebatePrice = helper.getView(R.id.tv_rebate_price);
        TextView tvRebateAmount = helper.getView(R.id.tv_rebate_amount);
        LinearLayout llTax = helper.getView(R.id.ll_tax);
        TextView tvTax = helper.getView(R.id.tv_tax);
        TextView tvTaxAmount = helper.getView(R.id.tv_tax_amount);
        TextView tvTaxTotalAmount = helper.getView(R.id.tv_tax_total_amount);
        TextView tvRemark = helper.getView(R.id.tv_remark);
        boolean isShowRemark = item.getRemark() != null && !item.getRemark().isEmpty();
        //========================板号处理=========================

        if (SystemSettingsUtils.isOpenBoard() && showDelete) {
            tvBoardNumber.setText(item.getBoard_number());
            // Row 0 has no previous item, so only the next item is consulted.
            if (helper.getLayoutPosition() == 0) {
                if (TextUtils.isEmpty(item.getBoard_id()) || "0".equals(item.getBoard_id())) {
                    viewLineClassify.setVisibility(View.GONE);
                    llBoardClassify.setVisibility(View.GONE);
                    viewLineNormal.setVisibility(View.VISIBLE);
                } else {
                    viewLineClassify.setVisibility(View.VISIBLE);
                    llBoardClassify.setVisibility(View.VISIBLE);
                    viewLineNormal.setVisibility(View.VISIBLE);
                    // Checks the next index before reading it; on the last row the normal line
                    // stays visible as set just above.
                    if (helper.getLayoutPosition() + 1 < getData().size()) {
                        if (!TextUtils.isEmpty(getData().get(helper.getLayoutPosition() + 1).getBoard_id()) && !"0".equals(getData().get(helper.getLayoutPosition() + 1).getBoard_id()) && !item.getBoard_id().equals(getData().get(helper.getLayoutPosition() + 1).getBoard_id())) {
                            viewLineNormal.setVisibility(View.GONE);
                        } else {
                            viewLineNormal.setVisibility(View.VISIBLE);
                        }
                    }
                }
            } else {
                // Both the current and previous ids must be real boards and differ; a row whose
                // previous neighbour had no board falls to the else branch and gets no header.
                if (!TextUtils.isEmpty(item.getBoard_id()) && !"0".equals(item.getBoard_id()) && !TextUtils.isEmpty(getData().get(helper.getLayoutPosition() - 1).getBoard_id()) && !"0".equals(getData().get(helper.getLayoutPosition() - 1).getBoard_id()) && !item.getBoard_id().equals(getData().get(helper.getLayoutPosition() - 1).getBoard_id())) {
                    viewLineClassify.setVisibility(View.VISIBLE);
                    llBoardClassify.setVisibility(View.VISIBLE);
                    viewLineNormal.setVisibility(View.VISIBLE);
                    if (helper.getLayoutPosition() + 1 < getData().size()) {
                        if (!TextUtils.isEmpty(getData().get(helper.getLayoutPosition() + 1).getBoard_id()) && !"0".equals(getData().get(helper.getLayoutPosition() + 1).getBoard_id()) && !item.getBoard_id().equals(getData().get(helper.getLayoutPosition() + 1).getBoard_id())) {
                            viewLineNormal.setVisibility(View.GONE);
                        } else {
                            viewLineNormal.setVisibility(View.VISIBLE);
                        }
                    }
                } else {
                    // Rows inside the same board, or without a board, get no header; the classify
                    // line marks only the step from a boarded row to an unboarded one.
                    llBoardClassify.setVisibility(View.GONE);
                    viewLineNormal.setVisibility(View.VISIBLE);
                    //不显示分类时，前一个有板号而当前没有板号，显示分类分割线
                    if (!TextUtils.isEmpty(getData().get(helper.getLayoutPosition() - 1).getBoard_id()) && !"0".equals(getData().get(helper.getLayoutPosition() - 1).getBoard_id())
                            && (TextUtils.isEmpty(item.getBoard_id()) || "0".equals(item.getBoard_id()))) {
                        viewLineClassify.setVisibility(View.VISIBLE);
                    } else {
                        viewLineClassify.setVisibility(View.GONE);
                    }
                }
            }
        } else {
            // With boards off, or when showDelete is false, rows carry only the plain divider.
            viewLineClassify.setVisibility(View.GONE);
            llBoardClassify.setVisibility(View.GONE);
            viewLineNormal.setVisibility(View.VISIBLE);
        }

        //========================产品信息=========================
        //是否显示产品图片
        if (SalesSettingsUtils.Companion.isShowPreview()) {
            imgProduct.setVisibility(View.VISIBLE);
            // The default stock image serves as both placeholder and error image, so a missing
            // img_url still shows a picture.
            ImageLoader.getInstance().load(item.getImg_url())
                    .placeholderId(R.mipmap.ic_stock_image_default)
                    .errorId(R.mipmap.ic_stock_image_default)
                    .into(imgProduct);
        } else {
            imgProduct.setVisibility(View.GONE);
        }

        //产品名称
        //所选级别展示级别
        //有选级别，展示“产品名称-级别” 反之，展示“产品名称”
        String itemName = "";
        // With a level name, the name becomes for example "Apple-Grade A"; the plain name and the
        // "-" separator are then passed to SpanUtil so the text after the separator can be styled.
        if (!TextUtils.isEmpty(item.getProduct_level_name())) {
            itemName = String.format("%s-%s", item.getName(), item.getProduct_level_name());
        } else {
            itemName = item.getName();
        }
        tvGoodsName.setText(itemName);
        SpanUtil.setTextColorSpanAfter(tvGoodsName, item.getName(), getContext().getResources().getColor(R.color.color_26), "-");

        //其他字段展示
        boolean isUnitMode = "2".equals(SystemSettingsUtils.getSellTemplateId());
        //是否标品
        boolean isCalibration = TransformUtil.INSTANCE.isCalibration(item.getIfFixed());
        //标品+多单位：显示计价单位销售数量，单价按计价单位显示
        boolean isComputePriceUnitId = isCalibration && !"0".equals(item.getCompute_price_unit_id());
        // isMultiNet holds only when the sell template id is "2", TransformUtil treats the ifFixed
        // code as calibration, and compute_price_unit_id is not "0". A null unit id also passes,
        // because "0".equals(null) is false.
        boolean isMultiNet = isUnitMode && isComputePriceUnitId;
        //reGetWeight：件数单位；reGetPrice：单价；reGetPriceUnit：单价单位
        String reGetPrice = "";
        String reGetWeight = "";
        String reGetPriceUnit = "";
        // "件" is the fallback package unit; cases "3", "1" and default replace it when the item
        // supplies a unit name.
        reGetWeight = "件";
        String ifFixed = item.getIfFixed();
        boolean isNoData = false;
        // ifFixed selects which quantity views show, which field decides the no-data state, and
        // which price and unit the price line uses. For example, with "1" and package unit "箱",
        // the price reads "<priceWithUnit>元/箱".
        switch (ifFixed) {
            // Code "3" shows only the package count and prices by the item's own unit_name, using
            // getPrice rather than getPriceWithUnit.
            case "3":
                tvPackageValue.setVisibility(View.VISIBLE);
                tvNetWeight.setVisibility(View.GONE);
                isNoData = TextUtils.isEmpty(item.getPackageValue());
                reGetPrice = item.getPrice();
                if (!TextUtils.isEmpty(item.getUnit_name())) {
                    reGetWeight = item.getUnit_name();
                }
                reGetPriceUnit = reGetWeight;
                break;
            // Code "2" shows only net weight and prices per the system weight unit.
            case "2":
                tvPackageValue.setVisibility(View.GONE);
                tvNetWeight.setVisibility(View.VISIBLE);
                isNoData = TextUtils.isEmpty(item.getWeight());
                reGetPrice = item.getPriceWithUnit();
                reGetPriceUnit = SystemSettingsUtils.INSTANCE.getWeightUnit();
                break;
            // Code "1" prices per package unit; net weight shows only when fixed net weight is
            // enabled.
            case "1":
                tvPackageValue.setVisibility(View.VISIBLE);
                tvNetWeight.setVisibility(isOpenFixedWeight ? View.VISIBLE : View.GONE);
                isNoData = TextUtils.isEmpty(item.getPackageValue());
                reGetPrice = item.getPriceWithUnit();
                if (!TextUtils.isEmpty(item.getPackage_unit_name())) {
                    reGetWeight = item.getPackage_unit_name();
                }
                reGetPriceUnit = reGetWeight;
                break;
            // Any other code shows both count and weight, and no-data is judged by weight rather
            // than package value.
            default:
                tvPackageValue.setVisibility(View.VISIBLE);
                tvNetWeight.setVisibility(View.VISIBLE);
                isNoData = TextUtils.isEmpty(item.getWeight());
                if (!TextUtils.isEmpty(item.getPackage_unit_name())) {
                    reGetWeight = item.getPackage_unit_name();
                }
                // Multi-unit calibration items price by sales_price per compute unit; an empty
                // unit name leaves the line ending in "元/".
                if (isMultiNet) {
                    //标品+多单位
                    if (TextUtils.isEmpty(item.getCompute_price_unit_name())) {
                        reGetPriceUnit = "";
                    } else {
                        reGetPriceUnit = item.getCompute_price_unit_name();
                    }
                    reGetPrice = item.getSales_price();
                } else {
                    reGetPrice = item.getPriceWithUnit();
                    reGetPriceUnit = SystemSettingsUtils.INSTANCE.getWeightUnit();
                }
                break;
        }
        //包装值 / 净重
        boolean isShowCommission = true;
        // With no data the whole quantity/price block is replaced by the tip, and none of its text
        // below is refreshed for this item.
        if (isNoData) {
            //无数据时显示提示
            tvNoData.setVisibility(View.VISIBLE);
            llHasData.setVisibility(View.GONE);
        } else {
            //有数据
            tvNoData.setVisibility(View.GONE);
            llHasData.setVisibility(View.VISIBLE);

            // Both texts are set regardless of the visibility chosen in the switch, so hidden
            // views still hold current values.
            tvPackageValue.setText(new SpanUtils().append(NumberUtils.toStringDecimal(item.getPackageValue())).setFontSize(16, true).append(reGetWeight).setFontSize(12, true).create());
            tvNetWeight.setText(new SpanUtils().append(NumberUtil.numberDeal2(item.getNetWeightWithUnit())).setFontSize(16, true).append(SystemSettingsUtils.INSTANCE.getWeightUnit()).setFontSize(12, true).create());
            //销售数量
            if (isMultiNet) {
                tvSalesVolume.setVisibility(View.VISIBLE);
                // Sales number is followed directly by the compute unit name, or by nothing when
                // that name is empty.
                tvSalesVolume.setText(NumberUtils.toStringDecimal(item.getSales_number()) + (TextUtils.isEmpty(item.getCompute_price_unit_name()) ? "" : item.getCompute_price_unit_name()));
            } else {
                tvSalesVolume.setVisibility(View.GONE);
            }
            //单价
            tvPrice.setText(new SpanUtils().append(NumberUtils.toStringDecimal(reGetPrice)).setFontSize(16, true).append(String.format("元/%s", reGetPriceUnit)).setFontSize(12, true).create());
            //佣金
            double totalCommission = 0;
            // Fixed multi-unit commission comes from GoodUtil only when unit_list is non-empty and
            // unit_level is "1"; otherwise the commission is hidden. Other items use their stored
            // total commission.
            if (TransformUtil.INSTANCE.isFixedMultiUnit(item.getIfFixed())) {
                if (item.getUnit_list().size() > 0 && !TextUtils.isEmpty(item.getUnit_level()) && "1".equals(item.getUnit_level())) {
                    totalCommission = GoodUtil.getMultiUnitCommission(item);
                } else {
                    isShowCommission = false;
                }
            } else {
                totalCommission = item.getTotalCommission();
            }
            // The commission value is formatted with 2 passed as the decimal argument, followed by
            // the "元佣金" suffix.
            tvCommission.setText(new SpanUtils()
                    .append(NumberUtils.toString(Double.valueOf(totalCommission), 2)).setFontSize(16, true)
                    .append("元佣金").setFontSize(12, true)
                    .create());
        }


        //批次信息
        if (item.isAgent()) {
            //批次信息
            if (TextUtils.isEmpty(item.getContainer_no()) && TextUtils.isEmpty(item.getOwner_name())) {
                // Agent rows hide the batch block only when both container number and owner name
                // are empty.
                llBatchInfo.setVisibility(View.GONE);
            } else {
                llBatchInfo.setVisibility(View.VISIBLE);
            }
            tvSalesInfo.setVisibility(View.GONE);
            tvAgentInfo.setVisibility(View.VISIBLE);
            // Missing parts still print, so an empty container number leaves the line starting
            // with spaces before "货主".
            tvAgentInfo.setText(String.format("%s  货主: %s", item.getContainer_no(), item.getOwner_name()));
            // INVISIBLE keeps the commission's space in the row when the custom commission is
            // zero, negative or not shown. GONE removes it entirely for multi-unit calibration
            // rows.
            if ((NumberUtils.toDouble(item.getCustom_commission()) <= 0) || !isShowCommission) {
                tvCommission.setVisibility(View.INVISIBLE);
            } else {
                if (isMultiNet) {
                    tvCommission.setVisibility(View.GONE);
                } else {
                    tvCommission.setVisibility(View.VISIBLE);
                }
            }
        } else {
            //批次信息
            if (TextUtils.isEmpty(item.getBatch_number())) {
                // Self-run rows show the batch number alone and hide the block when it is empty.
                llBatchInfo.setVisibility(View.GONE);
            } else {
                llBatchInfo.setVisibility(View.VISIBLE);
            }
            tvSalesInfo.setVisibility(View.VISIBLE);
            tvAgentInfo.setVisibility(View.GONE);
            tvSalesInfo.setText(item.getBatch_number());
            // The same visibility rule as for agent rows, but driven by sell_commission.
            if ((NumberUtils.toDouble(item.getSell_commission()) <= 0) || !isShowCommission) {
                tvCommission.setVisibility(View.INVISIBLE);
            } else {
                if (isMultiNet) {
                    tvCommission.setVisibility(View.GONE);
                } else {
                    tvCommission.setVisibility(View.VISIBLE);
                }
            }
        }

        //========================特殊信息=========================
        //标品+多单位且无备注时，不处理返佣、税金、备注信息
        if (!isMultiNet || isShowRemark) {
            //是否显示返佣、税金、备注
            if (!isShowRebate && !isOpenTax && !isShowRemark || isNoData) {
                // Java binds && before ||, so the panel hides when rebate, tax and remark are all
                // off, or whenever the row has no data. With rebate on and isNoData true, the
                // panel still hides.
                llRebateTax.setVisibility(View.GONE);
            } else {
                llRebateTax.setVisibility(View.VISIBLE);
            }
            // Each sub-block is toggled independently, so the panel can show only a remark while
            // rebate and tax stay hidden.
            llRebate.setVisibility(isShowRebate ? View.VISIBLE : View.GONE);
            llTax.setVisibility(isOpenTax ? View.VISIBLE : View.GONE);
            tvRemark.setVisibility(isShowRemark ? View.VISIBLE : View.GONE);
            if (isShowRebate) {
                // The rebate price uses the same unit as the main price line, for example "元/箱"
                // for a code "1" item.
                tvRebatePrice.setText(String.format("返佣单价：%s", NumberUtils.toStringDecimal(item.getRebate_price()) + String.format("元/%s", reGetPriceUnit)));
                tvRebateAmount.setText(String.format("返佣金额：%s元", NumberUtils.toStringDecimal(item.getRebate_amount())));
            }
            if (isOpenTax) {
                tvTax.setText(String.format("税率：%s", NumberUtils.toStringDecimal(item.getTax()) + "%"));
                tvTaxAmount.setText(String.format("税额：%s元", NumberUtils.toStringDecimal(item.getTax_amount())));
                // Tax-inclusive total is shown as a bare number, with no label or currency suffix
                // added here.
                tvTaxTotalAmount.setText(NumberUtils.toStringDecimal(item.getAmount_have_tax()));
            }
            if (isShowRemark) {
                tvRemark.setText(String.format("商品备注：%s", item.getRemark()));
            }
        } else {
            // Multi-unit calibration rows without a remark never show rebate or tax, even when
            // those settings are on.
            llRebateTax.setVisibility(View.GONE);
        }
    }
}
