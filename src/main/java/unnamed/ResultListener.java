/*
 * Callback taking a single ResultData argument through onResult.
 */
package unnamed;

public interface ResultListener {
   void onResult(ResultData result);
}
