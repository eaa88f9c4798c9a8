// Stand-in for the Flutter engine object: only its JNI bridge is reached.
package io.flutter.embedding.engine;

public class FlutterEngine {
  private final FlutterJNI flutterJNI = new FlutterJNI();

  public FlutterJNI getFlutterJNI() {
    return flutterJNI;
  }
}
