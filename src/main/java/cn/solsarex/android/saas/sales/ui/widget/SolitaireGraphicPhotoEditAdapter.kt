/*
 * Shows a grid of product images. In edit mode the last element of data is treated as an add slot
 * rather than an image. Image rows show the picture with a delete icon and pass long presses on
 * rl_drag to the registered DragListener, which receives the row's holder. Outside edit mode every
 * element is shown as an image, with no add or delete control.
 */
package cn.solsarex.android.saas.sales.ui.widget

import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.recyclerview.widget.RecyclerView
import cn.solsarex.android.common.util.image.ImageLoader
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.ProductImageEntity
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class SolitaireGraphicPhotoEditAdapter(data: MutableList<ProductImageEntity>?) :
    BaseQuickAdapter<ProductImageEntity, BaseViewHolder>(
        R.layout.item_solitaire_graphic_photo_edit, data
    ) {
    var isCanEdit: Boolean = true
    /**
     * May stay null; a long press is then still consumed, but nothing else happens.
     */
    private var mDragListener: DragListener? = null

    fun setDragListener(listener: DragListener) {
        mDragListener = listener
    }

    override fun convert(helper: BaseViewHolder, item: ProductImageEntity) {

        val ivImage: ImageView = helper.getView(R.id.iv_image)
        val ivDelete: ImageView = helper.getView(R.id.iv_delete)
        val ivAdd: ImageView = helper.getView(R.id.iv_add)
        val rlDrag: RelativeLayout = helper.getView(R.id.rl_drag)

        if (isCanEdit) {
            // The last item is the add slot; it is only offered while there are at most 6 items
            if (data.size - 1 == helper.layoutPosition && data.size <= 6) {
                ivAdd.visibility = View.VISIBLE
                ivDelete.visibility = View.GONE
                ivImage.visibility = View.GONE
            } else if (data.size - 1 == helper.layoutPosition) {
                ivAdd.visibility = View.GONE
                ivDelete.visibility = View.GONE
                ivImage.visibility = View.GONE
            } else {
                ivAdd.visibility = View.GONE
                ivDelete.visibility = View.VISIBLE
                ivImage.visibility = View.VISIBLE

                ImageLoader.getInstance().load(item.image_url).into(ivImage);

                rlDrag.setOnLongClickListener(object : View.OnLongClickListener {
                    override fun onLongClick(v: View): Boolean {
                        mDragListener?.onDrag(helper)
                        // Returning true consumes the long press, so no ordinary click follows it.
                        return true
                    }
                })
            }
        } else {
            ivAdd.visibility = View.GONE
            ivDelete.visibility = View.GONE
            ivImage.visibility = View.VISIBLE

            ImageLoader.getInstance().load(item.image_url).into(ivImage);
        }
    }

    interface DragListener {
        fun onDrag(holder: RecyclerView.ViewHolder)
    }
}
