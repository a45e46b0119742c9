/*
 * Edits a product's image list. photoList is the adapter's data, so removing, dragging and adding
 * all change the same list that "确定" returns. Adding runs through ProductEditPresenter. After the
 * gallery result arrives under request code 188, the picked files are kept in selectImage and
 * uploaded one at a time. Each finished upload arrives in returnUploadImageResult, which appends
 * the image and starts the next upload.
 */
package cn.solsarex.android.saas.sales.ui.module.mall.product

import android.app.Activity
import android.content.Intent
import android.os.Bundle

import androidx.recyclerview.widget.GridLayoutManager

import cn.solsarex.android.common.ui.activity.ToolbarActivity
import cn.solsarex.android.common.util.ToastUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.ProductImageEntity
import cn.solsarex.android.saas.sales.ui.widget.ProductPhotoEditAdapter

import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.entity.LocalMedia

import kotlinx.android.synthetic.main.activity_product_photo.*

/**
 * 商品图片: the product's images (at most 6). Drag to reorder, long-press to remove, add from the
 * gallery (uploaded one after another); "确定" returns them as "photoList" (4371).
 */
class ProductPhotoActivity : ToolbarActivity() {

    private val photoList = ArrayList<ProductImageEntity>()
    private val adapter = ProductPhotoEditAdapter(photoList)
    private val presenter = ProductEditPresenter(this)
    private val selectImage = ArrayList<LocalMedia>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_product_photo)
        setToolbarTitle("商品图片")
        (intent.getSerializableExtra("photoList") as ArrayList<ProductImageEntity>?)?.let { photoList.addAll(it) }
        rcy_photo.layoutManager = GridLayoutManager(this, 3)
        rcy_photo.adapter = adapter
        // Dragging reorders the adapter's data, which is photoList, and that order is what the
        // confirm button returns.
        adapter.draggableModule.isDragEnabled = true
        adapter.setOnItemLongClickListener { _, _, position ->
            photoList.removeAt(position)
            adapter.notifyDataSetChanged()
            showTip()
            true
        }
        tv_add.setOnClickListener {
            // The limit is checked only here, against the images already in the list.
            if (photoList.size >= 6) ToastUtils.showShort("最多上传6张图片") else presenter.judgePermission(photoList)
        }
        tv_confirm.setOnClickListener {
            val data = Intent()
            data.putExtra("photoList", photoList)
            setResult(Activity.RESULT_OK, data)
            finish()
        }
        showTip()
    }

    private fun showTip() {
        tv_tip.text = "长按删除，拖动排序（${photoList.size}/6）"
    }

    // position is the index in selectImage whose upload just finished. t carries the "url" and
    // "filename" of the upload, and a missing filename is stored as "".
    fun returnUploadImageResult(position: Int, t: Map<String, String>) {
        val entity = ProductImageEntity()
        entity.image_url = t["url"]
        entity.image = t["filename"] ?: ""
        photoList.add(entity)
        adapter.notifyDataSetChanged()
        showTip()
        // Uploads are chained. With three picked files, finishing 0 starts 1 and finishing 1
        // starts 2. Finishing 2 stops, because 3 > 3 is false.
        if (selectImage.size > position + 1) {
            presenter.uploadImageData(position + 1, selectImage[position + 1].availablePath)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 188) {
            val list = PictureSelector.obtainSelectorList(data)
            if (!list.isNullOrEmpty()) {
                // A new pick replaces the previous batch and restarts the chain at index 0.
                selectImage.clear()
                selectImage.addAll(list)
                presenter.uploadImageData(0, selectImage[0].availablePath)
            }
        }
    }

    companion object {
        fun start(activity: Activity, photoList: ArrayList<ProductImageEntity>) {
            val intent = Intent(activity, ProductPhotoActivity::class.java)
            intent.putExtra("photoList", photoList)
            activity.startActivityForResult(intent, 4371)
        }
    }
}
