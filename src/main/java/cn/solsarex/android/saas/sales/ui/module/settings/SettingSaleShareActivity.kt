/*
 * Edits the settings for sharing customer bills. A SaleShareSetting is fetched from ShareService
 * and turned into a switch row for each order and product field in mContainer, plus a QR code
 * list, a share name and a bottom QR code switch. Each field switch, and renaming the commission
 * field, is saved at once through saveSellShareDetailSet. The QR code list, share name and bottom
 * QR flag are sent only when Save is tapped, and the screen closes if that save succeeds. Three
 * tabs scroll the page to its sections, and scrolling moves the highlighted tab; both paths keep
 * initPosition up to date.
 */
package cn.solsarex.android.saas.sales.ui.module.settings

import android.app.Activity
import android.content.Intent
import android.graphics.Rect
import android.graphics.Typeface
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextUtils
import android.text.TextWatcher
import android.view.Gravity
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.Switch
import android.widget.TextView

import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager

import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.ui.activity.toolbar.ProgressActivity
import cn.solsarex.android.common.util.ToastUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.SaleShareSetting
import cn.solsarex.android.saas.sales.entity.TabEntity
import cn.solsarex.android.saas.sales.entity.UploadImageEntity
import cn.solsarex.android.saas.sales.service.ShareService
import cn.solsarex.android.saas.sales.ui.view.dialog.PrintFieldNameEditDialog
import cn.solsarex.android.saas.sales.ui.view.dialog.QrCodeInfoInputDialog
import cn.solsarex.android.saas.sales.ui.widget.SaleShareQrCodeInfoAdapter
import cn.solsarex.android.saas.sales.util.AndroidBug5497Workaround
import cn.solsarex.android.saas.sales.util.DensityUtil
import cn.solsarex.android.saas.sales.util.EmojiInputFilter
import cn.solsarex.android.saas.sales.util.HttpObserver

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.flyco.tablayout.listener.CustomTabEntity
import com.flyco.tablayout.listener.OnTabSelectListener
import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.entity.LocalMedia

import kotlinx.android.synthetic.main.activity_setting_sale_share.*

class SettingSaleShareActivity : ProgressActivity() {

    // Null until the settings request succeeds. The module click and the save read set_id through
    // safe calls, so before loading they pass null.
    private var mSettingData: SaleShareSetting? = null
    // Index of the tab whose title is currently bold. The tab listener and setTabLayoutAttr both
    // use it to un-bold only the previous title.
    var initPosition = 0
    // Header view of the product section, set in refreshUi before the scroll listener is
    // registered. Its top is the scroll target for tab 1 and the lower bound of that tab's range
    // in the scroll listener.
    var mProductTopView: View? = null

    // The order of these titles must match tab positions 0, 1 and 2 as handled in onTabSelect and
    // in the scroll listener.
    private val mTitles = arrayOf("订单设置", "商品设置", "其他设置")
    private val mTabEntities = ArrayList<CustomTabEntity>()

    // Kept so that onActivityResult can pass picked images to the dialog that is open. Each
    // showNoteAndImageInputDialog call replaces it.
    private var noteAndImageInputDialog: QrCodeInfoInputDialog? = null
    // The adapter's data list is the working copy of the QR code entries. It is edited in place,
    // and the whole list is sent on save.
    private val saleShareQrCodeInfoAdapter by lazy {
        SaleShareQrCodeInfoAdapter(null)
    }
    // -1 means the dialog result adds a new entry. Any other value is the index of the row being
    // edited. It is set before every showNoteAndImageInputDialog call.
    private var clickPosition = -1

