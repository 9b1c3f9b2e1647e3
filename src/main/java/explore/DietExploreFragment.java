package explore;

import androidx.fragment.app.Fragment;

/** The diet explore page, hosted by DietExploreActivity. */
public class DietExploreFragment extends Fragment {
}
