package cn.solsarex.android.saas.sales.ui.module.purchase

import android.content.Context
import android.content.Intent
import android.view.Menu
import android.view.MenuItem
import android.widget.Button
import android.widget.TextView
import cn.solsarex.android.common.ui.activity.ToolbarActivity
import cn.solsarex.android.common.ui.view.ClearEditText
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.AgentPlateNumberEntity
import cn.solsarex.android.saas.sales.entity.BuyOrderDetail
import cn.solsarex.android.saas.sales.entity.Employee
import cn.solsarex.android.saas.sales.entity.GoodsItem
import cn.solsarex.android.saas.sales.entity.PurchaseChargeEntity
import cn.solsarex.android.saas.sales.entity.PurchaseExtraChargeEntity
import cn.solsarex.android.saas.sales.entity.Supplier
import cn.solsarex.android.saas.sales.entity.Warehouse
import cn.solsarex.android.saas.sales.ui.widget.AgentOrderGoodPlateAdapter
import cn.solsarex.android.saas.sales.ui.widget.PurchaseOrderGoodAdapter
import cn.solsarex.android.saas.sales.util.Constant
import cn.solsarex.android.saas.sales.util.PurchaseSettingsUtils
import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.entity.LocalMedia

class PurchaseOrderActivity : ToolbarActivity() {

    /**
     * Read once when the activity is created, so a settings change made later is not seen until it
     * is opened again.
     */
    private val isOpenMetarial: Boolean = PurchaseSettingsUtils.isOpenMetarial()

    private var initPlatePosition: Int = 0
    private var employee: Employee? = null
    private val extraChargeList: ArrayList<PurchaseExtraChargeEntity> = arrayListOf()
    private val chargeList: ArrayList<PurchaseChargeEntity> = arrayListOf()
    private var isOpenShareFeeExtraCharge = false
    private var isOpenShareFeeCharge = false
    lateinit var purchaseOrderPresenter: PurchaseOrderPresenter
    private var supplier: Supplier? = null
    private var goodsList: ArrayList<GoodsItem> = arrayListOf()
    private lateinit var purchaseOrderGoodAdapter: PurchaseOrderGoodAdapter
    private var isCopy = false
    private var warehouse: Warehouse? = null
    private var onSearchEnable = true
    private var isBoardSelectGood = false

    // 木板相关
    private var boardList: ArrayList<AgentPlateNumberEntity> = arrayListOf()  // 总的板号
    private lateinit var agentOrderGoodPlateAdapter: AgentOrderGoodPlateAdapter

