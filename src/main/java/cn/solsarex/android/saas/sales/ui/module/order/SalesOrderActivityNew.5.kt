package cn.solsarex.android.saas.sales.ui.module.order

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import cn.solsarex.android.common.ui.activity.toolbar.ProgressActivity
import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.common.util.ToastUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.Account
import cn.solsarex.android.saas.sales.entity.ExtraCharge
import cn.solsarex.android.saas.sales.entity.GoodsItem
import cn.solsarex.android.saas.sales.entity.PaymentType
import cn.solsarex.android.saas.sales.entity.PlasticBox
import cn.solsarex.android.saas.sales.entity.UploadImageEntity
import cn.solsarex.android.saas.sales.ui.widget.UploadImageCommonAdapter
import cn.solsarex.android.saas.sales.util.GoodUtil
import cn.solsarex.android.saas.sales.util.keyboard.KeyboardHelper_OtherFee
import com.luck.picture.lib.entity.LocalMedia
import java.io.File

class SalesOrderActivityNew : ProgressActivity(), View.OnClickListener {
    private var account: Account? = null
    private val productList = arrayListOf<GoodsItem>()
    private var isMultipleAccount = false
    private val box_list = arrayListOf<PlasticBox>()    // 选中商品中选择的塑料筐
    private val plasticBoxes = arrayListOf<PlasticBox>()    // 所有塑料筐
    private val otherList = arrayListOf<ExtraCharge>()
    private var uploadImageAdapter: UploadImageCommonAdapter? = null

    private var uploadImageList = arrayListOf<UploadImageEntity>()
    private var selectImage = arrayListOf<LocalMedia>()

    private fun addProductBox(position: Int) {
        // With plastic boxes off, box_list is left untouched.
        if (!isOpenPlasticBox) {
            return
        }
        val item = productList[position]
        // An item with no material id merges nothing but still resyncs box_list.
        if (item.metarial_info?.metarial_id.isNullOrEmpty()) {
            comparePlasticBox()
            return
        }
        if (box_list.size > 0) {
            // Ends true only when no entry in box_list matched; a match resets it and breaks out.
            var flag = false
            for (box in box_list) {
                if (box.metarial_id == item.metarial_info?.metarial_id) {
                    flag = false
                    // Adds this item's package count to the matching box, e.g. a count of 3 with
                    // packageValue 2 gives 5.
                    box.count = NumberUtils.toStringDecimal(NumberUtils.add(NumberUtils.toString(box.count), NumberUtils.toInt(item.packageValue)))
                    break
                } else {
                    flag = true
                }
            }
            if (flag) {
                val box_items = PlasticBox()
                box_items.count = NumberUtils.toStringDecimal(NumberUtils.toInt(item.packageValue))
                box_items.metarial_id = item.metarial_info?.metarial_id ?: ""
                box_items.deposit = item.metarial_info?.deposit ?: ""
                box_items.name = item.metarial_info?.name ?: ""
                box_list.add(box_items)
            }
        } else {
            val box_items = PlasticBox()
            box_items.count = NumberUtils.toStringDecimal(NumberUtils.toInt(item.packageValue))
            box_items.metarial_id = item.metarial_info?.metarial_id ?: ""
            box_items.deposit = item.metarial_info?.deposit ?: ""
            box_items.name = item.metarial_info?.name ?: ""
            box_list.add(box_items)
        }
        comparePlasticBox()
    }

    // 比较塑料筐
    private fun comparePlasticBox() {
        plasticBoxes.forEach {
            for (current in 0 until box_list.size) {
                if (box_list[current].metarial_id == it.metarial_id) {
                    it.count = box_list[current].count
                    it.deposit = box_list[current].deposit
                    break
                }
            }
        }
        // box_list now holds the same objects as plasticBoxes, every box including unselected
        // ones. Later count changes to box_list also change plasticBoxes, and ids that
        // plasticBoxes lacks are dropped.
        box_list.clear()
        box_list.addAll(plasticBoxes)
    }

