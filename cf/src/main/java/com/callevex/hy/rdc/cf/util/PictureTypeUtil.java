/*
 * Maps a file name's extension to a POI picture type constant, ignoring case and falling back to
 * PICT for anything unrecognised.
 */
package com.callevex.hy.rdc.cf.util;

import org.apache.poi.xwpf.usermodel.Document;

public class PictureTypeUtil {
    public static int getPictureType(String fileName) {
        // The text after the last dot is used, and a name without a dot uses the whole name, so
        // "logo" yields PICT and "a.JPEG" yields JPEG.
        final String[] fileSplit = fileName.split("\\.");
        final String picType = fileSplit[fileSplit.length - 1];
        int res = Document.PICTURE_TYPE_PICT;
        if (picType != null) {
            if (picType.equalsIgnoreCase("png")) {
                res = Document.PICTURE_TYPE_PNG;
            } else if (picType.equalsIgnoreCase("dib")) {
                res = Document.PICTURE_TYPE_DIB;
            } else if (picType.equalsIgnoreCase("emf")) {
                res = Document.PICTURE_TYPE_EMF;
            } else if (picType.equalsIgnoreCase("jpg") || picType.equalsIgnoreCase("jpeg")) {
                res = Document.PICTURE_TYPE_JPEG;
            } else if (picType.equalsIgnoreCase("wmf")) {
                res = Document.PICTURE_TYPE_WMF;
            }
        }
        return res;
    }
}
