// Stand-in for the Flutter engine's FlutterLoader: Dart assets live under flutter_assets/ in the APK.
package io.flutter.embedding.engine.loader;

public class FlutterLoader {
  public String getLookupKeyForAsset(String asset) {
    return "flutter_assets" + java.io.File.separator + asset;
  }
}
