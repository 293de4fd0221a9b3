// Replacement for PictureSelector 2.x's PictureSelectionModel (no support-library build served): options, then Android's own picker.
package com.luck.picture.lib;

import android.content.Intent;

import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;

public class PictureSelectionModel {

    private final PictureSelector selector;
    private final int mimeType;
    private int selectionMode = PictureConfig.MULTIPLE;
    private int maxSelectNum = 9;

    PictureSelectionModel(PictureSelector selector, int mimeType) {
        this.selector = selector;
        this.mimeType = mimeType;
    }

    /** The system picker has its own preview. */
    public PictureSelectionModel previewImage(boolean enable) {
        return this;
    }

    public PictureSelectionModel selectionMode(int selectionMode) {
        this.selectionMode = selectionMode;
        return this;
    }

    /** The system picker offers the camera itself when it can. */
    public PictureSelectionModel isCamera(boolean isCamera) {
        return this;
    }

    /** The picked files are copied as they are; the copy is also the compressPath. */
    public PictureSelectionModel compress(boolean isCompress) {
        return this;
    }

    public PictureSelectionModel maxSelectNum(int maxSelectNum) {
        this.maxSelectNum = maxSelectNum;
        return this;
    }

    /** Starts Intent.ACTION_GET_CONTENT for image/* or video/*; read the result with PictureSelector.obtainMultipleResult. */
    public void forResult(int requestCode) {
        boolean video = mimeType == PictureMimeType.ofVideo();
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType(video ? "video/*" : "image/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        boolean multiple = maxSelectNum > 1 && selectionMode != PictureConfig.SINGLE;
        if (multiple) {
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        }
        selector.startPicker(intent, requestCode, multiple ? maxSelectNum : 1, video);
    }
}
