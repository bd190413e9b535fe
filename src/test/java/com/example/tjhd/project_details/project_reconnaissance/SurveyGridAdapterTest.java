/*
 * Drives SurveyGridAdapter directly under Robolectric with three files: a failed-upload marker and
 * the same local path twice. Each delete button is tapped in turn, and the test checks that the
 * listener, the shared path list and the file list change together. It then draws position 0 into
 * the recycled view of the failed tile, so the add tile must hide any text, progress or delete
 * control left from that tile.
 */
package com.example.tjhd.project_details.project_reconnaissance;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import com.example.tjhd.R;
import com.example.tjhd.TestBase;
import com.example.tjhd.project_details.project_reconnaissance.adapter.SurveyGridAdapter;
import com.example.tjhd.project_details.project_reconnaissance.new_report.tool.fwxc_data_classes;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;

public class SurveyGridAdapterTest extends TestBase {

    @Test
    public void deletingATileClearsItsPathsAndLeavesNoStaleHintOnTheAddTile() {
        Activity act = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout parent = new FrameLayout(act);
        ArrayList<fwxc_data_classes.FileBean> files = new ArrayList<>(Arrays.asList(
                new fwxc_data_classes.FileBean("上传失败"), new fwxc_data_classes.FileBean("/sdcard/a.jpg"),
                new fwxc_data_classes.FileBean("/sdcard/a.jpg")));
        // The path list mirrors the files and is handed to the adapter, so the test can watch the
        // adapter edit it.
        ArrayList<String> paths = new ArrayList<>(Arrays.asList("上传失败", "/sdcard/a.jpg", "/sdcard/a.jpg"));
        SurveyGridAdapter adapter = new SurveyGridAdapter(files, act, act, paths, 0);
        ArrayList<Integer> deleted = new ArrayList<>();
        // Only the position is recorded; the other two listener arguments are ignored.
        adapter.setOnItemClickListener((p, is, bean) -> deleted.add(p));

        View tile = adapter.getView(1, null, parent);
        // The tile for a local path shows its progress view.
        assertEquals(View.VISIBLE, tile.findViewById(R.id.item_published_grida_three_progress).getVisibility());
        click(tile.findViewById(R.id.item_published_grida_three_image_delete));
        // Worked case: deleting position 1 reports 1, removes both "/sdcard/a.jpg" entries from
        // paths but only one file, so files goes from 3 to 2.
        assertEquals(Arrays.asList(1), deleted);
        assertEquals(Arrays.asList("上传失败"), paths);
        assertEquals(2, files.size());

        View failed = adapter.getView(0, null, parent);
        // The failed marker's tile shows its text view.
        assertEquals(View.VISIBLE, failed.findViewById(R.id.item_published_grida_three_text).getVisibility());
        click(failed.findViewById(R.id.item_published_grida_three_image_delete));
        // After the first delete the remaining file moves up to position 0, so a freshly drawn
        // tile at 0 is deleted again, leaving no files.
        click(adapter.getView(0, null, parent).findViewById(R.id.item_published_grida_three_image_delete));
        assertEquals(0, files.size());
        // The add tile, drawn in the view that showed the failed file.
        View add = adapter.getView(0, failed, parent);
        // All three views had been visible on the failed tile, so each must be reset to GONE when
        // the view is reused.
        assertEquals(View.GONE, add.findViewById(R.id.item_published_grida_three_text).getVisibility());
        assertEquals(View.GONE, add.findViewById(R.id.item_published_grida_three_progress).getVisibility());
        assertEquals(View.GONE, add.findViewById(R.id.item_published_grida_three_image_delete).getVisibility());
    }
}
