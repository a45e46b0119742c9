/*
 * Lets the user edit how a customer statement is printed. It loads one settings entity from
 * SystemConfigService, draws each list Item into the fixed row matching its set_field, and sends
 * changes back. A switch toggle or a name/font dialog edit changes the Item inside entity and
 * sends only that Item through modifyItem, which puts the Item back into the list and redraws its
 * row when the server confirms. The title text is kept only in entity and goes out when the
 * toolbar save button sends the whole entity. A two-tab strip and the scroll view stay in step
 * through the shared initPosition: clicking a tab scrolls the page, and scrolling moves the tab
 * highlight.
 */
package cn.solsarex.android.saas.sales.ui.module.printf

import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.graphics.Typeface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.CompoundButton
import android.widget.TextView

import androidx.core.content.res.ResourcesCompat
import androidx.core.widget.NestedScrollView

import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.ui.activity.toolbar.ProgressActivity
import cn.solsarex.android.common.util.ToastUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.CustomCheckPrintSettingEntity
import cn.solsarex.android.saas.sales.entity.CustomCheckPrintSettingItemReq
import cn.solsarex.android.saas.sales.entity.Detail
import cn.solsarex.android.saas.sales.entity.Item
import cn.solsarex.android.saas.sales.entity.TabEntity
import cn.solsarex.android.saas.sales.service.SystemConfigService
import cn.solsarex.android.saas.sales.ui.listener.SimpleTextWatcher
import cn.solsarex.android.saas.sales.ui.view.dialog.PrintFieldNameEditDialog
import cn.solsarex.android.saas.sales.util.HttpObserver

import com.flyco.tablayout.listener.CustomTabEntity
import com.flyco.tablayout.listener.OnTabSelectListener

import kotlinx.android.synthetic.main.activity_customer_amount_print_setting.*

class CustomerAmountPrintSettingActivity : ProgressActivity(), CompoundButton.OnCheckedChangeListener {

    // Set by loadPrintSetting and read by every handler. Its list Items are the same objects the
    // row click handlers capture, so edits made through those handlers change entity directly.
    private var entity: CustomCheckPrintSettingEntity? = null
    // Index of the tab whose title is currently styled as selected. The tab listener and
    // setTabLayoutAttr both read it to reset the old title, then overwrite it.
    var initPosition: Int = 0 //默认有第一个开始
    // Tab labels in order. Index 0 maps to the top of the scroll view and index 1 to the detail
    // section.
    private val mTitles = arrayOf("订单设置", "对账明细")
    private val mTabEntities = ArrayList<CustomTabEntity>()
    override fun onInit(savedInstanceState: Bundle?) {
        initToolBarView()
        // One TabEntity per title, so the strip gets exactly two tabs.
        for (i in mTitles.indices) {
            mTabEntities.add(TabEntity(mTitles[i]))
        }
        tb_type_customerAmountPrintSettingActivity.setTabData(mTabEntities)
        tb_type_customerAmountPrintSettingActivity.currentTab = 0
        // At start only the first tab gets the medium font; the other keeps the strip's default
        // typeface.
        tb_type_customerAmountPrintSettingActivity.getTitleView(tb_type_customerAmountPrintSettingActivity.currentTab).typeface = ResourcesCompat.getFont(this, R.font.din_pro_500_medium)
        tb_type_customerAmountPrintSettingActivity.setOnTabSelectListener(object : OnTabSelectListener {
            override fun onTabSelect(position: Int) {
                // The previous title is reset to normal only when a different tab was picked, so
                // the font set just below is not cleared for the same index.
                if (initPosition != position) {
                    tb_type_customerAmountPrintSettingActivity.getTitleView(initPosition).typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
                }
                tb_type_customerAmountPrintSettingActivity.getTitleView(position).typeface = ResourcesCompat.getFont(this@CustomerAmountPrintSettingActivity, R.font.din_pro_500_medium)
                when (position) {
                    // Tab 0 jumps straight to the top of the page.
                    0 -> scroll_view_customerAmountPrintSettingActivity.scrollTo(0, 0)
                    1 -> {
                        scroll_view_customerAmountPrintSettingActivity.post {
                            // Scrolls so the detail section's top edge lands at the top of the
                            // viewport. If that view is null, it falls back to 0.
                            scroll_view_customerAmountPrintSettingActivity.scrollTo(0, ll_amount_detail_customerAmountPrintSettingActivity?.top
                                    ?: 0)//避免scroll 还没有填充到最大距离,而获取到的scrollY 未发生改变

                        }
                    }
                }

                // Recorded after the styling so the next selection knows which title to reset.
                initPosition = position
            }

            // Picking the tab that is already current does nothing.
            override fun onTabReselect(position: Int) {

            }

        })
        // Drives the tab highlight from the scroll position. While any part of the income type row
        // is on screen, the second tab is marked; otherwise the first is. For example, scrolling
        // down until that row just peeks in calls setTabLayoutAttr(1).
        scroll_view_customerAmountPrintSettingActivity.setOnScrollChangeListener { _: NestedScrollView?, _: Int, _: Int, _: Int, _: Int ->
            if (ll_income_type_customerAmountPrintSettingActivity!!.getLocalVisibleRect(Rect()))
                setTabLayoutAttr(1)
            else
                setTabLayoutAttr(0)
        }
    }

