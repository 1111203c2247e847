// Stand-in for the maker's ad library (com.bsoft.core), which is not served: "more apps" opens the
// maker's page in an app store, and there is no store here.
package com.bsoft.core;

import androidx.fragment.app.FragmentManager;

public class NavigationHelper {
    public static void showMoreApps(FragmentManager fragmentManager) {
    }
}
