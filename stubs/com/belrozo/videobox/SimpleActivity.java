// Stand-in for the Zoom SDK's fragment-host activity (com.belrozo.videobox), not served: shows one
// fragment, named by class, with the arguments it was opened with; opened for a result.
package com.belrozo.videobox;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

public class SimpleActivity extends FragmentActivity {
    private static final String EXTRA_FRAGMENT_CLASS = "fragmentClass";
    private static final String EXTRA_ARGUMENTS = "arguments";

    /**
     * Opens fragmentClassName in a SimpleActivity for a result to from. The last three values are
     * display options of the original host; this stand-in has one way of showing a fragment.
     */
    public static void a(Fragment from, String fragmentClassName, Bundle args, int requestCode,
                         int showType, boolean fullScreen, int animation) {
        Intent intent = new Intent(from.requireContext(), SimpleActivity.class);
        intent.putExtra(EXTRA_FRAGMENT_CLASS, fragmentClassName);
        intent.putExtra(EXTRA_ARGUMENTS, args);
        from.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            String className = getIntent().getStringExtra(EXTRA_FRAGMENT_CLASS);
            Fragment fragment = getSupportFragmentManager().getFragmentFactory().instantiate(getClassLoader(), className);
            fragment.setArguments(getIntent().getBundleExtra(EXTRA_ARGUMENTS));
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment, className).commit();
        }
    }
}
