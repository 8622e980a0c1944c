/*
 * Draws a focus square where the user touches and asks the preview's camera to autofocus, then
 * clears the square when the focus result arrives.
 */
package qa;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * The layer over a camera screen's viewfinder: a touch asks the camera of its {@link CameraPreview}
 * to focus and marks the spot with a square until the focus ends.
 */
public class DrawingView extends View {
    private CameraPreview preview;
    private Rect focusArea;
    private final Paint paint = new Paint();

    public DrawingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(3f);
    }

    public void setPreview(CameraPreview preview) {
        this.preview = preview;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Reacts only to the down event, and only once a preview is attached and its camera is
        // open.
        if (event.getAction() == MotionEvent.ACTION_DOWN && preview != null && preview.camera != null) {
            int x = (int) event.getX();
            int y = (int) event.getY();
            // Builds a 120-pixel square in view coordinates centred on the touch. For example, a
            // touch at (100, 200) gives left 40, top 140, right 160, bottom 260.
            focusArea = new Rect(x - 60, y - 60, x + 60, y + 60);
            invalidate();
            try {
                preview.camera.autoFocus((success, camera) -> {
                    // The callback fires whether or not focusing succeeded, so the square goes
                    // away in both cases.
                    focusArea = null;
                    invalidate();
                });
            } catch (RuntimeException e) {
                // A camera that refuses the autofocus request throws a RuntimeException; the
                // square is dropped instead of waiting for a callback that will not come.
                focusArea = null;
            }
            // Consuming the down event keeps the gesture with this view.
            return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (focusArea != null) {
            // The rectangle is drawn with the white 3-pixel stroke set up in the constructor, so
            // only its outline shows.
            canvas.drawRect(focusArea, paint);
        }
    }
}
