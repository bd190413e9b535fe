/*
 * Signs in through the login screen with the phone and password from system properties, defaulting
 * to the seeded user's. It lets the main screen settle, saves a PNG of its window and prints every
 * visible text. screenshot and printTexts are static helpers that work on any activity's view
 * tree.
 */
package com.example.tjhd;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The program's start under Robolectric (the host): the stand-in runs, the launcher opens, the
 * seeded user signs in, and the main screen is written to target/main-screen.png with its texts
 * printed. Run by the README's start command, not by the test suite.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends TestBase {

    @Test
    public void start() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.activity_login_phone)).setText(System.getProperty("phone", "13800000000"));
        ((EditText) login.findViewById(R.id.activity_login_password)).setText(System.getProperty("password", "123456"));
        click(login.findViewById(R.id.activity_login_button));
        MainActivity main = next(login, MainActivity.class);
        // Fifty rounds of idling the main thread with a 20 ms sleep give the main screen about a
        // second to take in its replies before the picture is drawn.
        for (int i = 0; i < 50; i++) {
            waitUntil(() -> true);
            Thread.sleep(20);
        }
        screenshot(main, new File("target/main-screen.png"));
        System.out.println("== screen texts");
        printTexts(main.getWindow().getDecorView());
    }

    static void screenshot(Activity activity, File file) throws Exception {
        View root = activity.getWindow().getDecorView();
        // A view that hasn't been laid out has width or height 0, which createBitmap rejects, so
        // each side is at least one pixel.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== wrote " + file.getAbsolutePath());
    }

    static void printTexts(View view) {
        // A hidden view stops the walk for its whole subtree, so texts inside gone or invisible
        // containers are not printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
