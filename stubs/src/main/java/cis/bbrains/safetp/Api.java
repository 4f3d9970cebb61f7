// Stand-in for SafeTP's API: a plug-in package counts as enabled once the stand-in server's
// console line "safetp PACKAGE" has named it.
package cis.bbrains.safetp;

import java.util.HashSet;
import java.util.Set;

public class Api {
    private static final Set<String> enabled = new HashSet<>();

    public static boolean isEnable(String pkg) {
        return enabled.contains(pkg);
    }

    public static void enable(String pkg) {
        enabled.add(pkg);
    }
}
