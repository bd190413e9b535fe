package com.example.tjhd.fragment.frontPage;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.tjhd.MainActivity;
import com.example.tjhd.R;
import com.example.tjhd.TestBase;

import org.robolectric.Robolectric;

/** Opens the home tab as the signed-in brand owner and reads what the screens show. */
public abstract class FrontPageTestBase extends TestBase {

    /** The main activity with the home tab loaded for the first brand. */
    protected MainActivity openHome() throws Exception {
        login();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitUntil(() -> rows(main, R.id.main_fragment_front_page_recyclerview) > 0);
        return main;
    }

    protected static String text(Activity act, int id) {
        return ((TextView) act.findViewById(id)).getText().toString();
    }

    protected static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    protected static int rows(Activity act, int recyclerId) {
        RecyclerView recycler = act.findViewById(recyclerId);
        return recycler.getAdapter() == null ? 0 : recycler.getAdapter().getItemCount();
    }

    /** The laid-out row of a list. */
    protected static View row(Activity act, int recyclerId, int position) {
        RecyclerView recycler = act.findViewById(recyclerId);
        recycler.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.AT_MOST));
        recycler.layout(0, 0, 1080, recycler.getMeasuredHeight());
        return recycler.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Hands the result the finished screen set back to the screen that started it. */
    protected static void returnResult(Activity from, Activity finished) {
        shadowOf(from).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(),
                shadowOf(finished).getResultIntent());
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** Opens the details of the home list's row, as a tap does. */
    protected BrandProjectDetailsActivity openDetails(MainActivity main, int position) {
        click(row(main, R.id.main_fragment_front_page_recyclerview, position));
        BrandProjectDetailsActivity details = next(main, BrandProjectDetailsActivity.class);
        waitUntil(() -> rows(details, R.id.activity_brand_project_details_recycler) > 0);
        return details;
    }

    protected static Intent started(Activity act) {
        waitUntil(() -> shadowOf(act).peekNextStartedActivity() != null);
        return shadowOf(act).getNextStartedActivity();
    }
}
