// Stand-in for a Zoom SDK fragment, not served: only named as the target of route
// /videobox/fragment/tabMoretab (group videobox); nothing of it is used.
package us.zoom.proguard;

import androidx.fragment.app.Fragment;

public class MoreTabFragment extends Fragment {
}
