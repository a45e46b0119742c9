/*
 * Reads the phone's contacts, lets the user tick them, and imports the ticked ones through an
 * endpoint chosen by the type extra. onLoad asks for READ_CONTACTS and shows an empty list until
 * it is granted, then the grant callback refreshes. A tap toggles a row's select flag and the menu
 * item sends the selected rows. Type 1 builds its JSON body here, 2 and 4 go to the owner and
 * supplier services, and any other value, 0 included, goes to the agent client import.
 */
package cn.solsarex.android.saas.sales.ui.module.agent

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.provider.ContactsContract
import android.view.Menu
import android.view.MenuItem
import android.view.View

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.http.flowable.RxHelper
import cn.solsarex.android.common.ui.activity.toolbar.ListActivity
import cn.solsarex.android.common.util.ToastUtils
import cn.solsarex.android.saas.sales.SaasSalesApp
import cn.solsarex.android.saas.sales.api.CustomerApi
import cn.solsarex.android.saas.sales.entity.MyContacts
import cn.solsarex.android.saas.sales.entity.ResponseData
import cn.solsarex.android.saas.sales.service.AgentService
import cn.solsarex.android.saas.sales.service.CargoManagerService
import cn.solsarex.android.saas.sales.service.SupplierService
import cn.solsarex.android.saas.sales.ui.widget.ContactAdapter
import cn.solsarex.android.saas.sales.util.HttpObserver
import cn.solsarex.android.saas.sales.util.HttpUtils

import com.chad.library.adapter.base.BaseQuickAdapter

import io.reactivex.rxjava3.core.Flowable

import okhttp3.MediaType
import okhttp3.RequestBody

import org.json.JSONArray
import org.json.JSONObject

/**
 * 通讯录导入：读取手机联系人，勾选后导入为 代卖客户(0) / 客户(1) / 货主(2) / 供应商(4)
 */
class ContactListActivity : ListActivity<ContactAdapter, MyContacts>() {

    /**
     * Lazy because the intent can be read only once the activity exists; a missing extra means 0.
     */
    private val type by lazy { intent.getIntExtra("type", 0) }

    override fun onCreateToolbarTitle(): CharSequence = "通讯录导入"

    /**
     * The adapter gets the same type that importSelected uses.
     */
    override fun onCreateAdapter(): ContactAdapter = ContactAdapter(list).also { it.type = type }

    override fun onLoad(isLoadMore: Boolean) {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.READ_CONTACTS), 1)
            // The empty list shows at once instead of waiting on the permission dialog.
            onLoadSuccess(emptyList<MyContacts>())
            return
        }
        val contacts = ArrayList<MyContacts>()
        // Phone data has one row per number, sorted by display name, so a contact with two numbers
        // appears twice; a null cursor skips the loop and leaves the list empty.
        contentResolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                arrayOf(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER),
                null, null, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME)?.use {
            while (it.moveToNext()) {
                contacts.add(MyContacts().apply {
                    name = it.getString(0)
                    // Spaces and dashes are removed, so "12-34 56" becomes "123456"; a null number
                    // stays null.
                    phone = it.getString(1)?.replace(" ", "")?.replace("-", "")
                })
            }
        }
        onLoadSuccess(contacts)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only the first result is checked since one permission is asked for; a denial leaves the
        // empty list in place.
        if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) refresh()
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // Flips the flag on the shared list item and redraws only that row.
        list[position].select = !list[position].select
        adapter.notifyItemChanged(position)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // The same base-class id is matched in onOptionsItemSelected to start the import.
        menu.add(0, MENU_ITEM_DEFAULT_ID, 0, "导入").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == MENU_ITEM_DEFAULT_ID) importSelected()
        return super.onOptionsItemSelected(item)
    }

    private fun importSelected() {
        // An empty selection shows a toast and sends nothing.
        val selected = list.filter { it.select }.toMutableList()
        if (selected.isEmpty()) {
            ToastUtils.show("请选择联系人")
            return
        }
        val request: Flowable<out ResponseData<out Any?>> = when (type) {
            1 -> importCustomer(selected)
            2 -> CargoManagerService.importOwner(selected)
            4 -> SupplierService.importSupplier(selected)
            else -> AgentService.importClient(selected)
        }
        // The branches return different element types; this cast lets one transform and one
        // observer handle all of them, and the reply value is not used.
        @Suppress("UNCHECKED_CAST")
        (request as Flowable<ResponseData<Any?>>)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<Any?>() {
                    override fun onSucceed(t: Any?) {
                        ToastUtils.show("导入成功")
                        setResult(Activity.RESULT_OK)
                        finish()
                    }

                    override fun showProgressDialog() = activity
                })
    }

    /** {"customs":[{"name":…,"phone":…}]}，与其他导入接口同一格式 */
    private fun importCustomer(selected: List<MyContacts>): Flowable<ResponseData<Any>> {
        // org.json drops a key whose value is null, so a contact without a number is sent with its
        // name only.
        val array = JSONArray()
        selected.forEach { array.put(JSONObject().put("name", it.name).put("phone", it.phone)) }
        // Sent as a raw JSON body, so this path builds its own Retrofit API and composes
        // ioMainThread itself.
        val body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), JSONObject().put("customs", array).toString())
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(CustomerApi::class.java)
                .importCustomer(body).compose(RxHelper.ioMainThread())
    }

    companion object {
        fun start(activity: Activity, type: Int) {
            activity.startActivity(Intent(activity, ContactListActivity::class.java).putExtra("type", type))
        }
    }
}
