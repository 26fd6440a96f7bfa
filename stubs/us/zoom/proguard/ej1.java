// Stand-in for the Zoom SDK's internal fragment base (us.zoom.proguard), not served: the base of
// ScanQRCodeFragment; nothing of it is used, so it is a plain androidx Fragment.
package us.zoom.proguard;

import androidx.fragment.app.Fragment;

public class ej1 extends Fragment {
}
