/*
 * Describes one picture to place in a document: its source object, size, picture type code and
 * whether it sits inline or floats. Each constructor ends in the five-argument one. The shorter
 * ones default to inline placement and derive the type code from the file name. It is a single
 * leaf value, so key and index lookups throw.
 */
package com.callevex.hy.rdc.cf.data;

import com.callevex.hy.rdc.cf.util.PictureTypeUtil;

import java.io.File;

public class ImageData extends Data {
    /**
     * Any source object; only a File contributes a name for type detection.
     */
    private Object file;
    /**
     * Filled by PictureTypeUtil from the file name in every delegating constructor.
     */
    private int docType;
    private int width;
    private int height;
    // 图片位置类型
    private PositionType positionType;

    private ImageData() {
    }

    public ImageData(Object data, int width, int height) {
        this(data, width, height, PositionType.INLINE, PictureTypeUtil.getPictureType(getFileName(data)));
    }

    public ImageData(Object data, int width, int height, PositionType positionType) {
        this(data, width, height, positionType, PictureTypeUtil.getPictureType(getFileName(data)));
    }

    public ImageData(Object data, int width, int height, int docType) {
        this(data, width, height, PositionType.INLINE, PictureTypeUtil.getPictureType(getFileName(data)));
    }

    /**
     * Non-File sources give an empty name.
     */
    private static String getFileName(Object data) {
        String fileName = "";
        if (data instanceof File) {
            fileName = ((File) data).getName();
        }
        return fileName;
    }

    public ImageData(Object data, int width, int height, PositionType positionType, int docType) {
        this.file = data;
        this.width = width;
        this.height = height;
        this.docType = docType;
        this.positionType = positionType;
    }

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

    @Override
    public int length() {
        return 1;
    }

    @Override
    public String toString() {
        // A relative file "a.png" at 100 by 50 renders as "a.png[width:100,height:50,docType:"
        // followed by its type code and "]".
        return file.toString() + "[width:" + width + ",height:" + height + ",docType:" + docType + "]";
    }

    public Object getFile() {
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

    public PositionType getPositionType() {
        return positionType;
    }

    public enum PositionType {
        INLINE, // 嵌入式
        ANCHOR // 浮动式
    }
}
