package com.example.tjhd;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.request.Request;

import com.example.tokenutils.Token_Utils;
import com.example.utils.Utils_Sp;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import stubserver.PushServer;
import stubserver.StubServer;

/** Starts the backend stand-in once on a free loopback port and points the app at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class TestBase {

    protected static StubServer server;
    protected static PushServer pushServer;

    static {
        // The app runs on Android, where Retrofit hands replies to the main thread.
        System.setProperty("java.vm.name", "Dalvik");
    }

    @Before
    public void startServer() throws Exception {
        if (server == null) {
            server = new StubServer("stubs/seed.json");
            server.start(0);
            pushServer = new PushServer();
            pushServer.startAndWait();
        }
        // Each Robolectric sandbox (one per configuration) has its own stand-ins: point the app
        // at this one's.
        System.setProperty("tjhd.base_url", server.baseUrl());
        System.setProperty("tjhd.login_url", server.baseUrl());
        System.setProperty("tjhd.files_url", server.baseUrl());
        System.setProperty("tjhd.oss_url", server.baseUrl());
        System.setProperty("tjhd.cdn_url", server.baseUrl());
        System.setProperty("tjhd.socket_url", "ws://127.0.0.1:" + pushServer.getPort());
        server.reset();
        // Robolectric keeps the app's static fields from test to test: a tap in the last test
        // must not count as a double tap in this one.
        java.lang.reflect.Field lastClick = com.example.base.Util.class.getDeclaredField("lastClickTime");
        lastClick.setAccessible(true);
        lastClick.setLong(null, 0L);
    }

    /** Lets the answers still on their way reach the screens, so that nothing of this test runs in the next. */
    @After
    public void letAnswersArrive() throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (server.inFlight.get() > 0 && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** Signs the seeded user in through the stand-in, as the login screen does. */
    protected void login() throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(server.baseUrl()).openConnection();
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = connection.getOutputStream()) {
            out.write("action=Login&phone=13800000000&password=123456".getBytes(StandardCharsets.UTF_8));
        }
        JSONObject data = new JSONObject(new String(StubServer.readAll(connection.getInputStream()), StandardCharsets.UTF_8)).getJSONObject("data");
        Token_Utils.save_access_token(RuntimeEnvironment.getApplication(), data.getString("access_token"));
        Utils_Sp.save_user(RuntimeEnvironment.getApplication(), data.getString("uid"), data.getString("username"), data.getString("is_brand_manager"));
    }

    /** Runs the main thread until the condition holds (the server answers on other threads). */
    protected static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Waits for the screen to start another one and opens it, as the system would. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T next(Activity from, Class<T> type) {
        waitUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull(intent);
        if (!type.getName().equals(intent.getComponent().getClassName())) {
            fail("started " + intent.getComponent().getClassName() + ", not " + type.getName());
        }
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Whether Glide has shown the picture it loaded into the view, not its placeholder or error art. */
    protected static boolean loaded(ImageView image) {
        Object request = image.getTag(com.bumptech.glide.R.id.glide_custom_view_target_tag);
        return request instanceof Request && ((Request) request).isComplete();
    }

    protected static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
