// Stand-in for the maker's ad library (com.bsoft.core), which is not served: nothing to release.
package com.bsoft.core;

public class AppCore {
    public static void release() {
    }
}
