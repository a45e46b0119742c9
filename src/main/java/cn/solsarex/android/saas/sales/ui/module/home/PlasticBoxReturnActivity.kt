/*
 * Collects a plastic box return (customer, boxes, paid amount, account, date, note and photos) and
 * posts it through PlasticBoxService. Customer, account and box choices come back from child
 * screens through onActivityResult and fill the fields that save later reads. The chosen boxes
 * live in both boxList, which feeds the adapter, and plasticBoxMap, keyed by metarial_id and
 * handed to the box picker. Photos are uploaded one at a time as they are picked, so save only
 * sends images that have already uploaded.
 */
package cn.solsarex.android.saas.sales.ui.module.home

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.InputFilter
import android.text.TextUtils
import android.view.Menu
import android.view.MenuItem
import android.view.View

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager

import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.ui.activity.ToolbarActivity
import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.common.util.SpUtils
import cn.solsarex.android.common.util.ToastUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.Account
import cn.solsarex.android.saas.sales.entity.Customer
import cn.solsarex.android.saas.sales.entity.PlasticBox
import cn.solsarex.android.saas.sales.entity.PlasticBoxReturn
import cn.solsarex.android.saas.sales.entity.UploadImageEntity
import cn.solsarex.android.saas.sales.entity.UploadImageParams
import cn.solsarex.android.saas.sales.service.PlasticBoxService
import cn.solsarex.android.saas.sales.service.UploadService
import cn.solsarex.android.saas.sales.ui.listener.OnDateSetListener
import cn.solsarex.android.saas.sales.ui.module.common.AccountListActivity
import cn.solsarex.android.saas.sales.ui.module.common.CustomerListActivity
import cn.solsarex.android.saas.sales.ui.widget.OrderBoxAdapter
import cn.solsarex.android.saas.sales.ui.widget.UploadImageCommonAdapter
import cn.solsarex.android.saas.sales.util.Constant
import cn.solsarex.android.saas.sales.util.DatePickerDialogUtils
import cn.solsarex.android.saas.sales.util.EmojiInputFilter
import cn.solsarex.android.saas.sales.util.FloorValueFilter
import cn.solsarex.android.saas.sales.util.HttpObserver
import cn.solsarex.android.saas.sales.util.UploadImageUtils
import cn.solsarex.android.saas.sales.util.engine.GlideEngine

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.entity.LocalMedia

import kotlinx.android.synthetic.main.activity_plastic_box_return.*

import java.io.File

class PlasticBoxReturnActivity : ToolbarActivity() {

    companion object {
        /**
         * Opens the screen for a result with request code 4153, passing the customer under the
         * "customer" extra that onCreate reads back.
         */
        fun start(context: Activity, customer: Customer) {
            val intent = Intent(context, PlasticBoxReturnActivity::class.java)
            intent.putExtra("customer", customer)
            context.startActivityForResult(intent, 4153)
        }
    }

    /**
     * Null until it is passed in or picked. checkData refuses to save while it is null.
     */
    private var customer: Customer? = null
    private var account: Account? = null
    /**
     * Holds the same boxes as plasticBoxMap. Deleting a row and the picker result both update the
     * two together so they stay in step.
     */
    private val boxList = arrayListOf<PlasticBox>()
    private var plasticBoxMap = hashMapOf<String, PlasticBox>()
    /**
     * The adapter is bound to this exact list instance, so the list is changed in place with clear
     * and addAll, never replaced.
     */
    private val boxAdapter = OrderBoxAdapter(boxList)

    /**
     * Holds only images whose upload succeeded, because uploadImageData adds an entry just in
     * onSucceed.
     */
    private var uploadImageList = arrayListOf<UploadImageEntity>()
    private var uploadImageAdapter: UploadImageCommonAdapter? = null
    /**
     * The latest picker selection. The upload chain uses positions into this list.
     */
    private var selectImage: ArrayList<LocalMedia> = arrayListOf()