    private var selectImage: ArrayList<LocalMedia> = arrayListOf()

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 4120 && data != null) {
            employee = data.getSerializableExtra("employee") as Employee
            findViewById<TextView>(R.id.tv_purchase_user).text = employee?.name
        } else if (requestCode == 4131 && data != null) {
            supplier = data.getSerializableExtra("supplier") as Supplier
            // The flag is off only while the chosen name is written into the field, so anything
            // that checks it ignores this text change; it is turned back on right after.
            onSearchEnable = false
            findViewById<ClearEditText>(R.id.et_supplier_name).setText(supplier?.name)
            // Puts the cursor after the last character of the name.
            findViewById<ClearEditText>(R.id.et_supplier_name).setSelection(findViewById<ClearEditText>(R.id.et_supplier_name).length())
            onSearchEnable = true
            setCopyOrderViewShow()
        } else if (requestCode == 4097 && data != null) {
            val result = data.getSerializableExtra("intent_warehouse") as Warehouse
            warehouse = result
            val warehouseName = result.name
            findViewById<TextView>(R.id.tv_warehouse_name).text = warehouseName
        } else if (requestCode == 4116 && data != null) {
            // A new goods selection means the page no longer shows copied goods unchanged.
            isCopy = false
            val result = data.getSerializableExtra("selectGoodsList") as ArrayList<GoodsItem>
            if (isBoardSelectGood) {
                // 清除数据，重新添加
                if (boardList.isNotEmpty() && boardList.size > initPlatePosition) {
                    // The count is taken before clearing so that each old product's box is removed
                    // while its index still points at it.
                    val size: Int = boardList[initPlatePosition].product.size
                    for (i in 0 until size) {
                        removeProductBox(i, true)
                    }
                    boardList[initPlatePosition].product.clear()
                    // The old boxes must be removed before the clear and the new ones added after
                    // the addAll, or the indices would refer to the wrong list.
                    boardList[initPlatePosition].product.addAll(result)
                    val boardSize: Int = boardList[initPlatePosition].product.size
                    for (i in 0 until boardSize) {
                        addProductBox(i, true)
                    }
                }
                agentOrderGoodPlateAdapter.notifyDataSetChanged()
            } else {
                // 取消对象引用，重新拿数据
                val size = goodsList.size
                for (i in 0 until size)
                    removeProductBox(i, false)
                // Same order as the plate case: boxes out by old index, swap the list, then boxes
                // in for the new items.
                goodsList.clear()
                goodsList.addAll(result)
                purchaseOrderGoodAdapter.notifyDataSetChanged()
                val goodsSize = goodsList.size
                for (i in 0 until goodsSize) {
                    addProductBox(i, false)
                }
            }
            initGoodsView()
            setCopyOrderViewShow()
        } else if (requestCode == 4167 || requestCode == 4099) {
            // Boxes are only reloaded when the material setting is on.
            if (isOpenMetarial) {
                removeProductBox()
                purchaseOrderPresenter.getBoxList()
            }
        } else if (requestCode == 4102 && data != null) {
            val result = data.getSerializableExtra("ExtraChargeList") as ArrayList<PurchaseExtraChargeEntity>
            isOpenShareFeeExtraCharge = data.getBooleanExtra("isOpenShareFee", false)
            // Sharing stays on while either the charge or the extra charge screen has it on; both
            // adapters get the combined flag.
            agentOrderGoodPlateAdapter.setOpenShareFee(isOpenShareFeeCharge or isOpenShareFeeExtraCharge)
            agentOrderGoodPlateAdapter.notifyDataSetChanged()
            purchaseOrderGoodAdapter.setOpenShareFee(isOpenShareFeeCharge or isOpenShareFeeExtraCharge)
            purchaseOrderGoodAdapter.notifyDataSetChanged()
            // The list is cleared and refilled rather than replaced, so anything holding this same
            // instance sees the new charges.
            extraChargeList.clear()
            extraChargeList.addAll(result)
            // Both recalculations run after the new list is in place.
            countShareFee()
            count()
        } else if (requestCode == 4195 && data != null) {
            val result = data.getSerializableExtra("ChargeList") as ArrayList<PurchaseChargeEntity>
            isOpenShareFeeCharge = data.getBooleanExtra("isOpenShareFee", false)
            agentOrderGoodPlateAdapter.setOpenShareFee(isOpenShareFeeCharge or isOpenShareFeeExtraCharge)
            agentOrderGoodPlateAdapter.notifyDataSetChanged()
            purchaseOrderGoodAdapter.setOpenShareFee(isOpenShareFeeCharge or isOpenShareFeeExtraCharge)
            purchaseOrderGoodAdapter.notifyDataSetChanged()
            chargeList.clear()
            chargeList.addAll(result)
            countShareFee()
            count()
        } else if (requestCode == 188) {
            //图片路径、名字、类型
            val select = PictureSelector.obtainSelectorList(data) as ArrayList<LocalMedia>
            if (select.isNotEmpty() && select.size > 0) {
                selectImage.clear()
                selectImage.addAll(select)
                // Upload begins with the first picked image.
                purchaseOrderPresenter.uploadImageData(0, getImagePath(0))
            }
        } else if (requestCode == 4183 && data != null) {
            // Handled the same way as the other supplier result.
            supplier = data.getSerializableExtra("supplier") as Supplier
            onSearchEnable = false
            findViewById<ClearEditText>(R.id.et_supplier_name).setText(supplier?.name)
            findViewById<ClearEditText>(R.id.et_supplier_name).setSelection(findViewById<ClearEditText>(R.id.et_supplier_name).length())
            onSearchEnable = true
            setCopyOrderViewShow()
        }
    }

    companion object {

        fun start(context: Context) {
            val starter = Intent(context, PurchaseOrderActivity::class.java)
            context.startActivity(starter)
        }

        fun startForCopy(context: Context, detail: BuyOrderDetail?) {
            val starter = Intent(context, PurchaseOrderActivity::class.java)
            // Marks the copy case; detail may be null.
            starter.putExtra("intent_action", "copy")
            starter.putExtra(Constant.INTENT_OBJECT, detail)
            context.startActivity(starter)
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // The single menu item opens the order history list.
        menu.add(Menu.NONE, MENU_ITEM_DEFAULT_ID, 0, "历史数据").setIcon(R.drawable.ic_history_list_black_24dp).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == MENU_ITEM_DEFAULT_ID) {
            startActivity(Intent(this, BuyOrderListActivity::class.java))
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * 设置操作按钮是否可点击
     */
    fun setBtnEnable(enable: Boolean) {
        findViewById<Button>(R.id.btn_operate).isEnabled = enable
    }
}
