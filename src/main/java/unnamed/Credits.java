package unnamed;

/**
 * Three strings and a kind: a model's credits (author, source, licence; kind 1) as GfxParser
 * reads them, or the app's meta-data pair and native library dir (kind 0) from Utils.readMetadata.
 */
public final class Credits {
    public final String author;
    public final String source;
    public final int kind;
    public final String licence;

    public Credits(String author, String source, int kind, String licence) {
        this.author = author;
        this.source = source;
        this.kind = kind;
        this.licence = licence;
    }
}
