package cn.cb.watermarkcamera.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;
import java.util.List;

/**
 * The camera's preview surface. It drives the device camera (open, preview, flash, zoom, switch,
 * take the picture). Stand-in: the OpenGL rendering of the preview with the watermark and the
 * colour filter is not done here; the settings are kept for the recorder, and the photo gets its
 * watermark in CameraActivity.
 */
public class CameraSurfaceView extends SurfaceView {

    private Camera camera;
    private int cameraId = Camera.CameraInfo.CAMERA_FACING_BACK;
    private Bitmap watermark;
    private int gravity;
    private int resolution = 720;
    private int type = 0;
    private float[] color = {0f, 0f, 0f};
    private int previewWidth = 1280;
    private int previewHeight = 720;

    public CameraSurfaceView(Context context) {
        super(context);
    }

    public CameraSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setWatermark(Bitmap watermark, int gravity) {
        this.watermark = watermark;
        this.gravity = gravity;
    }

    /** The height of the preview and of the video, in pixels (720, 1080 …). */
    public void setResolution(int resolution) {
        this.resolution = resolution;
    }

    /** Opens the camera (again) and starts its preview. */
    public void restartCamera() {
        stopPreview();
        try {
            camera = Camera.open(cameraId);
        } catch (RuntimeException e) {
            camera = null;
            return;
        }
        Camera.Parameters parameters = camera.getParameters();
        List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
        if (sizes != null) {
            for (Camera.Size size : sizes) {
                if (size.height == resolution) {
                    previewWidth = size.width;
                    previewHeight = size.height;
                    parameters.setPreviewSize(size.width, size.height);
                    camera.setParameters(parameters);
                    break;
                }
            }
        }
        try {
            camera.setPreviewDisplay(getHolder());
        } catch (IOException ignored) {
            // no surface yet: the preview starts without one
        }
        camera.startPreview();
    }

    /** true: the front camera, false: the back one. */
    public void switchCamera(boolean front) {
        cameraId = front ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
        restartCamera();
    }

    public void setFlashMode(String mode) {
        if (camera != null) {
            Camera.Parameters parameters = camera.getParameters();
            parameters.setFlashMode(mode);
            camera.setParameters(parameters);
        }
    }

    public void takePhoto(Camera.PictureCallback callback) {
        if (camera != null) {
            camera.takePicture(null, null, callback);
        }
    }

    public void stopPreview() {
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    public void setZoomValue(int value) {
        if (camera != null) {
            Camera.Parameters parameters = camera.getParameters();
            if (parameters.isZoomSupported()) {
                parameters.setZoom(Math.min(value, parameters.getMaxZoom()));
                camera.setParameters(parameters);
            }
        }
    }

    /** Zooms one step in (1) or out (2) and returns the new zoom. */
    public int getZoomValue(int direction) {
        if (camera == null || !camera.getParameters().isZoomSupported()) {
            return 0;
        }
        Camera.Parameters parameters = camera.getParameters();
        int zoom = parameters.getZoom() + (direction == 1 ? 1 : -1);
        zoom = Math.max(0, Math.min(zoom, parameters.getMaxZoom()));
        parameters.setZoom(zoom);
        camera.setParameters(parameters);
        return zoom;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public void setColor(float[] color) {
        this.color = color;
    }

    public float[] getColor() {
        return color;
    }

    public void requestRender() {
        invalidate();
    }

    public int getCameraPreviewWidth() {
        return previewWidth;
    }

    public int getCameraPreviewHeight() {
        return previewHeight;
    }

    /** Stand-in: there is no OpenGL texture. */
    public int getTextureId() {
        return 0;
    }

    /** Stand-in: there is no OpenGL context. */
    public Object getEglContext() {
        return null;
    }
}
