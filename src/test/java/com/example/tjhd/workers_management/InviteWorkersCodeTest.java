/*
 * Checks the invite-workers card screen: it shows its title, draws a QR code into its ImageView
 * and saves the card to the media store as a PNG. A ZXing helper reads the text of the QR code in
 * any Bitmap. The test uses it to compare both the on-screen drawable and the saved bytes with
 * "invite_worker?uid=1001".
 */
package com.example.tjhd.workers_management;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.tjhd.R;
import com.example.tjhd.TestBase;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;

/**
 * Native graphics give the real pixel data that ZXing needs to find the code.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class InviteWorkersCodeTest extends TestBase {

    /** The text of the QR code in the picture, or null when it shows none. */
    private static String qrText(Bitmap bitmap) {
        // Copies the bitmap into ARGB ints, row by row, with a stride of one image width.
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        try {
            // RGBLuminanceSource turns the pixels to grey levels, and HybridBinarizer turns them
            // into black and white for the reader.
            return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)))).getText();
        } catch (Exception e) {
            // Any failure to find or decode a code gives null, so waitUntil can keep polling until
            // the drawn code is readable.
            return null;
        }
    }

    @Test
    public void theCardShowsTheInvitesQrCodeAndIsSavedToTheGallery() throws Exception {
        login();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InviteWorkersCodeActivity.class)
                .putExtra("username", "张三").putExtra("phone", "13800000000");
        InviteWorkersCodeActivity act = Robolectric.buildActivity(InviteWorkersCodeActivity.class, intent).setup().get();
        assertEquals("邀请工人", ((TextView) act.findViewById(R.id.activity_inviteworkerscode_title)).getText().toString());
        ImageView image = act.findViewById(R.id.activity_inviteworkerscode_image);
        // The QR image is ready only once the drawable is a bitmap whose code decodes to the
        // expected text.
        waitUntil(() -> image.getDrawable() instanceof BitmapDrawable
                && "invite_worker?uid=1001".equals(qrText(((BitmapDrawable) image.getDrawable()).getBitmap())));
        ByteArrayOutputStream saved = new ByteArrayOutputStream();
        // Registers a stream for the first image URI under external content, so the bytes the app
        // writes after its insert are captured in saved.
        shadowOf(act.getContentResolver()).registerOutputStream(Uri.parse(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/1"), saved);
        click(act.findViewById(R.id.activity_inviteworkerscode_save));
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        // The first insert into the media store declares the image as PNG.
        assertEquals("image/png", shadowOf(act.getContentResolver()).getInsertStatements().get(0).getContentValues().getAsString(MediaStore.Images.Media.MIME_TYPE));
        // Decoding the captured bytes finds the same QR text, so the saved card contains the code.
        assertEquals("invite_worker?uid=1001", qrText(BitmapFactory.decodeByteArray(saved.toByteArray(), 0, saved.size())));
    }
}
