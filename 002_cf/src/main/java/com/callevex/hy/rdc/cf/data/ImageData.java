package com.callevex.hy.rdc.cf.data;

import com.callevex.hy.rdc.cf.util.PictureTypeUtil;

import java.io.File;

/**
 * 图片数据抽象
 */
public class ImageData extends Data {
    private File file;

    private int docType;

    private int width;

    private int height;

    /**
     * The doc type is derived from the file name, so the file must be non-null here.
     */
    public ImageData(File data, int width, int height) {
        this(data, width, height, PictureTypeUtil.getPictureType(data.getName()));
    }

    public ImageData(File data, int width, int height, int docType) {
        this.file = data;
        this.width = width;
        this.height = height;
        this.docType = docType;
    }

    /**
     * An image is a leaf node, so any path step past it throws.
     */
    @Override
    public Data getSubData(String key) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Data getSubData(int index) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean hasManyElements() {
        return false;
    }

    /**
     * Counts as a single element and is never merged as a list.
     */
    @Override
    public int length() {
        return 1;
    }

    @Override
    public String toString() {
        // Width and height are passed to Units.toEMU, so they are in points.
        return file.toString() + "[width:" + this.width + ",height:" + this.height + ",docType:" + this.docType + "]";
    }

    public File getFile() {
        return file;
    }

    public int getDocType() {
        return docType;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