    // Moves the highlight without scrolling. It does nothing when position already equals
    // initPosition, so the scroll listener, which fires on every scroll step, restyles only on a
    // real change. The new title gets the bold default typeface, not the medium font the tab
    // listener uses.
    private fun setTabLayoutAttr(position: Int) {
        if (initPosition != position) {
            tb_type_customerAmountPrintSettingActivity.getTitleView(initPosition).typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
            initPosition = position
            tb_type_customerAmountPrintSettingActivity.currentTab = initPosition
            tb_type_customerAmountPrintSettingActivity.getTitleView(position).typeface = Typeface.defaultFromStyle(Typeface.BOLD)
        }
    }

    // Loading starts here; onInit only builds the views and listeners.
    override fun onLoad() {
        loadPrintSetting()
    }

    private fun initToolBarView() {
        // The custom toolbar holds a back button, a title, and a right-hand text that serves as
        // the save button.
        val view = LayoutInflater.from(this).inflate(R.layout.layout_toolbar_common2, null) //设置自定义布局
        val tv_toolbar_title = view.findViewById<View>(R.id.tv_toolbar_title) as TextView
        val tv_toolbar_right = view.findViewById<View>(R.id.tv_toolbar_right) as TextView
        tv_toolbar_title.text = "客户对账单打印设置"
        // Lifts any width cap from the layout so the title is not cut short by maxWidth.
        tv_toolbar_title.maxWidth = Int.MAX_VALUE
        tv_toolbar_right.visibility = View.VISIBLE
        view.findViewById<View>(R.id.iv_toolbar_back).setOnClickListener {
            finish()
        }
        tv_toolbar_right.text = "保存"
        tv_toolbar_right.textSize = 16f
        // Clears any drawables the shared layout places beside the right text, leaving the text
        // alone.
        tv_toolbar_right.setCompoundDrawables(null, null, null, null)
        tv_toolbar_right.setOnClickListener {
            // Sends the whole entity, including the title text that is kept only locally.
            save()
        }
        setToolbarContainer(view, false)
    }


    // Fills the page from the server list. A null result leaves entity null and draws nothing,
    // which makes the switches throw and save() do nothing; a null list throws.
    private fun loadPrintSetting() {
        // ResponseTransformer unwraps the response before onSucceed sees it. onSucceed is the only
        // callback overridden here.
        SystemConfigService.getCustomCheckPrintSet().compose(ResponseTransformer.transform<CustomCheckPrintSettingEntity>()).subscribe(object : HttpObserver<CustomCheckPrintSettingEntity>() {
            override fun onSucceed(t: CustomCheckPrintSettingEntity?) {
                // Stored before the null check, so a null result also replaces any earlier entity.
                entity = t
                //根据返回来的列表数组刷新界面
                if (t != null) {
                    // Each Item is drawn into the row matching its set_field. Items whose
                    // set_field matches no branch in refreshLayout are skipped.
                    t.list!!.forEach { item ->
                        refreshLayout(item)
                    }
                }
            }
        })

    }

