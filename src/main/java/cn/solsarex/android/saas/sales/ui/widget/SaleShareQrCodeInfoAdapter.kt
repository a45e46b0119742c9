/*
 * Shows one shared QR code per row: ImageLoader loads the image from qr_code_url into the row's
 * ImageView, and qr_code_note is shown as plain text beside it.
 */
package cn.solsarex.android.saas.sales.ui.widget

import android.widget.ImageView
import android.widget.TextView

import cn.solsarex.android.common.util.image.ImageLoader
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.SaleShareSetting

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class SaleShareQrCodeInfoAdapter(data: MutableList<SaleShareSetting.QrCodeInfo>?) : BaseQuickAdapter<SaleShareSetting.QrCodeInfo, BaseViewHolder>(R.layout.item_sale_share_qr_code_info, data) {

    override fun convert(helper: BaseViewHolder, item: SaleShareSetting.QrCodeInfo) {
        val tv_qr_code_note = helper.getView<TextView>(R.id.tv_qr_code_note)
        val iv_qr_code = helper.getView<ImageView>(R.id.iv_qr_code)
        // A load is started on every bind, into the ImageView that the recycled row reuses.
        ImageLoader.getInstance().load(item.qr_code_url).into(iv_qr_code)
        tv_qr_code_note.text = item.qr_code_note
    }
}
