// Stand-in for the Flutter engine object; the code only names its type.
package io.flutter.embedding.engine;

public class FlutterEngine {}
