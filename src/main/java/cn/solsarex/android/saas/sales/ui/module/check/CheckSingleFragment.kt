/*
 * Drives a single stock-check entry screen. The user picks a warehouse's goods, edits each item's
 * counted quantities in a keypad dialog, adds photos and a note, and submits the check. goodsList
 * backs goodsAdapter and is handed to GoodsListActivity, and uploadImageList backs the photo grid.
 * The host StockCheckNewActivity pushes state in through setWarehouseId, setDate, setGoodList,
 * setUploadImage and setBoardId, then calls save. Each edit to goodsList is followed by
 * notifyDataSetChanged and parentActivity.count(). save validates with checkData, builds a
 * StockCheckSaveBody and posts it, then opens the detail screen, first showing a tip dialog when
 * the server returns filter_stock_text.
 */
package cn.solsarex.android.saas.sales.ui.module.check

import android.content.Context
import android.os.Bundle
import android.text.InputFilter
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.ui.fragment.ProgressFragment
import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.common.util.SpUtils
import cn.solsarex.android.common.util.StringUtils
import cn.solsarex.android.common.util.ToastUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.GoodsItem
import cn.solsarex.android.saas.sales.entity.ProductMultiUnitItemEntity
import cn.solsarex.android.saas.sales.entity.StockCheckDetail
import cn.solsarex.android.saas.sales.entity.StockCheckGoodParams
import cn.solsarex.android.saas.sales.entity.StockCheckSaveBody
import cn.solsarex.android.saas.sales.entity.UploadImageEntity
import cn.solsarex.android.saas.sales.entity.UploadImageParams
import cn.solsarex.android.saas.sales.service.StockCheckService
import cn.solsarex.android.saas.sales.ui.module.check.goods.GoodsListActivity
import cn.solsarex.android.saas.sales.ui.view.dialog.CommonConfirmDialog
import cn.solsarex.android.saas.sales.ui.widget.StockCheckGoodsEditAdapter
import cn.solsarex.android.saas.sales.ui.widget.UploadImageCommonAdapter
import cn.solsarex.android.saas.sales.util.EmojiInputFilter
import cn.solsarex.android.saas.sales.util.GoodUtil
import cn.solsarex.android.saas.sales.util.HttpObserver
import cn.solsarex.android.saas.sales.util.SystemSettingsUtils
import cn.solsarex.android.saas.sales.util.TransformUtil
import cn.solsarex.android.saas.sales.util.UploadImageUtils
import cn.solsarex.android.saas.sales.util.engine.GlideEngine
import cn.solsarex.android.saas.sales.util.keyboard.check.KeyboardHelperCheck
import com.afollestad.materialdialogs.MaterialDialog
import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.entity.LocalMedia
import com.trello.rxlifecycle4.components.support.RxAppCompatActivity

class CheckSingleFragment : ProgressFragment() {

    /**
     * Comes from the "warehouseId" argument or setWarehouseId; a null or empty value blocks both
     * adding goods and saving.
     */
    private var warehouseId: String? = null
    /**
     * Comes from the "tDate" argument or setDate, and is sent unchanged as tdate on save.
     */
    private var tDate: String? = null
    private var uploadImageAdapter: UploadImageCommonAdapter? = null

    /**
     * setGoodList and setWarehouseId change this list in place with clear and addAll, so the
     * adapter built from it stays in step.
     */
    var goodsList = ArrayList<GoodsItem>()
    /**
     * Property initializers run in declaration order, so goodsList must stay declared above this
     * line or the adapter would receive null.
     */
    private val goodsAdapter = StockCheckGoodsEditAdapter(goodsList)
    private val uploadImageList = ArrayList<UploadImageEntity>()

    /**
     * Keeps the most recently opened keypad dialog so that setBoardId and the delete confirmation
     * can reach it; each row tap replaces it.
     */
    private var keyboardHelper: KeyboardHelperCheck? = null

    override fun onInit(view: View, savedInstanceState: Bundle?) {
        warehouseId = arguments?.getString("warehouseId")
        tDate = arguments?.getString("tDate")

        // Adding goods needs a warehouse first; otherwise a toast asks the user to choose one.
        requireView().findViewById<TextView>(R.id.tv_add).setOnClickListener {
            if (warehouseId.isNullOrEmpty()) {
                ToastUtils.show("请选择仓库")
                return@setOnClickListener
            }
            // Passes the current goodsList so the picker can start from the goods already chosen.
            GoodsListActivity.start(activity as StockCheckNewActivity, warehouseId, goodsList)
        }
        requireView().findViewById<RecyclerView>(R.id.rcy_check_good).adapter = goodsAdapter
        requireView().findViewById<RecyclerView>(R.id.rcy_check_good).layoutManager = LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.rcy_check_good).isNestedScrollingEnabled = false

