/*
 * Describes one image with its file name, local path, path and url, plus board, level, name and
 * price, and two counter-and-flag pairs for tare and weigh. Each getter and setter only reads or
 * writes its public field.
 */
package cn.solsarex.android.saas.sales.entity;

import java.io.Serializable;

public class UploadImageEntity implements Serializable {
    public String board_id;
    public String filename;
    public String level_id;
    /**
     * Separate from path and url; nothing here keeps them in step, so changing one leaves the
     * others as they were.
     */
    public String localPath;
    /**
     * manyTareChange and manyWeighChange are boxed and start null, so their getters can return
     * null as well as true or false.
     */
    public Boolean manyTareChange;
    /**
     * Both counters are text; this class does no counting or parsing.
     */
    public String manyTareCounter;
    public Boolean manyWeighChange;
    public String manyWeighCounter;
    public String name;
    public String path;
    /**
     * Kept as text; no rounding or currency handling happens here.
     */
    public String price;
    public String url;

    public String getBoard_id() {
        return board_id;
    }

    public void setBoard_id(String board_id) {
        this.board_id = board_id;
    }

    public String getFilename() {
        return filename;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public String getLevel_id() {
        return level_id;
    }

    public void setLevel_id(String level_id) {
        this.level_id = level_id;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public Boolean getManyTareChange() {
        return manyTareChange;
    }

    public void setManyTareChange(Boolean manyTareChange) {
        this.manyTareChange = manyTareChange;
    }

    public String getManyTareCounter() {
        return manyTareCounter;
    }

    public void setManyTareCounter(String manyTareCounter) {
        this.manyTareCounter = manyTareCounter;
    }

    public Boolean getManyWeighChange() {
        return manyWeighChange;
    }

    public void setManyWeighChange(Boolean manyWeighChange) {
        this.manyWeighChange = manyWeighChange;
    }

    public String getManyWeighCounter() {
        return manyWeighCounter;
    }

    public void setManyWeighCounter(String manyWeighCounter) {
        this.manyWeighCounter = manyWeighCounter;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
