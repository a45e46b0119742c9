// Stand-in for the Tencent map and location SDK: no map tiles or location service here.
package com.tencent.tencentmap.mapsdk.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.tencent.tencentmap.mapsdk.maps.model.Marker;

/**
 * Stand-in for the Tencent map view: map tiles come from an outside service and are not drawn. The view
 * shows a plain background with each marker's icon and title at the centre, and the camera's coordinates.
 */
public class MapView extends FrameLayout {
    private final TencentMap map = new TencentMap(this);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        setBackgroundColor(0xFFE8EEF2);
    }

    public TencentMap getMap() {
        return map;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(32f);
        paint.setColor(0xFF333333);
        for (Marker marker : map.getMarkers()) {
            if (marker.options.icon != null) {
                Drawable icon = getContext().getDrawable(marker.options.icon.resourceId);
                if (icon != null) {
                    int w = icon.getIntrinsicWidth() > 0 ? icon.getIntrinsicWidth() : 48, h = icon.getIntrinsicHeight() > 0 ? icon.getIntrinsicHeight() : 48;
                    icon.setBounds((int) cx - w / 2, (int) cy - h, (int) cx + w / 2, (int) cy);
                    icon.draw(canvas);
                }
            }
            if (marker.isInfoWindowShown() && marker.options.title != null) canvas.drawText(marker.options.title, cx, cy - 60f, paint);
        }
        if (map.getCameraPosition() != null) {
            canvas.drawText(map.getCameraPosition().target.latitude + ", " + map.getCameraPosition().target.longitude, cx, getHeight() - 20f, paint);
        }
    }

    public void onStart() { }

    public void onResume() { }

    public void onPause() { }

    public void onStop() { }

    public void onDestroy() { }
}
