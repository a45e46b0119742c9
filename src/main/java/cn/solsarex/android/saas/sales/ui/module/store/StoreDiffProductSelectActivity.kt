/*
 * This screen takes a product list from the caller through star(), lets the user enter a diff
 * weight and diff amount per product, and returns the edited list. The activity's list is the one
 * source of edits: the adapter shows either that list or a name-filtered copy of it made by
 * refresh(), and that copy holds the same Product objects. Tapping a row opens
 * KeyBoardHelperStoreDiff, and its confirm recomputes the sell values. A product counts as
 * selected when either diff parses to nonzero, and the count label opens a popup of those products
 * for editing, deleting or clearing. Confirm sends the whole list back with RESULT_OK.
 */
package cn.solsarex.android.saas.sales.ui.module.store

import android.app.Activity
import android.content.Intent
import android.graphics.Canvas
import android.graphics.Paint
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.solsarex.android.common.ui.activity.ToolbarActivity
import cn.solsarex.android.common.ui.listener.SimpleTextWatcher
import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.ui.module.store.StoreSetDiffActivity.Product
import cn.solsarex.android.saas.sales.ui.view.dialog.CommonConfirmDialog
import cn.solsarex.android.saas.sales.ui.view.pop.StoreDiffProductCartPop
import cn.solsarex.android.saas.sales.util.DensityUtil
import cn.solsarex.android.saas.sales.util.keyboard.KeyBoardHelperStoreDiff

import com.blankj.utilcode.util.KeyboardUtils
import com.solsarex.saas.adapter.StoreDiffProductSelectAdapter

import kotlinx.android.synthetic.main.activity_store_diff_product_select.*

import java.util.ArrayList

class StoreDiffProductSelectActivity : ToolbarActivity() {
    companion object {
        /**
         * The request code passed to startActivityForResult, so the calling activity's
         * onActivityResult gets this value back.
         */
        const val REQUEST_CODE = 0x1221
        /**
         * The result extra key, which is the same string used for the input extra in star().
         */
        const val RESULT_list = "list"

        /**
         * Puts the list under the "list" key that onCreate reads, then starts this screen for a
         * result.
         */
        fun star(context: Activity, list: ArrayList<Product>?) {
            val intent = Intent(context, StoreDiffProductSelectActivity::class.java)
            intent.putExtra("list", list)
            context.startActivityForResult(intent, REQUEST_CODE)
        }
    }

    /**
     * Products are edited in place here, so any filtered copy the adapter holds shows the same
     * changes.
     */
    var list: ArrayList<Product> = arrayListOf()

