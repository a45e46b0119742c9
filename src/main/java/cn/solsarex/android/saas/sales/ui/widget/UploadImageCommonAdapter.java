/*
 * Drives an image grid whose item count can exceed the data by one trailing add tile.
 * getDefItemCount, getDefItemViewType, getItemViewType and getItem all place that tile at position
 * data size, present only while editing below selectMax. onCreateDefViewHolder gives the row's
 * delete and add views, and sometimes the image, the child-click ids the page registered, chosen
 * by resource name, so each page's own click handling works. convert then shows the views that fit
 * the row's type and loads the image.
 */
package cn.solsarex.android.saas.sales.ui.widget;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

import cn.solsarex.android.common.util.image.ImageLoader;
import cn.solsarex.android.saas.sales.R;
import cn.solsarex.android.saas.sales.entity.UploadImageEntity;

/**
 * 上传图片的九宫格: 图片 (可删), 编辑时末尾多一格"添加", 图片数到 selectMax 时不再显示.
 * <p>
 * 各页面用自己的 id 注册子控件点击 (addChildClickViewIds): 名字含 del/remove/close/clear 的 id
 * 给删除按钮, 含 add/plus/upload/camera/select 的给添加格; 其余 (pic/image/photo…) 在另有添加
 * id 时给图片, 否则给添加格. 建行时把这些 id 设到对应的控件上.
 */
public class UploadImageCommonAdapter extends BaseQuickAdapter<UploadImageEntity, BaseViewHolder> {

    private static final int TYPE_IMAGE = 0;
    private static final int TYPE_ADD = 1;

    /**
     * The tile count reads this live, so a change made after the list is laid out needs a notify
     * to show.
     */
    private int selectMax = 3;
    public boolean isEdit = true;
    /** 为 true 时先显示网络地址 (url), 否则先显示本地文件 */
    private final boolean isShowUrl;

    public UploadImageCommonAdapter(List<UploadImageEntity> data) {
        this(data, false);
    }

    public UploadImageCommonAdapter(List<UploadImageEntity> data, boolean isShowUrl) {
        super(R.layout.shared_item_upload_image_common, data);
        this.isShowUrl = isShowUrl;
    }

    public int getSelectMax() {
        return selectMax;
    }

    public void setSelectMax(int selectMax) {
        this.selectMax = selectMax;
    }

    private boolean showAddTile() {
        // Example: editing with 2 images and selectMax 3 shows the tile; with 3 images, or with
        // isEdit false, it does not.
        return isEdit && getData().size() < selectMax;
    }

    @Override
    protected int getDefItemCount() {
        // One extra row for the add tile: 2 images under a limit of 3 make 3 rows.
        return getData().size() + (showAddTile() ? 1 : 0);
    }

    @Override
    protected int getDefItemViewType(int position) {
        return position >= getData().size() ? TYPE_ADD : TYPE_IMAGE;
    }

    /** The add tile is an item row too, not the load-more row the base class puts past the data. */
    @Override
    public int getItemViewType(int position) {
        // Header rows are subtracted first; with no headers and 2 images, position 2 is the add
        // tile while it shows.
        return position - getHeaderLayoutCount() == getData().size() && showAddTile() ? TYPE_ADD : super.getItemViewType(position);
    }

    @NonNull
    @Override
    public UploadImageEntity getItem(int position) {
        // Positions past the data return a new empty entity, so convert receives a non-null item
        // for the add tile.
        return position < getData().size() ? getData().get(position) : new UploadImageEntity();
    }

    @NonNull
    @Override
    protected BaseViewHolder onCreateDefViewHolder(@NonNull ViewGroup parent, int viewType) {
        BaseViewHolder holder = super.onCreateDefViewHolder(parent, viewType);
        ViewGroup root = (ViewGroup) holder.itemView;
        // The layout's first three children are taken as image, add and delete, in that order.
        View image = root.getChildAt(0);
        View add = root.getChildAt(1);
        View delete = root.getChildAt(2);
        int deleteId = 0, addId = 0, other = 0;
        // The first id of each kind wins; later ids of the same kind are ignored.
        for (int id : getChildClickViewIds()) {
            String name = entryName(id);
            if (name.matches(".*(del|remove|close|clear).*")) {
                if (deleteId == 0) deleteId = id;
            } else if (name.matches(".*(add|plus|upload|camera|select).*")) {
                if (addId == 0) addId = id;
            } else if (other == 0) {
                other = id;
            }
        }
        // Example: registered ids iv_del and iv_pic give no add id, so iv_pic goes to the add view
        // and the image keeps its own id; if iv_add is registered as well, iv_pic goes to the
        // image.
        if (addId == 0) {
            addId = other;
        } else if (other != 0) {
            image.setId(other);
        }
        if (deleteId != 0) delete.setId(deleteId);
        if (addId != 0) add.setId(addId);
        return holder;
    }

    private String entryName(int id) {
        // An id without an entry name yields "", which matches neither pattern and is counted
        // among the other ids.
        try {
            return getContext().getResources().getResourceEntryName(id).toLowerCase();
        } catch (Exception e) {
            return "";
        }
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, UploadImageEntity item) {
        ViewGroup root = (ViewGroup) holder.itemView;
        ImageView image = (ImageView) root.getChildAt(0);
        View add = root.getChildAt(1);
        View delete = root.getChildAt(2);
        // The type comes from the holder, so it follows getItemViewType even though both types
        // share one layout.
        boolean isAddTile = holder.getItemViewType() == TYPE_ADD;
        add.setVisibility(isAddTile ? View.VISIBLE : View.GONE);
        image.setVisibility(isAddTile ? View.GONE : View.VISIBLE);
        // Delete shows only on image tiles, and only while editing.
        delete.setVisibility(!isAddTile && isEdit ? View.VISIBLE : View.GONE);
        if (!isAddTile) {
            String first = isShowUrl ? item.getUrl() : item.getLocalPath();
            String second = isShowUrl ? item.getLocalPath() : item.getUrl();
            // The preferred source is tried first, then the other one, then getPath; e.g. with
            // isShowUrl false and no local path, the url is loaded.
            String source = !TextUtils.isEmpty(first) ? first : !TextUtils.isEmpty(second) ? second : item.getPath();
            ImageLoader.getInstance().with(getContext()).load(source).into(image);
        }
    }
}
