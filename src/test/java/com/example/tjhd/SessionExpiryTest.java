/*
 * Signs in, then invalidates the server's tokens so that the main screen's first request is
 * refused. Checks that the app goes back to login, finishes the main screen, and clears both the
 * stored uid and the access token.
 */
package com.example.tjhd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.example.tokenutils.Token_Utils;
import com.example.utils.Utils_Sp;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SessionExpiryTest extends TestBase {

    @Test
    public void anExpiredSessionSendsTheUserBackToLogin() throws Exception {
        login();
        server.expireTokens();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The home tab's first call gets HTTP 401, which becomes code 10101.
        next(main, LoginActivity.class);
        assertTrue(main.isFinishing());
        assertEquals("", Utils_Sp.get_uid(main));
        assertEquals("", Token_Utils.get_access_token(main));
    }
}
