package app.ui.fragment;

import androidx.fragment.app.Fragment;

/**
 * Named by MainActivity's back handling only; nothing opens it.
 */
public class SearchFragment extends Fragment {
}
