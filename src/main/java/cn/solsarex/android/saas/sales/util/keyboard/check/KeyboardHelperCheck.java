/*
 * Shows a bottom dialog with a custom numeric keyboard for entering the counted quantity of one
 * goods item during a stock check. The quantity goes into up to three unit fields whose labels,
 * visibility and input filters depend on the item's bulk, standard, calibrated or multi-unit type.
 * createDialog inflates the view and builds the dialog, and it must run before show,
 * setGoodItemData or setBoardId, because those use the views it creates. Current stock comes from
 * StockService and is shown above the fields. On finish or page switch, setConfirm copies the
 * field text, price and board back into the same GoodsItem and hands it to the OnClickListener. In
 * all-check mode the caller steps through items with onSwitch and refills the dialog through
 * setGoodItemData; in single mode the dialog confirms once or removes the item.
 */
package cn.solsarex.android.saas.sales.util.keyboard.check;

import android.text.InputFilter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.solsarex.android.common.http.flowable.ResponseTransformer;
import cn.solsarex.android.common.ui.activity.BaseActivity;
import cn.solsarex.android.common.util.NumberUtils;
import cn.solsarex.android.common.util.ToastUtils;
import cn.solsarex.android.saas.sales.R;
import cn.solsarex.android.saas.sales.entity.GoodsItem;
import cn.solsarex.android.saas.sales.entity.ProductMultiUnitItemEntity;
import cn.solsarex.android.saas.sales.entity.Stock;
import cn.solsarex.android.saas.sales.service.StockService;
import cn.solsarex.android.saas.sales.ui.listener.SimpleTextWatcher;
import cn.solsarex.android.saas.sales.ui.module.order.BoardSelectActivity;
import cn.solsarex.android.saas.sales.ui.view.keyboard_new.KeyBoardView_Base;
import cn.solsarex.android.saas.sales.util.FloorValueFilter;
import cn.solsarex.android.saas.sales.util.GoodUtil;
import cn.solsarex.android.saas.sales.util.HttpObserver;
import cn.solsarex.android.saas.sales.util.IntegerValueFilter;
import cn.solsarex.android.saas.sales.util.SystemSettingsUtils;
import cn.solsarex.android.saas.sales.util.TransformUtil;
import cn.solsarex.android.saas.sales.util.UnitUtils;
import cn.solsarex.android.saas.sales.util.keyboard.KeyboardHelper_Base;

import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.ViewHolder;

import java.util.List;

public class KeyboardHelperCheck {

    /**
     * True when stepping through a whole list: the previous/next arrows show, createDialog makes
     * no stock request, and only Finish closes the dialog.
     */
    private boolean isAllCheck;

    /**
     * Only read in single mode, where it decides whether the remove button is visible.
     */
    private boolean isSelect;  //是否当前选中的

    /**
     * setConfirm writes into this same object and passes it to the listener, so the caller's item
     * changes in place.
     */
    private GoodsItem entity;

    private View rootView;

    private TextView tvName;

    private TextView tvStock;  //库存

    private TextView tvDelete;   //移除

    private ImageView ivSwitchLast;  //上一页
    private ImageView ivSwitchNext;  //下一页

    private LinearLayout llSelectBoard;  //板号选择
    private TextView tvBoardNumber;      //板号

    private ViewGroup vgUnitFirst;  //单位一
    private ViewGroup vgUnitSecond;  //单位二
    private ViewGroup vgUnitThird;  //单位三
    private TextView tvUnitFirst;
    private TextView tvUnitSecond;
    private TextView tvUnitThird;

    private EditText etUnitFirst;
    private EditText etUnitSecond;
    private EditText etUnitThird;

    private DialogPlus dialog;

    private KeyboardHelper_Base helperBase;

    private BaseActivity mContext;

    /**
     * These four are loaded from the entity in setGoodData, may be replaced by setBoardId, and are
     * written back onto the entity by setConfirm.
     */
    private String costPrice;  //成本价
    private String boardId;  //板号Id
    private String boardNumber;  //板号
    private String warehouseId;  //仓库

    /**
     * Read once when the helper is constructed, so a later settings change only affects a new
     * helper.
     */
    private boolean isOpenBoard = SystemSettingsUtils.isOpenBoard();

    private boolean isOpenFixedWeight = SystemSettingsUtils.isOpenFixedWeight();

