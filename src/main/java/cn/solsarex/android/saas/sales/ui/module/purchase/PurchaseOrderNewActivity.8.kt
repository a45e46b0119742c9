package cn.solsarex.android.saas.sales.ui.module.purchase

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.widget.TextView
import cn.solsarex.android.common.ui.activity.BaseActivity
import cn.solsarex.android.common.ui.view.ClearEditText
import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.common.util.SpUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.AgentPlateNumberEntity
import cn.solsarex.android.saas.sales.entity.BuyOrderDetail
import cn.solsarex.android.saas.sales.entity.Employee
import cn.solsarex.android.saas.sales.entity.GoodsItem
import cn.solsarex.android.saas.sales.entity.PurchaseChargeEntity
import cn.solsarex.android.saas.sales.entity.PurchaseExtraChargeEntity
import cn.solsarex.android.saas.sales.entity.Supplier
import cn.solsarex.android.saas.sales.entity.UploadImageEntity
import cn.solsarex.android.saas.sales.entity.Warehouse
import cn.solsarex.android.saas.sales.ui.view.dialog.PermissionConfirmDialog
import cn.solsarex.android.saas.sales.ui.view.dialog.PurchaseCashierDialog
import cn.solsarex.android.saas.sales.ui.view.roundview.RoundTextView
import cn.solsarex.android.saas.sales.ui.widget.UploadImageCommonAdapter
import cn.solsarex.android.saas.sales.util.Constant
import cn.solsarex.android.saas.sales.util.PurchaseSettingsUtils
import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.entity.LocalMedia
import com.solsarex.saas.adapter.PurchaseOrderGoodNewAdapter
import com.solsarex.saas.adapter.PurchaseOrderGoodPlateAdapter

class PurchaseOrderNewActivity : BaseActivity() {
    /**
     * 是否开启采购材料
     */
    private val isOpenMetarial: Boolean = PurchaseSettingsUtils.isOpenMetarial()
    /**
     * Index into boardList of the board whose products are replaced when goods come back with
     * request 4116.
     */
    private var initPlatePosition: Int = 0
    private var isOpenShareFeeCharge: Boolean = false
    private var isOpenShareFeeExtraCharge: Boolean = false
    /**
     * Chooses whether returned goods go to the board at initPlatePosition or to the flat
     * goodsList.
     */
    private var isBoardSelectGood: Boolean = false
    /**
     * Cleared while the supplier name is written back so the text change does not start a search.
     */
    private var onSearchEnable: Boolean = true
    private var warehouse: Warehouse? = null
    private var supplier: Supplier? = null
    private var purchaseCashierDialog: PurchaseCashierDialog? = null
    private var employee: Employee? = null
    private lateinit var purchaseOrderGoodAdapter: PurchaseOrderGoodNewAdapter
    private lateinit var agentOrderGoodPlateAdapter: PurchaseOrderGoodPlateAdapter
    private lateinit var purchaseOrderPresenter: PurchaseOrderNewPresenter
    var goodsList = ArrayList<GoodsItem>()
    var boardList = ArrayList<AgentPlateNumberEntity>()
    private var uploadImageAdapter: UploadImageCommonAdapter? = null
    private var selectImage: ArrayList<LocalMedia> = ArrayList()
    private var uploadImageList: ArrayList<UploadImageEntity> = ArrayList()
    private val chargeList = ArrayList<PurchaseChargeEntity>()
    private val extraChargeList = ArrayList<PurchaseExtraChargeEntity>()
    private var isCopy = false

    /**
     * 获取商品数量
     * isBoardProductSize 为true时统计所有板位下的商品总数
     */
    private fun getProductSize(isBoardProductSize: Boolean): Int {
        // In board mode the count spans every board, e.g. boards holding 2 and 3 products give 5.
        // Otherwise it is the flat goods list size.
        return if (isBoardProductSize) {
            var productSize = 0.0
            boardList.forEach {
                productSize += NumberUtils.toDouble(it.getProduct().size)
            }
            productSize.toInt()
        } else {
            goodsList.size
        }

    }

    companion object {
        fun start(context: Context) {
            val starter = Intent(context, PurchaseOrderNewActivity::class.java)
            context.startActivity(starter)
        }

        fun startForCopy(context: Context, detail: BuyOrderDetail) {
            val starter = Intent(context, PurchaseOrderNewActivity::class.java)
            // The copy extra together with the detail under Constant.INTENT_OBJECT marks this
            // launch as a copy of an existing order.
            starter.putExtra("intent_action", "copy")
            starter.putExtra(Constant.INTENT_OBJECT, detail)
            context.startActivity(starter)
        }
    }

