/*
 * Shows uploaded images, with an extra add tile while editing. In edit mode, while there are fewer
 * than selectMax images, getItemCount adds one slot after the images. getItem returns an empty
 * UploadImageEntity for that slot, and convert shows the add icon there instead of an image.
 * Outside edit mode every slot is an image, with no delete or add icon.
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

public class UploadImageAdapter extends BaseQuickAdapter<UploadImageEntity, BaseViewHolder> {

    int selectMax = 3;
    public boolean isEdit = true;

    public UploadImageAdapter(List<UploadImageEntity> data) {
        super(R.layout.item_upload_image, data);
    }

    public void setEdit(boolean edit) {
        isEdit = edit;
    }

    public void setSelectMax(int selectMax) {
        this.selectMax = selectMax;
    }

    @Override
    protected void convert(BaseViewHolder holder, UploadImageEntity item) {

        RoundedImageView roundedImageView = holder.getView(R.id.rv_image);
        ImageView imageDelete = holder.getView(R.id.iv_delete);
        ImageView imageAdd = holder.getView(R.id.iv_add);

        if (isEdit) {
            // A slot whose position equals the list size exists only as the extra add slot created
            // by getItemCount.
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

            // Example with selectMax 3: two images give three slots, the last being the add tile;
            // three images give three slots and no add tile.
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
        // Returning the position gives every slot its own view type, so a holder is never reused
        // for a different position.
        return position;
    }
}
