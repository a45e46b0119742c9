/*
 * Binds each GoodsItem in a sales list to one row layout through BaseQuickAdapter's convert
 * callback, which runs for every row as it is bound. The showDelete flag, fixed at construction,
 * toggles the delete icon and, together with the board-sales setting read from
 * SystemSettingsUtils, decides whether rows are grouped by board with header and divider views.
 * Grouping compares a row's board_id with its neighbours in getData(), so a board gets a single
 * header only when its items sit next to each other. The item's ifFixed mode picks which quantity
 * and weight fields show and which price and unit label apply, and commission visibility follows
 * from that mode, the computed commission and whether the item is an agent item.
 */
package cn.solsarex.android.saas.sales.ui.widget.sales;

import androidx.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.solsarex.android.common.util.NumberUtils;
import cn.solsarex.android.saas.sales.R;
import cn.solsarex.android.saas.sales.entity.GoodsItem;
import cn.solsarex.android.saas.sales.util.GoodUtil;
import cn.solsarex.android.saas.sales.util.NumberUtil;
import cn.solsarex.android.saas.sales.util.SpanUtil;
import cn.solsarex.android.saas.sales.util.SpanUtils;
import cn.solsarex.android.saas.sales.util.SystemSettingsUtils;
import cn.solsarex.android.saas.sales.util.TransformUtil;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

public class GoodsSalesAdapter_New extends BaseQuickAdapter<GoodsItem, BaseViewHolder> {

    /**
     * When true, rows show the delete icon, hide the inline board-number label and, if board sales
     * are on, use grouped board headers; when false, the board number can appear inline instead.
     */
    private boolean showDelete;

    public GoodsSalesAdapter_New(@Nullable List<GoodsItem> data, boolean showDelete) {
        super(R.layout.item_list_goods_self_new, data);
        this.showDelete = showDelete;
        // Taps on any of these ids, including the no-data text and the group header, reach the
        // adapter's child-click listener, so the hosting screen has to tell them apart by view id.
        addChildClickViewIds(R.id.ll_has_data, R.id.iv_delete, R.id.ll_name, R.id.tv_name, R.id.vg_product_info, R.id.tv_no_data,
                R.id.view_line_classify, R.id.view_line_normal_bottom, R.id.ll_board_classify);
    }

