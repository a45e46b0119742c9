/*
 * Binds one editable payment entry per row of an income (收入) or expense (支出) form, with type
 * choosing the wording and which sections show. Each bind copies an AccountLogAddEntity into the
 * row and attaches text watchers that write typed amount and company text straight back into that
 * same entity, so the list data holds the form state. For types "3" and "4" a nested image grid is
 * built over the entry's voucher_image list, and its taps are passed to
 * onItemChildImageClickListener together with the outer row position.
 */
package cn.solsarex.android.saas.sales.ui.widget

import android.text.method.DigitsKeyListener
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.AccountLogAddEntity
import cn.solsarex.android.saas.sales.ui.listener.SimpleTextWatcher
import cn.solsarex.android.saas.sales.ui.view.ExtendedEditText
import cn.solsarex.android.saas.sales.ui.view.OnItemChildImageClickListener
import cn.solsarex.android.saas.sales.util.EmojiInputFilter
import cn.solsarex.android.saas.sales.util.FloorValueFilter
import cn.solsarex.android.saas.sales.util.SpanUtil

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class AccountLogPaymentAddAdapter(data: MutableList<AccountLogAddEntity>?) :  BaseQuickAdapter<AccountLogAddEntity, BaseViewHolder>(R.layout.item_account_log_payment_add,data) {
    /**
     * Receives add, delete and view requests from the nested image grid; while it is null those
     * taps do nothing.
     */
    var onItemChildImageClickListener: OnItemChildImageClickListener? = null
    /**
     * Read on every bind: "1" makes the title 收入, and any other value, null included, makes it 支出.
     * "3", "4" and "5" also show the status and deal sections. Changing it does not rebind rows
     * already on screen.
     */
    var type: String? = null
    override fun convert(helper: BaseViewHolder, item: AccountLogAddEntity) {
        val title = if ("1" == type) "收入" else "支出"
        val tvPaymentTypeLabel = helper.getView<TextView>(R.id.tv_payment_type_label)
        val tvPaymentType = helper.getView<TextView>(R.id.tv_payment_type)
        val tvDealLabel = helper.getView<TextView>(R.id.tv_deal_label)
        val tvMoneyLabel = helper.getView<TextView>(R.id.tv_money_label)
        val etMoney = helper.getView<ExtendedEditText>(R.id.et_money)
        val etDealCompany = helper.getView<ExtendedEditText>(R.id.et_deal_company)
        val llImages = helper.getView<LinearLayout>(R.id.ll_images)
        val rvImages = helper.getView<RecyclerView>(R.id.rv_images)

        val floorValueFilter = FloorValueFilter().setDigits(2)
        etMoney.filters = arrayOf(floorValueFilter)
        // Filters and key listener are reset on every bind; the key listener limits typing to
        // digits, minus and dot.
        etMoney.keyListener = DigitsKeyListener.getInstance("0123456789-.")

        // The row title is the word plus its 1-based position, e.g. the third expense row reads
        // 支出3. Delete is hidden while only one entry exists. The add button shows only on the last
        // row and only while there are fewer than 10 entries, so at size 10 no row offers it.
        helper.setText(R.id.text_num, title + (helper.layoutPosition + 1))
                .setGone(R.id.iv_delete, data.size <= 1)
                .setText(R.id.tv_account, item.account_name)
                .setGone(R.id.ll_expand_status, type != "3" && type != "4" && type != "5")
                .setText(R.id.tv_status, if ("1" == item.is_pay()) "已支出" else "未支出")
                .setGone(R.id.ll_deal, type != "3" && type != "4" && type != "5")
                .setGone(R.id.ll_deal_company, type != "3" && type != "4" && type != "5")
                .setText(R.id.tv_date, item.tdate)
                .setGone(R.id.tv_add, !(helper.layoutPosition == data.size - 1 && data.size < 10))

        tvPaymentTypeLabel.text = "${title}类别*"
        tvPaymentType.hint  = "请选择${title}类别"
        tvPaymentType.text = item.payment_type_name
        SpanUtil.setTextColorSpan(tvPaymentTypeLabel, ContextCompat.getColor(context, R.color.color_ff0000), "*")
        SpanUtil.setTextColorSpan(tvDealLabel, ContextCompat.getColor(context, R.color.color_ff0000), "*")
        SpanUtil.setTextColorSpan(tvMoneyLabel, ContextCompat.getColor(context, R.color.color_ff0000), "*")

        // Rows are recycled, so old watchers are removed first; otherwise a watcher from an
        // earlier bind would keep writing into a different entity.
        etMoney.clearTextChangedListeners()
        etMoney.addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChange(charSequence: CharSequence?) {
                item.amount = charSequence.toString()
            }
        })
        etMoney.setText(item.amount)

        etDealCompany.filters = arrayOf(EmojiInputFilter())
        etDealCompany.clearTextChangedListeners()
        etDealCompany.addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChange(charSequence: CharSequence?) {
                item.deal_company = charSequence.toString()
            }
        })
        etDealCompany.setText(item.deal_company)
        if (type == "3" || type == "4") {
            llImages.visibility = View.VISIBLE
            rvImages.layoutManager = GridLayoutManager(context, 3)
            // A new grid adapter is built on each bind. Its listeners read helper.layoutPosition
            // at tap time, so they report the row's current position rather than the position it
            // had when bound.
            val imagesAdapter = UploadImageBigAdapter(item.voucher_image)
            rvImages.adapter = imagesAdapter
            imagesAdapter.addChildClickViewIds(R.id.iv_delete, R.id.iv_upload_image)
            imagesAdapter.setOnItemChildClickListener { quickAdapter, view, position ->
                if (view.id == R.id.iv_upload_image) {
                    onItemChildImageClickListener?.onAddImage(helper.layoutPosition)
                } else if (view.id == R.id.iv_delete) {
                    onItemChildImageClickListener?.onDeleteImage(helper.layoutPosition, position)
                }
            }
            imagesAdapter.setOnItemClickListener { quickAdapter, view, position -> onItemChildImageClickListener?.onLookImage(helper.layoutPosition, position) }
        } else {
            llImages.visibility = View.GONE
        }
    }

}
