/*
 * Lets a user view and, when opened for editing, change two lists of goods tied to one client
 * order, a give list and a loss list, then save both together. onLoad fills the two working lists
 * from the server and keeps separate snapshots of them. Goods are added through onActivityResult
 * and edited or removed through a dialog or a delete icon, and each change ends with count
 * refreshing the combined cost total. The isLoss field must be set before the goods picker opens,
 * because it decides which list receives the returned good. Saving tags give goods "1" and loss
 * goods "2", and leaving with unsaved changes asks for confirmation.
 */
package cn.solsarex.android.saas.sales.ui.module.client_sell

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.mvp.IPageView
import cn.solsarex.android.common.ui.activity.toolbar.ProgressActivity
import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.common.util.ToastUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.ClientSellGoodEntity
import cn.solsarex.android.saas.sales.entity.ClientSellOtherConsumptionBody
import cn.solsarex.android.saas.sales.entity.ListBean
import cn.solsarex.android.saas.sales.service.ClientSellService
import cn.solsarex.android.saas.sales.ui.module.client_sell.goods.OtherConsumptionGoodListActivity
import cn.solsarex.android.saas.sales.ui.widget.ClientSellOtherConsumptionAdapter
import cn.solsarex.android.saas.sales.util.CloneObjectUtils
import cn.solsarex.android.saas.sales.util.Constant
import cn.solsarex.android.saas.sales.util.HttpObserver
import cn.solsarex.android.saas.sales.util.SystemSettingsUtils
import cn.solsarex.android.saas.sales.util.TransformUtil
import cn.solsarex.android.saas.sales.util.keyboard.client_sell.OtherConsumptionGoodEditDialog
import com.afollestad.materialdialogs.MaterialDialog
import kotlinx.android.synthetic.main.activity_client_sell_other_consumption.*

class ClientSellOtherConsumptionActivity : ProgressActivity() {

    companion object {
        /**
         * 其他出库
         */
        fun start(context: Activity, clientOrderId: String?, isEdit: Boolean) {
            // Opens the screen for a result with request code 4374; isEdit decides whether adding,
            // editing, deleting and the save menu item are offered.
            val intent = Intent(context, ClientSellOtherConsumptionActivity::class.java)
            intent.putExtra("object_id", clientOrderId)
            intent.putExtra("object_boolean", isEdit)
            context.startActivityForResult(intent, 4374)
        }
    }

    override fun onCreateContentResId() = R.layout.activity_client_sell_other_consumption
    override fun isOpenResumeLoad() = false
    override fun getToolbarTitle() = "其他出库"

    // Order id from the launching intent, or null if the extra is absent; it is passed to the
    // load, the goods picker and the saved body.
    private var clientOrderId: String? = null
    // Chooses the list for the next picked good; each add button sets it just before the picker
    // opens, and onActivityResult reads it.
    private var isLoss: Boolean = false
    // Overwritten in onInit, where a missing extra gives false, meaning read-only.
    private var isEdit: Boolean = true

    // Lazy, so the adapter is created on first use in onInit, after giveGoodList below has been
    // initialised even though it is declared later.
    private val giveAdapter by lazy { ClientSellOtherConsumptionAdapter(giveGoodList) }
    private var giveGoodList = arrayListOf<ClientSellGoodEntity>()
    // Snapshot of the loaded give goods that isChange compares against; only onLoad adds to it.
    private val giveListOriginal = arrayListOf<ClientSellGoodEntity>()
    private val lossAdapter by lazy { ClientSellOtherConsumptionAdapter(lossGoodList) }
    private var lossGoodList = arrayListOf<ClientSellGoodEntity>()
    private val lossListOriginal = arrayListOf<ClientSellGoodEntity>()

