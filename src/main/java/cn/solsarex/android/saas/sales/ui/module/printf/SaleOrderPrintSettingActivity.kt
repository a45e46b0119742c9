/*
 * Loads, edits and saves the sale-order print settings: a template choice, per-copy field settings
 * shown as pager pages, and shared options such as the QR code, copy count, goods merging, shop or
 * warehouse headers and footer text. onLoad asks the presenter for the settings, and the answer
 * comes back through returnSellPrintSetResult, which fills settingList, the pages and the form.
 * Saving reads the form back into one params object and sends it, and returnSaveSellPrintSetResult
 * then reloads. A QR image goes from the picker to upload to a local decode, and only an image
 * that decodes replaces the stored QR fields. templateId follows the user's current pick, while
 * isMergeTemp and isTempFour keep the last loaded template, so a save can tell that the template
 * was switched.
 */
package cn.solsarex.android.saas.sales.ui.module.printf

import android.app.Activity
import android.content.Intent
import android.os.AsyncTask
import android.os.Bundle
import android.text.InputFilter
import android.text.TextUtils
import android.view.Gravity
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import cn.solsarex.android.common.ui.activity.toolbar.ProgressActivity
import cn.solsarex.android.common.util.SpUtils
import cn.solsarex.android.common.util.ToastUtils
import cn.solsarex.android.common.util.image.ImageLoader
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.CommissionEntity
import cn.solsarex.android.saas.sales.entity.SaleOrderPrintSettingAllEntity
import cn.solsarex.android.saas.sales.entity.SaleOrderPrintSettingAllParams
import cn.solsarex.android.saas.sales.entity.SaleOrderPrintSettingEntity
import cn.solsarex.android.saas.sales.ui.view.dialog.CommonConfirmDialog
import cn.solsarex.android.saas.sales.ui.view.dialog.PermissionConfirmDialog
import cn.solsarex.android.saas.sales.ui.view.dialog.PrintFieldNameEditDialog
import cn.solsarex.android.saas.sales.ui.view.pop.ProductMultiUnitSelectPop
import cn.solsarex.android.saas.sales.ui.widget.FragmentAdapter
import cn.solsarex.android.saas.sales.ui.widget.ProductCommissionSelectAdapter
import cn.solsarex.android.saas.sales.ui.widget.TemplateAdapter
import cn.solsarex.android.saas.sales.ui.widget.WarehousePrintSettingAdapter
import cn.solsarex.android.saas.sales.util.EmojiInputFilter
import cn.solsarex.android.saas.sales.util.zxing.QRCodeDecoder
import com.afollestad.materialdialogs.MaterialDialog
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.flyco.tablayout.listener.OnTabSelectListener
import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.entity.LocalMedia
import kotlinx.android.synthetic.main.activity_sale_order_print_setting.*

/**
 * 销售单打印设置
 */
class SaleOrderPrintSettingActivity : ProgressActivity() {
    companion object {
        /**
         * Menu id for the preview item; onCreateOptionsMenu adds it beside the save item and
         * onOptionsItemSelected matches it.
         */
        const val MENU_ITEM_PREVIEW_ID = 9
    }

