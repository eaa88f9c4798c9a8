// Stand-in for kotlin.reflect.KFunction (renamed copy) as a marker: what a function reference resolves to.
package unnamed;

public interface ReflectedFunction {
}
