/*
 * Draws one timeline step: a marker drawable with an optional line before it and an optional line
 * after it, laid out vertically or horizontally. Attributes are read once in the constructor.
 * updateLayout() turns size, padding and settings into marker bounds and line endpoints, and
 * updatePaint() configures the single shared Paint. Each setter stores a value and then calls
 * whichever of the two it affects. onDraw() only paints what those stored fields describe.
 * getLinePosition() feeds setLineVisibility() so a list item can show lines according to its
 * position.
 */
package com.dradario.publicapp.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.PathEffect;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.dradario.publicapp.R;

import utils.AppUtils;

public class TimelineView extends View {

    /**
     * Inputs to setLineVisibility. START shows only the end line, END only the start line, NONE
     * neither, and MIDDLE both.
     */
    public static final int LINE_TYPE_END = 2;
    public static final int LINE_TYPE_MIDDLE = 0;
    public static final int LINE_TYPE_NONE = 3;
    public static final int LINE_TYPE_START = 1;
    /**
     * Any orientation value other than HORIZONTAL is laid out vertically by updateLayout.
     */
    public static final int ORIENTATION_HORIZONTAL = 0;
    public static final int ORIENTATION_VERTICAL = 1;
    public static final int LINE_STYLE_SOLID = 0;
    public static final int LINE_STYLE_DASHED = 1;
    private Drawable marker;

    private int linePadding;
    private int markerSize;
    private boolean markerInCenter;

    private Paint linePaint = new Paint();
    /**
     * Holds the Rect returned by the marker's getBounds after setBounds, and anchors every line
     * endpoint.
     */
    private Rect markerBounds;

    private int lineOrientation;
    private int lineStyle;
    private int lineStyleDashLength;
    private int lineStyleDashGap;

    private int startLineColor;
    private int endLineColor;
    private int lineWidth;
    /**
     * Both lines stay hidden at runtime until setLineVisibility or a color setter is called.
     */
    private boolean startLineVisible = false;
    private boolean endLineVisible = false;

    /**
     * Endpoint fields are written by updateLayout and read by onDraw. They are only refreshed for
     * lines that are visible at that moment.
     */
    private float startLineX, startLineY;
    private float startLineEndX, startLineEndY;

    private float endLineX, endLineY;
    private float endLineEndX, endLineEndY;

    /*==============================================================================================
    CONSTRUCTOR
    ==============================================================================================*/

