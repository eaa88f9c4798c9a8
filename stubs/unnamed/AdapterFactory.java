// Stands in for the encoders library's encoder-config interface (renamed copy): registers an encoder per type.
package unnamed;

public interface AdapterFactory {
    AdapterFactory register(Class type, ObjectAdapter adapter);
}
