// Stands in for the Flutter host activity as the renamed sensitive-content code holds it.
package unnamed;

public class AppHost extends android.app.Activity {
}
