// Stand-in for a Zoom SDK fragment, not served: only named as the target of route
// /videobox/fragment/whiteboard (group videobox); nothing of it is used.
package us.zoom.proguard;

import androidx.fragment.app.Fragment;

public class WhiteboardFragment extends Fragment {
}
