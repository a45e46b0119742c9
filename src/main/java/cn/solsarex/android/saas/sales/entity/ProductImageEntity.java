/*
 * One image with two string forms, image and image_url, each with its own accessors. Nothing here
 * derives one from the other, so each must be set separately.
 */
package cn.solsarex.android.saas.sales.entity;

import java.io.Serializable;

public class ProductImageEntity implements Serializable {
    public String image;
    public String image_url;

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }
}