    private fun countProductBox() {
        findViewById<TextView>(R.id.tv_box_number).text = String.format("胶筐    %s个", GoodUtil.getBoxTotalCount(box_list))
        findViewById<TextView>(R.id.tv_box_total_amount).text = String.format("¥ %s", NumberUtils.toStringDecimal(GoodUtil.getBoxTotalAmount(boxList)))
    }

    fun returnDefaultAccountResult(account: Account) {
        this.account = account
        findViewById<TextView>(R.id.tv_account_value).text = this.account?.name
        // Fee editing needs sale fee and fee change enabled and a single account. That account
        // must not be credit and must have an id.
        findViewById<ImageView>(R.id.img_modify_fee).visibility = if (isOpenSaleFee && isOpenFeeChange && !isMultipleAccount
            && !(account.accountTypeId == "credit" || account.accountId.isNullOrEmpty())) View.VISIBLE else View.GONE
        count()
    }

    fun returnOtherFeeList(list: List<PaymentType>, isShowDialog: Boolean) {
        val list_other_fee = arrayListOf<ExtraCharge>()
        // Keeps only charges whose payment type is still offered, in the order of list, at most
        // one per type.
        list.forEach {
            for (other in otherList) {
                if (it.payment_type_id == other.payment_type) {
                    list_other_fee.add(other)
                    break
                }
            }
        }
        otherList.clear()
        otherList.addAll(list_other_fee)
        findViewById<TextView>(R.id.tv_other_fee_value).text = String.format("¥ %s", NumberUtils.toStringDecimal(GoodUtil.getTotalAdvancesAmount(otherList)))
        count()

        if (isShowDialog) {
            showOtherFeeDialog(list)
        }
    }

    private fun showOtherFeeDialog(list: List<PaymentType>) {
        val keyboardHelper = KeyboardHelper_OtherFee()
        keyboardHelper.createDialog(this, list, otherList).show()
        keyboardHelper.setOnClickListener(object : KeyboardHelper_OtherFee.OnClickListener {
            // The dialog's list replaces otherList, and its amount is shown as given rather than
            // recomputed.
            override fun onConfirm(list: List<ExtraCharge>, amount: Double?) {
                otherList.clear()
                otherList.addAll(list)
                findViewById<TextView>(R.id.tv_other_fee_value).text = String.format("¥ %s", NumberUtils.toStringDecimal(amount))
                count()
            }

        })
    }

    private fun getImagePath(position: Int): String {
        // 是否裁剪
        return if (selectImage[position].isCut && !selectImage[position].isCompressed) {
            selectImage[position].cutPath
        } else {
            // 是否压缩
            if (selectImage[position].isCompressed || selectImage[position].isCut && selectImage[position].isCompressed) {
                selectImage[position].compressPath
            } else {
                // 原图
                selectImage[position].path
            }
        }
    }

    private fun getImagePrimaryPath(position: Int): String {
        return selectImage[position].path
    }

    private fun uploadImageData(position: Int) {
        val file = File(getImagePath(position))
        // A missing file stops the chain, so later images are not uploaded.
        if (!file.exists()) {
            ToastUtils.showShort("文件不存在，请修改文件路径")
            return
        }
        presenter.uploadImageData(position, file)
    }

    fun returnUploadImageData(isSuccess: Boolean, position: Int, t: MutableMap<String, String>?) {
        if (isSuccess) {
            if (t != null) {
                val uploadImageEntity = UploadImageEntity()
                uploadImageEntity.path = t["url"]
                uploadImageEntity.url = t["url"]
                // Keeps the original path even though the uploaded file may be the cut or
                // compressed copy.
                uploadImageEntity.localPath = getImagePrimaryPath(position)
                uploadImageEntity.filename = t["filename"] ?: ""
                uploadImageList.add(uploadImageEntity)
                uploadImageAdapter?.notifyDataSetChanged()
                // Uploads run one after another: the next image starts only after this one
                // succeeds. A null map on success also ends the chain.
                if (selectImage.size > position + 1) {
                    uploadImageData(position + 1)
                }
            }
        } else {
            // A failed image is removed and the chain stops there. Removal shifts later positions
            // down by one.
            if (selectImage.isNotEmpty() && selectImage.size > 0 && selectImage.size - 1 >= position) {
                selectImage.removeAt(position)
            }
        }
    }


}
