/* Stand-in for the Google Maps v1 add-on (com.google.android.maps): only the called members.
 * It draws no map tiles: a plain background, its overlays and its zoom controls. */
package com.google.android.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ZoomControls;

import java.util.ArrayList;
import java.util.List;

public class MapView extends ViewGroup {
	GeoPoint mCenter = new GeoPoint(0, 0);
	int mLatSpanE6 = 180000000;
	int mLonSpanE6 = 360000000;
	private final MapController mController = new MapController(this);
	private final List<Overlay> mOverlays = new ArrayList<Overlay>();
	private ZoomControls mZoomControls;

	/** Linear between the centre, the span and the view's size. */
	private final Projection mProjection = new Projection() {
		public Point toPixels(GeoPoint in, Point out) {
			if (out == null) {
				out = new Point();
			}
			out.x = getWidth() / 2 + (int) ((long) (in.getLongitudeE6() - mCenter.getLongitudeE6()) * getWidth() / mLonSpanE6);
			out.y = getHeight() / 2 - (int) ((long) (in.getLatitudeE6() - mCenter.getLatitudeE6()) * getHeight() / mLatSpanE6);
			return out;
		}

		public GeoPoint fromPixels(int x, int y) {
			int lat = mCenter.getLatitudeE6() - (int) ((long) (y - getHeight() / 2) * mLatSpanE6 / Math.max(1, getHeight()));
			int lon = mCenter.getLongitudeE6() + (int) ((long) (x - getWidth() / 2) * mLonSpanE6 / Math.max(1, getWidth()));
			return new GeoPoint(lat, lon);
		}
	};

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundColor(0xFFE8EFD8);
	}

	public MapController getController() {
		return mController;
	}

	/** No tiles are drawn, satellite or not. */
	public void setSatellite(boolean on) {
	}

	/** The zoom controls show only where the caller adds them. */
	public void setBuiltInZoomControls(boolean on) {
	}

	public View getZoomControls() {
		if (mZoomControls == null) {
			mZoomControls = new ZoomControls(getContext());
			mZoomControls.setOnZoomInClickListener(v -> mController.zoomToSpan(mLatSpanE6 / 2, mLonSpanE6 / 2));
			mZoomControls.setOnZoomOutClickListener(v -> mController.zoomToSpan(mLatSpanE6 * 2, mLonSpanE6 * 2));
		}
		return mZoomControls;
	}

	public List<Overlay> getOverlays() {
		return mOverlays;
	}

	public Projection getProjection() {
		return mProjection;
	}

	@Override
	protected void onMeasure(int widthSpec, int heightSpec) {
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthSpec),
				getDefaultSize(getSuggestedMinimumHeight(), heightSpec));
		measureChildren(widthSpec, heightSpec);
	}

	/** Children (the zoom controls) stand at the bottom, centred. */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			int x = (r - l - child.getMeasuredWidth()) / 2;
			int y = b - t - child.getMeasuredHeight();
			child.layout(x, y, x + child.getMeasuredWidth(), y + child.getMeasuredHeight());
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		for (Overlay overlay : new ArrayList<Overlay>(mOverlays)) {
			// Only the non-shadow pass runs here; the real view draws each overlay with shadow
			// true first.
			overlay.draw(canvas, this, false, getDrawingTime());
		}
		super.dispatchDraw(canvas);
	}

	/** A tap goes to the overlays, the top one first, until one takes it. */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Any ACTION_UP counts as a tap, even after a drag, and the map never pans, unlike the
		// real view.
		if (event.getAction() == MotionEvent.ACTION_UP) {
			GeoPoint p = mProjection.fromPixels((int) event.getX(), (int) event.getY());
			for (int i = mOverlays.size() - 1; i >= 0; i--) {
				if (mOverlays.get(i).onTap(p, this)) {
					return true;
				}
			}
		}
		return true;
	}
}
