// Stand-in for the Zoom SDK's tip dialog base (us.zoom.proguard), not served: a DialogFragment whose
// content is the ZMTip that onCreateTip builds, placed next to the tip's anchor view when it has one.
package us.zoom.proguard;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.DialogFragment;

import us.zoom.uicommon.widget.view.ZMTip;

public abstract class dq1 extends DialogFragment {
    private ZMTip tip;

    public abstract ZMTip onCreateTip(Context context, LayoutInflater inflater, Bundle savedInstanceState);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        tip = onCreateTip(requireContext(), inflater, savedInstanceState);
        return tip;
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog() == null ? null : getDialog().getWindow();
        if (window == null || tip == null) {
            return;
        }
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        View anchor = tip.getAnchor();
        if (anchor == null) {
            return;
        }
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        tip.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.TOP | Gravity.START;
        params.x = location[0];
        params.y = location[1];
        switch (tip.getAnchorSide()) {
            case ZMTip.SIDE_LEFT:
                params.x -= tip.getMeasuredWidth();
                break;
            case ZMTip.SIDE_TOP:
                params.y -= tip.getMeasuredHeight();
                break;
            case ZMTip.SIDE_RIGHT:
                params.x += anchor.getWidth();
                break;
            default:
                params.y += anchor.getHeight();
                break;
        }
        window.setAttributes(params);
    }
}
