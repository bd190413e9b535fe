/*
 * Drives the login screen against the test server by filling its two fields and tapping its
 * button, then checks both outcomes. A correct sign-in must start the main screen, store the
 * seeded uid and a Bearer token, and finish the login screen. Empty fields and a wrong password
 * must each show their toast and leave the user on the login screen.
 */
package com.example.tjhd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.example.tokenutils.Token_Utils;
import com.example.utils.Utils_Sp;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class LoginActivityTest extends TestBase {

    private LoginActivity open() {
        return Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    private void type(LoginActivity act, String phone, String password) {
        ((EditText) act.findViewById(R.id.activity_login_phone)).setText(phone);
        ((EditText) act.findViewById(R.id.activity_login_password)).setText(password);
        click(act.findViewById(R.id.activity_login_button));
    }

    @Test
    public void loginOpensTheMainTabs() {
        LoginActivity act = open();
        type(act, "13800000000", "123456");
        MainActivity main = next(act, MainActivity.class);
        assertEquals("1001", Utils_Sp.get_uid(main));
        assertTrue(Token_Utils.get_access_token(main).startsWith("Bearer "));
        assertTrue(act.isFinishing());
    }

    @Test
    public void emptyFieldsAndWrongPasswordAreRefused() {
        LoginActivity act = open();
        type(act, "", "123456");
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        type(act, "13800000000", "");
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        type(act, "13800000000", "bad");
        // The empty-field toasts are already there right after the click, but the wrong password
        // needs the server's answer, so this toast is waited for.
        waitUntil(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(act.isFinishing());
        // None of the three refused attempts may have started any screen.
        assertEquals(null, shadowOf(act).getNextStartedActivity());
    }
}
