package cn.solsarex.android.saas.sales.ui.module.purchase

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import cn.solsarex.android.common.ui.activity.BaseActivity
import cn.solsarex.android.common.ui.view.ClearEditText
import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.common.util.ToastUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.AgentPlateNumberEntity
import cn.solsarex.android.saas.sales.entity.BuyOrderDetail
import cn.solsarex.android.saas.sales.entity.GoodsItem
import cn.solsarex.android.saas.sales.entity.PlasticBox
import cn.solsarex.android.saas.sales.entity.Supplier
import cn.solsarex.android.saas.sales.entity.Warehouse
import cn.solsarex.android.saas.sales.ui.view.dialog.CommonChooseDialog
import cn.solsarex.android.saas.sales.ui.view.dialog.ConfirmCommonDialog
import cn.solsarex.android.saas.sales.ui.view.pop.SupplierPopListView
import cn.solsarex.android.saas.sales.util.Constant
import cn.solsarex.android.saas.sales.util.PurchaseSettingsUtils
import cn.solsarex.android.saas.sales.util.RegularUtils
import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import com.solsarex.saas.util.keyboard.purchase.KeyBoardHelperPurchaseBox

class PurchaseOrderNewActivity : BaseActivity() {

    class DateParam {
        var year = 0
        var month = 0
        var day = 0
        override fun toString(): String {
            return "DateParam [year=$year, month=$month, day=$day]"
        }
    }

    companion object {
        fun start(context: Context) {
            val intent = Intent(context, PurchaseOrderNewActivity::class.java)
            context.startActivity(intent)
        }

        fun startForCopy(context: Context, detail: BuyOrderDetail) {
            val intent = Intent(context, PurchaseOrderNewActivity::class.java)
            // The "copy" action tells the screen to prefill from the BuyOrderDetail passed under
            // Constant.INTENT_OBJECT.
            intent.putExtra("intent_action", "copy")
            intent.putExtra(Constant.INTENT_OBJECT, detail)
            context.startActivity(intent)
        }
    }

    private lateinit var purchaseOrderPresenter: PurchaseOrderNewPresenter
    private val isOpenMetarial = PurchaseSettingsUtils.isOpenMetarial()

    private var warehouse: Warehouse? = null
    private var supplier: Supplier? = null
    private var isBatchOn = false
    private var initPlatePosition:Int = 0

    private var onSearchEnable = true

    internal var goodsList: ArrayList<GoodsItem> = ArrayList()
    internal var boardList: ArrayList<AgentPlateNumberEntity> = ArrayList()
    private val box_list: ArrayList<PlasticBox> = ArrayList()
    private val retreatBoxList = ArrayList<PlasticBox>()
    private val plasticBoxes: ArrayList<PlasticBox> = ArrayList()

    private fun removeProductBox(goodsItem: GoodsItem) {
        if (null != goodsItem.metarial_info) {
            if (!TextUtils.isEmpty(goodsItem.metarial_info?.metarial_id)) {
                if (box_list.size > 0) {
                    for (i in box_list.indices) {
                        val plasticBox = box_list[i]
                        if (plasticBox.metarial_id == goodsItem.metarial_info?.metarial_id) {
                            // Reverses addProductBox for the first box with the same metarial_id,
                            // e.g. "8" minus "3" gives "2". Nothing is changed when no box
                            // matches.
                            plasticBox.count = (NumberUtils.toInt(NumberUtils.sub(plasticBox.count, goodsItem.packageValue)).toString())
                            break
                        }
                    }
                }
            }
        }
    }

    /**
     * 商品列表或木板列表中有新商品添加时初始化框整理列表
     * @param position 商品位置
     * @param isBoardGood 是否是木板中的商品
     */
    private fun addProductBox(position: Int, isBoardGood: Boolean) {
        // isOpenMetarial is read once when the activity is created, so a settings change takes
        // effect only on the next instance.
        if (!isOpenMetarial) {
            return
        }
        if (isBoardGood) {
            if (boardList.isNotEmpty()){
                // position indexes the product list of the board at initPlatePosition, not
                // boardList itself.
                val goodsItem = boardList[initPlatePosition].product[position]
                addProductBox(goodsItem)
            }
        } else {
            if (goodsList.isNotEmpty()){
                val goodsItem = goodsList[position]
                addProductBox(goodsItem)
            }
        }
        // This runs even when the list was empty and nothing was added, so box_list is still
        // realigned to plasticBoxes.
        comparePlasticBox()
    }

