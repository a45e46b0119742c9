/*
 * Shows customers sorted by the pinyin initial of their name, with a side letter index, a keyword
 * search and a category filter, so the user can pick a customer. The search box and the category
 * popup both write shared state (keyWord, typeId, isSearch) and then call onLoad. onLoad fetches
 * every matching customer in one request, rebuilds customerList and the index letters, and
 * refreshes the adapter. Tapping the category label flips isOpen, restyles the label through
 * setOpen, and fetches the categories that fill the popup. Closing the popup resets isOpen and
 * isSearch.
 */
package cn.solsarex.android.saas.sales.ui.module.common

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.PopupWindow
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.ui.activity.toolbar.ProgressActivity
import cn.solsarex.android.common.ui.view.ClearEditText
import cn.solsarex.android.common.ui.view.popup.Popup
import cn.solsarex.android.common.ui.view.popup.PopupListView
import cn.solsarex.android.common.util.UiUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.Customer
import cn.solsarex.android.saas.sales.entity.CustomerCategory
import cn.solsarex.android.saas.sales.entity.ListData
import cn.solsarex.android.saas.sales.service.CustomerService
import cn.solsarex.android.saas.sales.ui.listener.SimpleTextWatcher
import cn.solsarex.android.saas.sales.ui.module.customer.CustomerAddActivity
import cn.solsarex.android.saas.sales.ui.view.CharIndexView
import cn.solsarex.android.saas.sales.ui.widget.CustomSelectAdapter
import cn.solsarex.android.saas.sales.ui.widget.CustomerListCategoryAdapter
import cn.solsarex.android.saas.sales.util.HttpObserver
import cn.solsarex.android.saas.sales.util.PingYinComparator

import com.github.promeg.pinyinhelper.Pinyin

import java.util.Collections

class CustomSelectActivity : ProgressActivity(), View.OnClickListener {

