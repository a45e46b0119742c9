/*
 * Shows one loan record, fetched by the id passed in the launching intent. From it the user can
 * revoke the record, preview its attached images, start a new or copied loan, or print it through
 * a cloud request or a Bluetooth printer. onCreate runs initView first, because it reads borrowId
 * and creates the adapters; then getLoanDetail fills the views and the two shared lists.
 * loanDetailEntity holds the last loaded record and is read by the copy and Bluetooth print
 * actions. A successful revoke posts a change event and loads the record again.
 */
package cn.solsarex.android.saas.sales.ui.module.loan

import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.PopupMenu

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager

import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.ui.activity.ToolbarActivity
import cn.solsarex.android.common.util.SpUtils
import cn.solsarex.android.common.util.ToastUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.LoanAccountEntity
import cn.solsarex.android.saas.sales.entity.LoanDetailEntity
import cn.solsarex.android.saas.sales.entity.UploadImageEntity
import cn.solsarex.android.saas.sales.entity.event.SaleOrderChangeEvent
import cn.solsarex.android.saas.sales.service.LoanService
import cn.solsarex.android.saas.sales.service.PrintService
import cn.solsarex.android.saas.sales.ui.widget.LoanAddAccountAdapter
import cn.solsarex.android.saas.sales.ui.widget.UploadImageCommonAdapter
import cn.solsarex.android.saas.sales.util.BluetoothUtil
import cn.solsarex.android.saas.sales.util.HttpObserver
import cn.solsarex.android.saas.sales.util.UploadImageUtils
import cn.solsarex.android.saas.sales.util.engine.GlideEngine
import cn.solsarex.android.saas.sales.util.pritf.PrintManyUtil

import com.afollestad.materialdialogs.MaterialDialog
import com.blankj.utilcode.util.ActivityUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.entity.LocalMedia

import kotlinx.android.synthetic.main.activity_loan_detail.*

import org.greenrobot.eventbus.EventBus

class LoanDetailActivity : ToolbarActivity() {

    /**
     * Read from the "object_id" extra in initView and passed unchanged, possibly null, to the
     * detail, revoke and cloud print requests.
     */
    private var borrowId: String? = null
    /**
     * Stays null until the first successful load; while it is null, the copy action and both
     * Bluetooth print branches do nothing.
     */
    private var loanDetailEntity: LoanDetailEntity? = null
    /**
     * Set to true when a cloud print request starts and cleared only in onFinish, so taps made
     * while a request is pending are ignored.
     */
    private var cloudPrintFlag: Boolean = false//云打印标志

    /**
     * Shared with loanAddAccountAdapter, which holds no copy of it, so every clear or refill must
     * be followed by a notify call.
     */
    private val loanAccountList = ArrayList<LoanAccountEntity>()
    private lateinit var loanAddAccountAdapter: LoanAddAccountAdapter

    private var uploadImageAdapter: UploadImageCommonAdapter? = null
    /**
     * Shared with the image adapter and with UploadImageUtils.showPermissionDialog; refilled from
     * the server images on each load.
     */
    private var uploadImageList = ArrayList<UploadImageEntity>()
    private var selectImage = ArrayList<LocalMedia>()

    companion object {
        // Stores borrowId under "object_id", the key initView reads back; a null id is stored as
        // given.
        fun start(context: Context, borrowId: String?) {
            val intent = Intent(context, LoanDetailActivity::class.java)
            intent.putExtra("object_id", borrowId)
            context.startActivity(intent)
        }
    }

