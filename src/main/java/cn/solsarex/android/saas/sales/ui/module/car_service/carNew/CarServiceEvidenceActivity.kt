/*
 * Shows a grid of images passed in by the caller and opens a full-screen preview when one is
 * tapped. start puts the photo list into the intent as a serializable extra. initView reads it
 * back, turns each entry into an upload-image item carrying its URL, and binds the items to a
 * four-column grid. On every tap, the click listener rebuilds a preview list from the same items.
 */
package cn.solsarex.android.saas.sales.ui.module.car_service.carNew

import android.app.Activity
import android.content.Intent
import android.os.Bundle

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.solsarex.android.common.ui.activity.ToolbarActivity
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.ProductImageEntity
import cn.solsarex.android.saas.sales.entity.UploadImageEntity
import cn.solsarex.android.saas.sales.ui.widget.UploadImageCommonAdapter
import cn.solsarex.android.saas.sales.util.engine.GlideEngine

import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.entity.LocalMedia

class CarServiceEvidenceActivity : ToolbarActivity() {
    private var uploadImageAdapter: UploadImageCommonAdapter? = null
    /**
     * Backs the adapter directly; it is filled once in initView before the adapter is built, and
     * the click handler reads it at tap time.
     */
    private var uploadImageList = ArrayList<UploadImageEntity>()
    companion object {
        /**
         * 启动
         */
        fun start(context: Activity?, photoList: ArrayList<ProductImageEntity>?) {
            val intent = Intent(context, CarServiceEvidenceActivity::class.java)
            // The list goes in as a Serializable extra and is read back with getSerializableExtra;
            // a null list gives an empty grid.
            intent.putExtra("photoList", photoList)
            // With a null context nothing is launched.
            context?.startActivity(intent)
        }

    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_car_service_evidence)
        initView()
    }

    private fun initView() {
        setToolbarTitle("费用凭证")
        val photoList = intent.getSerializableExtra("photoList") as ArrayList<ProductImageEntity>?
        uploadImageList.clear()
        photoList?.forEach {
            val uploadImageEntity = UploadImageEntity().apply {
                // Only url is copied from each photo entry.
                url = it.getImage_url()
            }
            uploadImageList.add(uploadImageEntity)
        }
        uploadImageAdapter = UploadImageCommonAdapter(uploadImageList)
        findViewById<RecyclerView>(R.id.rcy_image).layoutManager = GridLayoutManager(this, 4)
        findViewById<RecyclerView>(R.id.rcy_image).adapter = uploadImageAdapter
        uploadImageAdapter?.setOnItemClickListener { adapter, view, position ->
            val localMedias = ArrayList<LocalMedia>()
            // Stays -1 unless the clicked item has a source, which keeps the preview from opening.
            var previewIndex = -1
            uploadImageList.forEachIndexed { index, data ->
                val src = if (data.path.isNullOrEmpty()) data.url else data.path
                if (src.isNullOrEmpty()) return@forEachIndexed
                // Example: items [A with url, B with no path or url, C with path]. Tapping
                // position 2 skips B, so C sits at preview index 1. Tapping position 1 leaves the
                // index at -1.
                if (index == position) previewIndex = localMedias.size
                val localMedia = LocalMedia()
                localMedia.path = src
                localMedias.add(localMedia)
            }
            // Each image previews by its path, or by its url when it has no path. The clicked
            // position is mapped to its place in the preview list, and the preview opens only
            // when the clicked image has a source.
            if (previewIndex >= 0) {
                PictureSelector.create(this)
                    .openPreview()
                    .setImageEngine(GlideEngine.createGlideEngine())
                    .startActivityPreview(previewIndex, false, localMedias)
            }
        }
    }
}
