// Stands in for a renamed library holder of an Android widget class name.
package unnamed;

public final class ClassNameRef {
    public final String className;

    public ClassNameRef(String className) {
        this.className = className;
    }
}
