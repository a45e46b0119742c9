/*
 * A full-screen single-choice list of price levels that reports the chosen level id through
 * OnClickListener.onConfirm. newInstance stores the list, an optional customer label, a
 * preselected id and an onlySelect flag in the arguments. initView reads them, binds ItemAdapter
 * and calls initSelectedList to mark the starting row. Each entity's isCheck flag is shared state
 * between the list and the adapter, which reads it to style rows, so every selection change
 * rewrites the flags before notifying. The host can swap in a new list with updateLevelList, and
 * confirming does not dismiss the dialog.
 */
package cn.solsarex.android.saas.sales.ui.view.dialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.StorePriceLevelEntity

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class StoreAdjustPriceLevelDialog : DialogFragment() {

    /**
     * The JvmName renames the generated setter so it does not clash on the JVM with
     * setOnClickListener below, which has the same signature.
     */
    var onClickListener: OnClickListener? = null
        @JvmName("setOnClickListenerValue") set

    fun setOnClickListener(listener: OnClickListener?) {
        onClickListener = listener
    }
    /**
     * The window is transparent, unpadded and match_parent in both directions, so the layout fills
     * the screen.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        val window = dialog?.window
        if (null != window) {
            window.decorView.setPadding(0, 0, 0, 0)
            window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            val wl = window.attributes
            wl.width = ViewGroup.LayoutParams.MATCH_PARENT
            wl.height = ViewGroup.LayoutParams.MATCH_PARENT
            window.attributes = wl
        }
        val view = inflater.inflate(R.layout.dialog_store_adjust_price_level, container)
        initView(view)
        return view
    }

    /**
     * Holds the current choice; it starts from the arguments, falls back to the default level, and
     * is overwritten by row taps.
     */
    var selected_level_id: String? = null
    var levelList: ArrayList<StorePriceLevelEntity> = arrayListOf()
    var adapter: ItemAdapter = ItemAdapter()
    private fun initView(rootView: View) {
        // Requires the levelList argument from newInstance; the same list becomes the adapter
        // data, so isCheck writes land on these entities.
        levelList = arguments?.getSerializable("levelList") as ArrayList<StorePriceLevelEntity>
        rootView.findViewById<TextView>(R.id.title_txt).apply {
            // onlySelect changes the title here and also hides the add button further down.
            if (requireArguments().getBoolean("onlySelect", false)) {
                this.text = "客户类型/等级"
            }
        }
        rootView.findViewById<ImageView>(R.id.back_layout).apply {
            setOnClickListener {
                dismiss()
            }
        }
        rootView.findViewById<TextView>(R.id.tv_selected_customer).run {
            // The customer label appears only when nameStr is non-empty.
            if (arguments?.getString("nameStr").isNullOrEmpty()) {
                visibility = View.GONE
            } else {
                visibility = View.VISIBLE
                text = arguments?.getString("nameStr").toString()
            }
        }

        rootView.findViewById<RecyclerView>(R.id.recyclerView)?.let {
            it.layoutManager = LinearLayoutManager(context)
        }
        rootView.findViewById<RecyclerView>(R.id.recyclerView)?.let {
            it.adapter = adapter
        }
        adapter.setNewData(levelList)
        // Single choice: every flag is cleared and then the tapped one is set; index i matches
        // levelList because the adapter holds that same list.
        adapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, i: Int) {
                for (entity in levelList) {
                    entity.isCheck = false
                }
                levelList[i].isCheck = true
                selected_level_id = levelList[i].id
                adapter.notifyDataSetChanged()
            }
        })
        rootView.findViewById<TextView>(R.id.tx_add).apply {
            if (requireArguments().getBoolean("onlySelect", false)) {
                this.visibility = View.GONE
            }
            setOnClickListener {
                onClickListener?.add()
            }
        }
        rootView.findViewById<TextView>(R.id.tx_confirm).apply {
            // The id may be null or empty; the listener decides whether to close the dialog.
            setOnClickListener {
                onClickListener?.onConfirm(selected_level_id)
            }
        }
        // Read after the views are wired so that initSelectedList can validate it against the
        // list.
        selected_level_id = arguments?.getString("selected_level_id")
        initSelectedList()
    }

    /**
     * Replaces the data and reapplies the selection: a selected id still present survives,
     * otherwise the default level takes over.
     */
    fun updateLevelList(list: ArrayList<StorePriceLevelEntity>) {
        levelList = list
        adapter.setNewData(levelList)
        initSelectedList()
    }

    /**
     * Example: ids A, B (is_default "1") and C with selected "X": there is no match, so selected
     * becomes B and only B is checked. With no default and no match, selected becomes "" and
     * nothing is checked. If several entries are defaults, the last one wins.
     */
    fun initSelectedList() {
        var default_id = ""
        var hasLastSelect = false
        for (entity in levelList) {
            if (entity.id == selected_level_id) {
                hasLastSelect = true
            }
            if (entity.is_default == "1") {
                // A default entry must have a non-null id, or this throws.
                default_id = entity.id!!
            }
        }
        if (!hasLastSelect) {
            selected_level_id = default_id
        }
        for (entity in levelList) {
            if (entity.id == selected_level_id) {
                entity.isCheck = true
            } else {
                entity.isCheck = false
            }
        }
        adapter.notifyDataSetChanged()
    }

    /**
     * Checked rows show the tick icon with red medium text; other rows show dark regular text.
     */
    class ItemAdapter : BaseQuickAdapter<StorePriceLevelEntity, BaseViewHolder>(R.layout.item_store_adjust_price_level) {
        override fun convert(helper: BaseViewHolder, item: StorePriceLevelEntity) {
            val name_txt = helper.getView<TextView>(R.id.name_txt)
            name_txt.text = item.name
            helper.setVisible(R.id.iv_selected, item.isCheck)

            if (item.isCheck) {
                name_txt.setTextColor(ContextCompat.getColor(context, R.color.color_F40C0C))
                name_txt.typeface = ResourcesCompat.getFont(context, R.font.din_pro_500_medium)
            } else {
                name_txt.setTextColor(ContextCompat.getColor(context, R.color.color_111928))
                name_txt.typeface = ResourcesCompat.getFont(context, R.font.din_pro_400_regular)
            }
        }
    }

    /**
     * add is fired by the add button and onConfirm by the confirm button with the current
     * selection.
     */
    interface OnClickListener {
        fun add()
        fun onConfirm(level_id: String?)
    }

    companion object {
        /**
         * Only the list is required; the other parameters default to no label, no preselection and
         * full mode.
         */
        fun newInstance(levelList: ArrayList<StorePriceLevelEntity>, nameStr: String? = null, selected_level_id: String? = null, onlySelect:Boolean = false)
                = StoreAdjustPriceLevelDialog().apply {
            arguments = Bundle().apply {
                putSerializable("levelList", levelList)
                putString("nameStr", nameStr)
                putString("selected_level_id", selected_level_id)
                putBoolean("onlySelect", onlySelect)
            }
        }
    }
}
