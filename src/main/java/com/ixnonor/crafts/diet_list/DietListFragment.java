package com.ixnonor.crafts.diet_list;

import androidx.fragment.app.Fragment;

/** The diet list, hosted by CourseSelectActivity and DietListActivity. */
public class DietListFragment extends Fragment {
}
