/*
 * Stand-in for ImagePicker's picker screen (com.lcw.library.imagepicker), which no registry serves:
 * a grid of the device's images (and videos when asked), newest first, read from MediaStore. A tap
 * selects or clears a file up to the maximum; 确定 returns the selection as "selectItems".
 * Views: android.R.id.title (title), android.R.id.button1 (确定), android.R.id.list (the grid).
 */
package com.lcw.library.imagepicker.activity;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lcw.library.imagepicker.ImagePicker;

import java.util.ArrayList;

public class ImagePickerActivity extends Activity {

    private final ArrayList<String> mMedia = new ArrayList<>();
    private final ArrayList<Long> mDates = new ArrayList<>();
    private ArrayList<String> mSelected;
    private ImagePicker mConfig;
    private Button mConfirm;
    private BaseAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mConfig = ImagePicker.getInstance();
        mSelected = new ArrayList<>(mConfig.imagePaths);
        if (mConfig.showImage) {
            load(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        }
        if (mConfig.showVideo) {
            load(MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
        }

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout bar = new LinearLayout(this);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        TextView title = new TextView(this);
        title.setId(android.R.id.title);
        title.setText(mConfig.title);
        bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        mConfirm = new Button(this);
        mConfirm.setId(android.R.id.button1);
        mConfirm.setOnClickListener(v -> {
            Intent data = new Intent();
            data.putStringArrayListExtra(ImagePicker.EXTRA_SELECT_IMAGES, mSelected);
            setResult(RESULT_OK, data);
            finish();
        });
        bar.addView(mConfirm);
        root.addView(bar);

        // One flat grid of every image and video, where a tap only toggles selection;
        // ImagePicker's own screen also offers folder switching and a full-size preview, which
        // this stub leaves out.
        GridView grid = new GridView(this);
        grid.setId(android.R.id.list);
        grid.setNumColumns(4);
        mAdapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return mMedia.size();
            }

            @Override
            public Object getItem(int position) {
                return mMedia.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                FrameLayout cell = (FrameLayout) convertView;
                if (cell == null) {
                    cell = new FrameLayout(ImagePickerActivity.this);
                    cell.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 240));
                    ImageView image = new ImageView(ImagePickerActivity.this);
                    image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    cell.addView(image, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    TextView mark = new TextView(ImagePickerActivity.this);
                    mark.setTextColor(Color.WHITE);
                    mark.setBackgroundColor(0xFF3171F1);
                    cell.addView(mark, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
                }
                String path = mMedia.get(position);
                if (mConfig.imageLoader != null) {
                    mConfig.imageLoader.loadImage((ImageView) cell.getChildAt(0), path);
                }
                int index = mSelected.indexOf(path);
                TextView mark = (TextView) cell.getChildAt(1);
                mark.setVisibility(index < 0 ? View.GONE : View.VISIBLE);
                mark.setText(String.valueOf(index + 1));
                return cell;
            }
        };
        grid.setAdapter(mAdapter);
        grid.setOnItemClickListener((parent, view, position, id) -> {
            String path = mMedia.get(position);
            if (mSelected.contains(path)) {
                mSelected.remove(path);
            } else if (mSelected.size() >= mConfig.maxCount) {
                Toast.makeText(this, "最多只能选" + mConfig.maxCount + "个", Toast.LENGTH_SHORT).show();
                return;
            } else {
                mSelected.add(path);
            }
            update();
        });
        root.addView(grid, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
        update();
    }

    private void update() {
        mConfirm.setText("确定(" + mSelected.size() + "/" + mConfig.maxCount + ")");
        mAdapter.notifyDataSetChanged();
    }

    private void load(Uri uri) {
        String[] columns = {MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.DATE_ADDED};
        try (Cursor cursor = getContentResolver().query(uri, columns, null, null,
                MediaStore.MediaColumns.DATE_ADDED + " DESC")) {
            while (cursor != null && cursor.moveToNext()) {
                String path = cursor.getString(0);
                long date = cursor.getLong(1);
                if (path != null && !mMedia.contains(path)) {
                    // newest first across images and videos
                    int at = 0;
                    while (at < mDates.size() && mDates.get(at) >= date) {
                        at++;
                    }
                    mMedia.add(at, path);
                    mDates.add(at, date);
                }
            }
        } catch (RuntimeException ignored) {
            // no media provider: an empty grid
        }
    }
}
