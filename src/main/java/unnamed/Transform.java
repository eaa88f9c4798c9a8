/*
 * Function-style interface mapping one Object input to one Object result.
 */
package unnamed;

public interface Transform {
   Object apply(Object input);
}