    // Media picked in the gallery; only index 0 is ever read, for upload and for decoding, and the
    // list is cleared on delete or on a failed decode.
    private var selectImage = ArrayList<LocalMedia>()
    // Url of the newly uploaded QR image; it is used only to show the image and is not put into
    // the saved params.
    private var imagePath: String? = null
    // Sent as qr_code_url on save; it is loaded from the server's qr_code_url and replaced by the
    // upload's filename after a successful decode.
    private var imageId: String? = null
    // Decoded QR text, sent as qr_code_wx; after a load, the delete button is visible only while
    // this is non-empty.
    private var qrCode: String? = null
    // Kept equal to sv_goods_merge by its listener and after each load.
    var isGoodsMerge: Boolean = false //是否开启商品合并
    private lateinit var fragmentAdapter: FragmentAdapter
    // Position in templateList of the chosen template; it is passed to TemplateAdapter so the
    // dialog marks that row.
    private var templateSelectIndex: Int = 0 //选择的模板下标
    private val presenter by lazy { SaleOrderPrintSettingPresenter(this) }
    // Holds one page per settingList entry in the same order, so page i edits settingList[i].
    private val fragmentList = ArrayList<SaleOrderPrintSettingFragment>()
    // Sent whole as params.list on save; entries are changed by index through addSellPrintSet and
    // addPrintUniteSet.
    var settingList = ArrayList<SaleOrderPrintSettingEntity>()  //分联设置列表
    var templateList = ArrayList<SaleOrderPrintSettingAllEntity.TemplateListBean>()  //选择的模板列表
    // Tab labels; tab i selects page i and page i selects tab i.
    private val titleList = arrayListOf("一联", "二联", "三联", "四联", "卖手联")
    // Current template id; it is set on load and on each pick in the dialog, and sent as
    // sell_print_template_id.
    var templateId = ""
    // "0" shows the small-font label and any other value the large one; sent as foot_print_font.
    var foot_print_font = "0"
    // True when the last loaded template is "7". Picking in the dialog does not change it, so
    // saveSellPrintSet can tell a switch to "7".
    var isMergeTemp = false
    // True when the last loaded template is "8"; like isMergeTemp, it changes only on load.
    var isTempFour = false
    private val warehousePrintSettingAdapter by lazy { WarehousePrintSettingAdapter(null) }
    override fun onCreateToolbarTitle(): CharSequence = "销售单打印设置"

    override fun isOpenResumeLoad(): Boolean = false

    override fun onCreateContentResId(): Int = R.layout.activity_sale_order_print_setting

