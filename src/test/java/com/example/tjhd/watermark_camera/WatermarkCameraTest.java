/*
 * Runs the invoice form's photo flow end to end with native graphics. The form's add tile opens a
 * choice dialog, "拍照" starts CameraActivity for a result, the shutter leads into
 * PictureEditActivity, and each finished screen's result is handed back down the chain. A shadow
 * replaces Camera.takePicture and delivers a plain grey 300×400 JPEG every time, so the photo that
 * comes back can be checked pixel by pixel. A dark watermark card must appear bottom left, and the
 * top must stay grey.
 */
package com.example.tjhd.watermark_camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.hardware.Camera;
import android.widget.GridView;

import com.example.application.MyApplication;
import com.example.tjhd.R;
import com.example.tjhd.project_details.project_fund_management.FundTestBase;
import com.example.tjhd.project_details.project_fund_management.invoice.NewInvoiceActivity;
import com.vachel.editor.PictureEditActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;

import java.io.ByteArrayOutputStream;
import java.io.File;

import cn.cb.watermarkcamera.activity.CameraActivity;

/**
 * Native graphics give real pixel data for JPEG encoding, decoding and getPixel; the Config
 * installs the camera shadow for every test in this class.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = WatermarkCameraTest.GreyPictureCamera.class)
public class WatermarkCameraTest extends FundTestBase {

    /**
     * Each channel is 200; the checks below treat red above 190 as untouched grey, allowing for
     * JPEG drift, and below 170 as covered by the card.
     */
    private static final int SCENE = Color.rgb(200, 200, 200);

    /** The device camera: its picture is a plain light grey 300×400 JPEG. */
    @Implements(Camera.class)
    public static class GreyPictureCamera extends ShadowCamera {
        @Implementation
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
            Bitmap scene = Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888);
            scene.eraseColor(SCENE);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // Encodes at quality 95; only the JPEG callback is called, with a null camera, and the
            // shutter and raw callbacks are ignored.
            scene.compress(Bitmap.CompressFormat.JPEG, 95, out);
            jpeg.onPictureTaken(out.toByteArray(), null);
        }
    }

    @Test
    public void aPhotoFromTheInvoiceFormComesBackWithItsWatermark() throws Exception {
        login();
        // Grants the camera permission to the application before the camera screen opens.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // Sets the project name held by the application before the form and camera open.
        MyApplication.getContext().setProjectName("上海徐汇店装修");
        NewInvoiceActivity form = Robolectric.buildActivity(NewInvoiceActivity.class,
                intent(NewInvoiceActivity.class, "global_id", "g101", "project_id", "101")).setup().get();
        GridView grid = form.findViewById(R.id.activity_new_invoice_gridview);
        int tiles = grid.getAdapter().getCount();
        // The last tile is the add tile; it is clicked with its position used as both position and
        // id, for example 0 when the grid holds only that tile.
        grid.performItemClick(grid.getAdapter().getView(tiles - 1, null, grid), tiles - 1, tiles - 1);
        tapDialog("拍照");

        Intent[] cameraRequest = new Intent[1];
        // The request intent is captured in the array so the camera's result can later be
        // delivered with it.
        CameraActivity camera = nextForResult(form, CameraActivity.class, cameraRequest);
        // the torch on and off again leaves the flash off for the shot
        click(camera.findViewById(cn.cb.watermarkcamera.R.id.iv_splash));
        Thread.sleep(350);
        click(camera.findViewById(cn.cb.watermarkcamera.R.id.iv_splash));
        // After an on and off pair of torch taps, camera 0's parameters must report the flash as
        // off.
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, Camera.open(0).getParameters().getFlashMode());

        Thread.sleep(350);
        // The shutter triggers the shadow's grey JPEG, and the camera then starts the editor for a
        // result.
        click(camera.findViewById(cn.cb.watermarkcamera.R.id.iv_record));
        Intent[] editRequest = new Intent[1];
        PictureEditActivity editor = nextForResult(camera, PictureEditActivity.class, editRequest);
        // Tapping "完成" accepts the picture without edits.
        click(withText(editor.getWindow().getDecorView(), "完成"));
        returnTo(camera, editRequest[0], editor);
        // Receiving the editor's result makes the camera screen finish with its own result.
        assertTrue(camera.isFinishing());
        returnTo(form, cameraRequest[0], camera);

        // The new photo adds exactly one tile.
        assertEquals(tiles + 1, grid.getAdapter().getCount());
        // The camera's result carries the saved file path and its type, "jpg".
        String path = shadowOf(camera).getResultIntent().getStringExtra("fileOutPath");
        assertEquals("jpg", shadowOf(camera).getResultIntent().getStringExtra("fileOutType"));
        Bitmap photo = BitmapFactory.decodeFile(new File(path).getPath());
        // The width of the scene, 300, is kept in the saved photo.
        assertEquals(300, photo.getWidth());
        // the watermark's dark card lies on the bottom left of the grey scene; the top is untouched
        assertTrue(Color.red(photo.getPixel(4, photo.getHeight() - 4)) < 170);
        // A point near the top centre, (150, 10), still reads as the light grey scene.
        assertTrue(Color.red(photo.getPixel(150, 10)) > 190);
    }
}