    private fun save() {
        // Nothing has been loaded, so there is nothing to send.
        val current = entity ?: return
        // Sends the whole entity in one request, unlike modifyItem, which sends a single Item.
        SystemConfigService.saveCustomCheckPrintSet(current).compose(ResponseTransformer.transform<Any>()).subscribe(object : HttpObserver<Any>() {
            override fun onSucceed(t: Any?) {
                ToastUtils.show("保存成功")
            }

            // Returns this activity as the Context for HttpObserver during the save.
            // loadPrintSetting does not override it.
            override fun showProgressDialog(): Context {
                return this@CustomerAmountPrintSettingActivity
            }
        })

    }

    private fun modifyItem(item: Item) {
        // Only id, custom name, font and show state go to the server; set_field and set_field_name
        // stay local.
        val detail = Detail(item.id, item.diy_field_name, item.print_font, item.show_state)
        val req = CustomCheckPrintSettingItemReq(item.id, detail)
        SystemConfigService.saveCustomCheckPrintSetItem(req).compose(ResponseTransformer.transform<Any>()).subscribe(object : HttpObserver<Any>() {
            override fun onSucceed(t: Any?) {
                // On success, the list Item with the same id is replaced and its row redrawn, so
                // the label picks up the new name and font. Callers have already changed the Item
                // in place, so entity holds the new values even before this runs.
                for ((index, existingItem) in entity!!.list!!.withIndex()) {
                    if (existingItem.id == item.id) {
                        entity!!.list!![index] = item
                        refreshLayout(entity!!.list!![index])
                        break
                    }
                }
                ToastUtils.show("保存成功")
            }

            override fun showProgressDialog(): Context {
                return this@CustomerAmountPrintSettingActivity
            }
        })

    }