    /**
     * Merges one goods item's packages into box_list by metarial_id. Counts are strings, so an
     * existing "5" plus packageValue "3" becomes "8". A new box type needs packageValue, deposit
     * and name to be non-null, or the !! throws.
     */
    private fun addProductBox(goodsItem: GoodsItem) {
        if (null != goodsItem.metarial_info) {
            if (!TextUtils.isEmpty(goodsItem.metarial_info?.metarial_id)) {
                if (box_list.size > 0) {
                    var boxNotFind = true
                    for (plasticBox in box_list) {
                        if (plasticBox.metarial_id == goodsItem.metarial_info?.metarial_id) {
                            boxNotFind = false
                            plasticBox.count = (NumberUtils.toInt(NumberUtils.add(NumberUtils.toInt(plasticBox.count), goodsItem.packageValue)).toString())
                            break
                        }
                    }
                    if (boxNotFind) {
                        val plasticBox = PlasticBox()
                        plasticBox.count = (goodsItem.packageValue!!)
                        plasticBox.metarial_id = (goodsItem.metarial_info?.metarial_id!!)
                        plasticBox.deposit = (goodsItem.metarial_info?.deposit!!)
                        plasticBox.name = (goodsItem.metarial_info?.name!!)
                        box_list.add(plasticBox)
                    }
                } else {
                    val plasticBox = PlasticBox()
                    plasticBox.count = (goodsItem.packageValue!!)
                    plasticBox.metarial_id = (goodsItem.metarial_info?.metarial_id!!)
                    plasticBox.deposit = (goodsItem.metarial_info?.deposit!!)
                    plasticBox.name = (goodsItem.metarial_info?.name!!)
                    box_list.add(plasticBox)
                }
            }
        }
    }

    //比较库存中的框类型与新的框类型
    private fun comparePlasticBox() {
        // box_list ends up holding exactly the entries of plasticBoxes (the same objects). Counts
        // and deposits are copied from matching box_list entries by metarial_id. Box types that
        // are not in plasticBoxes are dropped, and unmatched plasticBoxes entries keep their
        // previous values.
        for (i in plasticBoxes.indices) {
            val plasticBox = plasticBoxes[i]
            for (j in box_list.indices) {
                if (box_list[j].metarial_id == plasticBox.metarial_id) {
                    plasticBox.count = (box_list[j].count)
                    plasticBox.deposit = (box_list[j].deposit)
                    break
                }
            }
        }
        box_list.clear()
        box_list.addAll(plasticBoxes)
    }

    private fun showBoxDialog() {
        val keyBoardHelperPurchaseBox = KeyBoardHelperPurchaseBox(
            this, box_list, retreatBoxList)
        keyBoardHelperPurchaseBox.setOnClickListener(object : KeyBoardHelperPurchaseBox.OnClickListener {
                    override fun onConfirm(plasticBoxList: List<PlasticBox>, retreatBoxs: List<PlasticBox>) {
                        // The dialog's lists replace both local lists before the box totals and
                        // the order totals are recounted.
                        box_list.clear()
                        box_list.addAll(plasticBoxList)
                        retreatBoxList.clear()
                        retreatBoxList.addAll(retreatBoxs)
                        countProductBox()
                        count()
                    }
                })
        keyBoardHelperPurchaseBox.show()
    }

    fun returnSupplierList(list: List<Supplier>) {
        if (list.size == 1 && list[0].name == findViewById<ClearEditText>(R.id.et_supplier_name).text.toString()) {
            // A single result whose name equals the typed text counts as a selection, so the popup
            // is hidden. onSearchEnable is false only while the field's text is rewritten, so
            // anything that checks it can treat that change as not typed by the user.
            onSearchEnable = false
            findViewById<ClearEditText>(R.id.et_supplier_name).setText(findViewById<ClearEditText>(R.id.et_supplier_name).text)
            findViewById<ClearEditText>(R.id.et_supplier_name).setSelection(findViewById<ClearEditText>(R.id.et_supplier_name).length())
            onSearchEnable = true
            // A fresh Supplier keeps only the id and name of the match.
            supplier = Supplier()
            supplier?.supplier_id = (list[0].supplier_id)
            supplier?.name = (list[0].name)

            findViewById<SupplierPopListView>(R.id.pop_supplier).visibility = View.GONE
            setCopyOrderViewShow()
            return
        }
        findViewById<NestedScrollView>(R.id.nsv_view).scrollTo(0, findViewById<LinearLayout>(R.id.ll_supplier).top)
        findViewById<SupplierPopListView>(R.id.pop_supplier).visibility = View.VISIBLE
        findViewById<SupplierPopListView>(R.id.pop_supplier).setData(list)
        setCopyOrderViewShow()
    }

