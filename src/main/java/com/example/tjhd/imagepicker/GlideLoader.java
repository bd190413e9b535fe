/*
 * Lets the image picker library draw each thumbnail through Glide: cropped to fill the view, a
 * placeholder while loading, and an error image when the path cannot be loaded.
 */
package com.example.tjhd.imagepicker;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.example.tjhd.R;
import com.lcw.library.imagepicker.utils.ImageLoader;

/** The picker's thumbnails, drawn by Glide. */
public class GlideLoader implements ImageLoader {

    @Override
    public void loadImage(ImageView imageView, String imagePath) {
        Glide.with(imageView.getContext()).load(imagePath)
                .apply(new RequestOptions().centerCrop().placeholder(R.mipmap.icon_image_default).error(R.drawable.icon_image_error))
                .into(imageView);
    }
}
