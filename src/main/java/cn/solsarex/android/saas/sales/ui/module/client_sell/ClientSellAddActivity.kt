/*
 * Runs a form for creating an outbound order: the user picks a warehouse, a client, a batch
 * number, a date, goods, a note and photos, and the form is posted through ClientSellAddPresenter.
 * Picker screens return their choices to onActivityResult, keyed by request code. Each code
 * updates a field, the goods list or the image lists. Goods can only be added once warehouseId is
 * set. Photos are uploaded one at a time: onActivityResult starts upload 0, and each
 * returnUploadImageResult call starts the next one. Opened with a ClientSellDetailEntity extra,
 * the form is prefilled as a copy; otherwise it starts from the global warehouse and the stored
 * date.
 */
package cn.solsarex.android.saas.sales.ui.module.client_sell

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.InputFilter
import android.text.TextUtils
import android.view.Menu
import android.view.MenuItem
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager

import cn.solsarex.android.common.ui.activity.ToolbarActivity
import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.common.util.SpUtils
import cn.solsarex.android.common.util.ToastUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.ClientSellDetailEntity
import cn.solsarex.android.saas.sales.entity.ClientSellGoodEntity
import cn.solsarex.android.saas.sales.entity.ClientSellGoodItemParams
import cn.solsarex.android.saas.sales.entity.ClientSellSaveBody
import cn.solsarex.android.saas.sales.entity.UploadImageEntity
import cn.solsarex.android.saas.sales.entity.Warehouse
import cn.solsarex.android.saas.sales.ui.module.client_sell.goods.GoodsListActivity
import cn.solsarex.android.saas.sales.ui.module.common.WarehouseListActivity
import cn.solsarex.android.saas.sales.ui.view.dialog.PermissionConfirmDialog
import cn.solsarex.android.saas.sales.ui.widget.ClientSellAddGoodAdapter
import cn.solsarex.android.saas.sales.ui.widget.UploadImageCommonAdapter
import cn.solsarex.android.saas.sales.util.Constant
import cn.solsarex.android.saas.sales.util.EmojiInputFilter
import cn.solsarex.android.saas.sales.util.SpEntityUtil
import cn.solsarex.android.saas.sales.util.SpanUtil
import cn.solsarex.android.saas.sales.util.DatePickerDialogUtils
import cn.solsarex.android.saas.sales.ui.listener.OnDateSetListener
import cn.solsarex.android.saas.sales.util.engine.GlideEngine
import cn.solsarex.android.saas.sales.util.keyboard.client_sell.KeyboardHelperClientSell

import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.entity.LocalMedia

import kotlinx.android.synthetic.main.activity_client_sell_add.*

class ClientSellAddActivity : ToolbarActivity() {

    // Set only by the request 4372 result or by a copied order; checkData refuses to submit while
    // it is null or empty.
    private var clientId: String? = null
    // Taken from the global warehouse, the request 4097 result or a copied order. It is sent in
    // the body and passed to the goods picker and the goods edit dialog.
    private var warehouseId: String? = null
    // Kept after the edit dialog opens so that a request 4356 result can push a board into it, and
    // a confirmed delete can dismiss it; each edit replaces it with a new helper.
    private var keyboardHelperClientSell: KeyboardHelperClientSell? = null
    override fun onCreateToolbarTitle(): CharSequence {
        return "委外发货单"
    }

    // Created on first use, so the presenter is only built once a click or a result needs it.
    private val clientSellAddPresenter: ClientSellAddPresenter by lazy {
        ClientSellAddPresenter(this)
    }

