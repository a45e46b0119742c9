/*
 * Lets the user edit a list of delivery plate strings passed in under the "datas" extra and hand
 * the edited list back. The list is shown in a RecyclerView, where tapping an item's delete icon
 * removes it and tapping the footer opens a dialog that inserts a new entry at the top. Choosing
 * the "完成" menu item returns the list under "datas" with RESULT_OK. All three paths change mList
 * in place and then call notifyDataSetChanged.
 */
package cn.solsarex.android.saas.sales.ui.module.customer

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.InputFilter
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.EditText
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager

import cn.solsarex.android.common.ui.activity.ToolbarActivity
import cn.solsarex.android.common.util.ToastUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.ui.widget.CarNumberAdapter
import cn.solsarex.android.saas.sales.util.EmojiInputFilter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.chad.library.adapter.base.viewholder.BaseViewHolder

import kotlinx.android.synthetic.main.activity_car_number_list.*

class CarNumberListActivity : ToolbarActivity() {

    // The adapter on the next line is built around this same list object, so edits here show up
    // after notifyDataSetChanged; reassigning the field would leave the adapter holding the old
    // list.
    private var mList = arrayListOf<String>()
    private var mAdapter = CarNumberAdapter(mList)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_car_number_list)
        setToolbarTitle("送货车牌")
        // Callers must put a string ArrayList under "datas"; if the extra is missing, this hard
        // cast throws.
        val datas = intent.getSerializableExtra("datas") as ArrayList<String>
        // Clearing and refilling keeps the list instance the adapter already holds, instead of
        // replacing it.
        mList.clear()
        mList.addAll(datas)
        val footerView = layoutInflater.inflate(R.layout.view_car_number_add, null)
        mAdapter.setFooterView(footerView)
        footerView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                showAddDialog()
            }

        })

        rv.layoutManager = LinearLayoutManager(this)
        rv.adapter = mAdapter
        // Child clicks reach the listener below only for view ids registered here.
        mAdapter.addChildClickViewIds(R.id.iv_del)
        mAdapter.setOnItemChildClickListener(object : OnItemChildClickListener {
            override fun onItemChildClick(
                adapter: BaseQuickAdapter<*, *>,
                view: View,
                position: Int
            ) {
                when (view.id) {
                    R.id.iv_del -> {
                        // No header view is set, so the adapter position equals the index in
                        // mList.
                        mList.removeAt(position)
                        mAdapter.notifyDataSetChanged()
                    }
                }
            }

        })
    }

    private fun showAddDialog() {
        val view = layoutInflater.inflate(R.layout.dialog_car_number_add, null)
        val dialog = AlertDialog.Builder(this).create()
        dialog.setView(view)
        dialog.show()
        val editText = view.findViewById<EditText>(R.id.etv_number)
        val textView = view.findViewById<TextView>(R.id.tv_btn_left)
        val textView2 = view.findViewById<TextView>(R.id.tv_btn_right)
        // Caps input at 10 characters and also applies EmojiInputFilter.
        editText.filters = arrayOf(InputFilter.LengthFilter(10), EmojiInputFilter())
        textView.setOnClickListener(object : View.OnClickListener{
            override fun onClick(p0: View?) {
                dialog.dismiss()
            }

        })
        textView2.setOnClickListener(object : View.OnClickListener{
            override fun onClick(p0: View?) {
                val number = editText.text.toString()
                // Only the empty string is rejected, and the dialog stays open; a run of spaces or
                // a duplicate plate is accepted.
                if (number.isEmpty()) {
                    ToastUtils.show("车牌号不能为空")
                    return
                }
                // Inserting at index 0 puts the newest plate first.
                mList.add(0,number)
                mAdapter.notifyDataSetChanged()
                dialog.dismiss()
            }

        })
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menu.add(Menu.NONE, MENU_ITEM_DEFAULT_ID, Menu.NONE, "完成")
            .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == MENU_ITEM_DEFAULT_ID) {
            val intent = Intent()
            // The returned list is the edited mList, including every add and delete made on this
            // screen.
            intent.putExtra("datas",mList)
            setResult(Activity.RESULT_OK,intent)
            finish()
        }
        // The superclass call still runs after finish().
        return super.onOptionsItemSelected(item)

    }
}