    // Redraws one row from an Item. Labels show font "1" as large (大) and any other value, null
    // included, as small (小). Only the print_time, staff, custom and shop rows add the custom
    // name; the other rows show the font alone. Each switch is set from show_state, with "1"
    // meaning on, before it is hooked to onCheckedChanged.
    fun refreshLayout(item: Item) {
        when (item.set_field) {
            "title" -> {
                //打印标题
                if (item.diy_field_name.isNullOrEmpty()) {
                    // A null or empty name clears the field instead of showing text.
                    et_print_title_customerAmountPrintSettingActivity.setText("")
                } else {
                    et_print_title_customerAmountPrintSettingActivity.setText(item.diy_field_name)
                }
                // Edits change only entity, not the server; they reach it through save().
                et_print_title_customerAmountPrintSettingActivity.addTextChangedListener(object : SimpleTextWatcher() {
                    override fun onTextChange(s: CharSequence) {
                        val content = s.toString()
                        // Looks the title Item up again on every keystroke instead of using item,
                        // so it writes into whatever Item entity holds at that moment.
                        entity!!.list!!.find {
                            it.set_field == "title"
                        }?.apply {
                            diy_field_name = content//本地保存,避免调用系统接口
                            entity!!.list!![entity!!.list!!.indexOf(this)].diy_field_name = content
                        }
                    }
                })
            }
            "print_time" -> {
                //打印时间
                if (item.diy_field_name.isNullOrEmpty()) {
                    // With no custom name, the label shows only the font. For example, print_font
                    // "0" gives "(字体:小)".
                    tv_modify_print_time_customerAmountPrintSettingActivity.text = "(字体:${if (item.print_font.equals("1")) "大" else "小"})"
                } else {
                    tv_modify_print_time_customerAmountPrintSettingActivity.text = "(打印名称:${item.diy_field_name} 字体:${if (item.print_font.equals("1")) "大" else "小"})"
                }
                tv_modify_print_time_customerAmountPrintSettingActivity.setOnClickListener {
                    showPrintFieldNameEditDialog(item)
                }
                // Set before the listener is attached, so the first load does not send the loaded
                // value back to the server.
                sv_print_time_customerAmountPrintSettingActivity.isChecked = item.show_state == "1"
                sv_print_time_customerAmountPrintSettingActivity.setOnCheckedChangeListener(this)
            }
            "staff" -> {
                //打印员工
                if (item.diy_field_name.isNullOrEmpty()) {
                    tv_modify_printer_customerAmountPrintSettingActivity.text = "(字体:${if (item.print_font.equals("1")) "大" else "小"})"
                } else {
                    tv_modify_printer_customerAmountPrintSettingActivity.text = "(打印名称:${item.diy_field_name} 字体:${if (item.print_font.equals("1")) "大" else "小"})"
                }
                tv_modify_printer_customerAmountPrintSettingActivity.setOnClickListener {
                    showPrintFieldNameEditDialog(item)
                }
                sv_printer_customerAmountPrintSettingActivity.isChecked = item.show_state == "1"
                sv_printer_customerAmountPrintSettingActivity.setOnCheckedChangeListener(this)
            }
            "custom" -> {
                //客户名称
                if (item.diy_field_name.isNullOrEmpty()) {
                    tv_modify_customer_name_customerAmountPrintSettingActivity.text = "(字体:${if (item.print_font.equals("1")) "大" else "小"})"
                } else {
                    tv_modify_customer_name_customerAmountPrintSettingActivity.text = "(打印名称:${item.diy_field_name} 字体:${if (item.print_font.equals("1")) "大" else "小"})"
                }
                tv_modify_customer_name_customerAmountPrintSettingActivity.setOnClickListener {
                    showPrintFieldNameEditDialog(item)
                }
                sv_customer_name_customerAmountPrintSettingActivity.isChecked = item.show_state == "1"
                sv_customer_name_customerAmountPrintSettingActivity.setOnCheckedChangeListener(this)
            }
            "shop" -> {
                //店铺名称
                if (item.diy_field_name.isNullOrEmpty()) {
                    tv_modify_shop_name_customerAmountPrintSettingActivity.text = "(字体:${if (item.print_font.equals("1")) "大" else "小"})"
                } else {
                    tv_modify_shop_name_customerAmountPrintSettingActivity.text = "(打印名称:${item.diy_field_name} 字体:${if (item.print_font.equals("1")) "大" else "小"})"
                }
                tv_modify_shop_name_customerAmountPrintSettingActivity.setOnClickListener {
                    showPrintFieldNameEditDialog(item)
                }
                sv_shop_name_customerAmountPrintSettingActivity.isChecked = item.show_state == "1"
                sv_shop_name_customerAmountPrintSettingActivity.setOnCheckedChangeListener(this)
            }
            "material_name" -> {
                //带单名称
                tv_modify_box_name_customerAmountPrintSettingActivity.text = "(字体:${if (item.print_font.equals("1")) "大" else "小"})"
                // This row never displays diy_field_name, though the dialog can still change it.
                tv_modify_box_name_customerAmountPrintSettingActivity.setOnClickListener {
                    showPrintFieldNameEditDialog(item)
                }

                sv_box_name_customerAmountPrintSettingActivity.isChecked = item.show_state == "1"
                sv_box_name_customerAmountPrintSettingActivity.setOnCheckedChangeListener(this)
            }
            "type" -> {
                //类型
                sv_amount_type_customerAmountPrintSettingActivity.isChecked = item.show_state == "1"
                // The type row has only a switch, with no label and no dialog.
                sv_amount_type_customerAmountPrintSettingActivity.setOnCheckedChangeListener(this)
            }
            "subtotal" -> {
                //合计
                tv_modify_amount_customerAmountPrintSettingActivity.text = "(字体:${if (item.print_font.equals("1")) "大" else "小"})"
                tv_modify_amount_customerAmountPrintSettingActivity.setOnClickListener {
                    showPrintFieldNameEditDialog(item)
                }

                sv_amount_customerAmountPrintSettingActivity.isChecked = item.show_state == "1"
                sv_amount_customerAmountPrintSettingActivity.setOnCheckedChangeListener(this)
            }
            "income_type" -> {
                // Like the other detail rows, this label shows only the font size.
                tv_modify_income_type_customerAmountPrintSettingActivity.text = "(字体:${if (item.print_font.equals("1")) "大" else "小"})"
                tv_modify_income_type_customerAmountPrintSettingActivity.setOnClickListener {
                    //收款方式名称
                    showPrintFieldNameEditDialog(item)
                }
                sv_income_type_customerAmountPrintSettingActivity.isChecked = item.show_state == "1"
                sv_income_type_customerAmountPrintSettingActivity.setOnCheckedChangeListener(this)
            }
            "product_name" -> {
                tv_modify_product_name_customerAmountPrintSettingActivity.text = "(字体:${if (item.print_font.equals("1")) "大" else "小"})"
                tv_modify_product_name_customerAmountPrintSettingActivity.setOnClickListener {
                    //商品名称
                    showPrintFieldNameEditDialog(item)
                }
                sv_product_name_customerAmountPrintSettingActivity.isChecked = item.show_state == "1"
                sv_product_name_customerAmountPrintSettingActivity.setOnCheckedChangeListener(this)
            }
            "product_quantity" -> {
                //商品数量(带单重量)
                tv_modify_product_num_customerAmountPrintSettingActivity.text = "(字体:${if (item.print_font.equals("1")) "大" else "小"})"
                tv_modify_product_num_customerAmountPrintSettingActivity.setOnClickListener {
                    showPrintFieldNameEditDialog(item)
                }
                sv_product_num_customerAmountPrintSettingActivity.isChecked = item.show_state == "1"
                sv_product_num_customerAmountPrintSettingActivity.setOnCheckedChangeListener(this)
            }
            "product_price" -> {
                //商品价格(带单金额)
                tv_modify_price_customerAmountPrintSettingActivity.text = "(字体:${if (item.print_font.equals("1")) "大" else "小"})"
                tv_modify_price_customerAmountPrintSettingActivity.setOnClickListener {
                    showPrintFieldNameEditDialog(item)
                }
                sv_price_customerAmountPrintSettingActivity.isChecked = item.show_state == "1"
                sv_price_customerAmountPrintSettingActivity.setOnCheckedChangeListener(this)
            }
        }
    }