    var adapter: StoreDiffProductSelectAdapter? = null
    var keyboardHelper: KeyBoardHelperStoreDiff? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_store_diff_product_select)
        // Reads the list that star() passed in.
        list = intent?.getSerializableExtra("list") as ArrayList<Product>

        initView()
    }

    fun initToolBarView() {
        val toolbarView = LayoutInflater.from(this).inflate(R.layout.layout_toolbar_common3, null)
        toolbarView.findViewById<View>(R.id.fl_back).setOnClickListener {
            onBackPressed()
        }
        toolbarView.findViewById<TextView>(R.id.toolbar_title).text = "选择误差商品"
        setToolbarContainer(toolbarView)
    }

    fun initView() {
        initToolBarView()
        // The search key hides the keyboard, clears focus and filters again. Returning true
        // consumes the action, and any other action falls through.
        et_search.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                KeyboardUtils.hideSoftInput(v)
                et_search.clearFocus()
                refresh()
                return@setOnEditorActionListener true
            }
            return@setOnEditorActionListener false
        }

        // Every text change filters again, so the results follow typing without pressing search.
        et_search.addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChange(s: CharSequence) {
                refresh()
            }
        })

        // The adapter starts with the full list itself, not a copy.
        adapter = StoreDiffProductSelectAdapter(list)

        rv_product.layoutManager = LinearLayoutManager(this)
        rv_product.adapter = adapter

        // Divider lines between items, inset 12dp on both sides
        rv_product.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun onDrawOver(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
                val left = DensityUtil.dip2px(this@StoreDiffProductSelectActivity, 12.0f)
                val right = parent.width - DensityUtil.dip2px(this@StoreDiffProductSelectActivity, 12f)

                val childCount = parent.childCount
                val paint = Paint()
                paint.color = ContextCompat.getColor(this@StoreDiffProductSelectActivity, R.color.color_d1d5db)
                // The range stops at childCount - 2, so no line is drawn under the last visible
                // child. With 5 children, lines go under indices 0 to 3, and with 0 or 1 child the
                // range is empty.
                for (i in 0..(childCount - 2)) {
                    val childView = parent.getChildAt(i)

                    val bottom = childView.bottom
                    // Despite its name, top lies below bottom: the rectangle runs 0.5dp down from
                    // the child's bottom edge.
                    val top = childView.bottom + DensityUtil.dip2px(this@StoreDiffProductSelectActivity, 0.5f)
                    c.drawRect(left.toFloat(), bottom.toFloat(), right.toFloat(), top.toFloat(), paint)
                }

            }
        })

        // The item comes from the adapter's current data, which may be the filtered copy.
        adapter?.setOnItemClickListener { adapter, _, position ->
            val product = adapter.getItem(position) as Product

            showEditDialog(product)
        }

        tv_selected_count.setOnClickListener {
            // This uses the same selection rule as updateSelectedCount: diff_amount or diff_weight
            // is nonzero.
            val pList = list.filter {
                NumberUtils.toDouble(it.diff_amount) != 0.0 || NumberUtils.toDouble(it.diff_weight) != 0.0
            } as ArrayList<Product>

            // With no selected products there is nothing to show, so no popup opens.
            if (pList.isEmpty()) {
                return@setOnClickListener
            }

            // The arrow points down while the popup is open, and the dismiss listener sets it back
            // to up.
            tv_selected_count.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_arrow_down, 0)

            // The popup receives the selected products and the bottom bar's top coordinate.
            val pop = StoreDiffProductCartPop(this, pList, ll_bottom.top)
            pop.showAtLocation(ll_bottom, Gravity.TOP, 0, 0)
            pop.setOnDismissListener {
                tv_selected_count.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_arrow_up, 0)
            }

            pop.setListener(object : StoreDiffProductCartPop.Listener {
                override fun onDelete(position: Int, custom_product_id: String) {
                    showDeleteBoxDialog(pop, position, custom_product_id)
                }

                override fun onItemClick(product: Product) {
                    showEditDialog(product)
                    // The popup closes once the editor has been opened for the tapped product.
                    pop.dismiss()
                }

                override fun onClear() {
                    showClearGoodDialog(pop)
                }

            })
        }

        // The whole list is returned, including products whose diffs are zero.
        tv_confirm.setOnClickListener {
            val intent = Intent()
            intent.putExtra(RESULT_list, list)
            setResult(Activity.RESULT_OK, intent)
            finish()
        }

        // Sets the count label once at startup, before any edit.
        updateSelectedCount()
    }

    /**
     * Keeps products whose name contains the search text. An empty query matches every product,
     * because contains("") is true.
     */
    fun refresh() {
        val pList = list.filter {
            (it.name!!).contains(et_search.text.toString())
        } as ArrayList<Product>
        // A fresh empty view is set on each call.
        adapter?.setNewData(pList)
        adapter?.setEmptyView(getEmptyView())
    }

    fun updateSelectedCount() {
        val pList = list.filter {
            NumberUtils.toDouble(it.diff_amount) != 0.0 || NumberUtils.toDouble(it.diff_weight) != 0.0
        } as ArrayList<Product>

        // The label shows how many products meet the selection rule.
        tv_selected_count.text = "已选商品(${pList.size})"
    }

    private fun showEditDialog(product: Product) {
        keyboardHelper = KeyBoardHelperStoreDiff(this, product, object : KeyBoardHelperStoreDiff.OnClickListener {
            override fun onConfirm(diff_weight: String, diff_amount: String) {
                // Matching is by custom_product_id, so every entry with that id gets the new
                // diffs. The sell values are rebuilt from the order values and the new diffs
                // through NumberUtils.add.
                list.forEach {
                    if (it.custom_product_id == product.custom_product_id) {
                        it.diff_weight = diff_weight
                        it.sell_weight = NumberUtils.toStringDecimal(NumberUtils.add(it.order_weight, it.diff_weight))
                        it.diff_amount= diff_amount
                        it.sell_amount = NumberUtils.toStringDecimal(NumberUtils.add(it.order_amount, it.diff_amount))
                    }
                }

                // Redraws the rows and refreshes the count, since the change can move a product
                // into or out of the selected set.
                adapter?.notifyDataSetChanged()
                updateSelectedCount()
            }
        })

        keyboardHelper?.show()
    }

    private fun showDeleteBoxDialog(pop: StoreDiffProductCartPop, position: Int, custom_product_id: String) {
        val prompt = CommonConfirmDialog.newInstance("提示", "确定删除该商品？")
        prompt.show(supportFragmentManager, "common")
        prompt.setOnClickListener(object : CommonConfirmDialog.OnClickListener {
            override fun onConfirm() {
                // Deleting does not remove the product from the list. It resets both diffs to "0"
                // and rebuilds the sell values, so the product drops out of the selection.
                for (product in list) {
                    if (product.custom_product_id == custom_product_id) {
                        product.diff_weight = "0"
                        product.diff_amount = "0"
                        product.sell_weight = NumberUtils.toStringDecimal(NumberUtils.add(product.order_weight, product.diff_weight))
                        product.sell_amount = NumberUtils.toStringDecimal(NumberUtils.add(product.order_amount, product.diff_amount))
                    }
                }
                // The popup removes its own row at the given position.
                pop.deleteProduct(position)

                adapter?.notifyDataSetChanged()
                // Rebuilds the adapter data under the current search text after the reset.
                refresh()
                updateSelectedCount()
                prompt.dismiss()
            }
        })
    }

    private fun showClearGoodDialog(pop: StoreDiffProductCartPop) {
        val prompt = CommonConfirmDialog.newInstance("提示", "确定清空商品？")
        prompt.show(supportFragmentManager, "common")
        prompt.setOnClickListener(object : CommonConfirmDialog.OnClickListener {
            override fun onConfirm() {
                // The popup closes first, because after the reset no product would be selected.
                pop.dismiss()

                // Resets every product in the full list, not only the ones the current search
                // shows.
                list.forEach {
                    it.diff_weight = "0"
                    it.diff_amount = "0"
                    it.sell_weight = NumberUtils.toStringDecimal(NumberUtils.add(it.order_weight, it.diff_weight))
                    it.sell_amount = NumberUtils.toStringDecimal(NumberUtils.add(it.order_amount, it.diff_amount))
                }
                adapter?.notifyDataSetChanged()
                refresh()
                updateSelectedCount()
                prompt.dismiss()
            }
        })
    }

    private fun getEmptyView(): View {
        // Inflates a new empty view on each call, so each refresh() gets its own instance.
        val view = View.inflate(this, R.layout.layout_common_empty_view, null)
        view.findViewById<TextView>(R.id.tv_empty_tip).text = "暂无商品"
        return view
    }
}