    /**
     * Order matters: initView reads borrowId and initialises the lateinit account adapter, and
     * both are used by getLoanDetail's success callback.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_loan_detail)
        initView()
        getLoanDetail()
    }

    private fun initView() {
        setToolbarTitle("借款单详情")
        borrowId = intent.getStringExtra("object_id")

        rcy_account.layoutManager = LinearLayoutManager(this)
        // Accounts are only displayed here, so editing is turned off on this adapter.
        loanAddAccountAdapter = LoanAddAccountAdapter(loanAccountList).apply {
            isEdit = false
        }
        rcy_account.adapter = loanAddAccountAdapter
        rcy_account.isNestedScrollingEnabled = false
        rcy_account.setHasFixedSize(true)

        btn_revoke.setOnClickListener {
            showRevokeDialog()
        }

        rv_pic.layoutManager = GridLayoutManager(this, 3)
        uploadImageAdapter = UploadImageCommonAdapter(uploadImageList)
        rv_pic.adapter = uploadImageAdapter
        // Only these two child views raise onItemChildClick; a tap elsewhere on a cell goes to the
        // item click listener below.
        uploadImageAdapter?.addChildClickViewIds(R.id.iv_delete, R.id.iv_add_photo)
        uploadImageAdapter?.setOnItemChildClickListener(object : OnItemChildClickListener {
            override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                if (view.id == R.id.iv_add_photo) {
                    UploadImageUtils.showPermissionDialog(this@LoanDetailActivity, uploadImageList)
                } else if (view.id == R.id.iv_delete) {
                    // The adapter position is used directly as the index into uploadImageList.
                    uploadImageList.removeAt(position)
                    uploadImageAdapter?.notifyDataSetChanged()
                }
            }
        })

        uploadImageAdapter?.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                // Builds the preview list from entries that have a path, in list order.
                val selectImageTemp = arrayListOf<LocalMedia>()
                for (imageData in uploadImageList) {
                    if (!imageData.path.isNullOrEmpty()) {
                        val localMedia = LocalMedia()
                        localMedia.path = imageData.path
                        selectImageTemp.add(localMedia)
                    }
                }
                // The preview list skips entries with an empty path, so the tapped entry's index is
                // mapped onto it. Positions without a path, such as an add-photo cell, open nothing.
                val previewIndex = uploadImageList.take(position).count { !it.path.isNullOrEmpty() }
                // Uses getOrNull, so an out-of-range position or an entry without a path opens
                // nothing. Example: paths [a, "", b] and a tap at position 2 give previewIndex 1,
                // which is b's index in the preview list [a, b].
                if (!uploadImageList.getOrNull(position)?.path.isNullOrEmpty()) {
                    PictureSelector.create(this@LoanDetailActivity)
                            .openPreview()
                            .setImageEngine(GlideEngine.createGlideEngine())
                            .startActivityPreview(previewIndex, false, selectImageTemp)
                }
            }
        })

    }

    //获取借款单详情
    private fun getLoanDetail() {
        // The first compose unwraps the server response. bindUntilDestroy ties the subscription to
        // this activity, so callbacks do not touch views after onDestroy.
        LoanService.getLoanDetail(borrowId)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<LoanDetailEntity>() {
                    override fun onSucceed(t: LoanDetailEntity?) {
                        // A null result leaves every view showing its previous values.
                        if (t != null) {
                            loanDetailEntity = t
                            //判断是已撤销状态还是已借款状态
                            val drawable: Drawable?
                            if (t.state == "7") {
                                view_one.visibility = View.GONE
                                btn_revoke.visibility = View.GONE
                                tv_order_state.text = "已撤销"
                                drawable = resources.getDrawable(R.mipmap.ic_revoke_status)
                            } else {
                                view_one.visibility = View.VISIBLE
                                btn_revoke.visibility = View.VISIBLE
                                tv_order_state.text = "已借款"
                                drawable = resources.getDrawable(R.mipmap.ic_sales_status)
                            }
                            //顶部状态显示
                            tv_order_state.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null)
                            tv_order_number.text = "单号：" + t.order_no
                            //账户数据显示
                            loanAccountList.clear()
                            t.account_list?.let {
                                loanAccountList.addAll(it)
                            }
                            loanAddAccountAdapter.notifyDataSetChanged()
                            //借款对象：
                            tv_loan_object_name.text = t.deal_user_type_name
                            tv_loan_user_name.text = t.deal_user_name
                            tv_shop_name.text = t.shop_name
                            tv_agent_name.text = t.borrow_user_name
                            tv_date.text = t.tdate
                            tv_create_time.text = t.create_time
                            tv_note.text = t.remark
                            tv_total_amount.text = String.format("合计： ¥%s", t.total_amount)
                            //更多按钮加载
                            invalidateOptionsMenu()

                            uploadImageList.clear()
                            // The image section is hidden only when there are no images and the
                            // state is not "3". State "3" shows the grid even when it is empty and
                            // makes it editable (see below).
                            if ((t.images.isNullOrEmpty() && t.state != "3")) {
                                rv_pic.visibility = View.GONE
                                tv_pic_tips.visibility = View.GONE
                            } else {
                                rv_pic.visibility = View.VISIBLE
                                t.images?.forEach {
                                    // Copies the server url into path, because the preview click
                                    // handler only opens entries whose path is non-empty;
                                    // localPath is blanked.
                                    it.path = it.url
                                    it.localPath = ""
                                    uploadImageList.add(it)
                                }
                                uploadImageAdapter?.isEdit = t.state == "3"
                                uploadImageAdapter?.notifyDataSetChanged()
                                tv_pic_tips.visibility = View.VISIBLE
                            }
                        }
                    }

                    override fun showProgressDialog(): Context = activity
                })
    }

    //撤销对话框
    private fun showRevokeDialog() {
        // Only the positive button calls revoke; the negative handler does nothing of its own.
        MaterialDialog.Builder(this)
                .title("提醒")
                .content("是否撤销该借款单？")
                .positiveText("确定")
                .negativeText("取消")
                .onPositive { dialog, which ->
                    revoke()
                }
                .onNegative { dialog, _ ->

                }
                .show()
    }


    private fun revoke() {
        LoanService.loanRevoke(borrowId)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<Any>() {
                    override fun onSucceed(t: Any?) {
                        // The event lets other subscribers refresh. The reload then redraws the
                        // status, the buttons and the image section from the server's current
                        // state.
                        EventBus.getDefault().post(SaleOrderChangeEvent())
                        ToastUtils.showShort("撤销成功")
                        getLoanDetail()
                    }

                    override fun showProgressDialog(): Context = activity
                })
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_loan_detail_top, menu)
        // Returning true makes the inflated toolbar menu visible.
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.menu_order_detail_more) {
            // The popup is anchored to the toolbar's "more" item view.
            val menu = PopupMenu(this, findViewById(R.id.menu_order_detail_more))
            try {
                // Calls setOptionalIconsVisible by reflection so the popup shows item icons. If
                // the call fails, the exception is printed and the popup still opens, without
                // icons.
                val clazz = Class.forName("com.android.internal.view.menu.MenuBuilder")
                val m = clazz.getDeclaredMethod("setOptionalIconsVisible", java.lang.Boolean.TYPE)
                m.isAccessible = true
                m.invoke(menu.menu, true)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            menu.menuInflater.inflate(R.menu.menu_loan_detail, menu.menu)
            menu.setOnMenuItemClickListener {
                when (it.itemId) {
                    R.id.item_new_sale -> {
                        // Finishes any open list and entry screens, starts a blank LoanActivity,
                        // then closes this screen.
                        ActivityUtils.finishActivity(LoanListActivity::class.java)
                        ActivityUtils.finishActivity(LoanActivity::class.java)

                        LoanActivity.start(activity, null)
                        finish()
                    }
                    R.id.item_copy_sale -> {
                        // Copying needs the loaded record; taps made before the first successful
                        // load do nothing.
                        if (loanDetailEntity != null) {
                            ActivityUtils.finishActivity(LoanListActivity::class.java)
                            ActivityUtils.finishActivity(LoanActivity::class.java)

                            LoanActivity.start(activity, loanDetailEntity)
                            finish()
                        }
                    }
                }
                // Returns false from the popup listener for every item, handled or not.
                false
            }
            menu.show()
        } else if (item.itemId == R.id.menu_order_detail_print) {
            // The toolbar's print item delegates all printer selection to judgementConnection.
            judgementConnection()//判断蓝牙连接
        }
        // Every item falls through to super, including the two handled above.
        return super.onOptionsItemSelected(item)
    }

    /**
     * 判断蓝牙是否连接正常
     */
    private fun judgementConnection() {
        // "E" and "H" send cloud print requests and skip the Bluetooth check entirely. "B" and "C"
        // print locally only after checkBluetoothEnable passes. Any other value shows the
        // unsupported-printer toast, but only after the Bluetooth check has passed.
        val printType = SpUtils.getString("sp_printer_type")
        if ("E" == printType) {//芯烨打印
            borrowXpPrint()
            return
        } else if ("H" == printType) {
            borrowKMPrint()
            return
        }
        val adapter = BluetoothUtil.getBTAdapter()//获取蓝牙适配器
        val device = BluetoothUtil.getDevice(adapter)
        if (PrintManyUtil.checkBluetoothEnable(activity, adapter, device)) {
            if ("B" == printType) {
                if (loanDetailEntity != null) {
                    // "B" uses printLoanRD. "C" uses printLoan, which also receives the type
                    // string.
                    PrintManyUtil.printLoanRD(activity, loanDetailEntity!!)
                }
            } else if ("C" == printType) {
                if (loanDetailEntity != null) {
                    PrintManyUtil.printLoan(activity, loanDetailEntity!!, printType)
                }
            } else {
                ToastUtils.show("不支持的打印机类型")
            }
        }
    }

    /**
     * 芯烨云端打印
     */
    private fun borrowXpPrint() {
        // Returns at once while a cloud request is pending, so repeated taps send no extra
        // requests.
        if (cloudPrintFlag) {
            return
        }
        cloudPrintFlag = true//打印中改变标识
        PrintService.borrowXpPrint(borrowId)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<Any>() {
                    // Success has no UI feedback here; the flag is reset in onFinish, not in
                    // onSucceed.
                    override fun onSucceed(t: Any?) {
                    }

                    override fun onFinish() {
                        cloudPrintFlag = false
                    }
                })
    }


    private fun borrowKMPrint() {
        // Shares cloudPrintFlag with borrowXpPrint, so a request of either kind blocks a new
        // request of both kinds until it finishes.
        if (cloudPrintFlag) {
            return
        }
        cloudPrintFlag = true//打印中改变标识
        PrintService.borrowKMPrint(borrowId)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<Any>() {
                    override fun onSucceed(t: Any?) {
                    }

                    override fun onFinish() {
                        // Clearing the flag here is what allows the next cloud print request.
                        cloudPrintFlag = false
                    }
                })
    }
}
