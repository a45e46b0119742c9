/*
 * Collects Glide request settings through chained setters and submits them in into. getInstance
 * returns a fresh builder each time, so settings from one request never carry over to the next.
 */
package cn.solsarex.android.common.util.image;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;

import android.graphics.drawable.Drawable;

/**
 * 图片加载 (Glide): ImageLoader.getInstance().with(context).load(url).placeholderId(id).errorId(id).into(imageView)
 */
public class ImageLoader {

    private Context context;
    private Object source;
    private int placeholderId;
    private int errorId;
    private boolean dontAnimate;

    private ImageLoader() {
    }

    /**
     * 每次返回新的加载请求
     */
    public static ImageLoader getInstance() {
        return new ImageLoader();
    }

    public ImageLoader with(Context context) {
        this.context = context;
        return this;
    }

    public ImageLoader load(Object source) {
        this.source = source;
        return this;
    }

    public ImageLoader placeholderId(int placeholderId) {
        this.placeholderId = placeholderId;
        return this;
    }

    public ImageLoader errorId(int errorId) {
        this.errorId = errorId;
        return this;
    }

    public ImageLoader dontAnimate() {
        this.dontAnimate = true;
        return this;
    }

    public void into(ImageView imageView) {
        if (imageView == null) return;
        // Without with(context), the ImageView's own Context scopes the Glide request.
        Context ctx = context != null ? context : imageView.getContext();
        RequestOptions options = new RequestOptions();
        // A resource id of 0 means unset, so only ids that were passed in add a placeholder or an
        // error drawable.
        if (placeholderId != 0) options = options.placeholder(placeholderId);
        if (errorId != 0) options = options.error(errorId);
        if (dontAnimate) options = options.dontAnimate();
        // load(Object) lets Glide decide how to fetch source, such as a URL string, Uri, File or
        // resource id.
        RequestBuilder<Drawable> request = Glide.with(ctx).load(source).apply(options);
        request.into(imageView);
    }
}
