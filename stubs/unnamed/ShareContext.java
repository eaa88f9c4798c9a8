// Stand-in for an unidentified library type (renamed copy) that holds the ShareSession the merged
// share_plus provider lambda launches.
package unnamed;

public final class ShareContext {
    public ShareSession session;
}