    /**
     * Recomputed on every read from each box's count string, so counts "2" and "3.5" give 5.5.
     */
    private val totalBoxCount: Double
        get() {

            var amount = 0.0

            for (plasticBox in boxList) {
                amount += NumberUtils.toDouble(plasticBox.count)
            }

            return amount
        }

    /**
     * Sums getTotalPrice over every box. Both the totals label and the full-payment button read
     * it.
     */
    private val totalBoxAmount: Double
        get() {

            var totalBoxAmount = 0.0

            for (plasticBox in boxList) {
                totalBoxAmount += plasticBox.getTotalPrice()
            }

            return totalBoxAmount
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setToolbarTitle("退筐")
        setContentView(R.layout.activity_plastic_box_return)

        // Caps the note at 100 characters and runs it through the emoji filter.
        et_note.filters = arrayOf(InputFilter.LengthFilter(100),
                EmojiInputFilter())

        // The nullable cast lets the screen open without a customer, who can then be picked later.
        customer = intent.getSerializableExtra("customer") as Customer?

        if (customer != null) {
            tv_customer_name.text = customer?.name
        }

        init()

        // Pre-fills the date from the stored "sp_tdate" preference.
        tv_date.text = SpUtils.getString("sp_tdate")
    }

    private fun init() {

        rv_box.adapter = boxAdapter
        rv_box.layoutManager = LinearLayoutManager(this)

        boxAdapter.addChildClickViewIds(R.id.v_delete)
        boxAdapter.setOnItemChildClickListener(object : OnItemChildClickListener {
            override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                if (view.id == R.id.v_delete) {

                    // The map entry is removed first because it is looked up through the list
                    // position. Removing the list item first would shift that position onto the
                    // wrong box.
                    plasticBoxMap.remove(boxList.get(position).metarial_id)
                    boxList.removeAt(position)
                    boxAdapter.notifyDataSetChanged()

                    count()
                }
            }
        })

        // Limits the typed amount to two decimal digits.
        et_amount.filters = arrayOf<InputFilter>(FloorValueFilter().setDigits(2))

        vg_customer.setOnClickListener {
            val intent = Intent(this@PlasticBoxReturnActivity, CustomerListActivity::class.java)
            startActivityForResult(intent, 4096)
        }

        vg_select_account.setOnClickListener {
            val intent = Intent(this@PlasticBoxReturnActivity, AccountListActivity::class.java)
            startActivityForResult(intent, 4115)
        }

        vg_date.setOnClickListener {
            // Passes the shown date so the picker opens on it.
            DatePickerDialogUtils.show(fragmentManager,object : OnDateSetListener() {
                override fun onDateSet(date: String) {
                    tv_date.text = date
                }
            }, tv_date.text.toString())
        }

        vg_add.setOnClickListener {
            val intent = Intent(activity, PlasticBoxListActivity::class.java)
            // Sending the current map lets the picker start from the boxes already chosen. Its
            // answer comes back in the 4099 branch of onActivityResult.
            intent.putExtra(Constant.INTENT_PLASTIC_BOX, plasticBoxMap)
            startActivityForResult(intent, 4099)
        }

        btn_full.setOnClickListener {
            // Fills the paid amount with the box total and moves the cursor to the end of the
            // text.
            et_amount.setText(NumberUtils.toStringDecimal(totalBoxAmount))
            et_amount.setSelection(et_amount.text?.length ?: 0)
        }

        btn_save.setOnClickListener {save()}

