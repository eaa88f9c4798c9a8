package unnamed;

/** Header handling for the GLSL ES 3 sources the renderers compile. */
public final class ShaderHeaders {
    public static final String VERSION_LINE = "#version 300 es\n";

    private ShaderHeaders() {
    }

    /**
     * Swaps the source's leading "#version 300 es" line for the header (which starts with that
     * line and adds defines after it). A source without that leading line is returned unchanged,
     * which callers take as "no matching header".
     */
    public static String replaceVersion(String source, String header) {
        if (source == null || !source.startsWith(VERSION_LINE)) {
            return source;
        }
        return header.concat(source.substring(VERSION_LINE.length()));
    }
}
