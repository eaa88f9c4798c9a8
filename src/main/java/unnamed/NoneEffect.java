/*
 * Function type exposing a single value through getValue.
 */
package unnamed;

public interface NoneEffect extends kotlin.Function {
    Object getValue();
}
