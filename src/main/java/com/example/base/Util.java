/*
 * Static helpers shared by the app's screens: a single loading dialog, toasts, a button dialog,
 * window sizing, number formatting and file-type checks. The loading dialog lives in a static
 * field, so showdialog and dialog_dismiss work as a pair, and a second showdialog replaces the
 * first. Every button dialog reports through one static listener, so the one set last by
 * setOnButtonClickListener gets each dialog's clicks. The number helpers all parse through
 * decimal, which turns text that is not a number, or null, into zero. The file-type checks match a
 * lower-cased extension after a dot.
 */
package com.example.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.bumptech.glide.request.RequestOptions;
import com.example.image.ImagePagerActivity;
import com.example.tjhd.LoginActivity;
import com.example.tjhd.R;
import com.example.tjhd.dialog.HintDialog;

import java.io.File;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

/** Shared helpers: the loading dialog, toasts, the button dialog, number and file formatting. */
public class Util {

    /** Drawables already loaded, by path. */
    public static Map<String, Drawable> mReportMap = new HashMap<>();
    /**
     * The one loading dialog. Two overlapping loads share it, so the first dialog_dismiss closes
     * it for both.
     */
    private static Dialog loadingDialog;
    /**
     * Read when a button is pressed, not when the dialog is built. Setting a new listener
     * therefore redirects clicks from dialogs that are already open.
     */
    private static OnButtonClickListener mButtonListener;
    /**
     * Time of the last accepted click. It starts at 0, so the first call to isFastClick always
     * passes.
     */
    private static long lastClickTime;

    // ---- dialogs and navigation ----

    /** Shows the one loading dialog (replacing one still open). */
    public static void showdialog(Context context, String msg) {
        // Dismissing first keeps the field pointing at the dialog on screen. Without it, the
        // previous dialog would lose its only reference and stay open.
        dialog_dismiss();
        loadingDialog = new Dialog(context);
        loadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        loadingDialog.setContentView(new ProgressBar(context));
        // Back cannot close it; only dialog_dismiss does.
        loadingDialog.setCancelable(false);
        // Makes the dialog's frame transparent, so only the spinner shows.
        loadingDialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
        loadingDialog.show();
    }

    public static void dialog_dismiss() {
        if (loadingDialog != null) {
            if (loadingDialog.isShowing()) {
                try {
                    loadingDialog.dismiss();
                } catch (IllegalArgumentException ignored) {
                    // its screen is already gone
                }
            }
            // Cleared even when the dialog was no longer showing, so the next call starts fresh.
            loadingDialog = null;
        }
    }

    public static void showToast(Context context, String msg) {
        // A null context, or a null or empty message, shows nothing.
        if (context != null && msg != null && !msg.isEmpty()) {
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        }
    }

    public static void startLoginActivity(Activity activity) {
        Intent intent = new Intent(activity, LoginActivity.class);
        // Clearing the task removes every open screen, so Back from login cannot return to pages
        // of the ended session.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
    }

    /** A message with one or two buttons; the pressed button's text goes to the listener. */
    public static void show_button_Dialog(Activity activity, String msg, String button1, String button2, String title) {
        // A null title is passed on as an empty string.
        HintDialog dialog = new HintDialog(activity, msg, button1, button2, title == null ? "" : title);
        dialog.setOnClickListener(text -> {
            if (mButtonListener != null) {
                mButtonListener.onButtonClick(text);
            }
        });
        dialog.setCancelable(false);
        dialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
        dialog.show();
        // Runs after show(), so the size is applied to the window that is already displayed; 0.8
        // gives 80% of the screen's width.
        setDialogWindow(activity, dialog, 0.8);
    }

    public static void setOnButtonClickListener(OnButtonClickListener listener) {
        mButtonListener = listener;
    }

    public interface OnButtonClickListener {
        void onButtonClick(String index);
    }

