package com.example.tjhd.socket;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.example.application.MyApplication;
import com.example.tjhd.LoginActivity;
import com.example.tjhd.MainActivity;
import com.example.tjhd.TestBase;
import com.example.utils.Utils_Sp;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class SocketTest extends TestBase {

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
        waitUntil(() -> pushServer.members("auth-1001") > 0);
        // a removal from another enterprise changes nothing
        pushServer.push("auth-1001", event("remove", "enterprise", "eid2"));
        pushServer.push("auth-1001", event("remove", "enterprise", "eid1"));
        waitUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertEquals("你已被移出当前企业", ShadowToast.getTextOfLatestToast());
        assertEquals("", Utils_Sp.get_uid(main));
        MyApplication.setEnterpriseId("", "");
    }
}
