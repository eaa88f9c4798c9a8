// Stand-in for the Flutter engine's BinaryMessenger: no codec; calls pass as objects between a channel
// and the host that plays the Dart side.
package io.flutter.plugin.common;

public interface BinaryMessenger {
  /** A channel's handler for calls that come from the Dart side; null removes it. */
  void setMethodCallHandler(String channel, MethodChannel.MethodCallHandler handler);

  /** A call from the plugin to the Dart side; the callback, when given, gets the answer. */
  void invokeMethod(String channel, MethodCall call, MethodChannel.Result callback);
}