    private fun onBack() {
        // The confirmation dialog is shown only when goods or boards have been added. Otherwise
        // the screen closes at once.
        if (goodsList.isEmpty() && boardList.isEmpty()) {
            finish()
        } else {
            MaterialDialog.Builder(this)
                    .title("温馨提示")
                    .content("已添加了商品，返回后商品信息不保留。是否继续？")
                    .negativeText("取消")
                    .positiveText("确定")
                    .onPositive(object : MaterialDialog.SingleButtonCallback {
                        override fun onClick(dialog: MaterialDialog, which: DialogAction) {
                            finish()
                        }
                    })
                    .build()
                    .show()
        }
    }

    override fun onBackPressed() {
        onBack()
    }

    private fun checkData(state: String, isShowTip: Boolean): Boolean {
        // Either a selected supplier id or a typed name passes here. A typed name with no id is
        // resolved in checkSupplier.
        if (TextUtils.isEmpty(supplier?.supplier_id) && findViewById<ClearEditText>(R.id.et_supplier_name).text.isNullOrEmpty()) {
            ToastUtils.showShort("请选择供应商")
            return false
        }
        if (TextUtils.isEmpty(warehouse?.warehouse_id)) {
            ToastUtils.showShort("请选择仓库")
            return false
        }
        if (TextUtils.isEmpty(findViewById<TextView>(R.id.tv_date).text)) {
            ToastUtils.showShort("请选择业务日期")
            return false
        }
        if (goodsList.isEmpty() && boardList.isEmpty()) {
            ToastUtils.showShort("请添加商品")
            return false
        }

        for (i in boardList.indices) {
            //板号只允许中文、字母或阿拉伯数字
            if (!RegularUtils.isInputLimit(boardList[i].board_number)) {
                ToastUtils.showShort("板号只允许输入中文、字母或阿拉伯数字")
                return false
            }
            if (boardList[i].product.isNullOrEmpty()) {
                ToastUtils.showShort("请添加板号下对应的商品")
                return false
            }
        }

        if (isBatchOn) {
            if (TextUtils.isEmpty(findViewById<ClearEditText>(R.id.et_batch_number).text)) {
                ToastUtils.showShort("请输入批次号")

                return false
            }
        }

        // Checked last, because when only a name was typed it opens a dialog and returns false.
        // Submission then continues through saveAddSupplier and returnSaveAddSupplier.
        if (!checkSupplier(state)) return false

        return true
    }

    private fun showTipDialog(content: String, state: String) {
        val confirmCommonDialog = ConfirmCommonDialog.newInstance(Gravity.CENTER,
                content + "商品数量为0，开单后为无库存商品")
        confirmCommonDialog.setRightListener(object : ConfirmCommonDialog.RightListener {
            override fun onClick() {
                // Confirming runs the whole check again, so it can still stop at the new-supplier
                // dialog instead of submitting.
                if (checkData(state, false)) {
                    purchaseOrderPresenter.submitPurchaseOrder(buildBody(state))
                }
            }
        })
        confirmCommonDialog.show(supportFragmentManager, "commonDialog")
    }

    private fun checkSupplier(state: String): Boolean {
        val idIsEmpty = supplier?.supplier_id.isNullOrEmpty()
        val nameNotEmpty = findViewById<ClearEditText>(R.id.et_supplier_name).text.isNullOrEmpty().not()
        if (idIsEmpty && nameNotEmpty) {
            val commonChooseDialog = CommonChooseDialog.newInstance("此供应商不存在，请确认是否新建此供应商？")
            commonChooseDialog.setRightListener { purchaseOrderPresenter.saveAddSupplier(findViewById<ClearEditText>(R.id.et_supplier_name).text.toString().trim(), state) }
            commonChooseDialog.show(supportFragmentManager, "dialog")
            return false
        }
        return true
    }

    fun returnSaveAddSupplier(state: String, supplier: Supplier) {
        this.supplier = Supplier()
        this.supplier?.supplier_id = (supplier.supplier_id)
        this.supplier?.name = (supplier.name)
        // The earlier checks passed before the new-supplier dialog was shown, so the order is
        // submitted here without calling checkData again.
        purchaseOrderPresenter.submitPurchaseOrder(buildBody(state))
    }

}
