/*
 * Shows the categories under a parent id and lets the user pick one. onLoad turns each LeiMu in
 * the response into a Contact for the EaseContactList, with a pinyin key for each entry. Tapping
 * an entry whose parent_category_id is "0" opens another instance of this screen for that entry's
 * children, using request code 4133. Tapping any other entry returns that entry to the caller
 * under "leiMu". onActivityResult passes a nested result back up, so a pick made several levels
 * deep closes every level back to the first caller.
 */
package cn.solsarex.android.saas.sales.ui.module.product

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle

import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.ui.activity.toolbar.ProgressActivity
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.LeiMu
import cn.solsarex.android.saas.sales.entity.ListData
import cn.solsarex.android.saas.sales.service.ProductService
import cn.solsarex.android.saas.sales.ui.view.contact_list.entity.Contact
import cn.solsarex.android.saas.sales.ui.view.contact_list.view.EaseContactList
import cn.solsarex.android.saas.sales.util.HttpObserver

import com.github.promeg.pinyinhelper.Pinyin

class LeiMuListActivity : ProgressActivity() {


    companion object {
        /**
         * parentId may be null and is stored as given; 4133 is the request code that
         * onActivityResult checks, which is what links nested instances together.
         */
        fun start(activity: Activity, parentId: String?) {
            val intent = Intent(activity, LeiMuListActivity::class.java)
            intent.putExtra("parentId", parentId)
            activity.startActivityForResult(intent, 4133)
        }
    }

    override fun getContentResId(): Int = R.layout.activity_lei_mu_list

    override fun onInit(savedInstanceState: Bundle?) {

    }

    override fun onLoad() {
        // The list is only built in onSucceed, so the view stays as laid out until the request
        // succeeds.
        ProductService.getLeiMuList(intent.getStringExtra("parentId"))
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<ListData<LeiMu>>() {
                    override fun onSucceed(t: ListData<LeiMu>?) {
                        // obj holds the LeiMu itself so that itemClick can read it back from the
                        // tapped Contact.
                        val contacts = ArrayList<Contact>()
                        var string = ""
                        t?.list?.forEach {
                            val contact = Contact()
                            contact.contactName = it.name
                            contact.obj = it
                            // Without a stored pinyin, derive it from the first character of the name
                            contact.pinyin = if (!it.pinyin.isNullOrEmpty()) {
                                it.pinyin
                            } else {
                                if (!it.name.isNullOrEmpty()) {
                                    // The range covers a one-character substring, so the loop runs
                                    // once and sets string to the pinyin of the name's first
                                    // character. string is shared across items, but it is
                                    // overwritten before it is used whenever the name is
                                    // non-empty.
                                    for (index in 0 until it.name!!.substring(0, 1).length) {
                                        string = Pinyin.toPinyin(it.name!!.substring(0, 1)[index])
                                    }
                                    string
                                } else {
                                    // When both pinyin and name are null or empty, the stored
                                    // pinyin value is kept unchanged.
                                    it.pinyin
                                }
                            }
                            contacts.add(contact)
                        }

                        findViewById<EaseContactList>(R.id.contact_list).init(contacts)
                        findViewById<EaseContactList>(R.id.contact_list).setOnItemClickListener(object : EaseContactList.onItemClickListener {
                            override fun onItemClick(item: Contact) {
                                itemClick(item)
                            }
                        })
                    }

                    override fun showProgressDialog(): Context = activity
                })
    }

    private fun itemClick(item: Contact) {
        // This cast holds because onLoad puts a LeiMu into obj for every entry.
        val leiMu = item.obj as LeiMu
        // The children are requested, but the response t is never read; the branch below depends
        // only on the tapped leiMu.
        ProductService.getLeiMuList(leiMu.category_id)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<ListData<LeiMu>>() {
                    override fun onSucceed(t: ListData<LeiMu>?) {
                        // A parent id of "0" opens a nested list of this entry's children instead
                        // of returning it.
                        if (leiMu.parent_category_id == "0") {
                            start(activity, leiMu.category_id)
                            return
                        }

                        val intent=Intent();
                        intent.putExtra("leiMu",leiMu)
                        setResult(Activity.RESULT_OK,intent)
                        finish()
                    }

                    override fun showProgressDialog(): Context = activity
                })
    }

    override fun getToolbarTitle(): CharSequence = "选择商品类目"
    /**
     * Only a result with code 4133 and non-null data is forwarded. If a child closes without data,
     * for example on back, this level stays open.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 4133 && data != null) {
            setResult(Activity.RESULT_OK, data)
            finish()
        }
    }

}
