/*
 * Stand-in for android.os.HidlSupport, whose android-all class is partly native. Only the members
 * that the callback interfaces call are here.
 */
package android.os;

import java.util.Objects;

public class HidlSupport {
    /** Two interfaces are equal when they stand for the same binder. */
    public static boolean interfacesEqual(IHwInterface lft, Object rgt) {
        if (lft == rgt) {
            return true;
        }
        if (lft == null || !(rgt instanceof IHwInterface)) {
            return false;
        }
        return Objects.equals(lft.asBinder(), ((IHwInterface) rgt).asBinder());
    }

    public static int getPidIfSharable() {
        return (int) ProcessHandle.current().pid();
    }
}
