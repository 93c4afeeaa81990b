// Stand-in for com.lcw.library.imagepicker.utils.ImageLoader (ImagePicker library, not on Maven
// Central): the app's loader that shows an image file in a thumbnail of the picker.
package com.lcw.library.imagepicker.utils;

import android.widget.ImageView;

public interface ImageLoader {
    void loadImage(ImageView imageView, String imagePath);
}
