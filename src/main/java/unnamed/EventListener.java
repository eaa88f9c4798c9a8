/*
 * Callback receiving an integer code and an arbitrary payload object.
 */
package unnamed;

public interface EventListener {
   void onEvent(int code, Object payload);
}