    /**
     * Needs initView and an entity first, since it writes to tvBoardNumber and getStock reads the
     * entity; it then refetches stock for the chosen board.
     */
    public void setBoardId(String boardId, String boardNumber, String costPrice) {
        this.boardId = boardId;
        this.boardNumber = boardNumber;
        tvBoardNumber.setText(this.boardNumber);
        this.costPrice = costPrice;
        getStock(boardId);
    }

    /**
     * All-check overload: it takes no item, so setGoodItemData has to supply one before the fields
     * are filled.
     */
    public KeyboardHelperCheck createDialog(BaseActivity mContext, boolean isAllCheck, String warehouseId, boolean isSelect) {
        this.mContext = mContext;
        this.isAllCheck = isAllCheck;
        this.warehouseId = warehouseId;
        this.isSelect = isSelect;
        initView();
        initKeyboard();
        if (!isAllCheck) {
            getStock(boardId);
        }
        return this;
    }

    /**
     * Single-item overload: isAllCheck is forced to false, so the stock request below always runs.
     */
    public KeyboardHelperCheck createDialog(BaseActivity mContext, GoodsItem entity, String warehouseId, boolean isSelect) {
        this.mContext = mContext;
        this.entity = entity;
        this.warehouseId = warehouseId;
        this.isSelect = isSelect;
        isAllCheck = false;
        initView();
        initKeyboard();
        // Runs before getStock so boardId has already been loaded from the entity when the stock
        // request is built.
        setGoodData();
        if (!isAllCheck) {
            getStock(boardId);
        }
        return this;
    }

    public KeyboardHelperCheck setGoodItemData(GoodsItem entity) {
        this.entity = entity;
        // In all-check mode the keyboard is re-attached to the first field for each new item,
        // because show does not do this in that mode.
        if (isAllCheck) {
            touch("1");
        }
        setGoodData();
        return this;
    }

