/*
 * Routes touches to a custom view drawn as a map marker's info window. While the stored marker's
 * info window is shown, each touch is copied and shifted into that view's coordinates. If it falls
 * inside the view's hit rectangle, the copy is dispatched to the view. When it misses, or the view
 * does not consume it, the layout handles the original event as usual.
 */
package com.dradario.publicapp.map;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

public class MapWrapperLayout extends RelativeLayout {
    public MapWrapperLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Nothing is forwarded unless marker, googleMap and infoWindow are all non-null and the
	 * marker's info window is shown.
	 */
	private Marker marker;
	private GoogleMap googleMap;
	private View infoWindow;
	/**
	 * Extra vertical shift in pixels; at 0 the info window's bottom centre is taken to sit exactly
	 * on the marker point.
	 */
	private int infoWindowOffsetY=0;


	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		boolean ret = false;
		// make sure we have a valid marker + map + view
		if (marker != null && marker.isInfoWindowShown() && googleMap != null && infoWindow != null) {
			Point point = googleMap.getProjection().toScreenLocation(marker.getPosition());

			// A copy is offset so that the original ev reaches super unchanged.
			MotionEvent copyEv = MotionEvent.obtain(ev);
			// Example: marker at screen (500,800), window 200x100, offset 0. A touch at (450,720)
			// becomes (450-500+100, 720-800+100) = (50,20), which is inside the window.
			copyEv.offsetLocation(- point.x + infoWindow.getWidth() / 2, -point.y + infoWindow.getHeight() + infoWindowOffsetY);

			Rect rect = new Rect();
			infoWindow.getHitRect(rect);
			if (rect.contains((int)copyEv.getX(), (int)copyEv.getY())) {
				// the touch was inside the InfoWindow - dispatch the event to it
				ret = infoWindow.dispatchTouchEvent(copyEv);
			}
		}
		// The layout's normal dispatch is skipped only when the info window consumed the shifted
		// copy.
		return ret || super.dispatchTouchEvent(ev);
	}

	public MapWrapperLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}
}
