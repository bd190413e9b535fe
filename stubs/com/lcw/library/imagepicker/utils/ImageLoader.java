/*
 * Stand-in for ImagePicker's image loader interface (com.lcw.library.imagepicker), which no
 * registry serves: how the picker draws a thumbnail.
 */
package com.lcw.library.imagepicker.utils;

import android.widget.ImageView;

public interface ImageLoader {
    void loadImage(ImageView imageView, String imagePath);
}
