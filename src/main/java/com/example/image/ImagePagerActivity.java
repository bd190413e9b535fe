/*
 * Pages horizontally through the image URLs passed in the intent. A RecyclerView with a
 * PagerSnapHelper stops on one full-screen image per swipe. Glide loads each page, and a text
 * indicator shows the current page over the total. Tapping any image closes the screen.
 */
package com.example.image;

import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.example.base.BaseActivity;
import com.example.base.Util;
import com.example.tjhd.R;

import java.util.ArrayList;

/** Shows the images of "image_urls" one a page, starting at "image_index". */
public class ImagePagerActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_pager);
        ArrayList<String> urls = getIntent().getStringArrayListExtra("image_urls");
        // With no list, nothing is shown and the indicator reads "1/0".
        if (urls == null) {
            urls = new ArrayList<>();
        }
        int index = getIntent().getIntExtra("image_index", 0);
        TextView indicator = findViewById(R.id.activity_image_pager_indicator);
        RecyclerView recycler = findViewById(R.id.activity_image_pager_recycler);
        LinearLayoutManager manager = new LinearLayoutManager(act, LinearLayoutManager.HORIZONTAL, false);
        recycler.setLayoutManager(manager);
        // Snapping stops each swipe on one whole page.
        new PagerSnapHelper().attachToRecyclerView(recycler);
        final ArrayList<String> images = urls;
        recycler.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                ImageView image = new ImageView(parent.getContext());
                image.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                // A tap on any image closes the pager.
                image.setOnClickListener(v -> finish());
                return new RecyclerView.ViewHolder(image) { };
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                // fitCenter applied after the shared options shows the whole image instead of
                // cropping it.
                Glide.with(act).load(images.get(position)).apply(Util.get_RequestOptions().fitCenter()).into((ImageView) holder.itemView);
            }

            @Override
            public int getItemCount() {
                return images.size();
            }
        });
        recycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                // Updated on every scroll-state change from the first visible item: resting on the
                // third of five pages shows "3/5".
                indicator.setText((manager.findFirstVisibleItemPosition() + 1) + "/" + images.size());
            }
        });
        recycler.scrollToPosition(index);
        // scrollToPosition fires no scroll-state change, so the first indicator text is set here.
        indicator.setText((index + 1) + "/" + images.size());
    }
}
