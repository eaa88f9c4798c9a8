package unnamed;

/** One file of the effects pack: a "model", or a "lib" for one ABI. */
public final class PackFile {
    public final String name;
    public final String kind;
    public final String abi;
    public final String url;
    public final long size;
    public final String sha256;

    public PackFile(String name, String kind, String abi, String url, long size, String sha256) {
        this.name = name;
        this.kind = kind;
        this.abi = abi;
        this.url = url;
        this.size = size;
        this.sha256 = sha256;
    }
}