    /**
     * 打印名称和字体大小选择
     */
    private fun showPrintFieldNameEditDialog(item: Item) {
        // The six detail-row fields pass false together with the font prompt text. All other
        // fields pass true with an empty text. How these flags are used is up to
        // PrintFieldNameEditDialog.
        val check_type = when (item.set_field) {
            "subtotal", "income_type", "product_name", "product_quantity", "product_price", "material_name" -> {
                false
            }
            else -> true
        }

        val printFieldNameEditDialog = PrintFieldNameEditDialog.newInstance(item.set_field_name, item.diy_field_name, true, item.print_font, if (check_type) "" else "修改打印字体大小", check_type, false)
        printFieldNameEditDialog.setRightListener(object : PrintFieldNameEditDialog.RightListener {
            override fun onClick(diyFieldName: String, font: String?) {
                // Writes into the Item the row captured, which is the Item held in entity, and
                // then sends it. A null font is stored as is.
                item.diy_field_name = diyFieldName
                item.print_font = font
                modifyItem(item)
            }
        })
        // Shown on the activity's fragment manager under the tag "dialog".
        printFieldNameEditDialog.show(supportFragmentManager, "dialog")
    }

    // Maps each switch id to its set_field. It stores "1" for on or "0" for off in the first
    // matching Item and sends that Item. For example, turning the shop switch off sets the shop
    // Item's show_state to "0". An id not listed here does nothing.
    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        when (buttonView?.id) {
            R.id.sv_customer_name_customerAmountPrintSettingActivity -> {
                // The return ends the whole handler at the first match, so any later Item with the
                // same set_field is left unchanged.
                for (item in entity!!.list!!) {
                    if (item.set_field == "custom") {
                        item.show_state = if (isChecked) "1" else "0"
                        modifyItem(item)
                        return
                    }
                }
            }
            R.id.sv_shop_name_customerAmountPrintSettingActivity -> {
                for (item in entity!!.list!!) {
                    if (item.set_field == "shop") {
                        item.show_state = if (isChecked) "1" else "0"
                        modifyItem(item)
                        return
                    }
                }
            }
            R.id.sv_printer_customerAmountPrintSettingActivity -> {
                for (item in entity!!.list!!) {
                    if (item.set_field == "staff") {
                        item.show_state = if (isChecked) "1" else "0"
                        modifyItem(item)
                        return
                    }
                }
            }
            R.id.sv_print_time_customerAmountPrintSettingActivity -> {
                for (item in entity!!.list!!) {
                    if (item.set_field == "print_time") {
                        item.show_state = if (isChecked) "1" else "0"
                        modifyItem(item)
                        return
                    }
                }
            }
            R.id.sv_amount_type_customerAmountPrintSettingActivity -> {
                for (item in entity!!.list!!) {
                    if (item.set_field == "type") {
                        item.show_state = if (isChecked) "1" else "0"
                        modifyItem(item)
                        return
                    }
                }
            }
            R.id.sv_product_name_customerAmountPrintSettingActivity -> {
                for (item in entity!!.list!!) {
                    if (item.set_field == "product_name") {
                        item.show_state = if (isChecked) "1" else "0"
                        modifyItem(item)
                        return
                    }
                }
            }
            R.id.sv_product_num_customerAmountPrintSettingActivity -> {
                for (item in entity!!.list!!) {
                    if (item.set_field == "product_quantity") {
                        item.show_state = if (isChecked) "1" else "0"
                        modifyItem(item)
                        return
                    }
                }
            }
            R.id.sv_price_customerAmountPrintSettingActivity -> {
                for (item in entity!!.list!!) {
                    if (item.set_field == "product_price") {
                        item.show_state = if (isChecked) "1" else "0"
                        modifyItem(item)
                        return
                    }
                }
            }
            R.id.sv_amount_customerAmountPrintSettingActivity -> {
                for (item in entity!!.list!!) {
                    if (item.set_field == "subtotal") {
                        item.show_state = if (isChecked) "1" else "0"
                        modifyItem(item)
                        return
                    }
                }
            }
            R.id.sv_box_name_customerAmountPrintSettingActivity -> {
                for (item in entity!!.list!!) {
                    if (item.set_field == "material_name") {
                        item.show_state = if (isChecked) "1" else "0"
                        modifyItem(item)
                        return
                    }
                }
            }
            R.id.sv_income_type_customerAmountPrintSettingActivity -> {
                for (item in entity!!.list!!) {
                    if (item.set_field == "income_type") {
                        item.show_state = if (isChecked) "1" else "0"
                        modifyItem(item)
                        return
                    }
                }
            }
        }
    }
    // Names of the set_field values that refreshLayout and onCheckedChanged compare against; those
    // methods write the same strings as literals.
    companion object {
        const val Filed_Name_title = "title"
        const val Filed_Name_print_time = "print_time"
        const val Filed_Name_staff = "staff"
        const val Filed_Name_custom = "custom"
        const val Filed_Name_shop = "shop"
        const val Filed_Name_type = "type"
        const val Filed_Name_subtotal = "subtotal"
        const val Filed_Name_income_type = "income_type"
        const val Filed_Name_material_name = "material_name"
        const val Filed_Name_product_name = "product_name"
        const val Filed_Name_product_quantity = "product_quantity"
        const val Filed_Name_product_price = "product_price"

        /**
         * Starts the screen with no extras; all of its data comes from the server through onLoad.
         */
        fun start(context: Context) {
            context.startActivity(Intent(context, CustomerAmountPrintSettingActivity::class.java))
        }

    }

    // The layout whose views the synthetic properties used above refer to.
    override fun onCreateContentResId(): Int = R.layout.activity_customer_amount_print_setting
}
