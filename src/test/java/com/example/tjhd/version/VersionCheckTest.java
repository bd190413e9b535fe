/*
 * Checks the version gate run at sign-in. The test server is given a minimum version, the login
 * form is filled and submitted, and the app either opens Upgrade_dialog or moves on to
 * MainActivity. From the dialog, the upgrade button downloads the APK to the inner storage path
 * and starts one ACTION_VIEW installer intent. With the server's files emptied the download fails
 * and the dialog goes back to its idle state.
 */
package com.example.tjhd.version;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.example.base.Util;
import com.example.tjhd.LoginActivity;
import com.example.tjhd.MainActivity;
import com.example.tjhd.R;
import com.example.tjhd.TestBase;
import com.example.tjhd.dialog.Upgrade_dialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

public class VersionCheckTest extends TestBase {

    /**
     * Signs in while the stand-in asks for version 3.1.0 and returns the upgrade dialog that opens;
     * the test dismisses it, as the dialog counts as showing for the next test until then.
     */
    private Upgrade_dialog signInToTheUpgradeDialog(LoginActivity act) throws Exception {
        // Lets the app request package installs, which Android requires before an app can start an
        // APK installer.
        shadowOf(act.getPackageManager()).setCanRequestPackageInstalls(true);
        signIn(act, "3.1.0");
        // The dialog appears only after the login answer, so the test waits until the latest
        // dialog is a showing Upgrade_dialog.
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof Upgrade_dialog && ShadowDialog.getLatestDialog().isShowing());
        return (Upgrade_dialog) ShadowDialog.getLatestDialog();
    }

    /** Signs in while the stand-in asks for the given minimum version. */
    private static void signIn(LoginActivity act, String minVersion) {
        // The server reports this value as the minimum version in its answer to the login.
        server.minVersion = minVersion;
        ((EditText) act.findViewById(R.id.activity_login_phone)).setText("13800000000");
        ((EditText) act.findViewById(R.id.activity_login_password)).setText("123456");
        click(act.findViewById(R.id.activity_login_button));
    }

    @Test
    public void aNewerMinimumVersionOpensTheUpgradeDialogAndDownloadsTheApk() throws Exception {
        LoginActivity act = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Upgrade_dialog dialog = signInToTheUpgradeDialog(act);
        // The release notes appear as numbered lines joined by a newline.
        assertEquals("1. 修复已知问题\n2. 优化体验", ((TextView) dialog.findViewById(R.id.upgrade_dialog_tv)).getText().toString());
        click(dialog.findViewById(R.id.upgrade_dialog_but1));
        // The download is expected to land as "tjhd.apk" under the inner storage path.
        File apk = new File(Util.getInnerSDCardPath() + "tjhd.apk");
        // Starting the installer is the sign that the download has finished, so the file is read
        // only after this wait.
        waitUntil(() -> {
            Intent started = shadowOf(act).peekNextStartedActivity();
            return started != null && Intent.ACTION_VIEW.equals(started.getAction());
        });
        // The file holds exactly the body served for version 3.1.0, read back as UTF-8.
        assertEquals("TJHD 3.1.0", new String(Files.readAllBytes(apk.toPath()), "UTF-8"));
        assertEquals("application/vnd.android.package-archive", shadowOf(act).getNextStartedActivity().getType());
        // the installer is started once, not again for the last progress step
        assertNull(shadowOf(act).getNextStartedActivity());
        dialog.dismiss();
    }

    @Test
    public void theInstalledVersionMeetsAnEqualMinimum() throws Exception {
        LoginActivity act = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // A minimum equal to the installed version must not count as newer.
        signIn(act, "3.0");
        // The login goes straight on to MainActivity, and no upgrade dialog has appeared.
        next(act, MainActivity.class);
        assertFalse(ShadowDialog.getLatestDialog() instanceof Upgrade_dialog);
    }

    @Test
    public void aFailedDownloadLetsTheUserTapUpgradeAgain() throws Exception {
        LoginActivity act = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Upgrade_dialog dialog = signInToTheUpgradeDialog(act);
        try {
            // With no files left on the server, the download request fails.
            server.files.clear();
            TextView button = dialog.findViewById(R.id.upgrade_dialog_but1);
            click(button);
            View progress = dialog.findViewById(R.id.upgrade_dialog_progressbar_linear);
            // The progress row hides again once the failed download ends.
            waitUntil(() -> progress.getVisibility() == View.GONE);
            // The button is back to its "升级" label, so the user can start the download again.
            assertEquals("升级", button.getText().toString());
            // A failed download starts no installer.
            assertNull(shadowOf(act).getNextStartedActivity());
        } finally {
            dialog.dismiss();
        }
    }
}
