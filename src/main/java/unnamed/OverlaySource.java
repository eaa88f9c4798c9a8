package unnamed;

/**
 * Where a look comes from: a built-in preset, an app asset, a file, raw bytes or a URL.
 */
public abstract class OverlaySource {
}