    private var uploadImageAdapter: UploadImageCommonAdapter? = null
    // Every good becomes one product row in buildBody; edits write into these entries in place.
    var goodsList = ArrayList<ClientSellGoodEntity>()
    var goodsAdapter = ClientSellAddGoodAdapter(goodsList)
    // Images shown in the grid: uploaded ones plus any copied from an order. Only entries with a
    // filename are sent.
    private var uploadImageList = ArrayList<UploadImageEntity>()
    // The latest picker selection. Its indexes match the pos passed to uploadImageData and
    // returnUploadImageResult.
    private var selectImage = ArrayList<LocalMedia>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_client_sell_add)
        initView()
    }

    private fun initView() {
        // A new form starts with the stored date; a copy sets its own date later in
        // updateCopyView.
        if (!intent.hasExtra(Constant.INTENT_OBJECT)) {
            val tv_date: TextView = findViewById(R.id.tv_date)
            tv_date.text = SpUtils.getString("sp_tdate")
        }

        //限制批次号特殊字符
        et_batch_number.filters = arrayOf<InputFilter>(EmojiInputFilter())

        //限制备注特殊字符
        et_note.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(100), EmojiInputFilter())

        // Puts a red asterisk on the labels of the fields checkData requires.
        val color = ContextCompat.getColor(this, R.color.color_ff0000)
        SpanUtil.setTextColorSpan(tv_warehouse_label, color, "*")
        SpanUtil.setTextColorSpan(tv_agent_label, color, "*")
        SpanUtil.setTextColorSpan(tv_batch_number_label, color, "*")

        vg_warehouse.setOnClickListener {
            WarehouseListActivity.startFilterWarehouse(this@ClientSellAddActivity)
        }

        ll_agent.setOnClickListener {
            startActivityForResult(Intent(this@ClientSellAddActivity, ClientSelectActivity::class.java), 4372)
        }
        tv_product_add.setOnClickListener {
            // The goods picker is scoped to a warehouse, so it is blocked until one is chosen.
            if (warehouseId.isNullOrEmpty()) {
                ToastUtils.show("请先选择仓库")
                return@setOnClickListener
            }
            GoodsListActivity.start(this@ClientSellAddActivity, warehouseId, goodsList)
        }
        rv_goods.layoutManager = LinearLayoutManager(this)
        rv_goods.adapter = goodsAdapter
        rv_goods.isNestedScrollingEnabled = false
        // Tapping a good opens its edit dialog; position is kept so that the edited entry can be
        // written back to the same slot.
        goodsAdapter.setOnItemClickListener { adapter, view, position ->
            val goodsItem = adapter.getItem(position) as ClientSellGoodEntity
            showGoodEditDialog(goodsItem, position)
        }

        // The current text is passed in so the picker can open on the date already shown.
        ll_date.setOnClickListener {
            DatePickerDialogUtils.show(fragmentManager, object : OnDateSetListener() {
                override fun onDateSet(date: String) {
                    tv_date.text = date
                }
            }, tv_date.text.toString())
        }

        uploadImageAdapter = UploadImageCommonAdapter(uploadImageList)
        rcy_image.layoutManager = GridLayoutManager(this, 3)
        rcy_image.adapter = uploadImageAdapter
        // Only these two child views raise child clicks; the add tile requests the album
        // permission and the delete icon drops that entry.
        uploadImageAdapter?.addChildClickViewIds(cn.solsarex.android.saas.sales.R.id.iv_delete, cn.solsarex.android.saas.sales.R.id.iv_add_pic)
        uploadImageAdapter?.setOnItemChildClickListener { adapter, view, position ->
            if (view.id == cn.solsarex.android.saas.sales.R.id.iv_add_pic) {
                showPermissionDialog()
            } else if (view.id == cn.solsarex.android.saas.sales.R.id.iv_delete) {
                uploadImageList.removeAt(position)
                uploadImageAdapter?.notifyDataSetChanged()
            }
        }
        uploadImageAdapter?.setOnItemClickListener { adapter, view, position ->
            val previewList = ArrayList<LocalMedia>()
            // Example: entries [A with path, B without, C with path] give previewList [A, C], so
            // tapping position 2 opens the preview at 1; tapping B leaves index at -1 and opens
            // nothing.
            var index = -1
            for ((pos, imageEntity) in uploadImageList.withIndex()) {
                if (!imageEntity.path.isNullOrEmpty()) {
                    if (pos == position) index = previewList.size
                    val localMedia = LocalMedia()
                    localMedia.path = imageEntity.path
                    previewList.add(localMedia)
                }
            }
            // previewList skips images without a path, so the tapped entry is mapped to its place
            // in that list before the preview opens.
            if (index >= 0) {
                PictureSelector.create(this)
                        .openPreview()
                        .setImageEngine(GlideEngine.createGlideEngine())
                        .startActivityPreview(index, false, previewList)
            }
        }

        // The body is built only after every required field passes checkData.
        btn_submit.setOnClickListener {
            if (!checkData()) {
                return@setOnClickListener
            }
            clientSellAddPresenter.submitClientSellOrder(buildBody())
        }

        // A null extra still counts as present, so startForCopy with null takes this branch and
        // updateCopyView does nothing: no default warehouse or date is set.
        if (intent.hasExtra(Constant.INTENT_OBJECT)) {
            val detailEntity = intent.getSerializableExtra(Constant.INTENT_OBJECT)
            updateCopyView(detailEntity as ClientSellDetailEntity?)
        } else {
            warehouseId = SpEntityUtil.getGlobalWarehouse()?.warehouse_id
            tv_warehouse_value.text = SpEntityUtil.getGlobalWarehouse()?.name
        }
    }

    // The first callback copies the edited package value, weight, commission, commission unit and
    // board into the good, then puts it back at index and refreshes the list. The second callback
    // asks before deleting.
    private fun showGoodEditDialog(goodsItem: ClientSellGoodEntity, index: Int) {
        keyboardHelperClientSell = KeyboardHelperClientSell()
        keyboardHelperClientSell?.showDialogForClient(this@ClientSellAddActivity, goodsItem, warehouseId, true)?.setOnClickListener({ packageValue, weight, commission, commissionUnit, boardId, boardNumber ->
            if (goodsItem != null) {
                goodsItem.packageValue = packageValue
                goodsItem.weight = weight
                goodsItem.client_commission = commission
                goodsItem.client_commission_unit = commissionUnit
                goodsItem.board_id = boardId
                goodsItem.board_number = boardNumber

                goodsList.removeAt(index)
                goodsList.add(index, goodsItem)
                goodsAdapter.notifyDataSetChanged()
            }
        }, {
            showDeleteGoodDialog(index)
        })?.show()
    }

    private fun showDeleteGoodDialog(index: Int) {
        MaterialDialog.Builder(this)
                .title("提示")
                .content("确定删除该商品？")
                .positiveText("确定")
                .negativeText("取消")
                .onPositive(object : MaterialDialog.SingleButtonCallback {
                    override fun onClick(dialog: MaterialDialog, which: DialogAction) {
                        // Removes through the adapter and then closes the edit dialog, whose good
                        // no longer exists.
                        goodsAdapter.remove(index)
                        keyboardHelperClientSell?.dismiss()
                    }
                }).show()
    }

    // The untouched path, stored as localPath whatever version was uploaded.
    private fun getImagePrimaryPath(pos: Int): String {
        return selectImage[pos].path
    }

    // Picks the file to upload: the cut path when cut but not compressed, the plain path when
    // neither, otherwise the compressed path. For example, a cut and compressed image uploads
    // compressPath.
    private fun getImagePath(pos: Int): String {
        var path = ""
        if (selectImage[pos].isCut && !selectImage[pos].isCompressed) {
            path = selectImage[pos].cutPath
        } else if (!selectImage[pos].isCompressed && !selectImage[pos].isCut) {
            path = selectImage[pos].path
        } else {
            path = selectImage[pos].compressPath
        }
        return path
    }

    // Records the upload for pos from the "url" and "filename" entries of t, and then starts the
    // next one. With three picks, results for 0 and 1 start uploads 1 and 2, and the result for 2
    // starts nothing. A missing filename becomes "", and such an entry is left out of the
    // submitted images.
    fun returnUploadImageResult(pos: Int, t: Map<String, String>) {
        val uploadImage = UploadImageEntity()
        uploadImage.path = t["url"]
        uploadImage.url = t["url"]
        uploadImage.localPath = getImagePrimaryPath(pos)
        uploadImage.filename = t["filename"] ?: ""

        uploadImageList.add(uploadImage)
        uploadImageAdapter?.notifyDataSetChanged()

        if (selectImage.size > pos + 1) {
            clientSellAddPresenter.uploadImageData(pos + 1, getImagePath(pos + 1))
        }
    }

    // Maps the form into the save body. The batch number is trimmed but the note is not. State is
    // always "0".
    private fun buildBody(): ClientSellSaveBody {
        val body = ClientSellSaveBody()
        body.warehouse_id = warehouseId
        body.client_id = clientId
        body.batch_number = et_batch_number.text.toString().trim()
        body.tdate = tv_date.text.toString()
        body.note = et_note.text.toString()
        body.state = "0"

        val productList = ArrayList<ClientSellGoodItemParams>()
        for (good in goodsList) {
            val productItem = ClientSellGoodItemParams()
            productItem.product_id = good.product_id
            // The package value is turned into text by NumberUtils.toStringDecimal; other product
            // fields are passed through as they are.
            productItem.packageValue = NumberUtils.toStringDecimal(good.packageValue)
            productItem.weight = good.weight
            productItem.board_id = good.board_id
            productItem.agent_sell_id = good.agent_sell_id
            productItem.client_commission = good.client_commission
            productItem.client_commission_unit = good.client_commission_unit
            productItem.batch_number = good.batch_number
            productList.add(productItem)
        }
        body.products = productList

        // Images are sent only when the list has entries, and only those with a filename. For
        // example, three entries where one has an empty filename send two.
        if (!uploadImageList.isNullOrEmpty()) {
            val uploadImages = ArrayList<UploadImageEntity>()
            uploadImages.clear()
            for (uploadImageEntity in uploadImageList) {
                if (!TextUtils.isEmpty(uploadImageEntity.filename)) {
                    uploadImages.add(uploadImageEntity)
                }
            }
            body.images = uploadImages
        }

        return body
    }

    // Checks the fields in this order and shows a toast for the first one that fails: warehouse,
    // client, batch number, date, goods.
    private fun checkData(): Boolean {
        if (warehouseId.isNullOrEmpty()) {
            ToastUtils.show("请选择仓库")
            return false
        } else if (clientId.isNullOrEmpty()) {
            ToastUtils.show("请选择代卖商")
            return false
        } else if (et_batch_number.text.toString().trim().isEmpty()) {
            ToastUtils.show("请输入批次号")
            return false
        } else if (tv_date.text.isNullOrEmpty()) {
            ToastUtils.show("请选择业务日期")
            return false
        } else if (goodsList.isNullOrEmpty()) {
            ToastUtils.show("请添加商品")
            return false
        }
        return true
    }

    // Prefills every field from the copied order and replaces the goods and images, so nothing
    // from the new form remains. A null detail leaves the form unchanged.
    private fun updateCopyView(detail: ClientSellDetailEntity?) {
        if (detail != null) {
            warehouseId = detail.warehouse_id
            tv_warehouse_value.text = detail.warehouse_name
            clientId = detail.client_id
            tv_agent_name.text = detail.client_name
            et_batch_number.setText(detail.batch_number)

            goodsList.clear()
            detail.products?.let {
                goodsList.addAll(it)
            }
            goodsAdapter.notifyDataSetChanged()

            // An order without a date falls back to the same stored date a new form uses.
            if (detail.tdate.isNullOrEmpty()) {
                tv_date.text = SpUtils.getString("sp_tdate")
            } else {
                tv_date.text = detail.tdate
            }
            et_note.setText(detail.note)

            uploadImageList.clear()
            detail.images?.let {
                for (image in it) {
                    // The grid preview reads path, so copied images take their URL as path and
                    // have no local file.
                    image.path = image.url
                    image.localPath = ""
                    uploadImageList.add(image)
                }
            }
            uploadImageAdapter?.notifyDataSetChanged()
        }
    }

    /**
     *展示申请权限的Dialog
     */
    private fun showPermissionDialog() {
        // After the user has agreed once, the stored flag skips the explanation dialog; otherwise
        // only onConfirm with type 2 goes on to the permission check.
        if (SpUtils.getBoolean("sp_is_album_permission_agree")) {
            clientSellAddPresenter.judgePermission(uploadImageList)
        } else {
            val dialog = PermissionConfirmDialog.newInstance(resources.getString(R.string.permission_album_description))
            dialog.setOnClickListener(object : PermissionConfirmDialog.OnClickListener {
                override fun onConfirm(type: Int) {
                    if (type == 2) {
                        clientSellAddPresenter.judgePermission(uploadImageList)
                    }
                }
            })
            dialog.show(supportFragmentManager, "permission")
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled pickers change nothing, whatever the request code.
        if (resultCode != Activity.RESULT_OK) {
            return
        }

        if (requestCode == 4097) {
            if (data != null) {
                val warehouseEntity = data.getSerializableExtra("intent_warehouse") as Warehouse?
                warehouseId = warehouseEntity?.warehouse_id
                tv_warehouse_value.text = warehouseEntity?.name
            }
        } else if (requestCode == 4116) {
            if (data != null) {
                // The returned selection replaces the whole goods list rather than being merged
                // with it.
                val selectedList = data.getSerializableExtra("selectedList") as ArrayList<ClientSellGoodEntity>
                goodsList.clear()
                goodsList.addAll(selectedList)
                goodsAdapter.notifyDataSetChanged()
            }
        } else if (requestCode == 188) {
            // A new selection replaces the earlier one, and the upload chain restarts at index 0.
            val selectList = PictureSelector.obtainSelectorList(data) as ArrayList<LocalMedia>
            if (!selectList.isNullOrEmpty() && selectList.size > 0) {
                selectImage.clear()
                selectImage.addAll(selectList)
                clientSellAddPresenter.uploadImageData(0, getImagePath(0))
            }
        } else if (requestCode == 4372) {
            if (data != null) {
                val name = data.getStringExtra("name")
                clientId = data.getStringExtra("client_id")
                tv_agent_name.text = name
            }
        } else if (requestCode == 4356) {
            // The board chosen for the good being edited is passed to the open edit dialog, if
            // any.
            if (data != null) {
                val boardId = data.getStringExtra("BoardId")
                val boardNumber = data.getStringExtra("BoardNumber")
                keyboardHelperClientSell?.setBoardId(boardId, boardNumber)
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Adds a history entry that is always shown in the toolbar.
        val defaultItem = menu.add(Menu.NONE, MENU_ITEM_DEFAULT_ID, Menu.NONE, "历史数据")
        defaultItem.setIcon(R.drawable.ic_history_list_black_24dp)
        defaultItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == MENU_ITEM_DEFAULT_ID) {
            // Opens the order list, and the event is still passed on to the superclass.
            ClientSellListActivity.start(this)
        }
        return super.onOptionsItemSelected(item)
    }

    companion object {
        fun start(context: Context) {
            val intent = Intent(context, ClientSellAddActivity::class.java)
            context.startActivity(intent)
        }

        /**
         * The detail is passed as a serializable extra; initView reads it back and prefills the
         * form through updateCopyView.
         */
        fun startForCopy(context: Context, detail: ClientSellDetailEntity?) {
            val intent = Intent(context, ClientSellAddActivity::class.java)
            intent.putExtra(Constant.INTENT_OBJECT, detail)
            context.startActivity(intent)
        }
    }
}
