package unnamed;

/** A licence verdict: its status, the licensed subject and the expiry in epoch ms. */
public final class LicenseVerdict {
    public final Object state;
    public final Object subject;
    public final Object validUntil;

    public LicenseVerdict(Object state, Object subject, Object validUntil) {
        this.state = state;
        this.subject = subject;
        this.validUntil = validUntil;
    }
}