    public TimelineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadAttributes(attrs);
    }

    /*==============================================================================================
    HELPERS
    ==============================================================================================*/

    public static int getLinePosition(int position, int totalItemCount) {
        // Checked first so a single item gets no lines instead of a start line. With 5 items,
        // position 0 gives START, 4 gives END, and 1 to 3 give MIDDLE.
        if (totalItemCount == 1) {
            return LINE_TYPE_NONE;
        } else if (position == 0) {
            return LINE_TYPE_START;
        } else if (position == totalItemCount - 1) {
            return TimelineView.LINE_TYPE_END;
        } else {
            return TimelineView.LINE_TYPE_MIDDLE;
        }
    }

    private void loadAttributes(AttributeSet attrs) {

        // Load attributes
        final TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.TimelineView);


        // Line and marker attributes

        marker = a.getDrawable(R.styleable.TimelineView_marker);
        // Defaults when an attribute is absent: a 20dp marker, a 1dp line, a vertical solid line,
        // 8dp dashes with 4dp gaps, a centered marker and dark gray lines.
        markerSize = a.getDimensionPixelSize(R.styleable.TimelineView_markerSize, AppUtils.dpToPx(20f, getContext()));
        markerInCenter = a.getBoolean(R.styleable.TimelineView_markerInCenter, true);
        startLineColor = a.getColor(R.styleable.TimelineView_startLineColor, getResources().getColor(android.R.color.darker_gray));
        endLineColor = a.getColor(R.styleable.TimelineView_endLineColor, getResources().getColor(android.R.color.darker_gray));
        lineWidth = a.getDimensionPixelSize(R.styleable.TimelineView_lineWidth, AppUtils.dpToPx(1f, getContext()));
        lineOrientation = a.getInt(R.styleable.TimelineView_lineOrientation, ORIENTATION_VERTICAL);
        linePadding = a.getDimensionPixelSize(R.styleable.TimelineView_linePadding, 0);
        lineStyle = a.getInt(R.styleable.TimelineView_lineStyle, LINE_STYLE_SOLID);
        lineStyleDashLength = a.getDimensionPixelSize(R.styleable.TimelineView_lineStyleDashLength, AppUtils.dpToPx(8f, getContext()));
        lineStyleDashGap = a.getDimensionPixelSize(R.styleable.TimelineView_lineStyleDashGap, AppUtils.dpToPx(4f, getContext()));

        a.recycle();

        // Layout previews show both lines without any setter being called.
        if (isInEditMode()) {
            startLineVisible = true;
            endLineVisible = true;
        }

        // If marker is still not set, use the default marker
        if (marker == null) {
            marker = getResources().getDrawable(R.drawable.ic_circle_unchecked_large);
        }

        // Runs before the view has a size, so this first pass sees zero width and height.
        // onMeasure and onSizeChanged repeat it with real sizes.
        updateLayout();
        updatePaint();

        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    private void updatePaint() {
        linePaint.setAlpha(0);
        linePaint.setAntiAlias(true);
        linePaint.setColor(startLineColor);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(lineWidth);

        if (lineStyle == LINE_STYLE_DASHED) {
            // The interval array is {on, off}, so with the defaults the line alternates 8dp drawn
            // and 4dp blank, starting at phase 0.
            linePaint.setPathEffect(new DashPathEffect(new float[]{lineStyleDashLength, lineStyleDashGap}, 0));
        } else {
            // A plain PathEffect replaces any earlier dash effect, so switching back to solid
            // takes effect.
            linePaint.setPathEffect(new PathEffect());
        }

        invalidate();
    }

    private void updateLayout() {
        int left = getPaddingLeft();
        int right = getPaddingRight();
        int top = getPaddingTop();
        int bottom = getPaddingBottom();

        // Width and height feed the clamp below. With markerSize 60, a 100x50 view and padding 5
        // on every side, the result is min(60, min(90, 40)) = 40, so the marker fits the shorter
        // inner side. With zero size the result is zero or negative.
        int w = getWidth();
        int h = getHeight();

        // Clamp the marker size to the view bounds
        int markerSizeNew = Math.min(markerSize, Math.min(w - left - right, h - top - bottom));

        // Update marker bounds, centered or anchored at the top-left padding
        if (markerInCenter) {
            if (marker != null) {
                // Integer halving drops an odd pixel, so a size of 41 gives a 40px marker.
                // Continuing the example, center (50, 25) gives bounds (30, 5, 70, 45). Centering
                // uses the full view, not the padded area.
                int halfSize = markerSizeNew / 2;
                int cX = w / 2;
                int cY = h / 2;
                marker.setBounds(cX - halfSize, cY - halfSize, cX + halfSize, cY + halfSize);
                markerBounds = marker.getBounds();
            }
        } else {
            if (marker != null) {
                // Anchored at the top-left padding corner, with each side equal to the clamped
                // size.
                marker.setBounds(left, top, left + markerSizeNew, top + markerSizeNew);
                markerBounds = marker.getBounds();
            }
        }

        if  (lineOrientation == ORIENTATION_HORIZONTAL) {
            // Draw start line positions (left side of marker)
            if (startLineVisible) {
                // Runs along the marker's center row from the left padding edge to linePadding
                // short of the marker's left side.
                startLineX = left;
                startLineY = markerBounds.centerY();

                startLineEndX = markerBounds.left - linePadding;
                startLineEndY = markerBounds.centerY();
            }

            // Draw end line positions (right side of marker)
            if (endLineVisible) {
                endLineX = markerBounds.right + linePadding;
                endLineY = markerBounds.centerY();

                // Ends at the full view width, not inset by the right padding.
                endLineEndX = getWidth();
                endLineEndY = markerBounds.centerY();
            }

        } else {
            // Draw start line positions (top side of marker)
            if (startLineVisible) {
                startLineX = markerBounds.centerX();
                // A dashed start line begins one dash length above the top padding edge, so the
                // first dash length of the pattern lies above that edge.
                if (lineStyle == LINE_STYLE_DASHED) {
                    startLineY = top - lineStyleDashLength;
                } else {
                    startLineY = top;
                }

                startLineEndX = markerBounds.centerX();
                startLineEndY = markerBounds.top - linePadding;
            }

            // Draw end line positions (bottom side of marker)
            if (endLineVisible) {
                endLineX = markerBounds.centerX();
                endLineY = markerBounds.bottom + linePadding;

                endLineEndX = markerBounds.centerX();
                // Ends at the full view height, not inset by the bottom padding.
                endLineEndY = getHeight();
            }

        }

        invalidate();
    }

    /*==============================================================================================
    GETTERS / SETTERS
    ==============================================================================================*/

    private void setStartLineVisible(boolean visible) {
        startLineVisible = visible;
        updateLayout();
    }

    private void setEndLineVisible(boolean visible) {
        endLineVisible = visible;
        updateLayout();
    }

    /**
     * Every branch sets both flags, and MIDDLE or any unlisted value shows both lines. Each flag
     * setter already recomputes the layout, and the final call repeats it with both flags settled.
     */
    public void setLineVisibility(int lineType) {
        if (lineType == LINE_TYPE_START) {
            setStartLineVisible(false);
            setEndLineVisible(true);
        } else if (lineType == LINE_TYPE_END) {
            setStartLineVisible(true);
            setEndLineVisible(false);
        } else if (lineType == LINE_TYPE_NONE) {
            setStartLineVisible(false);
            setEndLineVisible(false);
        } else {
            setStartLineVisible(true);
            setEndLineVisible(true);
        }
        updateLayout();
    }

    /**
     * The color only takes effect in onDraw. The line type is passed again so the same call also
     * sets which lines show.
     */
    public void setEndLineColor(int color, int lineType) {
        endLineColor = color;
        setLineVisibility(lineType);
    }

    public void setStartLineColor(int color, int lineType) {
        startLineColor = color;
        setLineVisibility(lineType);
    }

    public int getEndLineColor() {
        return endLineColor;
    }

    public int getLineOrientation() {
        return lineOrientation;
    }

    public int getLinePadding() {
        return linePadding;
    }

    public int getLineStyle() {
        return lineStyle;
    }

    public int getLineStyleDashGap() {
        return lineStyleDashGap;
    }

    public int getLineStyleDashLength() {
        return lineStyleDashLength;
    }

    public int getLineWidth() {
        return lineWidth;
    }

    public Drawable getMarker() {
        return marker;
    }

    public int getMarkerSize() {
        return markerSize;
    }

    public int getStartLineColor() {
        return startLineColor;
    }

    /*==============================================================================================
    OVERRIDES
    ==============================================================================================*/

    @Override
    protected void onDraw(Canvas canvas) {
        // The marker is drawn first, then the lines. With non-negative linePadding the lines end
        // outside the marker's bounds.
        super.onDraw(canvas);

        // Draw the marker
        if (marker != null) {
            marker.draw(canvas);
        }

        // Draw start line (before marker)
        if (startLineVisible) {
            // One Paint serves both lines, so its color is switched before each drawLine.
            linePaint.setColor(startLineColor);
            invalidate();
            canvas.drawLine(startLineX, startLineY, startLineEndX, startLineEndY, linePaint);
        }

        // Draw end line (after marker)
        if (endLineVisible) {
            linePaint.setColor(endLineColor);
            invalidate();
            canvas.drawLine(endLineX, endLineY, endLineEndX, endLineEndY, linePaint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Set the minimum size of the view according to the marker size and padding
        int minWidth = markerSize + getPaddingLeft() + getPaddingRight();
        int minHeight = markerSize + getPaddingTop() + getPaddingBottom();

        // The minimum is the unclamped marker size plus padding. resolveSizeAndState uses the spec
        // size for EXACTLY, the smaller of the two for AT_MOST, and the minimum for UNSPECIFIED. A
        // 40px marker with 8px padding on each side asks for 56x56.
        setMeasuredDimension(resolveSizeAndState(minWidth, widthMeasureSpec, 0), resolveSizeAndState(minHeight, heightMeasureSpec, 0));
        updateLayout();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The new width and height are known here, so marker bounds and line endpoints are
        // recomputed against them.
        updateLayout();
    }

    /*==============================================================================================
    SETTERS
    ==============================================================================================*/

    public void setLineOrientation(int orientation) {
        lineOrientation = orientation;
        updateLayout();
    }

    public void setLinePadding(int linePadding) {
        this.linePadding = linePadding;
        updateLayout();
    }

    /**
     * The style, dash and width setters only rebuild the paint. They do not call updateLayout.
     */
    public void setLineStyle(int lineStyle) {
        this.lineStyle = lineStyle;
        updatePaint();
    }

    public void setLineStyleDashGap(int lineStyleDashGap) {
        this.lineStyleDashGap = lineStyleDashGap;
        updatePaint();
    }

    public void setLineStyleDashLength(int lineStyleDashLength) {
        this.lineStyleDashLength = lineStyleDashLength;
        updatePaint();
    }

    public void setLineWidth(int lineWidth) {
        this.lineWidth = lineWidth;
        updatePaint();
    }

    public void setMarker(Drawable marker) {
        this.marker = marker;
        updateLayout();
    }

    public void setMarkerColor(int color) {
        // Requires a non-null marker. SRC_ATOP paints the color over the marker's visible pixels
        // and keeps its transparent areas.
        this.marker.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        updateLayout();
    }

    public void setMarkerInCenter(boolean markerInCenter) {
        this.markerInCenter = markerInCenter;
        updateLayout();
    }

    public void setMarkerSize(int markerSize) {
        this.markerSize = markerSize;
        updateLayout();
    }
}
