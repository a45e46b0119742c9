/*
 * Shows a non-cancelable description dialog whose list content and title are chosen by an integer
 * type passed to newInstance. The type and optional content are kept in the fragment's argument
 * Bundle. onCreateView removes the title bar, makes the window background transparent, inflates
 * the layout and passes it to initView. initView picks the list data from DescriptionDataUtils and
 * wires both buttons to dismiss, and onResume then sizes the window to full width. setAdapter can
 * replace the list adapter, but only once the view exists.
 */
package cn.solsarex.android.saas.sales.ui.view.dialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.ui.view.roundview.RoundTextView
import cn.solsarex.android.saas.sales.ui.widget.CommonDescriptionAdapter
import cn.solsarex.android.saas.sales.util.DensityUtil
import cn.solsarex.android.saas.sales.util.DescriptionDataUtils

/**********************
 * function:通用说明页面
 */
class CommonDescriptionDialog: DialogFragment() {
    /**
     * Kept as a field so setAdapter can reach the list after initView has run; it stays null until
     * the view is created.
     */
    private var rcyDesc: RecyclerView? = null
    /**
     * Read from arguments in initView; it is null only when the fragment has no arguments, and
     * then no branch of the when matches.
     */
    private var type: Int? = null

    companion object {
        /**
         * Use this rather than the constructor, because initView reads type and content only from
         * the arguments Bundle. Only types 1 and 2 use content, and a null content becomes an
         * empty string there.
         */
        fun newInstance(type: Int, content:String? = null): CommonDescriptionDialog {
            val dialog = CommonDescriptionDialog()
            val args = Bundle()
            args.putInt("type", type)
            args.putString("content", content)
            dialog.arguments = args
            return dialog
        }
    }
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View {
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        val window = dialog?.window
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        val view = inflater.inflate(R.layout.layout_common_description_dialog, container)
        initView(view)
        return view
    }

    private fun initView(view: View) {
        // Back presses and outside taps do not close the dialog, so the close icon and the confirm
        // button are the only dismiss paths wired here.
        isCancelable = false
        val rlTitle : RelativeLayout = view.findViewById(R.id.rl_title)
        val ivClose : ImageView = view.findViewById(R.id.iv_close)
        val tvTitle : TextView = view.findViewById(R.id.tv_title)
        rcyDesc = view.findViewById(R.id.rcy_desc)
        val tvSummary : TextView = view.findViewById(R.id.tv_summary)
        val tvDetail : TextView = view.findViewById(R.id.tv_detail)
        val nsvTypeMulti : NestedScrollView = view.findViewById(R.id.nsv_type_multi)
        val rtvConfirm : RoundTextView = view.findViewById(R.id.rtv_confirm)
        rcyDesc?.layoutManager = LinearLayoutManager(context)
        // Bundle.getInt returns 0 when the key is missing, so arguments without a type fall into
        // case 0.
        type = arguments?.getInt("type")
        // 按类型设置说明标题与内容
        when (type) {
            0 -> {
                rcyDesc?.adapter = CommonDescriptionAdapter(
                    DescriptionDataUtils.getCustomLogDescList()
                )
            }
            // Type 1 uses the same list source as type 2, but it hides the title row and shows the
            // summary, detail and confirm views instead.
            1 -> {
                // 无标题栏，显示底部确认按钮
                rcyDesc?.adapter = CommonDescriptionAdapter(
                    DescriptionDataUtils.getOnlinePayAmountDescList(arguments?.getString("content") ?: ""))
                rlTitle.visibility = View.GONE
                tvSummary.visibility = View.VISIBLE
                tvDetail.visibility = View.VISIBLE
                rtvConfirm.visibility = View.VISIBLE
            }
            2 -> {
                // 结算说明
                tvTitle.text = "结算说明"
                rcyDesc?.adapter = CommonDescriptionAdapter(
                    DescriptionDataUtils.getOnlinePayAmountDescList(arguments?.getString("content") ?: ""))
            }
            3 -> {
                // 订单统计说明
                tvTitle.text = "订单统计说明"
                rcyDesc?.adapter = CommonDescriptionAdapter(
                    DescriptionDataUtils.getStoreOperatingDescList())
            }
            4 -> {
                // 统计概况说明
                tvTitle.text = "统计概况说明"
                rcyDesc?.adapter = CommonDescriptionAdapter(
                    DescriptionDataUtils.getStoreCustomDetailStatisticsDescList())
            }
            5 -> {
                // 核心数据说明
                tvTitle.text = "核心数据说明"
                rcyDesc?.adapter = CommonDescriptionAdapter(
                    DescriptionDataUtils.getStoreDataCenterStatisticsDescList())
            }
            6 -> {
                // 核心数据说明
                tvTitle.text = "核心数据说明"
                rcyDesc?.adapter = CommonDescriptionAdapter(
                    DescriptionDataUtils.getStoreDataCenterCustomStatisticsDescList())
            }
            7 -> {
                // 商品概况说明
                tvTitle.text = "商品概况说明"
                rcyDesc?.adapter = CommonDescriptionAdapter(
                    DescriptionDataUtils.getStoreDataCenterProductStatisticsDescList())
            }
        }
        // Both buttons only dismiss the dialog, and no result is reported back to the caller.
        ivClose.setOnClickListener {
            dismiss()
        }

        rtvConfirm.setOnClickListener {
            dismiss()
        }
    }

    //重写show()，以commitAllowingStateLoss方式添加
    override fun show(manager: FragmentManager, tag: String?) {
        // Adds the fragment with commitAllowingStateLoss, so showing it after the host has saved
        // its state does not throw. The cost is that this add may be lost if that saved state is
        // later restored.
        val ft = manager.beginTransaction()
        ft.add(this, tag)
        ft.commitAllowingStateLoss()
    }

    /**
     * Replaces whatever adapter initView chose for the type. A call made before onCreateView does
     * nothing, because rcyDesc is still null.
     */
    fun setAdapter(adapter: RecyclerView.Adapter<*>) {
        rcyDesc?.layoutManager = LinearLayoutManager(context)
        rcyDesc?.adapter = adapter
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, when the dialog window exists. It sets 24dp padding on each side
        // and 5px at top and bottom, and with width MATCH_PARENT the visible dialog is the screen
        // width minus 48dp.
        dialog?.window?.decorView?.setPadding(DensityUtil.dip2px(context, 24f), 5, DensityUtil.dip2px(context, 24f), 5)
        dialog?.window?.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
            WindowManager.LayoutParams.WRAP_CONTENT)
    }
}