    override fun onInit(savedInstanceState: Bundle?) {
        clientOrderId = intent.getStringExtra("object_id")
        isEdit = intent.getBooleanExtra("object_boolean", false)

        // Add buttons are hidden in read-only mode, so isLoss only changes while editing.
        tv_product_add_give.visibility = if (isEdit) View.VISIBLE else View.GONE
        tv_product_add_give.setOnClickListener {
            isLoss = false
            OtherConsumptionGoodListActivity.start(this, clientOrderId, false)
        }
        rv_give_goods.layoutManager = LinearLayoutManager(this)
        rv_give_goods.adapter = giveAdapter
        giveAdapter.isEdit = isEdit
        rv_give_goods.isNestedScrollingEnabled = false
        // Taps open the edit dialog only in edit mode; the false argument routes the dialog result
        // to the give list.
        giveAdapter.setOnItemClickListener { adapter, view, position ->
            if (!isEdit) {
                return@setOnItemClickListener
            }
            val item = adapter.getItem(position) as ClientSellGoodEntity
            showGoodEditDialog(false, item, position)
        }
        giveAdapter.addChildClickViewIds(R.id.iv_item_delete)
        // Deleting removes the row from the working list but not from the snapshot, so isChange
        // later sees a size difference.
        giveAdapter.setOnItemChildClickListener { adapter, view, position ->
            if (view.id == R.id.iv_item_delete) {
                giveGoodList.removeAt(position)
                giveAdapter.notifyDataSetChanged()
                count()
            }
        }

        tv_product_add_loss.visibility = if (isEdit) View.VISIBLE else View.GONE
        tv_product_add_loss.setOnClickListener {
            isLoss = true
            OtherConsumptionGoodListActivity.start(this, clientOrderId, false)
        }
        rv_loss_goods.layoutManager = LinearLayoutManager(this)
        rv_loss_goods.adapter = lossAdapter
        lossAdapter.isEdit = isEdit
        rv_loss_goods.isNestedScrollingEnabled = false
        // Same as the give list, except that true routes dialog results to the loss list.
        lossAdapter.setOnItemClickListener { adapter, view, position ->
            if (!isEdit) {
                return@setOnItemClickListener
            }
            val item = adapter.getItem(position) as ClientSellGoodEntity
            showGoodEditDialog(true, item, position)
        }
        lossAdapter.addChildClickViewIds(R.id.iv_item_delete)
        lossAdapter.setOnItemChildClickListener { adapter, view, position ->
            if (view.id == R.id.iv_item_delete) {
                lossGoodList.removeAt(position)
                lossAdapter.notifyDataSetChanged()
                count()
            }
        }
    }

    override fun onLoad() {
        // Fetches both lists in one request; a list absent from the reply leaves that working list
        // and its snapshot as they were.
        ClientSellService.getClientSellOtherConsumptionList(0, Int.MAX_VALUE, clientOrderId)
            .compose(ResponseTransformer.transform())
            .compose(bindUntilDestroy())
            .subscribe(object : HttpObserver<ListBean>() {
                override fun onSucceed(t: ListBean?) {
                    t?.give_list?.let {
                        giveGoodList.clear()
                        giveGoodList.addAll(it)
                        // The snapshot is taken from CloneObjectUtils.cloneObject(it) rather than
                        // from the working list itself.
                        giveListOriginal.addAll(CloneObjectUtils.cloneObject(it))
                        giveAdapter.notifyDataSetChanged()
                    }
                    t?.loss_list?.let {
                        lossGoodList.clear()
                        lossGoodList.addAll(it)
                        lossListOriginal.addAll(CloneObjectUtils.cloneObject(it))
                        lossAdapter.notifyDataSetChanged()
                    }
                    // Runs even when both lists are null, so the total is then computed from
                    // whatever rows are already shown, zero on first load.
                    count()
                }

                override fun showPageView(): IPageView {
                    return pageView
                }
            })
    }

    // The parameter isLoss shadows the field, so the target list comes from the caller's argument
    // and not from the last add button pressed; position must be the row's current index in that
    // list.
    private fun showGoodEditDialog(isLoss: Boolean, item: ClientSellGoodEntity, position: Int) {
        OtherConsumptionGoodEditDialog().showDialogForOtherConsumption(this, item, true)
            .setOnClickListener({ packageValue, weight, subTotal, unitId, unitLevel, unitName, tdate ->
                item.packageValue = packageValue
                // Fields are written onto the same item object shown in the row, so the
                // removeAt/add pair at the same index puts it back in place and mainly triggers
                // the refresh.
                item.weight = weight
                item.cost = subTotal
                item.unit_id = unitId
                item.unit_level = unitLevel
                item.unit_name = unitName
                item.tdate = tdate

                if (isLoss) {
                    lossGoodList.removeAt(position)
                    lossGoodList.add(position, item)
                    lossAdapter.notifyDataSetChanged()
                } else {
                    giveGoodList.removeAt(position)
                    giveGoodList.add(position, item)
                    giveAdapter.notifyDataSetChanged()
                }
                count()
            }, {
                // The second callback removes the row through the adapter rather than through the
                // list field.
                if (isLoss) {
                    lossAdapter.remove(position)
                } else {
                    giveAdapter.remove(position)
                }
                count()
            })
            .show()
    }

