/*
 * Shows a customer's delivery addresses in a list and lets the user pick one to return to the
 * calling screen. customId and addressId arrive in the launch intent. onLoad fetches the list and
 * fills in the stored detail, name and phone for the preselected id. A row tap replaces the
 * selection. The confirm button returns all four values with RESULT_OK. The add and edit buttons
 * open DeliveryAddressAddActivity; a RESULT_OK reply with request code 4455 reloads the list, and
 * clears the selection if the deleted address was the selected one.
 */
package cn.solsarex.android.saas.sales.ui.module.delivery

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.ui.activity.toolbar.ListActivity
import cn.solsarex.android.common.util.ToastUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.DeliveryAddressSelectEntity
import cn.solsarex.android.saas.sales.entity.ListData
import cn.solsarex.android.saas.sales.service.DeliveryService
import cn.solsarex.android.saas.sales.ui.view.roundview.RoundTextView
import cn.solsarex.android.saas.sales.ui.widget.DeliveryAddressSelectAdapter
import cn.solsarex.android.saas.sales.util.HttpObserver

import com.chad.library.adapter.base.BaseQuickAdapter

class DeliveryAddressSelectActivity : ListActivity<DeliveryAddressSelectAdapter, DeliveryAddressSelectEntity>() {

    /**
     * Customer whose addresses are listed and passed on to the add and edit screens; read once
     * from the intent in onInit.
     */
    private var customId: String? = null
    /**
     * Id of the current selection, or null when nothing is chosen; the three fields below always
     * describe this id and are set or cleared together with it.
     */
    private var addressId: String? = null
    private var addressDetail: String? = null
    private var addressContactName: String? = null
    private var addressContactPhone: String? = null

    companion object {

        /**
         * Launches for result with request code 4454; the caller reads addressId, addressDetail,
         * addressContactName and addressContactPhone from the result intent. Because of the safe
         * call, a null context starts nothing.
         */
        fun start(context: Activity?, customId: String?, addressId: String?) {
            val intent = Intent(context, DeliveryAddressSelectActivity::class.java)
            intent.putExtra("customId", customId)
            intent.putExtra("addressId", addressId)
            context?.startActivityForResult(intent, 4454)
        }
    }

    override fun isOpenResumeLoad(): Boolean = false

    override fun onCreateContentResId(): Int = R.layout.activity_delivery_address_select

    override fun onCreateAdapter(): DeliveryAddressSelectAdapter = DeliveryAddressSelectAdapter(list)

    override fun onInit(savedInstanceState: Bundle?) {
        setToolBarView()
        customId = intent.getStringExtra("customId")
        addressId = intent.getStringExtra("addressId")
        // Without this registration, taps on the edit icon would not reach onItemChildClick.
        adapter.addChildClickViewIds(R.id.iv_edit)
        adapter.selectId = addressId
        findViewById<RoundTextView>(R.id.tv_confirm).setOnClickListener {
            // Both null and empty count as no selection, so the screen stays open until a row is
            // picked.
            if (addressId.isNullOrEmpty()) {
                ToastUtils.showShort("请先选择收货地址")
                return@setOnClickListener
            }
            // The detail, name and phone can still be null if the preselected id was not found in
            // the loaded list or the list has not loaded yet.
            val intentResult = Intent()
            intentResult.putExtra("addressId", addressId)
            intentResult.putExtra("addressDetail", addressDetail)
            intentResult.putExtra("addressContactName", addressContactName)
            intentResult.putExtra("addressContactPhone", addressContactPhone)
            setResult(Activity.RESULT_OK, intentResult)
            finish()
        }
    }

    private fun setToolBarView() {
        val rightView = LayoutInflater.from(this).inflate(R.layout.layout_toolbar_common2, null)
        val tv_content = rightView.findViewById<TextView>(R.id.tv_content)
        val tv_right = rightView.findViewById<TextView>(R.id.tv_right)
        tv_content.text = "选择配送地址"
        rightView.findViewById<View>(R.id.iv_back).setOnClickListener {
            finish()
        }
        tv_right.visibility = View.VISIBLE
        tv_right.text = "添加地址"
        tv_right.setOnClickListener {
            // A null third argument opens the add screen empty; the edit path passes the row's
            // entity instead.
            DeliveryAddressAddActivity.start(this, customId, null)
        }
        setToolbarContainer(rightView)
    }

    override fun onLoad(isLoadMore: Boolean) {
        // The request takes no page argument, so each call fetches the full list for customId
        // whatever isLoadMore says.
        DeliveryService.getAddressSelectList(customId).compose(ResponseTransformer.transform()).compose(bindUntilDestroy()).subscribe(object : HttpObserver<ListData<DeliveryAddressSelectEntity>>() {
            override fun onSucceed(t: ListData<DeliveryAddressSelectEntity>?) {
                // A null response or null list skips onLoadSuccess, so the list keeps its previous
                // contents.
                if (t != null) {
                    val list = t.list
                    if (list != null) {
                        // Restore the details of the preselected address
                        for (entity in list) {
                            if (addressId == entity.id) {
                                // area_name and address are joined with no separator, so area "A"
                                // and address "B" give "AB".
                                addressDetail = entity.area_name + entity.address
                                addressContactName = entity.name
                                addressContactPhone = entity.phone
                                break
                            }
                        }
                        // This runs after the lookup, so the stored details are already set when
                        // the rows show.
                        onLoadSuccess(list)
                    }
                }
            }
        })
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        super.onItemClick(adapter, view, position)
        val entity = adapter.getItem(position) as DeliveryAddressSelectEntity
        addressId = entity.id
        addressDetail = entity.area_name + entity.address
        addressContactName = entity.name
        addressContactPhone = entity.phone
        // notifyDataSetChanged rebinds every row with the new selectId, so the previous row is
        // redrawn as well as the new one.
        this.adapter.selectId = addressId
        this.adapter.notifyDataSetChanged()
    }

    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        super.onItemChildClick(adapter, view, position)
        val entity = adapter.getItem(position) as DeliveryAddressSelectEntity
        when (view.id) {
            R.id.iv_edit -> {
                DeliveryAddressAddActivity.start(this, customId, entity)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a RESULT_OK reply with request code 4455 and a non-null intent is handled; anything
        // else leaves the list as it is.
        if (requestCode == 4455 && resultCode == Activity.RESULT_OK && data != null) {
            // mEditType defaults to 0 when the extra is missing, which matches no branch and only
            // triggers the reload.
            val eType = data.getIntExtra("mEditType", 0)
            // The selected address was deleted
            if (eType == 2) {
                val editId: String? = data.getStringExtra("mEditId")
                // Deleting any other address keeps the current selection untouched.
                if (addressId == editId) {
                    addressId = null
                    addressDetail = null
                    addressContactName = null
                    addressContactPhone = null
                    adapter.selectId = addressId
                }
            }
            // Reloading after every accepted result makes the lookup in onLoad refresh the stored
            // details for the kept addressId, so edits to the selected address are picked up.
            onLoad(false)
        }
    }
}
