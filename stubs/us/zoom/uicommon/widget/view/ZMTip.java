// Stand-in for the Zoom SDK's tip view (us.zoom.uicommon.widget.view), not served: a frame drawn as a
// rounded box with a fill, a border and an optional shadow, that can be tied to an anchor view
// (dq1 then places the tip on that side of the anchor).
package us.zoom.uicommon.widget.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;
import android.widget.FrameLayout;

public class ZMTip extends FrameLayout {
    public static final int SIDE_LEFT = 0;
    public static final int SIDE_TOP = 1;
    public static final int SIDE_RIGHT = 2;
    public static final int SIDE_BOTTOM = 3;

    private final Paint fill = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint border = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF box = new RectF();
    private final int margin;
    private float cornerArcSize;
    private float shadowRadius;
    private boolean forceEnableMargin;
    private View anchor;
    private int anchorSide;

    public ZMTip(Context context) {
        super(context);
        setWillNotDraw(false);
        margin = (int) (8 * getResources().getDisplayMetrics().density);
        fill.setColor(Color.WHITE);
        border.setStyle(Paint.Style.STROKE);
        border.setStrokeWidth(getResources().getDisplayMetrics().density);
        updatePadding();
    }

    @Override
    public void setBackgroundColor(int color) {
        fill.setColor(color);
        invalidate();
    }

    public void setBorderColor(int color) {
        border.setColor(color);
        invalidate();
    }

    public void setCornerArcSize(int size) {
        cornerArcSize = size;
        invalidate();
    }

    /** Keeps a margin between the box's edge and its content even when it has a shadow. */
    public void setForceEnableMargin(boolean force) {
        forceEnableMargin = force;
        updatePadding();
    }

    /** Shadow of the box: blur radius, offset and colour. */
    public void a(float radius, int dx, int dy, int color) {
        shadowRadius = radius;
        fill.setShadowLayer(radius, dx, dy, color);
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        updatePadding();
        invalidate();
    }

    /** Ties the tip to a side (SIDE_*) of the anchor view. */
    public void a(View anchor, int side) {
        this.anchor = anchor;
        this.anchorSide = side;
    }

    public View getAnchor() {
        return anchor;
    }

    public int getAnchorSide() {
        return anchorSide;
    }

    private void updatePadding() {
        int pad = (int) Math.ceil(shadowRadius) + (shadowRadius == 0 || forceEnableMargin ? margin : 0);
        setPadding(pad, pad, pad, pad);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        box.set(shadowRadius, shadowRadius, getWidth() - shadowRadius, getHeight() - shadowRadius);
        canvas.drawRoundRect(box, cornerArcSize, cornerArcSize, fill);
        canvas.drawRoundRect(box, cornerArcSize, cornerArcSize, border);
    }
}
