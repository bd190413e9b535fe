package com.example.tjhd.workers_management;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.provider.MediaStore;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.tjhd.R;
import com.example.tjhd.TestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

public class InviteWorkersCodeTest extends TestBase {

    /** The address the image view's Glide request loads. */
    private static Object glideModel(ImageView image) throws Exception {
        Object request = image.getTag(com.bumptech.glide.R.id.glide_custom_view_target_tag);
        if (request == null) {
            return null;
        }
        Field model = request.getClass().getDeclaredField("model");
        model.setAccessible(true);
        return model.get(request);
    }

    @Test
    public void theCardShowsTheServersQrCodeAndIsSavedToTheGallery() throws Exception {
        login();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InviteWorkersCodeActivity.class)
                .putExtra("username", "张三").putExtra("phone", "13800000000");
        InviteWorkersCodeActivity act = Robolectric.buildActivity(InviteWorkersCodeActivity.class, intent).setup().get();
        assertEquals("邀请工人", ((TextView) act.findViewById(R.id.activity_inviteworkerscode_title)).getText().toString());
        ImageView image = act.findViewById(R.id.activity_inviteworkerscode_image);
        waitUntil(() -> {
            try {
                return "https://oss.example/qrcode/worker_1001.png".equals(glideModel(image));
            } catch (Exception e) {
                return false;
            }
        });
        click(act.findViewById(R.id.activity_inviteworkerscode_save));
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        assertEquals("image/png", shadowOf(act.getContentResolver()).getInsertStatements().get(0).getContentValues().getAsString(MediaStore.Images.Media.MIME_TYPE));
    }
}