    /**
     * True while the category popup is treated as open. setOpen uses it to choose the arrow icon
     * and the label color.
     */
    private var isOpen: Boolean = false
    private var keyWord: String? = null
    private var customerListCategoryAdapter: CustomerListCategoryAdapter? = null
    private var customerList = mutableListOf<Customer>()
    /**
     * The category filter passed to CustomerService.list. It is null before any choice and empty
     * for the prepended all-categories entry.
     */
    private var typeId: String? = null
    /**
     * When true, showProgressDialog returns null instead of this activity. Typing or choosing a
     * non-first category sets it, and closing the popup clears it.
     */
    private var isSearch = false
    /**
     * Index of the last chosen popup entry. It marks that entry as checked the next time the popup
     * opens.
     */
    private var position = 0
    private var customerCategoryList: MutableList<CustomerCategory> = mutableListOf()
    private var customerCategory = CustomerCategory("", "全部")
    //真正的adapter
    private var customerNewOrderAdapter : CustomSelectAdapter? = null
    private lateinit var pingYinComparator: PingYinComparator
    /**
     * Holds the initial letter of each listed customer in sorted order, repeats included. These
     * letters feed CharIndexView.
     */
    internal var listStr: MutableList<Char> = ArrayList()
    private var customer: Customer? = null
    override fun onInit(savedInstanceState: Bundle?) {
        if (intent.hasExtra("customer")) {
            customer = intent.getSerializableExtra("customer") as Customer?
        }
        findViewById<View>(R.id.tv_category)!!.setOnClickListener(this)
        setToolbarTitle("选择客户")
        pingYinComparator = PingYinComparator()

        findViewById<RecyclerView>(R.id.recycler_view)!!.layoutManager = LinearLayoutManager(this)
        customerListCategoryAdapter =  CustomerListCategoryAdapter(customerCategoryList)
        customerNewOrderAdapter = CustomSelectAdapter(this, customerList)
        // Both adapters wrap this activity's own lists. New data shows by clearing and refilling
        // those lists and then calling notifyDataSetChanged.
        findViewById<RecyclerView>(R.id.recycler_view).adapter = customerNewOrderAdapter

        findViewById<ClearEditText>(R.id.et_customer_search)!!.addTextChangedListener( object : SimpleTextWatcher() {
            override fun onTextChange(s: CharSequence?) {
                // With an empty box and a category set, both sides are false, so isSearch is false
                // and the progress context is supplied.
                isSearch = !s.isNullOrEmpty() || typeId.isNullOrEmpty()
                this@CustomSelectActivity.keyWord = s.toString()
                onLoad()
            }
        })

        findViewById<CharIndexView>(R.id.char_view)?.setOnCharIndexChangedListener(object : CharIndexView.OnCharIndexChangedListener {
            override fun onCharIndexSelected(currentIndex: String?) {
                if (currentIndex == null) {
                    findViewById<TextView>(R.id.tv_select_dialog).visibility = View.GONE
                } else {
                    findViewById<TextView>(R.id.tv_select_dialog).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tv_select_dialog).text = currentIndex
                }
            }

            override fun onCharIndexChanged(currentIndex: Char) {
                // The letter's char code is passed as the section. A result of -1, which is also
                // used when the adapter is null, leaves the list where it is.
                val position = customerNewOrderAdapter?.getPositionForSection(currentIndex.code) ?: -1
                if (position != -1) {
                    findViewById<RecyclerView>(R.id.recycler_view)?.scrollToPosition(position)
                }
            }
        })

    }

    override fun onLoad() {
        // Offset 0 and a size of Int.MAX_VALUE ask for the whole filtered list in one page, so the
        // letter index covers every customer.
        CustomerService.list(0, Int.MAX_VALUE, null, typeId, "0", keyWord, "0")
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<ListData<Customer>>() {
                    override fun onSucceed(listData: ListData<Customer>?) {
                        //取汉字的首字母
                        customerList.clear()
                        listStr!!.clear()
                        listData?.list?.forEach {
                            var pinyin = "#"
                            // Customers with a null name are skipped entirely and never listed.
                            if (it.name != null) {
                                val firstChar = it.name!!.substring(0, 1)
                                val chars = firstChar.toCharArray()
                                for (aChar in chars) {
                                    val chars = it.name!!.substring(0, 1).toCharArray()
                                    // The first character is turned into pinyin. For "apple" this
                                    // gives "a", which becomes "A" below. For "3M" the "3" fails
                                    // the A to Z check, so firstChar becomes '#'.
                                    pinyin = Pinyin.toPinyin(chars[0])
                                }
                                //将所有的首字母转大写
                                val toUpperCase = pinyin.substring(0, 1).toUpperCase()
                                val regex = "[A-Z]".toRegex()
                                if (toUpperCase.matches(regex)) {
                                    it.firstChar = toUpperCase[0]
                                }else{
                                    it.firstChar = '#'
                                }
                                // Records whose custom_id is "0" are left out, even though their
                                // firstChar was already set.
                                if(it.custom_id != "0") {
                                    customerList.add(it)
                                }
                            }
                        }
                        // Sorting comes before building listStr so the index letters follow the
                        // same order as the rows.
                        Collections.sort(customerList, pingYinComparator)
                        customerList.forEach {
                            if (it.firstChar != null) {
                                listStr!!.add(it.firstChar!!)
                            }
                        }
                        // After each successful load, the index bar gets the new letters and is
                        // made visible.
                        findViewById<CharIndexView>(R.id.char_view)?.setNewChar(listStr!!)
                        findViewById<CharIndexView>(R.id.char_view)?.visibility = View.VISIBLE
                        customerNewOrderAdapter?.notifyDataSetChanged()
                    }

                    override fun showProgressDialog(): Context? {
                        return if (isSearch) {
                            null
                        } else this@CustomSelectActivity
                    }
                })
    }

    override fun getContentResId(): Int {
        return R.layout.activity_custom_select
    }

    /**
     * 展示 添加客户按钮
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // MENU_ITEM_DEFAULT_ID is what lets onOptionsItemSelected recognize this item.
        val item = menu.add(0, MENU_ITEM_DEFAULT_ID, 0, "新增客户")
        item.setIcon(R.mipmap.ic_add_white)
        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == MENU_ITEM_DEFAULT_ID) {
            CustomerAddActivity.start(this, "")
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * 展示分组列表
     */
   private fun showCategoryListView(categoryList: ArrayList<CustomerCategory>)  {
        // An all-categories entry with an empty type_id goes first, so popup index 0 means no
        // filter and each server category moves down by one.
        categoryList.add(0, CustomerCategory("", "全部"))
        customerCategoryList.clear()
        customerCategoryList.addAll(categoryList)
        // Index 0 is always the prepended entry, so the saved position points to the same category
        // as long as the server returns the same order.
        customerListCategoryAdapter?.setCheck(position)
        PopupListView.Builder(this)
                .setAdapter(customerListCategoryAdapter)
                .setOnItemClickListener(object : Popup.OnItemClickListener {
                    override fun onItemClick(window: PopupWindow, view: View, position: Int) {
                        findViewById<TextView>(R.id.tv_category).text = categoryList[position].name
                        this@CustomSelectActivity.position = position
                        // Choosing entry 0 clears the filter with an empty typeId. Choosing entry
                        // 2 filters by the second category the server returned.
                        typeId = categoryList[position].type_id
                        // A real category loads without the progress context, while the all entry
                        // supplies it.
                        isSearch = position != 0
                        onLoad()
                    }
                })
                .show(findViewById<TextView>(R.id.tv_category), 0, UiUtils.dp2px(2f))
                .setOnDismissListener(PopupWindow.OnDismissListener {
                    // Resetting here keeps isOpen and the label style matched to the popup, even
                    // when it closes with no selection.
                    isOpen = false
                    isSearch = false
                    setOpen()
                })
        customerListCategoryAdapter?.notifyDataSetChanged()
    }


    private fun getCategoryList() {
        CustomerService.getCategoryList(0, Int.MAX_VALUE)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<ListData<CustomerCategory>>() {
                    override fun onSucceed(data: ListData<CustomerCategory>?) {
                        data?.list?.let { showCategoryListView(it) }
                    }

                    override fun showProgressDialog(): Context? {
                        return this@CustomSelectActivity
                    }
                })
    }

    /**
     * 根据 类型弹出框展开状态 设置右边角标和字体颜色
     */
    private fun setOpen() {
        // The bounds must be set by hand, because setCompoundDrawables draws nothing without them,
        // unlike the WithIntrinsicBounds variant.
        val drawable = resources.getDrawable(if (isOpen) R.mipmap.ic_arrow_up7 else R.mipmap.ic_arrow_down6)
        drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
        findViewById<TextView>(R.id.tv_category).setCompoundDrawables(null, null, drawable, null)
        findViewById<TextView>(R.id.tv_category).setTextColor(resources.getColor(if (isOpen) R.color.color_F40C0C else R.color.color_30))
    }



    override fun onClick(v: View?) {
        if (v?.id == R.id.tv_category) {
            customerCategory
            // The popup only appears after the categories arrive, so the label switches to the
            // open style first. Each tap makes a new category request.
            isOpen = !isOpen
            setOpen()
            getCategoryList()
        }
    }

    companion object {
        /**
         * Both overloads cast the context to Activity and start for a result with request code
         * 4096.
         */
        fun start(context: Context) {
            val intent = Intent(context, CustomSelectActivity::class.java)
            (context as Activity).startActivityForResult(intent, 4096)
        }
        fun start(context: Context, customer: Customer?) {
            val intent = Intent(context, CustomSelectActivity::class.java)
            intent.putExtra("customer", customer)
            (context as Activity).startActivityForResult(intent, 4096)
        }
    }
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // On a result with code 4096 and non-null data, the customer in "intent_customer" is
        // copied into this activity's own launch intent, which is then returned to the caller.
        if (requestCode == 4096 && data != null) {
            var intentCustomer = data.getSerializableExtra("intent_customer") as Customer
            intent.putExtra("intent_customer", intentCustomer)
            setResult(RESULT_OK, intent)
            finish()
        }
    }
}