    private fun showPermissionDialog() {
        // Once album access has been agreed to, the dialog is skipped. Otherwise only confirm type
        // 2 goes on to the permission check.
        if (SpUtils.getBoolean("sp_is_album_permission_agree")) {
            purchaseOrderPresenter.judgePermission(uploadImageList)
        } else {
            val permissionConfirmDialog =
                PermissionConfirmDialog.newInstance(
                    resources.getString(R.string.permission_album_description)
                )
            permissionConfirmDialog.setOnClickListener(object :
                PermissionConfirmDialog.OnClickListener {
                override fun onConfirm(type: Int) {
                    if (type == 2) {
                        purchaseOrderPresenter.judgePermission(uploadImageList)
                    }
                }
            })
            permissionConfirmDialog.show(supportFragmentManager, "permission")
        }
    }

    /**
     * 获取压缩图片的路径
     */
    private fun getImagePath(position: Int): String {
        // Cropped but not compressed gives cutPath. Compressed, with or without cropping, gives
        // compressPath. Otherwise the original path is used.
        return if (selectImage[position].isCut && !selectImage[position].isCompressed) {
            // 裁剪过
            selectImage[position].cutPath
        } else if (!selectImage[position].isCompressed && selectImage[position].isCut) {
            if (selectImage[position].isCompressed) {
                selectImage[position].compressPath
            } else {
                selectImage[position].path
            }
        } else if (selectImage[position].isCompressed) {
            // 压缩过,或者裁剪同时压缩过,以最终压缩过图片为准
            selectImage[position].compressPath
        } else {
            // 原图
            selectImage[position].path
        }
    }

    /**
     * 获取原图的路径
     */
    private fun getImagePrimaryPath(position: Int): String {
        return selectImage[position].path
    }

