/*
 * Fragment holding a static page index that starts at 1 and is shared by every instance.
 */
package com.ixnonor.crafts.fragment;

import androidx.fragment.app.Fragment;

/** The paged content list; MainActivity resets its page when it closes. */
public class ContentFragment extends Fragment {
    public static int pageIndex = 1;
}
