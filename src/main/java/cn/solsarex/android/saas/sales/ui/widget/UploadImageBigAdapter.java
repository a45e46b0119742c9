/*
 * Shows uploaded images in the item_upload_image_big row layout, with a limit fixed at 3 because
 * selectMax has no setter. In edit mode each image shows with a delete icon, and while there are
 * fewer than 3 images one trailing slot shows only the add icon. getItem gives that slot a new
 * empty UploadImageEntity, so reading it never goes past the list. With isEdit false, the slot
 * count equals the list size and every slot shows an image only.
 */
package cn.solsarex.android.saas.sales.ui.widget;

import android.view.View;
import android.widget.ImageView;

import cn.solsarex.android.common.util.image.ImageLoader;
import cn.solsarex.android.saas.sales.R;
import cn.solsarex.android.saas.sales.entity.UploadImageEntity;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.List;

public class UploadImageBigAdapter extends BaseQuickAdapter<UploadImageEntity, BaseViewHolder> {

    public boolean isEdit = true;
    private int selectMax = 3;

    public UploadImageBigAdapter(List<UploadImageEntity> data) {
        super(R.layout.item_upload_image_big, data);
    }

    /**
     * Changing the mode changes getItemCount, so the adapter has to be refreshed before the add
     * tile appears or disappears.
     */
    public void setEdit(boolean edit) {
        isEdit = edit;
    }

    @Override
    protected void convert(BaseViewHolder holder, UploadImageEntity item) {

        RoundedImageView roundedImageView = holder.getView(R.id.rv_image);
        ImageView imageDelete = holder.getView(R.id.iv_delete);
        ImageView imageAdd = holder.getView(R.id.iv_add);

        if (isEdit) {
            if (getData().size() == holder.getLayoutPosition()) {
                imageAdd.setVisibility(View.VISIBLE);
                imageDelete.setVisibility(View.GONE);
                roundedImageView.setVisibility(View.GONE);
            } else {
                imageAdd.setVisibility(View.GONE);
                imageDelete.setVisibility(View.VISIBLE);
                roundedImageView.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().load(item.getUrl()).into(roundedImageView);
            }
        } else {
            imageDelete.setVisibility(View.GONE);
            imageAdd.setVisibility(View.GONE);
            roundedImageView.setVisibility(View.VISIBLE);

            ImageLoader.getInstance().load(item.getUrl()).into(roundedImageView);

        }
    }

    @Override
    public int getItemCount() {
        if (isEdit) {

            if (getData().size() < selectMax) {
                return getData().size() + 1;
            } else {
                return getData().size();
            }
        } else {
            return getData().size();
        }
    }

    @Override
    public UploadImageEntity getItem(int position) {
        if (isEdit) {
            // The position equal to the list size is the add slot. Example: with one image, slot 0
            // is the image and slot 1 is the add tile.
            if (position == getData().size()) {
                return new UploadImageEntity();
            } else {
                return getData().get(position);
            }
        } else {
            return getData().get(position);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Each position gets its own view type, so RecyclerView never reuses a holder across
        // positions.
        return position;
    }
}