    fun returnUploadImageResult(position: Int, t: Map<String, String>) {
        val uploadImageEntity = UploadImageEntity()
        // path and url both take the returned "url". A missing "filename" becomes an empty string.
        // localPath keeps the original, uncompressed file.
        uploadImageEntity.path = t["url"]
        uploadImageEntity.url = t["url"]
        uploadImageEntity.localPath = getImagePrimaryPath(position)
        uploadImageEntity.filename = t["filename"] ?: ""
        uploadImageList.add(uploadImageEntity)
        uploadImageAdapter?.notifyDataSetChanged()
        // Uploads run one image at a time: each result starts the next index, and the chain stops
        // after the last selected image. So uploadImageList fills in selection order.
        if (selectImage.size > position + 1) {
            purchaseOrderPresenter.uploadImageData(position + 1, getImagePath(position + 1))
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 188 && resultCode == Activity.RESULT_OK) {
            val mutableList = PictureSelector.obtainSelectorList(data) as ArrayList<LocalMedia>
            if (mutableList.isNotEmpty() && mutableList.size > 0) {
                // The new pick replaces the previous selection, so indexes passed back to
                // returnUploadImageResult refer to this list. An empty pick leaves the old
                // selection untouched.
                selectImage.clear()
                selectImage.addAll(mutableList)
                // Only index 0 is started here; returnUploadImageResult carries the upload through
                // the rest of selectImage.
                purchaseOrderPresenter.uploadImageData(0, getImagePath(0))
            }
        } else if (requestCode != 4167 && requestCode != 4099) {
            if (data != null) {
                when (requestCode) {
                    //选择仓库
                    4097 -> {
                        warehouse = data.getSerializableExtra("intent_warehouse") as Warehouse
                        findViewById<TextView>(R.id.tv_warehouse_name).text = warehouse?.name
                    }
                    //选择供货商
                    4131 -> {
                        supplier = data.getSerializableExtra("supplier") as Supplier
                        //回填名称期间关闭搜索
                        onSearchEnable = false
                        findViewById<ClearEditText>(R.id.et_supplier_name).setText(supplier?.name)
                        // Puts the cursor after the filled-in supplier name.
                        findViewById<ClearEditText>(R.id.et_supplier_name)
                            .setSelection(findViewById<ClearEditText>(R.id.et_supplier_name).length())
                        onSearchEnable = true
                        setCopyOrderViewShow()
                        //修改收银台供货商
                        if (purchaseCashierDialog != null) {
                            if (purchaseCashierDialog!!.isShowing) {
                                purchaseCashierDialog!!.updateSupplier(supplier)
                            }
                        }
                    }
                    //选择供货商
                    4183 -> {
                        supplier = data.getSerializableExtra("supplier") as Supplier
                        //回填名称期间关闭搜索
                        onSearchEnable = false
                        findViewById<ClearEditText>(R.id.et_supplier_name).setText(supplier?.name)
                        findViewById<ClearEditText>(R.id.et_supplier_name)
                            .setSelection(findViewById<ClearEditText>(R.id.et_supplier_name).length())
                        onSearchEnable = true
                        setCopyOrderViewShow()
                    }

                    4120 -> {
                        employee = data.getSerializableExtra("employee") as Employee
                        findViewById<TextView>(R.id.tv_purchase_user).text = employee?.name
                    }

                    //费用列表页确认回调
                    4195 -> {
                        var datas = data.getSerializableExtra("ChargeList") as ArrayList<PurchaseChargeEntity>
                        isOpenShareFeeCharge = data.getBooleanExtra("isOpenShareFee", false)
                        // The adapters show share fees if either charge list has sharing on. Each
                        // callback updates only its own flag and keeps the other.
                        purchaseOrderGoodAdapter.setOpenShareFee(isOpenShareFeeExtraCharge
                                || isOpenShareFeeCharge)
                        purchaseOrderGoodAdapter.notifyDataSetChanged()
                        agentOrderGoodPlateAdapter.setOpenShareFee(isOpenShareFeeExtraCharge
                                || isOpenShareFeeCharge)
                        agentOrderGoodPlateAdapter.notifyDataSetChanged()
                        // The lists are replaced before countShareFee() and count() run, so both
                        // work on the returned charges.
                        chargeList.clear()
                        chargeList.addAll(datas)
                        countShareFee()
                        count()
                    }
                    4102 -> {
                        var datas = data.getSerializableExtra("ExtraChargeList")
                                as ArrayList<PurchaseExtraChargeEntity>
                        isOpenShareFeeExtraCharge = data.getBooleanExtra("isOpenShareFee", false)
                        purchaseOrderGoodAdapter.setOpenShareFee(isOpenShareFeeExtraCharge
                                || isOpenShareFeeCharge)
                        purchaseOrderGoodAdapter.notifyDataSetChanged()
                        agentOrderGoodPlateAdapter.setOpenShareFee(isOpenShareFeeExtraCharge
                                || isOpenShareFeeCharge)
                        agentOrderGoodPlateAdapter.notifyDataSetChanged()
                        extraChargeList.clear()
                        extraChargeList.addAll(datas)
                        countShareFee()
                        count()
                    }


                    4116 -> {
                        if (isBoardSelectGood) {
                            val datas = data.getSerializableExtra("selectGoodsList") as ArrayList<GoodsItem>
                            // Picking goods again ends copy mode for the order.
                            isCopy = false
                            // Boxes are removed for every product of the current board before the
                            // list is cleared, then added for each new product. If
                            // initPlatePosition is past the end of boardList, the boards stay
                            // unchanged.
                            if (boardList.isNotEmpty() && boardList.size > initPlatePosition) {
                                val productSize = boardList[initPlatePosition].getProduct().size
                                for (i in 0 until productSize) {
                                    removeProductBox(i, true)
                                }
                                boardList[initPlatePosition].getProduct().clear()
                                boardList[initPlatePosition].getProduct().addAll(datas)
                                val productSize1 = boardList[initPlatePosition].getProduct().size
                                for (i in 0 until productSize1) {
                                    addProductBox(i, true)
                                }
                            }

                            agentOrderGoodPlateAdapter.notifyDataSetChanged()
                        } else {
                            val selectGoodsList: ArrayList<GoodsItem> = data.getSerializableExtra("selectGoodsList") as ArrayList<GoodsItem>
                            isCopy = false
                            //循环清除Item的Box
                            val goodsItemCount = goodsList.size
                            // The old items' boxes are removed while goodsList still holds them.
                            // New boxes are added only after the list is refilled, so indexes
                            // match the new items.
                            for (i in 0 until goodsItemCount) {
                                removeProductBox(i, false)
                            }
                            //清除数据
                            goodsList.clear()
                            goodsList.addAll(selectGoodsList)
                            purchaseOrderGoodAdapter.notifyDataSetChanged()
                            //重新加Item的Box
                            val goodsItemCount2 = goodsList.size
                            for (i in 0 until goodsItemCount2) {
                                addProductBox(i, false)
                            }
                        }

                        initGoodsView()
                        setCopyOrderViewShow()
                    }
                }
            }
        } else if (isOpenMetarial) {
            removeProductBox()
            purchaseOrderPresenter.getBoxList()
        }
    }

    fun setBtnEnable(enable: Boolean) {
        findViewById<RoundTextView>(R.id.tv_purchase).isEnabled = enable
    }

}
