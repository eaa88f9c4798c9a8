package unnamed;

/** Licence verdicts: from the offline token check, or sent back by the licence server. */
public enum LicenseStatus {
    MISSING,
    OK,
    MALFORMED,
    INVALID_SIGNATURE,
    EXPIRED,
    WRONG_PACKAGE,
    WRONG_CERT,
    REVOKED,
    UNKNOWN_APP,
    LIMIT
}
