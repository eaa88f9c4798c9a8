// Stands in for the Flutter loader's manifest meta-data key names (renamed copy).
package unnamed;

public enum MetadataKey {
    PRIMARY("io.flutter.embedding.engine.loader.FlutterLoader.aot-shared-library-name"),
    PRIMARY_FALLBACK("aot-shared-library-name"),
    EXTRA_FIRST("io.flutter.embedding.engine.loader.FlutterLoader.vm-snapshot-data"),
    EXTRA_SECOND("io.flutter.embedding.engine.loader.FlutterLoader.isolate-snapshot-data"),
    SECONDARY("io.flutter.embedding.engine.loader.FlutterLoader.flutter-assets-dir"),
    SECONDARY_FALLBACK("flutter-assets-dir");

    public final String key;

    MetadataKey(String key) {
        this.key = key;
    }
}
