/*
 * Value holder for a list of display features, compared by list content.
 */
package unnamed;

import java.util.List;

public final class WindowLayoutInfo2 {

    public final List displayFeatures;

    public WindowLayoutInfo2(List list) {
        this.displayFeatures = list;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // The exact-class check means a subclass instance is never equal, and hashCode uses the
        // same list so equal objects hash alike.
        if (obj == null || !WindowLayoutInfo2.class.equals(obj.getClass())) {
            return false;
        }
        return this.displayFeatures.equals(((WindowLayoutInfo2) obj).displayFeatures);
    }

    @Override
    public final int hashCode() {
        return this.displayFeatures.hashCode();
    }

    @Override
    public final String toString() {
        // Renders, for example, as WindowLayoutInfo{ DisplayFeatures[a, b] }.
        return kotlin.collections.CollectionsKt.joinToString(this.displayFeatures, ", ", "WindowLayoutInfo{ DisplayFeatures[", "] }", -1, "...", null);
    }
}
