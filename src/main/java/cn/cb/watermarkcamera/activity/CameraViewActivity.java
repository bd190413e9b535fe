package cn.cb.watermarkcamera.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.cb.watermarkcamera.R;
import cn.cb.watermarkcamera.widget.CameraSurfaceView;

/**
 * The camera screen's views and their states: shoot (photo) or record (video), then confirm or
 * retake. CameraActivity adds what the buttons do.
 */
public class CameraViewActivity extends Activity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    /** 1 photo, otherwise video. */
    protected int operateType = 1;
    protected Bitmap waterBitmap;
    protected Bitmap photoBitmap;
    protected Bitmap tempBp;
    protected boolean isStartRecord = false;
    protected CameraSurfaceView cameraSurfaceView;
    protected ImageView ivSplash;
    protected SeekBar sbScale;
    protected View ivFocus;
    private View ivRecord;
    private View btnConfirm;
    private View btnRemake;
    private View backArrow;
    private View progress;
    private TextView tvMode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera_view);
        cameraSurfaceView = findViewById(R.id.camera_surface_view);
        ivSplash = findViewById(R.id.iv_splash);
        sbScale = findViewById(R.id.sb_scale);
        ivFocus = findViewById(R.id.iv_focus);
        ivRecord = findViewById(R.id.iv_record);
        btnConfirm = findViewById(R.id.camera_btn_confirm);
        btnRemake = findViewById(R.id.camera_btn_remake);
        backArrow = findViewById(R.id.camera_img_back_arrow);
        progress = findViewById(R.id.camera_progress_circular);
        tvMode = findViewById(R.id.camera_tv_mode);
        for (int id : new int[]{R.id.iv_record, R.id.iv_splash, R.id.iv_switch, R.id.iv_filter,
                R.id.camera_btn_remake, R.id.camera_img_back_arrow, R.id.camera_btn_confirm}) {
            findViewById(id).setOnClickListener(this);
        }
        sbScale.setOnSeekBarChangeListener(this);
    }

    /** The screen's views always exist, so callers get them without a null check. */
    @Override
    @androidx.annotation.NonNull
    public <T extends View> T findViewById(int id) {
        return super.findViewById(id);
    }

    /** Shows the mode the screen was opened in. */
    public void setViewByOptType() {
        tvMode.setText(operateType == 1 ? "拍照" : "录像");
        resetView();
    }

    /** Back to shooting: the shutter shows, confirm and retake hide. */
    public void resetView() {
        ivRecord.setVisibility(View.VISIBLE);
        backArrow.setVisibility(View.VISIBLE);
        btnConfirm.setVisibility(View.GONE);
        btnRemake.setVisibility(View.GONE);
        progress.setVisibility(View.GONE);
    }

    /** After the shutter: while recording it stays as the stop button, otherwise confirm and retake show. */
    public void setView2clickRecord() {
        if (isStartRecord) {
            ivRecord.setVisibility(View.VISIBLE);
        } else {
            ivRecord.setVisibility(View.GONE);
            backArrow.setVisibility(View.VISIBLE);
            btnConfirm.setVisibility(View.VISIBLE);
            btnRemake.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    @Override
    protected void onResume() {
        super.onResume();
        cameraSurfaceView.restartCamera();
    }

    @Override
    protected void onPause() {
        cameraSurfaceView.stopPreview();
        super.onPause();
    }
}
