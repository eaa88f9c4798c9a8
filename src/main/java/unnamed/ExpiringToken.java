/*
 * Immutable holder pairing a token string with its expiryMillis value and an enabled flag, all
 * fixed at construction.
 */
package unnamed;

public final class ExpiringToken {
    public final String value;
    public final long expiryMillis;
    public final boolean enabled;

    public ExpiringToken(String token, long expiryMillis, boolean enabled) {
        this.value = token;
        this.expiryMillis = expiryMillis;
        this.enabled = enabled;
    }
}
