package qa;

import android.content.Context;
import android.hardware.Camera;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;

/**
 * The camera screens' viewfinder (OCRActivity, TakePhotoActivity): a SurfaceView showing the back
 * camera's preview. The screens take pictures and change the flash through {@link #camera} and
 * {@link #FLASH_MODE} (also read as flashMode), and restart the preview on {@link #surfaceHolder}.
 * The camera opens on {@link #startCamera()} or {@link #resume()} and is released on
 * {@link #stopCamera()}.
 */
public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {
    public Camera camera;
    public SurfaceHolder surfaceHolder;
    /** The flash mode the screen chose: "auto", "on" or "off". */
    public String FLASH_MODE = Camera.Parameters.FLASH_MODE_AUTO;
    /** True for the plate scanner (OCRActivity), false for the accident photos. */
    private final boolean plateScanner;
    private DrawingView drawingView;

    public CameraPreview(Context context, boolean plateScanner) {
        super(context);
        this.plateScanner = plateScanner;
        surfaceHolder = getHolder();
        surfaceHolder.addCallback(this);
    }

    public String getFlashMode() {
        return FLASH_MODE;
    }

    public void setFlashMode(String flashMode) {
        FLASH_MODE = flashMode;
    }

    public void setDrawingView(DrawingView drawingView) {
        this.drawingView = drawingView;
    }

    public boolean isPlateScanner() {
        return plateScanner;
    }

    /** Opens the back camera, if it is not open yet, and starts its preview. */
    public void startCamera() {
        try {
            if (camera == null) {
                camera = Camera.open();
            }
            if (camera == null) {
                return;
            }
            Camera.Parameters parameters = camera.getParameters();
            if (parameters.getSupportedFlashModes() != null && parameters.getSupportedFlashModes().contains(FLASH_MODE)) {
                parameters.setFlashMode(FLASH_MODE);
            }
            camera.setParameters(parameters);
            camera.setPreviewDisplay(surfaceHolder);
            camera.startPreview();
        } catch (IOException | RuntimeException e) {
            Log.e("CameraPreview", "startCamera " + e.getMessage());
        }
    }

    /** Stops the preview and releases the camera for other apps. */
    public void stopCamera() {
        if (camera != null) {
            try {
                camera.stopPreview();
            } catch (RuntimeException e) {
                Log.e("CameraPreview", "stopCamera " + e.getMessage());
            }
            camera.release();
            camera = null;
        }
    }

    /** The screen comes back: the camera opens again or its preview restarts. */
    public void resume() {
        startCamera();
    }

    /** The screen goes away: the camera is released. */
    public void pause() {
        stopCamera();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        startCamera();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        if (camera != null) {
            try {
                camera.stopPreview();
                camera.setPreviewDisplay(holder);
                camera.startPreview();
            } catch (IOException | RuntimeException e) {
                Log.e("CameraPreview", "surfaceChanged " + e.getMessage());
            }
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        stopCamera();
    }
}