    private void initView() {
        // Inflated with no parent because DialogPlus hosts the view through its ViewHolder.
        rootView = LayoutInflater.from(mContext).inflate(R.layout.view_keyboard_check, null);
        tvName = rootView.findViewById(R.id.tv_name);
        tvStock = rootView.findViewById(R.id.tv_stock);
        tvDelete = rootView.findViewById(R.id.tv_delete);
        ivSwitchLast = rootView.findViewById(R.id.iv_switch_last);
        ivSwitchNext = rootView.findViewById(R.id.iv_switch_next);
        llSelectBoard = rootView.findViewById(R.id.ll_select_board);
        tvBoardNumber = rootView.findViewById(R.id.tv_board_number);

        vgUnitFirst = rootView.findViewById(R.id.vg_unit_first);
        vgUnitSecond = rootView.findViewById(R.id.vg_unit_second);
        vgUnitThird = rootView.findViewById(R.id.vg_unit_third);
        tvUnitFirst = rootView.findViewById(R.id.tv_unit_first);
        tvUnitSecond = rootView.findViewById(R.id.tv_unit_second);
        tvUnitThird = rootView.findViewById(R.id.tv_unit_third);
        etUnitFirst = rootView.findViewById(R.id.et_unit_first);
        etUnitSecond = rootView.findViewById(R.id.et_unit_second);
        etUnitThird = rootView.findViewById(R.id.et_unit_third);

        KeyBoardView_Base base = rootView.findViewById(R.id.keyboard);
        helperBase = new KeyboardHelper_Base(mContext, base);

        etUnitFirst.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChange(CharSequence s) {
                // For calibrated and standard items the second field follows the first: count
                // times fixed weight per unit, e.g. 3 × 2.5 gives 7.5. Only the first field has a
                // watcher, so writing the second does not loop.
                if (TransformUtil.INSTANCE.isCalibration(entity.getIfFixed()) || TransformUtil.INSTANCE.isFixed(entity.getIfFixed())) {
                    etUnitSecond.setText(NumberUtils.toStringDecimal(NumberUtils.mul(NumberUtils.toString(etUnitFirst), NumberUtils.toString(entity.getFixedWeightWithUnit()))));
                }
            }
        });

        // Returning false lets the touch continue to normal handling after the keyboard is moved
        // to this row.
        vgUnitFirst.setOnTouchListener((v, event) -> {
            touch("1");
            return false;
        });

        vgUnitSecond.setOnTouchListener((v, event) -> {
            touch("2");
            return false;
        });

        vgUnitThird.setOnTouchListener((v, event) -> {
            touch("3");
            return false;
        });
    }

    public void touch(String tag) {
        // The numeric layout is reset on every switch before the keyboard is attached. An unknown
        // tag only resets the layout.
        helperBase.setXml(R.xml.keyboardnumber);
        switch (tag) {
            case "1":   //数量
                etUnitFirst.requestFocus();
                // Moving the cursor to the end makes new key presses append to the existing value.
                if (!TextUtils.isEmpty(etUnitFirst.getText())) {
                    etUnitFirst.setSelection(etUnitFirst.getText().length());
                }
                helperBase.attachTo(etUnitFirst);
                break;
            case "2":  //重量
                etUnitSecond.requestFocus();
                if (!TextUtils.isEmpty(etUnitSecond.getText())) {
                    etUnitSecond.setSelection(etUnitSecond.getText().length());
                }
                helperBase.attachTo(etUnitSecond);
                break;
            case "3":
                etUnitThird.requestFocus();
                if (!TextUtils.isEmpty(etUnitThird.getText())) {
                    etUnitThird.setSelection(etUnitThird.getText().length());
                }
                helperBase.attachTo(etUnitThird);
                break;
        }
    }

    private void initKeyboard() {
        // Not cancelable by an outside tap; only back press, the back view or setConfirm close it.
        dialog = DialogPlus.newDialog(mContext)
                .setContentHolder(new ViewHolder(rootView))
                .setGravity(Gravity.BOTTOM)
                .setInAnimation(R.anim.actionsheet_dialog_in)
                .setOutAnimation(R.anim.actionsheet_dialog_out)
                .setCancelable(false)
                .setBackgroundColorResId(mContext.getResources().getColor(R.color.color_transparent))
                .setOnBackPressListener(dialogPlus -> dialog.dismiss())
                .setOnClickListener((dialogPlus, view) -> {
                    switch (view.getId()) {
                        case R.id.iv_switch_last:
                            // Arrows act only when a listener exists; they save the fields and ask
                            // for the previous (false) or next (true) item without closing.
                            if (onClickListener != null) {
                                setConfirm(false, false);
                            }
                            break;
                        case R.id.iv_switch_next:
                            if (onClickListener != null) {
                                setConfirm(false, true);
                            }
                            break;
                        case R.id.tv_board_number:
                            // Agent items are looked up by container number, other items by batch
                            // number.
                            BoardSelectActivity.Companion.start(mContext, entity.getAgent_sell_id(), entity.isAgent() ? entity.getContainer_no() : entity.getBatch_number(), warehouseId, entity.getProduct_id(), boardNumber, 2);
                            break;
                        case R.id.tv_delete:
                            if (onClickListener != null) {
                                onClickListener.onRemove();
                            }
                            break;
                        // Closes without writing anything to the entity.
                        case R.id.tv_back:
                            dialogPlus.dismiss();
                            break;
                    }
                })
                .create();

        helperBase.setOnClickListener(new KeyboardHelper_Base.OnClickListener() {
            @Override
            public void onAdd() {
            }

            @Override
            public void onSub() {
            }

            @Override
            public void onMul() {
            }

            @Override
            public void onNext() {
                // The tag is the field the keyboard is attached to, so "next" cycles through the
                // visible fields.
                String index = helperBase.getTag();
                switch (index) {
                    case "1":
                        // Field 2 is reachable only for calibrated items or multi-unit items with
                        // at least two units. Otherwise focus stays on field 1, so a bulk item
                        // never leaves it.
                        if (TransformUtil.INSTANCE.isCalibration(entity.getIfFixed()) || (TransformUtil.INSTANCE.isFixedMultiUnit(entity.getIfFixed()) && entity.getUnit_list().size() > 1)) {
                            touch("2");
                        } else {
                            touch("1");
                        }
                        break;
                    case "2":
                        // A three-unit item cycles 1→2→3→1, and a two-unit item cycles 1→2→1.
                        if (TransformUtil.INSTANCE.isFixedMultiUnit(entity.getIfFixed()) && entity.getUnit_list().size() > 2) {
                            touch("3");
                        } else {
                            touch("1");
                        }
                        break;
                    case "3":
                        touch("1");
                        break;
                }
            }

            @Override
            public void onFinish() {
                // Finish is blocked while boards are enabled, the product is board-managed and no
                // board number is chosen.
                if (isOpenBoard && ("1".equals(entity.is_board()) && TextUtils.isEmpty(boardNumber))) {
                    ToastUtils.showShort("请选择板号");
                } else {
                    setConfirm(true, false);
                }
            }
        });
    }

    private void getStock(String boardId) {
        // The response is unwrapped by ResponseTransformer and bound to the activity so the
        // callback stops after it is destroyed.
        StockService.INSTANCE
                .updateStock(entity, warehouseId, boardId)
                .compose(ResponseTransformer.transform())
                .compose(mContext.bindUntilDestroy())
                .subscribe(new HttpObserver<List<Stock>>() {
                    @Override
                    protected void onSucceed(List<Stock> stocks) {
                        // An empty result leaves the stock label and the cached limits unchanged.
                        if (stocks == null || stocks.isEmpty()) return;
                        // Only the first stock record is used; its package value and weight become
                        // the item's maximums.
                        entity.setMaxPackageValue(NumberUtils.toDouble(stocks.get(0).getPackageValue()));
                        entity.setMaxWeight(NumberUtils.toDouble(stocks.get(0).getWeight()));
                        // Unit stock figures map by position: index 0 takes the package value, 1
                        // the first number, and 2 the second number. Units past index 2 are left
                        // alone.
                        if (TransformUtil.INSTANCE.isFixedMultiUnit(entity.getIfFixed())) {
                            for (int i = 0; i < entity.getUnit_list().size(); i++) {
                                ProductMultiUnitItemEntity item = entity.getUnit_list().get(i);
                                if (i == 0) {
                                    item.setNumber(stocks.get(0).getPackageValue());
                                } else if (i == 1) {
                                    item.setNumber(stocks.get(0).getFirst_number());
                                } else if (i == 2) {
                                    item.setNumber(stocks.get(0).getSecond_number());
                                }
                            }
                        }
                        tvStock.setText(String.format("当前库存: %s", GoodUtil.getCheckBeforeStockAttr(entity.getIfFixed(), stocks.get(0).getPackageValue(), stocks.get(0).getWeight(), entity.getUnit_list(), entity.getPackage_unit_name())));
                    }
                });
    }

    private void setConfirm(boolean isFinish, boolean isNext) {
        // All three fields are read, even hidden ones; setGoodData fills every field with at least
        // "0".
        String valueFirst = NumberUtils.toString(etUnitFirst);
        String valueSecond = NumberUtils.toString(etUnitSecond);
        String valueThird = NumberUtils.toString(etUnitThird);

        // Price and board are written for every type, including values changed through setBoardId.
        entity.setPrice(costPrice);
        entity.setBoard_id(boardId);
        entity.setBoard_number(boardNumber);
        // Multi-unit: each unit's check number comes from the field at its position.
        if (TransformUtil.INSTANCE.isFixedMultiUnit(entity.getIfFixed())) {  //复合单位
            for (int i = 0; i < entity.getUnit_list().size(); i++) {
                ProductMultiUnitItemEntity item = entity.getUnit_list().get(i);
                if (i == 0) {
                    item.setCheck_number(valueFirst);
                } else if (i == 1) {
                    item.setCheck_number(valueSecond);
                } else if (i == 2) {
                    item.setCheck_number(valueThird);
                }
            }
        } else if (TransformUtil.INSTANCE.isBulk(entity.getIfFixed())) {  //散装
            // Bulk uses only the first field, which holds a weight; it is converted back from the
            // display weight unit.
            entity.setWeight(UnitUtils.INSTANCE.getWeightWithUnitInverse(valueFirst));
        } else if (TransformUtil.INSTANCE.isFixed(entity.getIfFixed())) { //标准
            entity.setPackageValue(valueFirst);
            entity.setWeight(UnitUtils.INSTANCE.getWeightWithUnitInverse(valueSecond));
        } else {  //定标
            // Calibrated items, like standard ones, take the count from field 1 and the weight
            // from field 2.
            entity.setPackageValue(valueFirst);
            entity.setWeight(UnitUtils.INSTANCE.getWeightWithUnitInverse(valueSecond));
        }

        // With no listener the entity is still updated, but the dialog neither closes nor reports.
        if (onClickListener != null) {
            // In all-check mode the arrows keep the dialog open and hand over the edited item.
            // Finish, and any confirm in single mode, closes it first and then reports.
            if (isAllCheck && !isFinish) {
                onClickListener.onSwitch(isNext, entity);
            } else {
                dialog.dismiss();
                onClickListener.onConfirm(entity);
            }
        }

    }

    private void setGoodData() {
        // The arrows replace the remove button in all-check mode.
        if (isAllCheck) {
            tvDelete.setVisibility(View.GONE);
            ivSwitchLast.setVisibility(View.VISIBLE);
            ivSwitchNext.setVisibility(View.VISIBLE);
        } else {
            tvDelete.setVisibility(isSelect ? View.VISIBLE : View.GONE);
            ivSwitchLast.setVisibility(View.GONE);
            ivSwitchNext.setVisibility(View.GONE);
        }
        // Reloads price and board from the item, discarding values set for a previous item.
        costPrice = entity.getPrice();
        boardNumber = entity.getBoard_number();
        boardId = entity.getBoard_id();
        // The board row also shows for an item that already has a board number, even if it is not
        // board-managed.
        if (isOpenBoard && ("1".equals(entity.is_board()) || !TextUtils.isEmpty(boardNumber))) {
            llSelectBoard.setVisibility(View.VISIBLE);
            tvBoardNumber.setText(entity.getBoard_number());
        } else {
            llSelectBoard.setVisibility(View.GONE);
        }
        String unitFirst = "";
        String unitSecond = "";
        String unitThird = "";
        String valueFirst = "";
        String valueSecond = "";
        String valueThird = "";

        // Both fields default to two decimal places. Only the first field's filter changes by
        // type, so fields 2 and 3 always keep two decimals.
        InputFilter[] filtersValue = {new FloorValueFilter().setDigits(2)};
        InputFilter[] filtersNumber = {new FloorValueFilter().setDigits(2)};
        // Re-enabled for every item, because a standard item with fixed weight disables it and the
        // next item in all-check mode may need it.
        vgUnitSecond.setEnabled(true);
        if (TransformUtil.INSTANCE.isFixedMultiUnit(entity.getIfFixed())) {  //复合单位
            // Multi-unit counts are whole numbers in the first field.
            filtersValue = new InputFilter[]{new IntegerValueFilter()};
            // Unit rows are hidden with INVISIBLE, not GONE, so the layout keeps its size between
            // items.
            if (entity.getUnit_list().size() == 1) {
                vgUnitSecond.setVisibility(View.INVISIBLE);
                vgUnitThird.setVisibility(View.INVISIBLE);
            } else if (entity.getUnit_list().size() == 2) {
                vgUnitSecond.setVisibility(View.VISIBLE);
                vgUnitThird.setVisibility(View.INVISIBLE);
            } else if (entity.getUnit_list().size() == 3) {
                vgUnitSecond.setVisibility(View.VISIBLE);
                vgUnitThird.setVisibility(View.VISIBLE);
            }
            // Labels and values come from each unit's check number; the first unit is the count,
            // and later ones are sub-units.
            for (int i = 0; i < entity.getUnit_list().size(); i++) {
                ProductMultiUnitItemEntity item = entity.getUnit_list().get(i);
                if (i == 0) {
                    unitFirst = String.format("数量（%s）", item.getName());
                    valueFirst = NumberUtils.toStringDecimal(item.getCheck_number());
                } else if (i == 1) {
                    unitSecond = String.format("副单位（%s）", item.getName());
                    valueSecond = NumberUtils.toStringDecimal(item.getCheck_number());
                } else {
                    unitThird = String.format("副单位（%s）", item.getName());
                    valueThird = NumberUtils.toStringDecimal(item.getCheck_number());
                }
            }

        } else if (TransformUtil.INSTANCE.isBulk(entity.getIfFixed())) {  //散装
            vgUnitSecond.setVisibility(View.INVISIBLE);
            vgUnitThird.setVisibility(View.INVISIBLE);
            // Bulk shows weight in the configured weight unit in the first field.
            unitFirst = String.format("重量（%s）", SystemSettingsUtils.INSTANCE.getWeightUnit());
            valueFirst = NumberUtils.toStringDecimal(entity.getWeightWithUnit());
        } else {
            if (TransformUtil.INSTANCE.isFixed(entity.getIfFixed())) {  //标准
                // With fixed weight on, the weight row shows but is disabled. Otherwise it is
                // hidden, yet still filled, so setConfirm writes the weight back.
                if (isOpenFixedWeight) {
                    vgUnitSecond.setVisibility(View.VISIBLE);
                    vgUnitSecond.setEnabled(false);
                    valueSecond = NumberUtils.toStringDecimal(entity.getWeightWithUnit());  //标准设置的固定重量
                } else {
                    vgUnitSecond.setVisibility(View.INVISIBLE);
                    valueSecond = NumberUtils.toStringDecimal(entity.getWeightWithUnit());
                }
                vgUnitThird.setVisibility(View.INVISIBLE);
                unitFirst = String.format("数量（%s）", entity.getPackage_unit_name());
                valueFirst = NumberUtils.toStringDecimal(entity.getPackageValue());
                if (isOpenFixedWeight) {
                    unitSecond = String.format("重量（%s）", SystemSettingsUtils.INSTANCE.getWeightUnit());
                }
            } else {  //定标
                vgUnitSecond.setVisibility(View.VISIBLE);
                vgUnitThird.setVisibility(View.INVISIBLE);
                unitFirst = String.format("数量（%s）", entity.getPackage_unit_name());
                unitSecond = String.format("重量（%s）", SystemSettingsUtils.INSTANCE.getWeightUnit());
                valueFirst = NumberUtils.toStringDecimal(entity.getPackageValue());
                valueSecond = NumberUtils.toStringDecimal(entity.getWeightWithUnit());
            }
        }

        etUnitFirst.setFilters(filtersValue);
        etUnitSecond.setFilters(filtersNumber);
        etUnitThird.setFilters(filtersNumber);

        tvName.setText(entity.getName());

        // All-check mode makes no request per item, so the label uses the cached maximums from an
        // earlier stock load; doubles print as text such as "12.0".
        if (isAllCheck) {  //当前盘点前库存
            tvStock.setText(String.format("当前库存: %s", GoodUtil.getCheckBeforeStockAttr(entity.getIfFixed(), entity.getMaxPackageValue() + "", entity.getMaxWeight() + "", entity.getUnit_list(), entity.getPackage_unit_name())));
        }

        tvUnitFirst.setText(unitFirst);
        tvUnitSecond.setText(unitSecond);
        tvUnitThird.setText(unitThird);

        // Setting field 1 fires the watcher, which recomputes field 2. Field 2 is then set next,
        // so the stored weight overwrites that recomputed value.
        if (NumberUtils.toDouble(valueFirst) > 0) {
            etUnitFirst.setText(valueFirst);
        } else {
            etUnitFirst.setText("0");
        }

        // Any value not above zero is shown as "0".
        if (NumberUtils.toDouble(valueSecond) > 0) {
            etUnitSecond.setText(valueSecond);
        } else {
            etUnitSecond.setText("0");
        }

        if (NumberUtils.toDouble(valueThird) > 0) {
            etUnitThird.setText(valueThird);
        } else {
            etUnitThird.setText("0");
        }

    }

    public void show() {
        // Hides the system keyboard so only the dialog's keyboard is used.
        KeyboardHelper_Base.hideSoftKeyboard(mContext);
        dialog.show();
        // Single mode focuses the count field at once; all-check mode gets this from
        // setGoodItemData.
        if (!isAllCheck) {
            touch("1");
        }
    }

    public void dismiss() {
        // Does nothing if the dialog was never created or is already hidden.
        if (dialog != null && dialog.isShowing()) dialog.dismiss();
    }

    /**
     * onConfirm fires after the dialog closes, onRemove on the delete button, and onSwitch from
     * the arrows in all-check mode with the direction and edited item.
     */
    public interface OnClickListener {
        void onConfirm(GoodsItem entity);

        void onRemove();

        void onSwitch(boolean isNext, GoodsItem entity);
    }

    /**
     * While null, the arrows and delete do nothing and confirming only updates the entity.
     */
    public KeyboardHelperCheck.OnClickListener onClickListener = null;

    public KeyboardHelperCheck setOnClickListener(KeyboardHelperCheck.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
        return this;
    }

}
