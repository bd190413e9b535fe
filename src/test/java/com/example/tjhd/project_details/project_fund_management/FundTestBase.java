/*
 * Gives the fund tests a way to see and drive screens by their text. A depth-first walk collects
 * every shown TextView, buttons and edit fields included. screen joins these into a '|'-separated
 * string, while withText, tap and tapDialog find targets by exact text. nextForResult and returnTo
 * carry a started screen's request and result between activities. pickPicture chains them with a
 * fake media store so a form can attach a small picture file. screen, tap, tapDialog and returnTo
 * idle the main looper, so work posted to it has run before anything is read or tapped.
 */
package com.example.tjhd.project_details.project_fund_management;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.tjhd.TestBase;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/** A tall screen (so whole lists are laid out) and finding views by their text. */
@Config(qualifiers = "w400dp-h3000dp")
public abstract class FundTestBase extends TestBase {

    /**
     * Walks in pre-order, parents before children, so texts come in layout order. isShown is false
     * when the view or any ancestor is hidden, so hidden groups are still walked but add nothing.
     */
    protected static List<TextView> texts(View root) {
        List<TextView> found = new ArrayList<>();
        if (root instanceof TextView && root.isShown()) {
            found.add((TextView) root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(texts(((ViewGroup) root).getChildAt(i)));
            }
        }
        return found;
    }

    /**
     * Each text is followed by '|'; a label and its value read like "累计已开票：|0.00元|", which lets a
     * test assert that they are adjacent. Idling first puts results posted to the main thread on
     * screen.
     */
    protected static String screen(Activity act) {
        shadowOf(Looper.getMainLooper()).idle();
        StringBuilder all = new StringBuilder();
        for (TextView view : texts(act.getWindow().getDecorView())) {
            all.append(view.getText()).append('|');
        }
        return all.toString();
    }

    /**
     * Matches the whole text exactly; the first view in walk order wins, and null means no shown
     * view has that text.
     */
    protected static TextView withText(View root, String text) {
        for (TextView view : texts(root)) {
            if (view.getText().toString().equals(text)) {
                return view;
            }
        }
        return null;
    }

    /** Taps the text, or the row holding it that takes taps. */
    protected static void tap(Activity act, String text) {
        shadowOf(Looper.getMainLooper()).idle();
        View view = withText(act.getWindow().getDecorView(), text);
        assertNotNull("no view reads " + text, view);
        // Climbs from the text to the first ancestor with a click listener. If none has one, the
        // climb stops at the topmost view and that view is clicked.
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        click(view);
    }

    /** Lets a second tap pass Util.isFastClick, which drops taps within a second of the last. */
    protected static void afterASecond() throws Exception {
        // The field is static, so setLong takes null as the instance; zero puts the last tap far
        // in the past.
        java.lang.reflect.Field lastClick = com.example.base.Util.class.getDeclaredField("lastClickTime");
        lastClick.setAccessible(true);
        lastClick.setLong(null, 0L);
    }

    /** Taps the view with the text on the dialog shown last. */
    protected static void tapDialog(String text) {
        shadowOf(Looper.getMainLooper()).idle();
        // Only the most recently shown dialog is searched, so an older dialog that is still open
        // is ignored.
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView view = withText(dialog.getWindow().getDecorView(), text);
        assertNotNull("no dialog view reads " + text, view);
        click(view);
    }

    protected static Intent intent(Class<?> type, String... extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type);
        // Extras come as key, value pairs, so ("id", "fp1", "type", "发票") puts two string extras.
        // An odd count fails on the missing value with ArrayIndexOutOfBoundsException.
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        return intent;
    }

    /** The screen the activity started for a result; request[0] gets what it was started with. */
    protected static <T extends Activity> T nextForResult(Activity from, Class<T> type, Intent[] request) {
        // Waits because the start may come from work done after the click; peek leaves the queued
        // request in place.
        waitUntil(() -> shadowOf(from).peekNextStartedActivityForResult() != null);
        request[0] = shadowOf(from).peekNextStartedActivityForResult().intent;
        return next(from, type);
    }

    /** Hands the finished child's result back to the screen that started it. */
    protected static void returnTo(Activity from, Intent request, Activity child) {
        // The child must already have set its result. Its code and data are delivered for the same
        // request intent, then the looper is idled so the screen's reaction has run.
        shadowOf(from).receiveResult(request, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Adds a device picture to a form through its add tile, the menu and the picker. */
    protected static void pickPicture(Activity form, android.widget.GridView grid, String menuItem) throws IOException {
        devicePicture("proof.jpg");
        // The add tile is the grid's last cell: with no picture yet the count is 1, so index 0 is
        // clicked.
        int add = grid.getAdapter().getCount() - 1;
        grid.performItemClick(grid.getAdapter().getView(add, null, grid), add, add);
        tapDialog(menuItem);
        Intent[] request = new Intent[1];
        Activity picker = nextForResult(form, com.lcw.library.imagepicker.activity.ImagePickerActivity.class, request);
        android.widget.GridView media = picker.findViewById(android.R.id.list);
        // The picker's first entry is the one picture the fake media store lists.
        media.performItemClick(media.getAdapter().getView(0, null, media), 0, 0);
        click(picker.findViewById(android.R.id.button1));
        returnTo(form, request[0], picker);
    }

    /** A picture on the device, listed by the media store the picker reads. */
    protected static File devicePicture(String name) throws IOException {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Writes six bytes, and the invoice test checks that the uploaded file has this same
            // length.
            out.write(new byte[]{(byte) 0xFF, (byte) 0xD8, 1, 2, 3, 4});
        }
        ContentProvider media = new ContentProvider() {
            @Override
            public boolean onCreate() {
                return true;
            }

            @Override
            public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
                MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.DATE_ADDED});
                // Only the external images query gets the row; any other URI, videos included,
                // gets an empty cursor with the same columns.
                if (uri.equals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI)) {
                    cursor.addRow(new Object[]{file.getPath(), 1});
                }
                return cursor;
            }

            @Override
            public String getType(Uri uri) {
                return null;
            }

            // Writes are not served: insert gives null, and delete and update change nothing.
            @Override
            public Uri insert(Uri uri, ContentValues values) {
                return null;
            }

            @Override
            public int delete(Uri uri, String selection, String[] args) {
                return 0;
            }

            @Override
            public int update(Uri uri, ContentValues values, String selection, String[] args) {
                return 0;
            }
        };
        // The provider is registered under the media store's authority so the picker's queries
        // reach it. The media read permissions are granted as well so the picker may query.
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, media);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                android.Manifest.permission.READ_MEDIA_IMAGES, android.Manifest.permission.READ_MEDIA_VIDEO);
        return file;
    }
}