    override fun onInit(savedInstanceState: Bundle?) {
        AndroidBug5497Workaround.assistActivity(this)
        setToolbarTitle("客户账单分享设置")
        // Remark input is capped at 100 characters and share name input at 10, and emoji are
        // filtered from both.
        mEtvRemark.filters = arrayOf(InputFilter.LengthFilter(100), EmojiInputFilter())
        mEtvShareName.filters = arrayOf(InputFilter.LengthFilter(10), EmojiInputFilter())
        mEtvRemark.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                val content = mEtvRemark.text.toString()
                // A second guard on the 100-character limit. setText runs this watcher again, but
                // the text is then exactly 100 long, so it stops. setSelection(100) puts the
                // cursor at the end.
                if (content.length > 100) {
                    var substring = content.substring(0, 100);
                    mEtvRemark.setText(substring)
                    mEtvRemark.setSelection(100)
                    ToastUtils.show("备注内容不超过100个字")
                }
            }

        })
        tv_qr_code_add.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // At most 5 QR codes are allowed. The check runs before the dialog opens, so a
                // sixth can never be added through it.
                if (saleShareQrCodeInfoAdapter.data.size >= 5) {
                    ToastUtils.show("二维码支持上传最多5个")
                    return
                }
                // Add mode: the dialog opens with no note, no WeChat value and an empty image
                // list.
                clickPosition = -1
                showNoteAndImageInputDialog(null, null, ArrayList())
            }
        })
        rcy_qr_code_info.layoutManager = LinearLayoutManager(this@SettingSaleShareActivity)
        rcy_qr_code_info.adapter = saleShareQrCodeInfoAdapter
        saleShareQrCodeInfoAdapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                // Edit mode. The stored QR code becomes a one-item image list, with qr_code_url
                // used as both the path and the url.
                clickPosition = position
                val qrCodeInfo = adapter.getItem(position) as SaleShareSetting.QrCodeInfo
                val updateImageList = ArrayList<UploadImageEntity>().apply {
                    val uploadImageEntity = UploadImageEntity()
                    uploadImageEntity.path = qrCodeInfo.qr_code_url
                    uploadImageEntity.url = qrCodeInfo.qr_code_url
                    uploadImageEntity.filename = qrCodeInfo.qr_code_filename
                    add(uploadImageEntity)
                }
                showNoteAndImageInputDialog(
                        qrCodeInfo.qr_code_note,
                        qrCodeInfo.qr_code_wx,
                        updateImageList
                )
            }
        })

        // Registers the delete icon so that taps on it reach onItemChildClick instead of the row
        // click.
        saleShareQrCodeInfoAdapter.addChildClickViewIds(R.id.iv_delete)
        saleShareQrCodeInfoAdapter.setOnItemChildClickListener(object : OnItemChildClickListener {
            override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                if (view.id == R.id.iv_delete) {
                    // Removal is local only; the server receives the shortened list when Save is
                    // tapped. setQrCodeInfoAttr hides the list once the last entry is gone.
                    saleShareQrCodeInfoAdapter.data.removeAt(position)
                    saleShareQrCodeInfoAdapter.notifyDataSetChanged()
                    setQrCodeInfoAttr()
                }
            }
        })
        ll_module.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Passes the current template, or "1" if none is set. The chosen template comes
                // back through onActivityResult under SaleShareModuleActivity.REQUEST_CODE.
                SaleShareModuleActivity.start(this@SettingSaleShareActivity, mSettingData?.set_id, mSettingData?.image_share_template
                        ?: "1")
            }
        })
    }

    override fun onLoad() {
        // On success, the setting is stored, the page is built, and then the QR list visibility is
        // set from the freshly filled adapter.
        ShareService.getSellShareSet().compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<SaleShareSetting>() {
                    override fun onSucceed(data: SaleShareSetting) {
                        mSettingData = data
                        refreshUi()
                        setQrCodeInfoAttr()
                    }
                })
    }

    //刷新UI界面，初始化数据
    private fun refreshUi() {
        // Insertion index in mContainer, incremented after each add, so headers and rows stack in
        // order at the top. Example: with 2 order fields and 3 product fields, the order header
        // goes at 0, its rows at 1–2, the product header at 3 and its rows at 4–6.
        var index = 0
        //开关行的高度
        val height = DensityUtil.dip2px(this, 56f)


        mSettingData?.run {
            //订单设置
            mContainer.addView(createTabTitleView("订单设置"), index++)
            order_set_list?.let { list ->
                list.forEach {
                    // Inflated without a parent, so the row's size comes from the LayoutParams
                    // passed to addView: full width and 56dp high.
                    val view_order = layoutInflater.inflate(R.layout.item_sale_share_setting, null)
                    val tv_order_name: TextView = view_order.findViewById(R.id.tv_order_name)
                    val sv_order: Switch = view_order.findViewById(R.id.sv)
                    val lp_order = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height)
                    tv_order_name.text = it.set_field_name
                    // Only show_state "1" turns the switch on; any other value, null included,
                    // leaves it off.
                    sv_order.isChecked = "1" == it.show_state
                    // The opposite of the switch's new position is passed, and the save call flips
                    // it, so the server receives the state the switch shows.
                    sv_order.setOnCheckedChangeListener { buttonView, isChecked ->
                        saveSellShareDetailSet(it.id, if (isChecked) "0" else "1")
                    }
                    mContainer.addView(view_order, index++, lp_order)
                }
            }

            //商品设置
            mContainer.addView(createTabTitleView("商品设置").apply { mProductTopView = this }, index++)
            product_set_list?.let { list ->
                list.forEach {
                    val view_product = layoutInflater.inflate(R.layout.item_sale_share_setting, null)
                    val tv_product_name: TextView = view_product.findViewById(R.id.tv_order_name)
                    val sv_product: Switch = view_product.findViewById(R.id.sv)
                    val lp_product = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height)
                    // The label is the field name alone, or "name(custom)" when a custom name
                    // exists. For example, set_field_name "Price" with diy_field_name "Cost" shows
                    // "Price(Cost)".
                    if (TextUtils.isEmpty(it.diy_field_name)) {
                        tv_product_name.text = "${it.set_field_name}"
                    } else {
                        tv_product_name.text = "${it.set_field_name}(${it.diy_field_name})"
                    }
                    // Only the field named exactly "佣金" gets an edit icon and a rename dialog,
                    // which is prefilled with its current custom name.
                    if (it.set_field_name == "佣金") {
                        tv_product_name.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_edit_flag6, 0)
                        tv_product_name.setOnClickListener { _ ->
                            val commissionDialog = PrintFieldNameEditDialog.newInstance("佣金", it.diy_field_name, false, "0", "修改佣金名称", false, false, "请输入自定义名称，最多4字")
                            commissionDialog.setRightListener(object : PrintFieldNameEditDialog.RightListener {
                                override fun onClick(fieldName: String, checkedId: String?) {
                                    if (fieldName.isEmpty()) {
                                        tv_product_name.text = "${it.set_field_name}"
                                    } else {
                                        tv_product_name.text = "${it.set_field_name}($fieldName)"
                                    }
                                    // Renaming goes through the same call, so it also sends the
                                    // switch's current state along with the new name. An empty name
                                    // removes the bracketed suffix from the label.
                                    saveSellShareDetailSet(it.id, if (sv_product.isChecked) "0" else "1", fieldName)
                                }
                            })
                            commissionDialog.show(supportFragmentManager, "dialog")
                        }
                    }
                    // The checked state is set before the listener is attached, so filling the
                    // initial value does not trigger a save.
                    sv_product.isChecked = "1" == it.show_state
                    sv_product.setOnCheckedChangeListener { buttonView, isChecked ->
                        saveSellShareDetailSet(it.id, if (isChecked) "0" else "1")
                    }
                    mContainer.addView(view_product, index++, lp_product)
                }
            }

            //其他设置
            //二维码信息
            saleShareQrCodeInfoAdapter.data.clear()
            if (qr_code_detail_list != null) {
                saleShareQrCodeInfoAdapter.data.addAll(qr_code_detail_list!!)
            }
            saleShareQrCodeInfoAdapter.notifyDataSetChanged()
            // The share name field is only overwritten when the server returns a non-empty name.
            if(!TextUtils.isEmpty(share_name) ){
                mEtvShareName.setText(mSettingData?.share_name)
            }

            // 是否显示底部二维码。0否1是
            sv_share_no_qr_code.isChecked = is_show_bottom_qr_code == "1"
            // Any template value other than "1", null included, is shown as template two.
            tv_module.text = if (image_share_template == "1") "模板一" else "模板二"
        }



        tb_type.visibility = View.VISIBLE
        for (title in mTitles) {
            mTabEntities.add(TabEntity(title))
        }
        tb_type.setTabData(mTabEntities)
        // Tab 0 starts bold, which matches initPosition's initial value of 0.
        tb_type.currentTab = 0
        tb_type.getTitleView(tb_type.currentTab).typeface = Typeface.defaultFromStyle(Typeface.BOLD)
        tb_type.setOnTabSelectListener(object : OnTabSelectListener {
            override fun onTabSelect(position: Int) {
                // The old title is un-bolded only when it differs; otherwise the bold set just
                // below would be undone.
                if (initPosition != position) {
                    tb_type.getTitleView(initPosition).typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
                }
                tb_type.getTitleView(position).typeface = Typeface.defaultFromStyle(Typeface.BOLD)
                when (position) {
                    0 -> {
                        // Tab 0 scrolls at once. Tabs 1 and 2 post the scroll so that the tops are
                        // read after layout, once the views added above have been positioned.
                        scroll_view.scrollTo(0, 0)
                    }
                    1 -> {
                        scroll_view.post {
                            // Falls back to the top of the page if the product header is missing.
                            scroll_view.scrollTo(0, mProductTopView?.top ?: 0)
                        }
                    }
                    2 -> {
                        scroll_view.post {
                            scroll_view.scrollTo(0, tv_qr_code.top)
                        }
                    }
                }
                initPosition = position
            }

            override fun onTabReselect(position: Int) {
            }

        })

        // Maps the scroll offset to a section. Example: with the product header at top 400 and
        // tv_qr_code at 900, scrollY 200 selects tab 0, 950 selects tab 2, and 500 selects tab 1,
        // unless view_qrcode_remark is partly visible on screen, in which case it selects tab 2.
        scroll_view.setOnScrollChangeListener(object : NestedScrollView.OnScrollChangeListener {
            override fun onScrollChange(v: NestedScrollView?, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int) {
                val rect1 = Rect()
                if (scrollY < mProductTopView!!.top) {
                    setTabLayoutAttr(0)
                } else if (scrollY >= mProductTopView!!.top && scrollY < tv_qr_code.top) {
                    if (view_qrcode_remark.getLocalVisibleRect(rect1)) {
                        setTabLayoutAttr(2)
                    } else {
                        setTabLayoutAttr(1)
                    }
                } else if (scrollY >= tv_qr_code.top) {
                    setTabLayoutAttr(2)
                }
            }
        })
    }

    // Builds a grey 30dp section header with 14dp of left padding, used for the order and product
    // sections.
    private fun createTabTitleView(title: String): TextView {
        val tv = TextView(this)
        tv.text = title
        tv.textSize = 14f
        tv.setTextColor(resources.getColor(R.color.color_88))
        tv.setBackgroundColor(resources.getColor(R.color.color_f3))
        tv.setPadding(DensityUtil.dip2px(this, 14f), 0, 0, 0);
        tv.gravity = Gravity.CENTER_VERTICAL
        tv.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(this, 30f))
        return tv
    }

    // Does nothing when the position is already current, so repeated scroll events within one
    // section do not restyle the tabs. Otherwise it moves the bold style and the selected tab
    // together.
    private fun setTabLayoutAttr(position: Int) {
        if (initPosition != position) {
            tb_type.getTitleView(initPosition).typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
            initPosition = position
            tb_type.currentTab = initPosition
            tb_type.getTitleView(position).typeface = Typeface.defaultFromStyle(Typeface.BOLD)
        }
    }


    private fun showNoteAndImageInputDialog(
            note: String?,
            qrCodeWx: String?,
            uploadImageList: ArrayList<UploadImageEntity>
    ) {
        // A new dialog is built on every call. Its confirm callback uses clickPosition to decide
        // whether to add an entry or edit one.
        noteAndImageInputDialog = QrCodeInfoInputDialog(this, note, qrCodeWx, uploadImageList)
        noteAndImageInputDialog?.setRightListener(object : QrCodeInfoInputDialog.RightListener {
            override fun onClick(
                    noteInput: String?,
                    qrCodeWx: String?,
                    uploadImageList: ArrayList<UploadImageEntity>
            ) {
                // Confirming without an image changes nothing. Only the first image in the list is
                // stored.
                if (uploadImageList.isNotEmpty()) {
                    if (clickPosition == -1) {
                        //新增
                        val info = SaleShareSetting.QrCodeInfo()
                        info.qr_code_wx = qrCodeWx
                        info.qr_code_url = uploadImageList[0].url
                        info.qr_code_filename = uploadImageList[0].filename
                        info.qr_code_note = noteInput

                        saleShareQrCodeInfoAdapter.data.add(info)
                        saleShareQrCodeInfoAdapter.notifyDataSetChanged()

                    } else if (clickPosition < saleShareQrCodeInfoAdapter.data.size) {
                        //编辑
                        val qrCodeInfo = saleShareQrCodeInfoAdapter.data[clickPosition] as SaleShareSetting.QrCodeInfo
                        qrCodeInfo.qr_code_wx = qrCodeWx
                        qrCodeInfo.qr_code_url = uploadImageList[0].url
                        qrCodeInfo.qr_code_filename = uploadImageList[0].filename
                        qrCodeInfo.qr_code_note = noteInput
                        // Only the edited row is rebound; adding a row above calls
                        // notifyDataSetChanged instead.
                        saleShareQrCodeInfoAdapter.notifyItemChanged(clickPosition)
                    }

                }
                // Visibility is recomputed after every confirm, including one that changed
                // nothing.
                setQrCodeInfoAttr()
            }
        })
        noteAndImageInputDialog?.show()
    }

    private fun setQrCodeInfoAttr() {
        // The RecyclerView is hidden whenever there are no QR code entries.
        rcy_qr_code_info.visibility = if (saleShareQrCodeInfoAdapter.data == null || saleShareQrCodeInfoAdapter.data.isEmpty()) View.GONE else View.VISIBLE
    }

    // 单独保存客户账单设置详细
    internal fun saveSellShareDetailSet(detailId: String?, showState: String?, diyFieldName: String? = null) {
        // The server is sent the opposite of showState: "1" becomes "0", and anything else, null
        // included, becomes "1". Callers pass the opposite of the state to be stored.
        ShareService.saveSellShareDetailSet(detailId, if (showState == "1") "0" else "1", diyFieldName)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<Any>() {
                    // Success shows nothing, and the switch or label is not changed back here if
                    // the request fails.
                    override fun onSucceed(data: Any) {

                    }
                })
    }

    // 单独保存客户账单自定义二维码信息
    private fun saveSellShareQrCode() {
        // Sends the whole QR code list, the share name text and the bottom QR switch state
        // together in one request.
        val setId = mSettingData?.set_id
        val qrCodeDetailList = saleShareQrCodeInfoAdapter.data
        val shareName = mEtvShareName.text.toString()
        val isShowBottomQrCode = sv_share_no_qr_code.isChecked
        ShareService.saveSellShareQrCode(setId, qrCodeDetailList, shareName,isShowBottomQrCode)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<Any>() {
                    override fun onSucceed(data: Any) {
                        // The screen closes only after a successful save; otherwise it stays open
                        // with the edits.
                        ToastUtils.show("保存成功")
                        finish()
                    }
                })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled or failed results are ignored for both request codes.
        if (resultCode != Activity.RESULT_OK) {
            return
        }
        when (requestCode) {
            PictureConfig.CHOOSE_REQUEST -> {
                // Picked images are passed to the dialog that is open; if there is none, the
                // result is dropped.
                val selectList = PictureSelector.obtainSelectorList(data) as ArrayList<LocalMedia>
                noteAndImageInputDialog?.returnSelectImgResult(selectList)
            }
            SaleShareModuleActivity.REQUEST_CODE -> {
                // A missing extra counts as template "1". Writing it into mSettingData means the
                // next module screen opens with the new choice.
                var result = data?.getStringExtra(SaleShareModuleActivity.Result_module) ?: "1"
                mSettingData?.image_share_template = result

                tv_module.text = if (result == "1") "模板一" else "模板二"
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Adds a Save action that is always shown in the toolbar.
        menu.add(0, MENU_ITEM_DEFAULT_ID, 0, "保存").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == MENU_ITEM_DEFAULT_ID) {
            // Save is handled here, and super is still called with the same item.
            saveSellShareQrCode()
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onCreateContentResId(): Int {
        return R.layout.activity_setting_sale_share
    }
}
