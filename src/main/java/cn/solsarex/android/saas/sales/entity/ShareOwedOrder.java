/*
 * Holds what is needed to share an owed order: a title, summary and content, a link, an image
 * given as a URL or as base64 text, a platform name, a share id and two setting flags. Every field
 * is a public string with a get/set pair that passes it through unchanged.
 */
package cn.solsarex.android.saas.sales.entity;

import java.io.Serializable;

public class ShareOwedOrder implements Serializable {
    public String content;
    public String custom_check_share_type;
    /**
     * image_base64 and img_url are independent. Nothing here requires one, picks between them or
     * clears one when the other is set.
     */
    public String image_base64;
    public String img_url;
    public String platformName;
    /**
     * custom_check_share_type and sell_to_customer_open are strings, not booleans, so any test of
     * them is a string comparison and an unset value is null.
     */
    public String sell_to_customer_open;
    public String share_id;
    public String summary;
    public String title;
    public String url;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCustom_check_share_type() {
        return custom_check_share_type;
    }

    public void setCustom_check_share_type(String custom_check_share_type) {
        this.custom_check_share_type = custom_check_share_type;
    }

    public String getImage_base64() {
        return image_base64;
    }

    public void setImage_base64(String image_base64) {
        this.image_base64 = image_base64;
    }

    public String getImg_url() {
        return img_url;
    }

    public void setImg_url(String img_url) {
        this.img_url = img_url;
    }

    public String getPlatformName() {
        return platformName;
    }

    public void setPlatformName(String platformName) {
        this.platformName = platformName;
    }

    public String getSell_to_customer_open() {
        return sell_to_customer_open;
    }

    public void setSell_to_customer_open(String sell_to_customer_open) {
        this.sell_to_customer_open = sell_to_customer_open;
    }

    public String getShare_id() {
        return share_id;
    }

    public void setShare_id(String share_id) {
        this.share_id = share_id;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
