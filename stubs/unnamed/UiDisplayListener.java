// Stand-in for Flutter's FlutterUiDisplayListener (renamed copy): told when the Flutter UI starts
// and stops being displayed.
package unnamed;

public interface UiDisplayListener {
    void onUiDisplayed();

    void onUiNoLongerDisplayed();
}
