// Stands in for kotlin.jvm.internal.ClassBasedDeclarationContainer (renamed copy): gives the Java class.
package unnamed;

public interface ClassHolder {
    Class getJavaClass();
}