        // The row position is captured at tap time, and the dialog callbacks below use it to
        // remove or replace that item.
        goodsAdapter.setOnItemClickListener { _, _, position ->
            keyboardHelper = KeyboardHelperCheck()
            keyboardHelper?.createDialog(activity as StockCheckNewActivity, goodsList[position], warehouseId, true)
                ?.setOnClickListener(object : KeyboardHelperCheck.OnClickListener {
                    override fun onRemove() {
                        showDeleteGoodDialog(position)
                    }

                    override fun onConfirm(goodsItem: GoodsItem?) {
                        goodsItem?.let {
                            // Removing and re-inserting at the same index swaps in the edited item
                            // while keeping the list order.
                            goodsList.removeAt(position)
                            goodsList.add(position, it)
                            goodsAdapter.notifyDataSetChanged()
                            parentActivity.count()
                        }
                    }

                    override fun onSwitch(isNext: Boolean, goodsItem: GoodsItem?) {

                    }

                })?.show()
        }
        // Limits the note to 100 characters and applies EmojiInputFilter to what is typed.
        requireView().findViewById<EditText>(R.id.et_note).filters = arrayOf<InputFilter>(InputFilter.LengthFilter(100), EmojiInputFilter())

        requireView().findViewById<RecyclerView>(R.id.rv_pic).layoutManager = GridLayoutManager(context, 3)
        uploadImageAdapter = UploadImageCommonAdapter(uploadImageList)
        requireView().findViewById<RecyclerView>(R.id.rv_pic).adapter = uploadImageAdapter
        // Only child views registered here trigger the child click listener below.
        uploadImageAdapter?.addChildClickViewIds(R.id.iv_close, R.id.iv_pic)
        uploadImageAdapter?.setOnItemChildClickListener { _, view, position ->
            when (view.id) {
                R.id.iv_pic -> {
                    UploadImageUtils.showPermissionDialog(activity as RxAppCompatActivity, uploadImageList)
                }
                R.id.iv_close -> {
                    // Removes the photo by adapter position; it will be neither previewed nor
                    // uploaded afterwards.
                    uploadImageList.removeAt(position)
                    uploadImageAdapter?.notifyDataSetChanged()
                }
            }
        }
        // Builds the preview list from entries with a local path only. For example, with [A(path),
        // B(no path), C(path)], tapping C at position 2 gives selectList [A, C] and startIndex 1,
        // while tapping B leaves startIndex at -1.
        uploadImageAdapter?.setOnItemClickListener { _, _, position ->
            val selectList = ArrayList<LocalMedia>()
            var startIndex = -1
            uploadImageList.forEachIndexed { index, entry ->
                if (!entry.path.isNullOrEmpty()) {
                    if (index == position) {
                        startIndex = selectList.size
                    }
                    val media = LocalMedia()
                    media.path = entry.path
                    selectList.add(media)
                }
            }
            // The preview opens only when the tapped entry has a local path, starting at its
            // place in selectList.
            if (startIndex >= 0) {
                PictureSelector.create(this)
                    .openPreview()
                    .setImageEngine(GlideEngine.createGlideEngine())
                    .startActivityPreview(startIndex, false, selectList)
            }
        }
    }

    /**
     * The cast throws if the fragment is detached or hosted by a different activity.
     */
    val parentActivity: StockCheckNewActivity
        get() {
            return (activity as StockCheckNewActivity)
        }

    override fun onCreateContentResId(): Int {
        return R.layout.fragment_check_single
    }

    override fun onLoad() {

    }

    /**
     * Sums each item's balance amount from GoodUtil, converting the max package and weight values
     * to strings, and formats the total with NumberUtils.
     */
    fun getTotalDiffAmount(): String {
        var amount = 0.0
        goodsList.forEach {
            amount += GoodUtil.getCheckBalanceStockAmount(it.ifFixed, it.maxPackageValue.toString(), it.packageValue, it.maxWeight.toString(),
                it.weight, it.price, it.unit_list)
        }
        return NumberUtils.toStringDecimal(amount)
    }

    /**
     * On confirm, closes any open keypad, removes the item at position, refreshes the list and
     * recounts.
     */
    fun showDeleteGoodDialog(position: Int) {
        MaterialDialog.Builder(requireContext())
            .title("提示")
            .content("确定删除该商品")
            .positiveText("确定")
            .onPositive { _, _ ->
                keyboardHelper?.dismiss()
                goodsList.removeAt(position)
                goodsAdapter.notifyDataSetChanged()
                parentActivity.count()
            }
            .negativeText("取消")
            .show()
    }

    /**
     * Returns without a request when checkData fails; state is passed to the server as given.
     */
    fun save(state: String) {
        if (!checkData()) {
            return
        }
        val stockCheckSaveBody = StockCheckSaveBody()
        stockCheckSaveBody.warehouse_id = warehouseId
        val list = ArrayList<StockCheckGoodParams>()
        goodsList.forEach {
            val params = StockCheckGoodParams()
            params.packageValue = it.packageValue
            params.weight = it.weight
            params.product_id = it.product_id
            params.batch_number = it.batch_number
            params.agent_sell_id = it.agent_sell_id
            // board_id is sent only when the board setting is on.
            if (SystemSettingsUtils.isOpenBoard()) {
                params.board_id = it.board_id
            }
            if (TransformUtil.isFixedMultiUnit(it.ifFixed)) {
                // Unit positions map to package, first and second counts
                for (i in 0 until it.unit_list.size) {
                    // The cast throws if an element is another type. Units past index 2 are
                    // ignored. For example, units with check_number 2, 5 and 1 give packageValue
                    // 2, first_number 5 and second_number 1, replacing the packageValue set above.
                    val productMultiUnitItemEntity = it.unit_list[i] as ProductMultiUnitItemEntity
                    when (i) {
                        0 -> {
                            params.packageValue = productMultiUnitItemEntity.check_number
                        }
                        1 -> {
                            params.first_number = productMultiUnitItemEntity.check_number
                        }
                        2 -> {
                            params.second_number = productMultiUnitItemEntity.check_number
                        }
                    }
                }
            }
            list.add(params)
        }
        stockCheckSaveBody.products = list
        stockCheckSaveBody.tdate = tDate
        // The note is read from the field at save time, so edits made up to the tap are included.
        stockCheckSaveBody.note = requireView().findViewById<EditText>(R.id.et_note).text.toString()
        stockCheckSaveBody.state = state
        // The creator id is taken from shared preferences under "sp_user_id".
        stockCheckSaveBody.create_user_id = SpUtils.getString("sp_user_id")
        // images stays unset when there are no photos. Entries without a filename are skipped, so
        // images can still be an empty list.
        if (uploadImageList.isNotEmpty()) {
            val uploadList = ArrayList<UploadImageParams>()
            uploadImageList.forEach {
                if (!TextUtils.isEmpty(it.filename)) {
                    val uploadimage = UploadImageParams()
                    uploadimage.filename = it.filename
                    uploadimage.url = it.url
                    uploadList.add(uploadimage)
                }
            }
            stockCheckSaveBody.images = uploadList
        }
        // bindUntilDestroy ties the request to the fragment's lifecycle, and ResponseTransformer
        // unwraps the response before it reaches onSucceed.
        StockCheckService.save(stockCheckSaveBody)
            .compose(ResponseTransformer.transform())
            .compose(bindUntilDestroy())
            .subscribe(object : HttpObserver<StockCheckDetail>() {
                // The returned context is the one HttpObserver uses for its progress dialog.
                override fun showProgressDialog(): Context? {
                    return context
                }

                override fun onSucceed(t: StockCheckDetail?) {
                    // A non-empty filter_stock_text is shown before leaving; otherwise the detail
                    // screen opens at once and this activity finishes.
                    if (!t?.filter_stock_text.isNullOrEmpty()) {
                        showTipDialog(t?.filter_stock_text, t?.check_id)
                    } else {
                        StockCheckDetailNewActivity.start(context, t?.check_id)
                        activity?.finish()
                    }
                }
            })
    }

    private fun showTipDialog(msg: String?, checkId: String?) {
        // The dialog cannot be cancelled, so the only way out is its confirm button, which opens
        // the details and finishes the activity.
        val dialog = CommonConfirmDialog.newInstance("提示", msg, false)
        dialog.isCancelable = false
        dialog.show(childFragmentManager, "common")
        dialog.setOnClickListener(object : CommonConfirmDialog.OnClickListener {
            override fun onConfirm() {
                StockCheckDetailNewActivity.start(context, checkId)
                activity?.finish()
                dialog.dismiss()
            }
        })
    }

    /**
     * Besides validating, this writes "0" into blank packageValue and weight fields, so save
     * always sends numeric strings for them.
     */
    private fun checkData(): Boolean {
        if (warehouseId.isNullOrEmpty()) {
            ToastUtils.show("请选择仓库")
            return false
        }
        if (goodsList.isEmpty()) {
            ToastUtils.show("请选择商品")
            return false
        }
        for (good in goodsList) {
            if (StringUtils.isBlank(good.packageValue)) {
                good.packageValue = "0"
            }
            if (StringUtils.isBlank(good.weight)) {
                good.weight = "0"
            }
        }
        return true
    }

    fun setDate(date: String?) {
        tDate = date
    }

    /**
     * Every call, even with the same id, empties the chosen goods and recounts.
     */
    fun setWarehouseId(warehouseId: String?) {
        this.warehouseId = warehouseId
        goodsList.clear()
        goodsAdapter.notifyDataSetChanged()
        parentActivity.count()
    }

    /**
     * Replaces the contents rather than the list object, then refreshes and recounts.
     */
    fun setGoodList(list: ArrayList<GoodsItem>) {
        goodsList.clear()
        goodsList.addAll(list)
        goodsAdapter.notifyDataSetChanged()
        parentActivity.count()
    }

    /**
     * Forwards to the last keypad dialog; it does nothing if no row has been tapped yet.
     */
    fun setBoardId(board_id: String?, board_number: String?, board_cost_price: String?) {
        keyboardHelper?.setBoardId(board_id, board_number, board_cost_price)
    }

    /**
     * Appends the photo to the end of the grid and refreshes it.
     */
    fun setUploadImage(image: UploadImageEntity) {
        uploadImageList.add(image)
        uploadImageAdapter?.notifyDataSetChanged()
    }

}
