// Stand-in for a Zoom SDK fragment, not served: only named as the target of route
// /videobox/fragment/contacts (group videobox); nothing of it is used.
package com.belrozo.videobox.fragment;

import androidx.fragment.app.Fragment;

public class IMAddrBookListFragment extends Fragment {
}
