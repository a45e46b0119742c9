/*
 * Fetches the saved sale-order print settings and builds an empty SalesOrder with the first
 * setting through SMPrintfHelper.printfSell. It then shows the receipt bytes as text, with the
 * printer command sequences removed. The request is bound to the activity's lifetime, and the
 * preview text is set only inside onSucceed, so a failed request leaves the view as the layout
 * drew it.
 */
package cn.solsarex.android.saas.sales.ui.module.printf

import android.os.Bundle
import android.widget.TextView

import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.ui.activity.ToolbarActivity
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.SaleOrderPrintSettingAllEntity
import cn.solsarex.android.saas.sales.entity.SalesOrder
import cn.solsarex.android.saas.sales.service.SystemConfigService
import cn.solsarex.android.saas.sales.util.HttpObserver
import cn.solsarex.android.saas.sales.util.SMPrintfHelper

import java.io.ByteArrayOutputStream
import java.nio.charset.Charset

/**
 * 销售单打印预览: 按后台保存的第一联设置, 用小票排版 (SMPrintfHelper) 排一张空白销售单, 去掉打印指令后显示文字
 */
class SaleOrderPrintPreviewActivity : ToolbarActivity() {

    override fun onCreateToolbarTitle(): CharSequence {
        return "打印预览"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sale_order_print_preview)
        SystemConfigService.getSellPrintSet("0")
            .compose(ResponseTransformer.transform())
            .compose(bindUntilDestroy())
            .subscribe(object : HttpObserver<SaleOrderPrintSettingAllEntity>() {
                override fun onSucceed(t: SaleOrderPrintSettingAllEntity?) {
                    // A null reply, a null list or an empty list all leave setting null, and
                    // printfSell receives that null unchanged.
                    val setting = t?.list?.firstOrNull()
                    val order = SalesOrder()
                    val bytes = SMPrintfHelper.printfSell(order, setting)
                    // A null byte array shows an empty preview instead of failing.
                    findViewById<TextView>(R.id.tv_preview).text = if (bytes == null) "" else toText(bytes)
                }
            })
    }

    /** 去掉 ESC/GS 指令 (ESC x n, GS x n), 其余按 GBK 解码 */
    private fun toText(bytes: ByteArray): String {
        val out = ByteArrayOutputStream()
        var i = 0
        while (i < bytes.size) {
            val b = bytes[i].toInt()
            // Each ESC (0x1B) or GS (0x1D) byte is taken as the start of a three-byte command, and
            // all three bytes are skipped. For example, bytes 1B 61 01 41 keep only 41. A command
            // cut short at the end just moves i past the array, which ends the loop.
            if (b == 0x1B || b == 0x1D) {
                i += 3
                continue
            }
            out.write(b)
            i++
        }
        // The remaining bytes are decoded as GBK, so Chinese text laid out by the helper comes
        // back readable.
        return String(out.toByteArray(), Charset.forName("GBK"))
    }
}