    /** Sizes a shown dialog to the share of the screen's width (a negative share keeps its width). */
    public static void setDialogWindow(Activity activity, Dialog dialog, double widthShare) {
        Window window = dialog.getWindow();
        if (window == null) {
            return;
        }
        WindowManager.LayoutParams params = window.getAttributes();
        if (widthShare > 0) {
            // On a 1080 px wide screen, a share of 0.8 gives 864 px. A share of zero or less keeps
            // the window's own width.
            params.width = (int) (activity.getResources().getDisplayMetrics().widthPixels * widthShare);
        }
        window.setAttributes(params);
    }

    /** Like setDialogWindow, with the dialog at the bottom of the screen. */
    public static void setDialogWindowBottom(Activity activity, Dialog dialog, double widthShare) {
        Window window = dialog.getWindow();
        if (window == null) {
            return;
        }
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams params = window.getAttributes();
        // Unlike setDialogWindow, a share of zero or less fills the full width here.
        params.width = widthShare > 0
                ? (int) (activity.getResources().getDisplayMetrics().widthPixels * widthShare)
                : WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);
    }

    public static void hideSoftInput(View view, Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /** Opens the image pager on the list, at the given index. */
    public static void imageBrower(int position, ArrayList<String> urls, Activity activity) {
        Intent intent = new Intent(activity, ImagePagerActivity.class);
        // ImagePagerActivity reads these two extra keys.
        intent.putExtra("image_urls", urls);
        intent.putExtra("image_index", position);
        activity.startActivity(intent);
    }

    /** True unless the last call was less than a second ago (a double tap). */
    public static boolean isFastClick() {
        long now = System.currentTimeMillis();
        // If the last accepted click was at 5000 ms, a call at 5600 returns false and keeps 5000,
        // while a call at 6000 returns true. Rejected calls do not move the window.
        boolean ok = now - lastClickTime >= 1000;
        if (ok) {
            lastClickTime = now;
        }
        return ok;
    }

    public static boolean isDestroy(Activity activity) {
        // A null activity counts as destroyed.
        return activity == null || activity.isFinishing() || activity.isDestroyed();
    }

    public static RequestOptions get_RequestOptions() {
        // Center-crops by default; ImagePagerActivity adds fitCenter on top of these options.
        return new RequestOptions().centerCrop().placeholder(R.mipmap.icon_image_default).error(R.drawable.icon_image_error);
    }

    public static int dip2px(Context context, int dp) {
        // Adding 0.5 rounds to the nearest pixel: 10 dp at density 2.625 gives 26.25 + 0.5, which
        // truncates to 26.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dp2px(Context context, int dp) {
        return dip2px(context, dp);
    }

    // ---- numbers ----

    private static BigDecimal decimal(String value) {
        try {
            // A null value throws NullPointerException and bad text throws NumberFormatException.
            // Both are RuntimeExceptions, so either one yields zero.
            return new BigDecimal(value.trim());
        } catch (RuntimeException e) {
            return BigDecimal.ZERO;
        }
    }

    /** Two decimals, rounded half up; "0.00" for what is not a number. */
    public static String keepDecimal(String value) {
        // "2.345" gives "2.35". toPlainString keeps "1E+3" as "1000.00" rather than exponent form.
        return decimal(value).setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    public static String keepDecimal(double value) {
        // String.valueOf can produce text like "1.0E10"; BigDecimal parses that form.
        return keepDecimal(String.valueOf(value));
    }

    /** Two decimals for sums of money (a plain number, so that it parses again). */
    public static String keepDecimal_moneys(String value) {
        return keepDecimal(value);
    }

    /** Two decimals with thousands separators. */
    public static String keepDecimal_money(String value) {
        // "1234567.891" gives "1,234,567.89", using the default locale's grouping and decimal
        // symbols.
        return new DecimalFormat("#,##0.00").format(decimal(value).setScale(2, RoundingMode.HALF_UP));
    }

    /** At most one decimal, without a trailing zero. */
    public static String keepDecimal_one(String value) {
        // "2.25" rounds to 2.3 and shows "2.3"; "3.04" rounds to 3.0 and shows "3".
        return new DecimalFormat("0.#").format(decimal(value).setScale(1, RoundingMode.HALF_UP));
    }

    /** A whole number as text ("12.0" gives "12"); other text stays as it is. */
    public static String convertToIntString(String value) {
        try {
            BigDecimal d = new BigDecimal(value.trim());
            // "12.0" strips to scale 0, so setScale with UNNECESSARY cannot throw and yields "12".
            // "12.5" keeps a positive scale, so the caller's text comes back untrimmed.
            return d.stripTrailingZeros().scale() <= 0 ? d.setScale(0, RoundingMode.UNNECESSARY).toPlainString() : value;
        } catch (RuntimeException e) {
            return value;
        }
    }

    public static double convertDouble(String value) {
        return decimal(value).doubleValue();
    }

    public static int convertInt(String value) {
        // intValue truncates toward zero, so "3.9" gives 3. Values beyond int range keep only
        // their low 32 bits.
        return decimal(value).intValue();
    }

    public static double add(double a, double b) {
        // BigDecimal.valueOf goes through Double.toString, so 0.1 + 0.2 returns 0.3 rather than
        // 0.30000000000000004.
        return BigDecimal.valueOf(a).add(BigDecimal.valueOf(b)).doubleValue();
    }

    /** The amount with the sign in front, unless it is zero. */
    public static String setHeadMoney(String value, String sign) {
        String amount = keepDecimal(value);
        // The rounded amount is tested, so "0.001" becomes "0.00" with no sign, while "5" with "+"
        // gives "+5.00".
        return decimal(amount).signum() == 0 ? amount : sign + amount;
    }

    /** Two digits: 7 gives "07". */
    public static String hour(int value) {
        // Locale.ROOT keeps ASCII digits on every device.
        return String.format(Locale.ROOT, "%02d", value);
    }

    public static boolean isNumeric(String value) {
        // Accepts "-3.5" and "42". Rejects "+3", ".5", "3." and null.
        return value != null && Pattern.matches("-?\\d+(\\.\\d+)?", value);
    }

    /** Digits with at most one decimal point. */
    public static boolean isNumericDigit(String value) {
        // Accepts "3." and "3.5" but no sign.
        return value != null && Pattern.matches("\\d+(\\.\\d*)?", value);
    }

    public static boolean isChinese(String value) {
        // find() is true if any one character falls in the range, not only when all of them do.
        return value != null && Pattern.compile("[\\u4e00-\\u9fa5]").matcher(value).find();
    }

    // ---- files ----

    private static boolean endsWith(String name, String... endings) {
        if (name == null) {
            return false;
        }
        // Lower-casing lets "A.JPG" match. The required dot means the bare name "jpg" does not.
        String lower = name.toLowerCase(Locale.ROOT);
        for (String ending : endings) {
            if (lower.endsWith("." + ending)) {
                return true;
            }
        }
        return false;
    }

    public static boolean Image(String name) {
        return endsWith(name, "jpg", "jpeg", "png", "gif", "bmp", "webp");
    }

    public static boolean Txt(String name) {
        return endsWith(name, "txt", "doc", "docx", "pdf");
    }

    public static boolean Ppt(String name) {
        return endsWith(name, "ppt", "pptx");
    }

    public static boolean MP4(String name) {
        return endsWith(name, "mp4", "mov", "3gp", "avi");
    }

    public static boolean Excel(String name) {
        return endsWith(name, "xls", "xlsx");
    }

    public static boolean Dwg(String name) {
        return endsWith(name, "dwg");
    }

    /** The file's size as text, such as "1.25MB". */
    public static String getFileLength(String path) {
        // File.length returns 0 for a missing file, giving "0B".
        long length = new File(path).length();
        if (length < 1024) {
            return length + "B";
        } else if (length < 1024 * 1024) {
            // 1536 bytes gives 1.5, shown as "1.50KB".
            return keepDecimal(length / 1024.0) + "KB";
        }
        return keepDecimal(length / 1024.0 / 1024.0) + "MB";
    }

    /** The device's storage folder, ending in "/". */
    public static String getInnerSDCardPath() {
        return Environment.getExternalStorageDirectory().getPath() + "/";
    }
}