    override fun onInit(savedInstanceState: Bundle?) {
        et_market_name.filters = arrayOf<InputFilter>(EmojiInputFilter())
        ll_template.setOnClickListener {
            showCategoryListDialog(templateList)
        }
        //同行显示设置
        tv_same_line.setOnClickListener {
            // The dialog only explains the same-line rule; confirming just closes it.
            val dialog = CommonConfirmDialog.newInstance(
                    "商品名称与其数值保持同行显示",
                    "1、该设置只生效于打印模板1；\n2、设置开启后，“数量”、“净重”、“去皮”、“重量”、“单价”、“佣金”、“小计”只能开启其中的四项\u201d。",
                    false,
                    Gravity.START,
                    "我知道了")
            dialog.show(supportFragmentManager, "common")
            dialog.setOnClickListener(object : CommonConfirmDialog.OnClickListener {
                override fun onConfirm() {
                    dialog.dismiss()
                }
            })
        }
        // The switch state is read only at save time, through getIsSameRow.
        sv_same_line.setOnCheckedChangeListener { _, _ ->

        }
        // Goes through the album permission step before a QR image can be picked.
        ll_qc_code.setOnClickListener {
            showPermissionDialog()
        }
        // Clearing these makes the next save send a null QR url and text, which removes the code.
        iv_delete.setOnClickListener {
            imageId = null
            imagePath = null
            qrCode = null
            iv_qc_code.setImageResource(0)
            selectImage.clear()
            iv_delete.visibility = View.GONE
        }
        ll_print_num.setOnClickListener {
            showPrintNumSelectPop()
        }
        //商品合并设置
        tv_goods_merge.setOnClickListener {
            // Type 0 has no case of its own in showTipDialog, so this shows the else text about
            // copies following the first copy's switches.
            showTipDialog(0)
        }
        sv_goods_merge.setOnCheckedChangeListener { _, isChecked ->
            isGoodsMerge = isChecked
        }
        //店铺打印设置
        sv_shop_print.setOnCheckedChangeListener { _, isChecked ->
            if (sv_warehouse_print.isChecked && isChecked) {
                // Shop and warehouse headers exclude each other: turning the shop switch on turns
                // the warehouse switch off and hides its list.
                sv_warehouse_print.isChecked = false
                rcy_warehouse_print.visibility = View.GONE
            }
            ll_shop_print.visibility = if (isChecked) View.VISIBLE else View.GONE
        }
        tv_shop_print.setOnClickListener {
            showTipDialog(1)
        }
        //仓库打印设置
        sv_warehouse_print.setOnCheckedChangeListener { _, isChecked ->
            if (sv_shop_print.isChecked && isChecked) {
                // The mirror rule: turning the warehouse switch on turns the shop switch off and
                // hides its panel.
                sv_shop_print.isChecked = false
                ll_shop_print.visibility = View.GONE
            }
            rcy_warehouse_print.visibility = if (isChecked) View.VISIBLE else View.GONE
        }
        tv_warehouse_print.setOnClickListener {
            // Shares tip type 1 with the shop switch.
            showTipDialog(1)
        }
        rcy_warehouse_print.layoutManager = LinearLayoutManager(this)
        // The adapter's data is sent as warehouse_list on save, so edits made in the list go out
        // with the next save.
        rcy_warehouse_print.adapter = warehousePrintSettingAdapter
        //订单底部文字设置
        tv_order_foot.setOnClickListener {
            showTipDialog(2)
        }
        tv_order_foot_font.setOnClickListener {
            // Here the dialog edits only the font; the returned field name is ignored, and the new
            // font updates foot_print_font and the label.
            val dialog = PrintFieldNameEditDialog.newInstance(null, null, true, foot_print_font, "底部文字", isOpenLength = false, isOpenHint = false)
            dialog.setRightListener(object : PrintFieldNameEditDialog.RightListener {
                override fun onClick(diyFieldName: String, font: String?) {
                    // The callback must pass a non-null font here; a null font throws.
                    foot_print_font = font!!
                    tv_order_foot_font.text = if (foot_print_font == "0") "(字体:小)" else "(字体:大)"
                }

            })
            dialog.show(supportFragmentManager, "dialog")
        }
        //卖手端打印设置
        tv_hand_print_set.setOnClickListener {
            showTipDialog(3)
        }
        segment_tab_layout.setTabData(titleList.toTypedArray())
        segment_tab_layout.setOnTabSelectListener(object : OnTabSelectListener {
            override fun onTabSelect(position: Int) {
                view_pager.currentItem = position
            }

            override fun onTabReselect(position: Int) {
            }
        })
        // The adapter shares fragmentList, so pages added to the list later appear after
        // notifyDataSetChanged.
        fragmentAdapter = FragmentAdapter(supportFragmentManager, fragmentList)
        view_pager.adapter = fragmentAdapter
        // Keeps pages up to four away alive; with five tab labels, every page stays alive.
        view_pager.offscreenPageLimit = 4
        view_pager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
                // Keeps the tab bar in step when the user swipes the pager.
                segment_tab_layout.currentTab = position
            }

        })
    }

    override fun onLoad() {
        // The result arrives in returnSellPrintSetResult.
        presenter.getSellPrintSet()
    }

    // A null result leaves the screen unchanged.
    fun returnSellPrintSetResult(t: SaleOrderPrintSettingAllEntity?) {
        if (t != null) {
            settingList.clear()
            settingList.addAll(t.list)
            // The first load builds the pages. Later loads, such as the reload after a save,
            // refresh the existing pages in place when the counts match.
            if (fragmentList.isEmpty()) {
                fragmentList.clear()
                for (i in 0 until settingList.size) {
                    fragmentList.add(SaleOrderPrintSettingFragment.newInstance(i, settingList[i]))
                }
                fragmentAdapter.notifyDataSetChanged()
            } else if (fragmentList.size == settingList.size) {
                for (i in 0 until settingList.size) {
                    val fragment = fragmentList[i]
                    fragment.refreshData(settingList[i])
                }
            }
            templateList.clear()
            templateId = t.sell_print_template_id
            // The same-line row shows only for template "3"; the template dialog applies the same
            // rule on each pick.
            if (templateId == "3") {
                ll_same_line.visibility = View.VISIBLE
            } else {
                ll_same_line.visibility = View.GONE
            }
            setMarketNameViewAttr()
            // These flags record the loaded template for the switch check in saveSellPrintSet.
            isTempFour = templateId == "8"
            isMergeTemp = templateId == "7"
            // Marks the entry whose id matches the loaded template. It sets the hint, not the
            // text, and if ids repeat, the last match wins.
            if (t.template_list.isNotEmpty() && t.template_list.size > 0) {
                templateList.addAll(t.template_list)
                for (i in 0 until t.template_list.size) {
                    if (t.sell_print_template_id == t.template_list[i].sell_print_template_id) {
                        tv_template.hint = t.template_list[i].name
                        templateSelectIndex = i
                    }
                }
            }
            // When print_set is absent, the form keeps its previous values.
            t.print_set?.also {
                imageId = it.qr_code_url
                qrCode = it.qr_code_wx
                if (!qrCode.isNullOrEmpty()) iv_delete.visibility = View.VISIBLE else iv_delete.visibility = View.GONE
                // Shows the image from qr_code_urls, while imageId keeps qr_code_url for saving.
                ImageLoader.getInstance().load(it.qr_code_urls).into(iv_qc_code)
                et_qc_note.setText(it.qr_code_note)
                tv_print_num.text = it.print_num
                sv_goods_merge.isChecked = it.is_merge_goods == "1"
                isGoodsMerge = sv_goods_merge.isChecked
                et_market_name.setText(it.market_name)
                sv_shop_print.isChecked = it.head_shop_set == "1"
                ll_shop_print.visibility = if (sv_shop_print.isChecked) View.VISIBLE else View.GONE
                sv_warehouse_print.isChecked = it.head_warehouse_set == "1"
                rcy_warehouse_print.visibility = if (sv_warehouse_print.isChecked) View.VISIBLE else View.GONE
                // Replaces the warehouse rows with the loaded list.
                warehousePrintSettingAdapter.setNewData(it.warehouse_list)
                sv_hand_print_set.isChecked = it.hand_print_set == "1"
                et_order_head.setText(it.print_head_set)
                et_order_foot.setText(it.print_foot_set)
                foot_print_font = it.foot_print_font
                tv_order_foot_font.text = if (it.foot_print_font == "0") "(字体:小)" else "(字体:大)"
                sv_same_line.isChecked = it.is_same_row == "1"
            }
        }
    }

    // Builds a fresh dialog and list on each call. A pick updates templateId, the index, the label
    // and the dependent rows, but nothing is saved until the save item is tapped.
    private fun showCategoryListDialog(list: ArrayList<SaleOrderPrintSettingAllEntity.TemplateListBean>) {
        val view = layoutInflater.inflate(R.layout.dialog_print_template, null)
        val dialog = AlertDialog.Builder(this).create()
        dialog.setView(view)
        val rv_category_list: RecyclerView = view.findViewById(R.id.rv)
        rv_category_list.layoutManager = LinearLayoutManager(this)
        val adapter = TemplateAdapter(list)
        adapter.selectIndex = templateSelectIndex
        rv_category_list.adapter = adapter
        adapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(baseAdapter: BaseQuickAdapter<*, *>, v: View, position: Int) {
                templateSelectIndex = position
                templateId = list[position].sell_print_template_id
                if (templateId == "3") {
                    ll_same_line.visibility = View.VISIBLE
                } else {
                    ll_same_line.visibility = View.GONE
                }
                tv_template.text = list[position].name
                setMarketNameViewAttr()
                dialog.dismiss()
            }
        })
        dialog.show()
    }

    /**
     * 选择打印份数
     */
    private fun showPrintNumSelectPop() {
        // Fixed choices 1 to 4. The chosen name is written into tv_print_num, and save sends that
        // text as print_num.
        val list = ArrayList<CommissionEntity>()
        list.add(CommissionEntity("1", "1"))
        list.add(CommissionEntity("2", "2"))
        list.add(CommissionEntity("3", "3"))
        list.add(CommissionEntity("4", "4"))
        val popCommon = ProductMultiUnitSelectPop(activity)
        val adapter = ProductCommissionSelectAdapter(list)
        // Marks the value now shown as selected.
        adapter.selectUnit = tv_print_num.text.toString()
        popCommon.setAdapter(adapter)
        adapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(baseAdapter: BaseQuickAdapter<*, *>, v: View, position: Int) {
                val entity = baseAdapter.getItem(position) as CommissionEntity
                tv_print_num.text = entity.name
                popCommon.dismiss()
            }
        })
        popCommon.setLabel("选择打印份数")
        popCommon.show(ll_print_num)
    }

    /**
     * 打开弹窗提示
     */
    private fun showTipDialog(type: Int) {
        // Type 1 serves the shop and warehouse tips, 2 the footer, 3 the hand-print switch, and
        // anything else, including 0, the goods-merge text.
        val content = when (type) {
            1 -> {
                "替换销售单头部的标题，建议每行不超10个字"
            }
            2 -> {
                "替换销售单底部文字部分"
            }
            3 -> {
                "开启后，单独管控卖手端销售单打印样式"
            }
            else -> {
                "开启后，批次号、货主、溯源码和等级都取第一联的开关状态，其它联的状态不可操作，但卖手联不受管控"
            }
        }
        MaterialDialog.Builder(this)
                .content(content)
                .positiveText("确定")
                .show()
    }

    // The market name row shows only for template "8".
    private fun setMarketNameViewAttr() {
        when (templateId) {
            "8" -> ll_market_name.visibility = View.VISIBLE
            else -> ll_market_name.visibility = View.GONE
        }
    }

    // Replaces the details of the copy at index type and saves at once with isSave false, which
    // skips the template-switch confirmation. For example, type 1 updates settingList[1], the
    // second page's entry.
    fun addSellPrintSet(type: Int, saleOrderPrintSettingEntity: List<SaleOrderPrintSettingEntity.DetailBean>) {
        settingList[type].detail = saleOrderPrintSettingEntity
        saveSellPrintSet(false)
    }

    fun addPrintUniteSet(type: Int, unite: String) {
        // Changes only the in-memory name; it reaches the server with the next save.
        settingList[type].name = unite
    }

    // The QR text is decoded from the locally selected file, not from the uploaded copy; its path
    // is taken on the main thread. The url and filename are kept only when decoding returns text.
    fun returnUploadImageResult(map: Map<String, String>?) {
        map?.apply {
            // Without a picked image there is no local file to decode, so the upload result is
            // ignored.
            if (selectImage.isEmpty()) return
            val localPath = getImagePath(0)
            object : AsyncTask<Void, Void, String>() {
                override fun doInBackground(vararg params: Void?): String? {
                    return QRCodeDecoder.syncDecodeQRCode(localPath)
                }

                override fun onPostExecute(s: String?) {
                    // A failed decode drops the new upload, keeps the earlier QR code and asks for
                    // another image.
                    if (TextUtils.isEmpty(s)) {
                        ToastUtils.show("二维码图片识别失败，请重新选择")
                        imagePath = null
                        iv_delete.visibility = if (qrCode.isNullOrEmpty()) View.GONE else View.VISIBLE
                        selectImage.clear()
                    } else {
                        imagePath = map["url"]
                        imageId = map["filename"]
                        iv_delete.visibility = View.VISIBLE
                        qrCode = s
                        ImageLoader.getInstance().load(imagePath).into(iv_qc_code)
                    }
                }
            }.execute()
        }
    }

    // Returns "1" only for template "3" with the switch on. For example, template "5" with the
    // switch on still gives "0".
    fun getIsSameRow() =
            if (templateId == "3") {
                if (sv_same_line.isChecked) {
                    "1"
                } else "0"
            } else {
                "0"
            }

    // Builds the params from the current screen state on every call, so unsaved edits on any page
    // go out too.
    private fun saveSellPrintSet(isSave: Boolean) {
        val params = SaleOrderPrintSettingAllParams()
        val printSet = SaleOrderPrintSettingAllEntity.PrintSetBean()
        printSet.qr_code_url = imageId
        printSet.qr_code_note = et_qc_note.text.toString()
        printSet.qr_code_wx = qrCode
        printSet.print_num = tv_print_num.text.toString()
        printSet.is_merge_goods = if (sv_goods_merge.isChecked) "1" else "0"
        printSet.market_name = et_market_name.text.toString()
        printSet.head_shop_set = if (sv_shop_print.isChecked) "1" else "0"
        printSet.print_head_set = et_order_head.text.toString()
        printSet.head_warehouse_set = if (sv_warehouse_print.isChecked) "1" else "0"
        printSet.warehouse_list = warehousePrintSettingAdapter.data
        printSet.print_foot_set = et_order_foot.text.toString()
        printSet.foot_print_font = foot_print_font
        printSet.hand_print_set = if (sv_hand_print_set.isChecked) "1" else "0"
        printSet.is_same_row = getIsSameRow()
        params.print_set = printSet
        // Sends every copy's settings, not only the page being viewed.
        params.list = settingList
        params.sell_print_template_id = templateId
        // For example, if template "3" was loaded (isMergeTemp false) and "7" is picked, the user
        // must confirm first and the presenter is called only on confirm. If "7" was already
        // loaded, the save goes straight through.
        if (isSave && !isMergeTemp && params.sell_print_template_id == "7") {
            //表示从其他模板切换到合并模板
            val dialog = CommonConfirmDialog.newInstance("提示", "切换到合并打印模块将自动更改以下配置：\n1、只能按门店设置打印标题\n2、以下字段开关状态无效：条形码、订单号、车牌、仓库、销售员、送货员、日期、备注、商品合计、本单总金额、本单实收、本单欠款\n是否继续操作？",
                    false, Gravity.LEFT)
            dialog.setOnClickListener(object : CommonConfirmDialog.OnClickListener {
                override fun onConfirm() {
                    dialog.dismiss()
                    presenter.saveSellPrintSet(params, isSave)
                }
            })
            dialog.show(supportFragmentManager, "temp")
        } else if (isSave && !isTempFour && params.sell_print_template_id == "8") {
            //表示从其他模板切换模板4
            val dialog = CommonConfirmDialog.newInstance("提示", "切换到系统默认模板4时，有以下限制条件：\n1、字段将固定，无法开启更多字段或隐藏部分字段。\n2、只适配容大打印机。\n是否继续操作？",
                    false, Gravity.LEFT)
            // Only confirming sends the params; if the dialog is closed another way, nothing is
            // saved.
            dialog.setOnClickListener(object : CommonConfirmDialog.OnClickListener {
                override fun onConfirm() {
                    dialog.dismiss()
                    presenter.saveSellPrintSet(params, isSave)
                }
            })
            dialog.show(supportFragmentManager, "temp")
        } else {
            // Reached for automatic saves (isSave false), or when the template is unchanged since
            // the load, or when the template is neither "7" nor "8".
            presenter.saveSellPrintSet(params, isSave)
        }
    }

    fun returnSaveSellPrintSetResult() {
        // Reloading refreshes the form, the pages and the loaded-template flags.
        onLoad()
    }

    // Picks the file for an entry: cut but not compressed gives cutPath, compressed (cut or not)
    // gives compressPath, and neither gives path.
    private fun getImagePath(position: Int): String {
        if (selectImage[position].isCut && !selectImage[position].isCompressed) {
            return selectImage[position].cutPath
        }
        val path = if (!selectImage[position].isCompressed) {
            if (selectImage[position].isCut) {
                if (selectImage[position].isCompressed) {
                    selectImage[position].compressPath
                } else selectImage[position].path
            } else {
                selectImage[position].path
            }
        } else {
            selectImage[position].compressPath
        }
        return path
    }

    private fun showPermissionDialog() {
        val isAlreadyIntercept = SpUtils.getBoolean("sp_is_album_permission_agree")
        // Once the stored flag is true, the explanation dialog is skipped.
        if (isAlreadyIntercept) {
            presenter.judgePermission()
        } else {
            val dialog = PermissionConfirmDialog.newInstance(resources
                    .getString(R.string.permission_album_description))
            dialog.setOnClickListener(object : PermissionConfirmDialog.OnClickListener {
                override fun onConfirm(type: Int) {
                    // Only type 2 continues to the permission check; any other choice does
                    // nothing.
                    if (type == 2) {
                        presenter.judgePermission()
                    }
                }
            })
            dialog.show(supportFragmentManager, "permission")
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled pick leaves the current QR code as it is.
        if (resultCode != Activity.RESULT_OK) {
            return
        }
        when (requestCode) {
            // This request code is the only one handled here.
            188 -> {
                val selectList: ArrayList<LocalMedia> = PictureSelector.obtainSelectorList(data)
                if (selectList.isNotEmpty() && selectList.size > 0) {
                    selectImage.clear()
                    selectImage.addAll(selectList)
                    // The upload result comes back through returnUploadImageResult, which decodes
                    // this same local file.
                    presenter.uploadImageData(getImagePath(0))
                }
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Both items always show in the toolbar.
        var addMenuItem = menu.add(0, MENU_ITEM_PREVIEW_ID, 0, "预览")
        addMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
        addMenuItem = menu.add(0, MENU_ITEM_DEFAULT_ID, 0, "保存")
        addMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        when (item.itemId) {
            MENU_ITEM_PREVIEW_ID -> {
                // The intent carries no extras.
                startActivity(Intent(this@SaleOrderPrintSettingActivity, SaleOrderPrintPreviewActivity::class.java))
            }
            MENU_ITEM_DEFAULT_ID -> {
                // Saves with isSave true, so the template-switch confirmation may appear.
                saveSellPrintSet(true)
            }
        }
        return super.onOptionsItemSelected(item)
    }
}
