// Stands in for the interface that the build merged onto GfxSchemaReader; no member of it is called.
package unnamed;

public interface SchemaSource {
}