        rv_pic.layoutManager = GridLayoutManager(this, 3)
        uploadImageAdapter = UploadImageCommonAdapter(uploadImageList)
        rv_pic.adapter = uploadImageAdapter
        uploadImageAdapter?.addChildClickViewIds(R.id.v_delete, R.id.v_add)
        // The add tile opens the permission and picker flow. The delete icon drops the image from
        // the list, so save will no longer send it.
        uploadImageAdapter?.setOnItemChildClickListener { _, view, position ->
            if (view.id == R.id.v_add) {
                UploadImageUtils.showPermissionDialog(this@PlasticBoxReturnActivity, uploadImageList)
            } else if (view.id == R.id.v_delete) {
                uploadImageList.removeAt(position)
                uploadImageAdapter?.notifyDataSetChanged()
            }
        }
        // Preview is built only from entries with a non-empty path. The position check skips a tap
        // that has no matching preview entry.
        uploadImageAdapter?.setOnItemClickListener { adapter, _, position ->
            val images: ArrayList<LocalMedia> = ArrayList()
            for (uploadImageEntity in uploadImageList) {
                if (!TextUtils.isEmpty(uploadImageEntity.path)) {
                    val localMedia = LocalMedia()
                    localMedia.path = uploadImageEntity.path
                    images.add(localMedia)
                }
            }
            if (position < images.size) {
                PictureSelector.create(this)
                        .openPreview()
                        .setImageEngine(GlideEngine.createGlideEngine())
                        .startActivityPreview(position, false, images)
            }
        }
    }

    /**
     * Hides the header and list when no boxes are chosen, then refreshes the totals.
     */
    private fun initBoxView(boxList: ArrayList<PlasticBox>) {

        if (boxList.isEmpty()) {
            vg_box_list_header.visibility = View.GONE
            rv_box.visibility = View.GONE
        } else {
            vg_box_list_header.visibility = View.VISIBLE
            rv_box.visibility = View.VISIBLE
        }

        count()
    }

    private fun count() {
        // Formats the amount to two decimals, so 3 boxes at 2.5 each show 7.50.
        tv_total_count.text = String.format("退筐数量：%s个", NumberUtils.toStringDecimal(totalBoxCount))
        tv_total_amount.text = String.format("退筐合计：¥%.2f", totalBoxAmount)
    }

    /**
     * Runs its checks in order: customer, boxes, amount, account. The first failure shows a toast
     * and stops the save. Only the amount field is given focus.
     */
    private fun checkData(): Boolean {

        if (customer == null) {
            ToastUtils.show("请选择客户")
            return false
        }

        if (boxList.isEmpty()) {
            ToastUtils.show("请选择胶筐")
            return false
        }

        if (TextUtils.isEmpty(et_amount.text.toString())) {
            et_amount.requestFocus()
            ToastUtils.show("请输入付款金额")
            return false
        }

        if (account == null) {
            ToastUtils.show("请选择账户")
            return false
        }

        return true
    }

    private fun save() {

        if (!checkData()) {
            return
        }

        // The shop id falls back to an empty string if none is stored.
        val shopId = SpUtils.getString("sp_shop_id", "")

        PlasticBoxReturn().let {
            it.shop_id = shopId
            it.custom_id = customer?.custom_id
            it.metarials = boxList
            it.paid_amount = et_amount.text.toString()
            it.account_id = account?.accountId
            it.note = et_note.text.toString()
            it.tdate = tv_date.text.toString()
            // Only entries with a non-empty filename are sent. If the list is empty, images is
            // left unset.
            if (uploadImageList.isNotEmpty()) {
                val images: ArrayList<UploadImageParams> = ArrayList()
                for (uploadImageEntity in uploadImageList) {
                    if (!TextUtils.isEmpty(uploadImageEntity.filename)) {
                        val uploadImageParams = UploadImageParams()
                        uploadImageParams.filename = uploadImageEntity.filename
                        uploadImageParams.url = uploadImageEntity.url
                        images.add(uploadImageParams)
                    }
                }
                it.images = images
            }
            // On success the detail screen opens with the returned return_id. finish then closes
            // this form so Back does not land on it again.
            PlasticBoxService.returnPlasticBox(it)
                    .compose(ResponseTransformer.transform())
                    .compose(bindToLifecycle())
                    .subscribe(object : HttpObserver<PlasticBoxReturn>() {
                        override fun onSucceed(t: PlasticBoxReturn?) {
                            PlasticBoxReturnDetailActivity.start(this@PlasticBoxReturnActivity, t?.return_id)
                            finish()
                        }

                        override fun showProgressDialog(): Context {
                            return activity
                        }
                    })
        }

    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Adds an always-visible history item. onOptionsItemSelected matches its id and opens
        // PlasticBoxActivity.
        val menuItem = menu.add(Menu.NONE, MENU_ITEM_DEFAULT_ID, Menu.NONE, "历史数据")
        menuItem.setIcon(R.drawable.ic_history_list_black_24dp)
        menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        if (item.itemId == MENU_ITEM_DEFAULT_ID) {
            val intent = Intent(activity, PlasticBoxActivity::class.java)
            startActivity(intent)
        }

        return super.onOptionsItemSelected(item)
    }

    /**
     * Each branch matches a request code sent from init. resultCode is never checked, so any
     * returned data is applied. The first three branches need non-null data.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 4096 && data != null) {
            customer = (data.getSerializableExtra("intent_customer")) as Customer
            tv_customer_name.text = customer?.name
        } else if (requestCode == 4099 && data != null) {
            // The picker's map replaces the current selection wholesale, so removals made in the
            // picker carry over. The list order then follows the HashMap's iteration order.
            val boxMap = data.getSerializableExtra(Constant.INTENT_PLASTIC_BOX) as HashMap<String, PlasticBox>
            plasticBoxMap.clear()
            plasticBoxMap.putAll(boxMap)
            boxList.clear()
            boxList.addAll(plasticBoxMap.values)
            boxAdapter.notifyDataSetChanged()

            initBoxView(boxList)
        } else if (requestCode == 4115 && data != null) {
            val account = (data.getSerializableExtra("account")) as Account
            tv_account.text = account.name
            this.account = account
        } else if (requestCode == 188) {
            // A non-empty selection replaces selectImage and starts the upload chain at index 0.
            val list = PictureSelector.obtainSelectorList(data) as ArrayList<LocalMedia>
            if (!list.isNullOrEmpty() && list.size > 0) {
                selectImage.clear()
                selectImage.addAll(list)
                uploadImageData(0, UploadImageUtils.getImagePath(selectImage, 0))
            }
        }
    }

    /**
     * 上传第 position 张选中的图片，成功后继续上传下一张
     */
    fun uploadImageData(position: Int, imagePath: String) {
        // A missing file shows a toast and ends the chain, so later selected images are not
        // uploaded.
        val file = File(imagePath)
        if (!file.exists()) {
            ToastUtils.showShort("文件不存在，请修改文件路径")
            return
        }
        // bindUntilDestroy ties each upload to this screen's lifetime.
        UploadService.image(file, "product").compose(ResponseTransformer.transform()).compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<Map<String, String>>() {
                    override fun onSucceed(t: Map<String, String>?) {
                        t?.let {
                            val entity = UploadImageEntity()
                            // path and url both get the server url. The grid preview reads path.
                            entity.path = it["url"]
                            entity.url = it["url"]
                            entity.localPath = UploadImageUtils.getImagePrimaryPath(selectImage, position)
                            // The filename defaults to empty when absent, and save skips entries
                            // like that.
                            entity.filename = it["filename"] ?: ""
                            uploadImageList.add(entity)
                            uploadImageAdapter?.notifyDataSetChanged()
                            // The next upload starts only after this one succeeds, so they run in
                            // order. With 3 selected images it goes 0, then 1, then 2, and stops
                            // because size 3 is not greater than 3.
                            if (selectImage.size > position + 1) {
                                uploadImageData(position + 1, UploadImageUtils.getImagePath(selectImage, position + 1))
                            }
                        }

                    }

                    // A failure shows a toast and ends the chain, so images after the failed one
                    // are not uploaded.
                    override fun onFailed(e: Throwable?, errMsg: String?) {
                        ToastUtils.show("上传失败")
                    }
                })
    }
}