    private fun count() {
        var lossTotal = 0.00
        var giveTotal = 0.00
        for (item in lossAdapter.data) {
            lossTotal += NumberUtils.toDouble(item.cost)
        }
        for (item in giveAdapter.data) {
            giveTotal += NumberUtils.toDouble(item.cost)
        }

        tv_total_amount.text = """¥ ${NumberUtils.toStringDecimal(lossTotal + giveTotal)}"""
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled picks are ignored before any other check.
        if (resultCode != Activity.RESULT_OK) {
            return
        }
        // Only request code 4374 with data is handled; the returned good is appended to the end of
        // the list chosen by the isLoss field.
        if (requestCode == 4374 && data != null) {
            // Requires the Constant.INTENT_OBJECT extra to hold a ClientSellGoodEntity; a missing
            // or different extra makes the cast throw.
            val item = data.getSerializableExtra(Constant.INTENT_OBJECT) as ClientSellGoodEntity
            if (isLoss) {
                lossGoodList.add(item)
                lossAdapter.notifyDataSetChanged()
            } else {
                giveGoodList.add(item)
                giveAdapter.notifyDataSetChanged()
            }
            count()
        }
    }

    // Builds one combined list, give goods first with type_id "1" and then loss goods with "2",
    // and posts it with the order id; the screen only closes after a successful reply.
    private fun saveClientSellOtherConsumption() {
        val clientSellOtherConsumptionBody = ClientSellOtherConsumptionBody()
        clientSellOtherConsumptionBody.client_order_id = clientOrderId
        val list = arrayListOf<ClientSellGoodEntity>()
        for (entity in giveGoodList) {
            list.add(buildGoodParams("1", entity))
        }
        for (item in lossGoodList) {
            list.add(buildGoodParams("2", item))
        }
        clientSellOtherConsumptionBody.other = list
        ClientSellService.saveClientSellOtherConsumption(clientSellOtherConsumptionBody)
            .compose(ResponseTransformer.transform())
            .compose(bindUntilDestroy())
            .subscribe(object : HttpObserver<Any>() {
                override fun onSucceed(t: Any?) {
                    ToastUtils.showShort("保存成功")
                    finish()
                }
            })
    }

    // Copies only selected fields into a fresh entity, leaving out cost, unit_level and unit_name.
    // unit_id is sent only when TransformUtil.isFixedMultiUnit accepts is_fixed, and board_id only
    // when SystemSettingsUtils.isOpenBoard() is true.
    private fun buildGoodParams(typeId: String, item: ClientSellGoodEntity): ClientSellGoodEntity {
        val good = ClientSellGoodEntity() // 参数太多，这里新new一个
        good.id = item.id
        good.packageValue = item.packageValue
        good.weight = item.weight
        good.tdate = item.tdate
        good.client_order_product_id = item.client_order_product_id
        good.product_id = item.product_id
        good.type_id = typeId
        good.is_fixed = item.is_fixed
        if (TransformUtil.isFixedMultiUnit(item.is_fixed)) {
            good.unit_id = item.unit_id
        }
        if (SystemSettingsUtils.isOpenBoard()) {
            good.board_id = item.board_id
        }
        good.agent_sell_id = item.agent_sell_id
        good.batch_number = item.batch_number
        return good
    }

    override fun onBackPressed() {
        // When isChange reports edits, back only proceeds after the positive button; the negative
        // button keeps the screen open.
        if (isChange()) {
            MaterialDialog.Builder(this)
                .title("温馨提示")
                .content("数据未保存,是否退出？")
                .positiveText("确定")
                .negativeText("取消")
                .onPositive { _, _ ->
                    super.onBackPressed()
                }
                .show()
        } else {
            super.onBackPressed()
        }
    }

    // Compares the working lists with the loaded snapshots: a size difference in either list
    // counts as a change, and then each current item must equal some snapshot item under
    // ClientSellGoodEntity.equals. Order is not compared; for example, removing one good and
    // adding another keeps the sizes equal but fails containsAll if the new good has no equal in
    // the snapshot.
    private fun isChange(): Boolean {
        if (lossListOriginal.size != lossGoodList.size) {
            return true
        }
        if (giveListOriginal.size != giveGoodList.size) {
            return true
        }
        if (!lossListOriginal.containsAll(lossGoodList)) {
            return true
        }
        if (!giveListOriginal.containsAll(giveGoodList)) {
            return true
        }
        return false
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // The save item exists only in edit mode; MENU_ITEM_DEFAULT_ID links it to
        // onOptionsItemSelected.
        if (isEdit) {
            menu.add(Menu.NONE, MENU_ITEM_DEFAULT_ID, Menu.NONE, "确定").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
        }
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            MENU_ITEM_DEFAULT_ID -> {
                // Checks isEdit again before saving; the event is still passed to the superclass
                // afterwards.
                if (isEdit) {
                    saveClientSellOtherConsumption()
                }
            }
        }
        return super.onOptionsItemSelected(item)
    }
}
