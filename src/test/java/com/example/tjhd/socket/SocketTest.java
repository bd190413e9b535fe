/*
 * Checks the app's push socket against the test push server. One test logs in, selects enterprise
 * "eid1", opens MainActivity and waits until the server counts a member under "auth-1001". It then
 * pushes two enterprise removal events, of which only the one for "eid1" may send the user to
 * LoginActivity with a toast and an empty uid. The other test opens a Socket twice and closes it
 * at once, catching uncaught exceptions from every thread, and expects the server's connection
 * count to be back where it started.
 */
package com.example.tjhd.socket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.example.application.MyApplication;
import com.example.tjhd.LoginActivity;
import com.example.tjhd.MainActivity;
import com.example.tjhd.TestBase;
import com.example.utils.Utils_Sp;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class SocketTest extends TestBase {

    /**
     * Builds one push payload from an event name, the kind of object and its id.
     */
    private static JsonObject event(String event, String object, String objectId) {
        JsonObject data = new JsonObject();
        data.addProperty("event", event);
        data.addProperty("object", object);
        data.addProperty("object_id", objectId);
        return data;
    }

    @Test
    public void removalFromTheEnterpriseLogsTheUserOut() throws Exception {
        login();
        MyApplication.setEnterpriseId("e1", "eid1");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Pushes are sent only once the server reports at least one member for this key, so they
        // have a receiver.
        waitUntil(() -> pushServer.members("auth-1001") > 0);
        // a removal from another enterprise changes nothing
        pushServer.push("auth-1001", event("remove", "enterprise", "eid2"));
        // This id matches the enterprise selected above, so this is the event that must log the
        // user out.
        pushServer.push("auth-1001", event("remove", "enterprise", "eid1"));
        waitUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertEquals("你已被移出当前企业", ShadowToast.getTextOfLatestToast());
        // Logging out leaves the stored uid as an empty string.
        assertEquals("", Utils_Sp.get_uid(main));
        // The enterprise id is static application state; resetting it keeps it out of later tests.
        MyApplication.setEnterpriseId("", "");
    }

    @Test
    public void closingRightAfterOpeningLeavesNoCrashAndNoConnection() throws Exception {
        Activity act = Robolectric.buildActivity(Activity.class).setup().get();
        int before = pushServer.getConnections().size();
        List<Throwable> uncaught = new CopyOnWriteArrayList<>();
        Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        // An exception thrown on a background thread would not fail the test by itself, so the
        // handler collects it for the assertion below.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> uncaught.add(e));
        try {
            Socket socket = new Socket(act);
            // Two opens followed straight away by a close make the close meet connections that are
            // still being set up.
            socket.init_Socket(true);
            socket.init_Socket(true);
            socket.closeConnect();
            // Runs the main looper for three seconds in 10 ms steps, so late callbacks from the
            // aborted connections run before the checks.
            long end = System.currentTimeMillis() + 3000;
            while (System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
            // The failure message lists every collected throwable.
            assertTrue(uncaught.toString(), uncaught.isEmpty());
            assertEquals(before, pushServer.getConnections().size());
        } finally {
            // Restores the previous handler so other tests keep their usual crash handling.
            Thread.setDefaultUncaughtExceptionHandler(previous);
        }
    }
}
