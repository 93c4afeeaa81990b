// Stand-in for com.lcw.library.imagepicker.ImagePicker (ImagePicker library, not on Maven Central):
// keeps the picker options and opens ImagePickerActivity, which returns the chosen paths in
// EXTRA_SELECT_IMAGES and the "original quality" choice in EXTRA_IS_HIGH.
package com.lcw.library.imagepicker;

import android.app.Activity;
import android.content.Intent;

import com.lcw.library.imagepicker.utils.ImageLoader;

public class ImagePicker {
    public static final String EXTRA_SELECT_IMAGES = "selectItems";
    public static final String EXTRA_IS_HIGH = "isHigh";
    private static final ImagePicker sInstance = new ImagePicker();
    String title;
    boolean showCamera, showImage = true, showVideo = true, singleType, singlePic;
    int maxCount = 1;
    ImageLoader imageLoader;

    public static ImagePicker getInstance() {
        return sInstance;
    }

    public ImagePicker setTitle(String title) { this.title = title; return this; }

    public ImagePicker showCamera(boolean b) { showCamera = b; return this; }

    public ImagePicker showImage(boolean b) { showImage = b; return this; }

    public ImagePicker showVideo(boolean b) { showVideo = b; return this; }

    public ImagePicker setSingleType(boolean b) { singleType = b; return this; }

    public ImagePicker setMaxCount(int n) { maxCount = n; return this; }

    public ImagePicker setImageLoader(ImageLoader loader) { imageLoader = loader; return this; }

    public ImagePicker setSinglePic(boolean b) { singlePic = b; return this; }

    public void start(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, ImagePickerActivity.class), requestCode);
    }
}