    @Override
    protected void convert(BaseViewHolder helper, GoodsItem item) {

        // setGone hides the view when the flag is true. The source code appears only when it is
        // present, and the amount is shown with two decimals.
        helper.setVisible(R.id.view_line_normal_bottom, true)
                .setGone(R.id.tv_source_code, TextUtils.isEmpty(item.getSource_code()))
                .setText(R.id.tv_source_code, String.format("溯源码：%s", item.getSource_code()))
                .setText(R.id.tv_amount, String.format("¥ %s", NumberUtil.numberDeal2(item.getAmount())));

        // The inline board label shows only when showDelete is false, board sales are on and the
        // item has a board number; with showDelete true it is always hidden, because the grouped
        // header carries the number.
        helper.setGone(R.id.iv_delete, !showDelete)
                .setGone(R.id.tv_board_number_collect, !(!showDelete && SystemSettingsUtils.INSTANCE.isOpenBoard() && !TextUtils.isEmpty(item.getBoard_number())))
                .setText(R.id.tv_board_number_collect, String.format("板号：%s", item.getBoard_number()));

        // The clickable child views are registered once, in the constructor.

        View viewLineClassify = helper.getView(R.id.view_line_classify);
        LinearLayout llBoardClassify = helper.getView(R.id.ll_board_classify);
        TextView tvBoardNumber = helper.getView(R.id.tv_board);
        View viewLineNormal = helper.getView(R.id.view_line_normal);
        TextView tvName = helper.getView(R.id.tv_name);
        LinearLayout llCodeLayout = helper.getView(R.id.ll_batch_info);
        TextView tvCode = helper.getView(R.id.tv_sales_info);
        TextView tvBoardCode = helper.getView(R.id.tv_agent_info);
        TextView tvBoxCode = helper.getView(R.id.tv_box_number);
        TextView tvWeightCode = helper.getView(R.id.tv_weight);
        TextView tvPrice = helper.getView(R.id.tv_price);
        TextView tvCommission = helper.getView(R.id.tv_commission);
        TextView tvNoData = helper.getView(R.id.tv_no_data);
        LinearLayout llHasData = helper.getView(R.id.ll_has_data);

        // 按板号分组显示
        if (SystemSettingsUtils.INSTANCE.isOpenBoard() && showDelete) {  // 开启分板销售
            // Every grouped row gets the board text, but it is only seen where ll_board_classify
            // is visible.
            tvBoardNumber.setText(item.getBoard_number());

            // The first row has no predecessor, so it gets a header whenever it has a board. An
            // empty board_id or "0" counts as no board throughout this method.
            if (helper.getLayoutPosition() == 0) {
                if (TextUtils.isEmpty(item.getBoard_id()) || "0".equals(item.getBoard_id())) {
                    viewLineClassify.setVisibility(View.GONE);
                    llBoardClassify.setVisibility(View.GONE);
                    viewLineNormal.setVisibility(View.VISIBLE);
                } else {
                    viewLineClassify.setVisibility(View.VISIBLE);
                    llBoardClassify.setVisibility(View.VISIBLE);

                    // When the next row starts a different board, the normal divider is hidden so
                    // the next row's classify line separates the groups. On the last row this
                    // divider stays visible.
                    viewLineNormal.setVisibility(View.VISIBLE);
                    if (helper.getLayoutPosition() + 1 < getData().size()) {
                        if (TextUtils.isEmpty(getData().get(helper.getLayoutPosition() + 1).getBoard_id()) || "0".equals(getData().get(helper.getLayoutPosition() + 1).getBoard_id())) {
                            viewLineNormal.setVisibility(View.VISIBLE);
                        } else {
                            if (item.getBoard_id().equals(getData().get(helper.getLayoutPosition() + 1).getBoard_id())) {
                                viewLineNormal.setVisibility(View.VISIBLE);
                            } else {
                                viewLineNormal.setVisibility(View.GONE);
                            }
                        }
                    }
                }
            } else {
                // 当前与上一条都有板号
                if (!TextUtils.isEmpty(item.getBoard_id()) && !"0".equals(item.getBoard_id())
                        && !TextUtils.isEmpty(getData().get(helper.getLayoutPosition() - 1).getBoard_id()) && !"0".equals(getData().get(helper.getLayoutPosition() - 1).getBoard_id())) {
                    // Both rows have boards, so a change of board_id starts a new group with a
                    // header and classify line.
                    if (!item.getBoard_id().equals(getData().get(helper.getLayoutPosition() - 1).getBoard_id())) {
                        viewLineClassify.setVisibility(View.VISIBLE);
                        llBoardClassify.setVisibility(View.VISIBLE);

                        viewLineNormal.setVisibility(View.VISIBLE);
                        // Only the first row of a group looks ahead like this; later rows of the
                        // same group keep their normal divider. For example, with ids A, B, B: row
                        // 0 hides its divider because row 1 starts B, row 1 shows a header and
                        // keeps its divider, and row 2 shows neither header nor classify line.
                        if (helper.getLayoutPosition() + 1 < getData().size()) {
                            if (TextUtils.isEmpty(getData().get(helper.getLayoutPosition() + 1).getBoard_id()) || "0".equals(getData().get(helper.getLayoutPosition() + 1).getBoard_id())) {
                                viewLineNormal.setVisibility(View.VISIBLE);
                            } else {
                                if (item.getBoard_id().equals(getData().get(helper.getLayoutPosition() + 1).getBoard_id())) {
                                    viewLineNormal.setVisibility(View.VISIBLE);
                                } else {
                                    viewLineNormal.setVisibility(View.GONE);
                                }
                            }
                        }
                    } else {
                        // Same board as the previous row, so it continues the group with no header
                        // and no classify line.
                        llBoardClassify.setVisibility(View.GONE);
                        viewLineNormal.setVisibility(View.VISIBLE);
                        viewLineClassify.setVisibility(View.GONE);
                    }
                } else {
                    // At least one of the two rows has no board, so no header is shown. This also
                    // covers a boarded row after an unboarded one: with ids 0, A, row 1 gets
                    // neither header nor classify line.
                    llBoardClassify.setVisibility(View.GONE);
                    viewLineNormal.setVisibility(View.VISIBLE);

                    // 上一条有板号，当前无板号
                    if (!TextUtils.isEmpty(getData().get(helper.getLayoutPosition() - 1).getBoard_id()) && !"0".equals(getData().get(helper.getLayoutPosition() - 1).getBoard_id())
                            && (TextUtils.isEmpty(item.getBoard_id()) || "0".equals(item.getBoard_id()))) {
                        // The first unboarded row after a boarded one gets the classify line
                        // alone, which closes the group above. For example, with ids A, 0, row 1
                        // shows the line but no header.
                        viewLineClassify.setVisibility(View.VISIBLE);
                    } else {
                        viewLineClassify.setVisibility(View.GONE);
                    }
                }
            }

        } else {  // 未开启分板销售
            // Board sales are off or showDelete is false, so no grouping views are used and every
            // row keeps its normal divider.
            viewLineClassify.setVisibility(View.GONE);
            llBoardClassify.setVisibility(View.GONE);
            viewLineNormal.setVisibility(View.VISIBLE);
        }

        // When a level name exists the title reads as name, "-", then level; the span helper is
        // given the plain name and the "-" separator to colour that text.
        tvName.setText(!TextUtils.isEmpty(item.getProduct_level_name()) ? String.format("%s-%s", item.getName(), item.getProduct_level_name()) : item.getName());
        SpanUtil.setTextColorSpanAfter(tvName, item.getName(), getContext().getResources().getColor(R.color.color_26), "-");

        // 毛重、数量、数量单位、价格、价格单位
        boolean hasData = false;

        // Unit shown after the box count; it stays "件" except in mode "3", which uses unit_name.
        String netValue = "件";
        String packageValue;
        String weightUnit;
        // Modes "1" and "3" show the box count only, "2" shows the weight only and any other value
        // shows both. Only "1" and "3" can switch the row to the no-data text, which happens when
        // the package value parses to zero or less.
        switch (item.getIfFixed()) {
            case "1":  // 固定数量
                tvBoxCode.setVisibility(View.VISIBLE);
                tvWeightCode.setVisibility(View.GONE);
                packageValue = item.getPriceWithUnit();
                weightUnit = "件";

                if (NumberUtils.toDouble(item.getPackageValue()) <= 0) {
                    hasData = true;
                }
                break;
            case "2":  // 固定毛重
                tvBoxCode.setVisibility(View.GONE);
                tvWeightCode.setVisibility(View.VISIBLE);
                packageValue = item.getPriceWithUnit();
                weightUnit = SystemSettingsUtils.INSTANCE.getWeightUnit();
                break;
            case "3":  // 按商品单位计价
                tvBoxCode.setVisibility(View.VISIBLE);
                tvWeightCode.setVisibility(View.GONE);
                // Mode "3" prices by the item's own unit using the plain price rather than
                // getPriceWithUnit; with an empty unit_name the price is labelled per "件".
                packageValue = item.getPrice();
                netValue = TextUtils.isEmpty(item.getUnit_name()) ? "件" : item.getUnit_name();
                weightUnit = netValue;

                if (NumberUtils.toDouble(item.getPackageValue()) <= 0) {
                    hasData = true;
                }
                break;
            default:  // 数量与毛重都显示
                tvBoxCode.setVisibility(View.VISIBLE);
                tvWeightCode.setVisibility(View.VISIBLE);
                packageValue = item.getPriceWithUnit();
                weightUnit = SystemSettingsUtils.INSTANCE.getWeightUnit();
                break;
        }
        // 是否可显示佣金
        boolean isShowNoData = false;
        // A row with no quantity shows tv_no_data in place of ll_has_data, and isShowNoData is set
        // so that commission visibility below depends only on the commission value.
        if (hasData) {  // 无数量时显示提示
            isShowNoData = true;
            tvNoData.setVisibility(View.VISIBLE);
            llHasData.setVisibility(View.GONE);
        } else {
            tvNoData.setVisibility(View.GONE);
            llHasData.setVisibility(View.VISIBLE);

            tvBoxCode.setText(new SpanUtils()
                    .append(NumberUtils.toStringDecimal(item.getPackageValue())).setFontSize(16, true)
                    .append(netValue).setFontSize(12, true)
                    .create());
            // The weight label always uses the system weight unit, whatever the item's mode.
            tvWeightCode.setText(new SpanUtils()
                    .append(NumberUtil.numberDeal2(item.getNetWeightWithUnit())).setFontSize(16, true)
                    .append(SystemSettingsUtils.INSTANCE.getWeightUnit()).setFontSize(12, true)
                    .create());
            tvPrice.setText(new SpanUtils()
                    .append(NumberUtils.toStringDecimal(packageValue)).setFontSize(16, true)
                    .append(String.format("元/%s", weightUnit)).setFontSize(12, true)
                    .create());

            // For the multi-unit fixed modes that TransformUtil recognises, commission is computed
            // only when the unit list is non-empty and unit_level is "1". Otherwise it stays 0 and
            // isShowNoData stays false, which hides the commission below. All other modes use the
            // item's total commission.
            double commission = 0;
            if (TransformUtil.INSTANCE.isFixedMultiUnit(item.getIfFixed())) {
                if (item.getUnit_list().size() > 0 && !TextUtils.isEmpty(item.getUnit_level()) && item.getUnit_level().equals("1")) {
                    commission = GoodUtil.getMultiUnitCommission(item);
                    isShowNoData = true;
                }
            } else {
                commission = item.getTotalCommission();
                isShowNoData = true;
            }
            tvCommission.setText(new SpanUtils()
                    .append(NumberUtils.toString(commission, 2)).setFontSize(16, true)
                    .append("元佣金").setFontSize(12, true)
                    .create());
        }

        // Agent items show the container number and owner in tv_agent_info and hide the batch
        // text, and the whole info block is hidden when both fields are empty.
        if (item.isAgent()) {
            llCodeLayout.setVisibility((TextUtils.isEmpty(item.getContainer_no()) && TextUtils.isEmpty(item.getOwner_name())) ? View.GONE : View.VISIBLE);
            tvCode.setVisibility(View.GONE);
            tvBoardCode.setVisibility(View.VISIBLE);
            tvBoardCode.setText(String.format("%s  货主: %s", item.getContainer_no(), item.getOwner_name()));

            // INVISIBLE keeps the view's space so the row layout does not shift. Commission shows
            // only when the custom commission parses above 0 and a commission was set up above;
            // for example, a custom commission of "0" hides it.
            if (NumberUtils.toDouble(item.getCustom_commission()) <= 0 || !isShowNoData) {
                tvCommission.setVisibility(View.INVISIBLE);
            } else {
                tvCommission.setVisibility(View.VISIBLE);
            }
        } else {
            llCodeLayout.setVisibility(TextUtils.isEmpty(item.getBatch_number()) ? View.GONE : View.VISIBLE);
            tvCode.setVisibility(View.VISIBLE);
            tvBoardCode.setVisibility(View.GONE);
            tvCode.setText(item.getBatch_number());

            // Non-agent items follow the same rule using the sell commission.
            if (NumberUtils.toDouble(item.getSell_commission()) <= 0 || !isShowNoData) {
                tvCommission.setVisibility(View.INVISIBLE);
            } else {
                tvCommission.setVisibility(View.VISIBLE);
            }
        }

    }
}
