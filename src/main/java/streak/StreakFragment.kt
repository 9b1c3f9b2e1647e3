package streak

import androidx.fragment.app.Fragment

/** The streak screen's fragment, hosted by StreakActivity. */
class StreakFragment : Fragment()
