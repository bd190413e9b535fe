package com.example.tjhd.maintenance;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.tjhd.TestBase;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** View lookups by text and the work order detail opened as the list and the to-do list open it; a tall screen shows whole lists. */
@Config(qualifiers = "w400dp-h2400dp")
public abstract class MaintenanceTestBase extends TestBase {

    /** Lets posted and slightly delayed work (layout, the detail's 50 ms list fill) run. */
    protected static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Util.isFastClick ignores a second tap within a second (TestBase clears it before each test). */
    protected static void pauseBetweenTaps() throws InterruptedException {
        Thread.sleep(1100);
    }

    protected static List<TextView> findAll(View root, String text) {
        List<TextView> found = new ArrayList<>();
        collect(root, text, found);
        return found;
    }

    private static void collect(View view, String text, List<TextView> found) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) found.add((TextView) view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), text, found);
        }
    }

    protected static TextView findText(View root, String text) {
        List<TextView> found = findAll(root, text);
        return found.isEmpty() ? null : found.get(0);
    }

    protected static TextView waitForText(View root, String text) {
        waitUntil(() -> {
            settle();
            return findText(root, text) != null;
        });
        return findText(root, text);
    }

    /** The nearest clickable view holding the view (a list row, a flow node). */
    protected static View clickableParent(View view) {
        while (!view.hasOnClickListeners()) view = (View) view.getParent();
        return view;
    }

    protected static maintenanceMattersDetailActivity openDetail(String code) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), maintenanceMattersDetailActivity.class);
        intent.putExtra("code", code);
        intent.putExtra("dispatch_id", "");
        intent.putExtra("jump_name", "");
        intent.putExtra("message", false);
        return Robolectric.buildActivity(maintenanceMattersDetailActivity.class, intent).setup().get();
    }
}
