/*
 * Holds twelve final fields describing a client (SDK level, device and build strings, locale,
 * country, mccMnc and application build) and gives them value semantics through equals, hashCode
 * and toString. Equality and the hash both use every field, so two instances that are equal always
 * hash alike. Every field is dereferenced in equals and hashCode, so both methods need all twelve
 * values to be non-null.
 */
package unnamed;

final public class AndroidClientInfo extends ClientInfoBase {
    /**
     * Boxed, so it is compared with equals rather than by reference, and Integer.hashCode
     * contributes the plain int value to the hash.
     */
    final public Integer sdkVersion;
    final public String model;
    final public String hardware;
    final public String device;
    final public String product;
    final public String osBuild;
    final public String manufacturer;
    final public String fingerprint;
    final public String locale;
    final public String country;
    final public String mccMnc;
    final public String applicationBuild;

    @Override
    final public boolean equals(Object o) {
        // An object is equal to itself without any field being compared.
        if (o == this) {
            return true;
        }
        if (o instanceof ClientInfoBase) {
            AndroidClientInfo other = (AndroidClientInfo) o;
            // Fields are compared in declaration order, and the && chain stops at the first
            // mismatch, so later fields are not read once one differs.
            return this.sdkVersion.equals(other.sdkVersion) &&
                    this.model.equals(other.model) &&
                    this.hardware.equals(other.hardware) &&
                    this.device.equals(other.device) &&
                    this.product.equals(other.product) &&
                    this.osBuild.equals(other.osBuild) &&
                    this.manufacturer.equals(other.manufacturer) &&
                    this.fingerprint.equals(other.fingerprint) &&
                    this.locale.equals(other.locale) &&
                    this.country.equals(other.country) &&
                    this.mccMnc.equals(other.mccMnc) &&
                    this.applicationBuild.equals(other.applicationBuild);
        }
        return false;
    }

    @Override
    final public int hashCode() {
        // The first field is XORed with 1000003 before the first multiply. Every later step
        // multiplies the running hash by 1000003 and then XORs in the next field's hash, because *
        // binds tighter than ^. The int product wraps on overflow, which keeps the result
        // deterministic.
        int hash = (this.sdkVersion.hashCode() ^ 1000003) * 1000003 ^ this.model.hashCode();
        hash = hash * 1000003 ^ this.hardware.hashCode();
        hash = hash * 1000003 ^ this.device.hashCode();
        hash = hash * 1000003 ^ this.product.hashCode();
        hash = hash * 1000003 ^ this.osBuild.hashCode();
        hash = hash * 1000003 ^ this.manufacturer.hashCode();
        hash = hash * 1000003 ^ this.fingerprint.hashCode();
        hash = hash * 1000003 ^ this.locale.hashCode();
        hash = hash * 1000003 ^ this.country.hashCode();
        hash = hash * 1000003 ^ this.mccMnc.hashCode();
        // Reordering the steps changes the hash values but not their agreement with equals, since
        // the same fields are still used.
        return hash * 1000003 ^ this.applicationBuild.hashCode();
    }

    @Override
    final public String toString() {
        // Builds text of the form AndroidClientInfo{sdkVersion=..., model=..., ...} by appending
        // each label and then its value; StringBuilder.append writes a null value as the text
        // null.
        StringBuilder builder = new StringBuilder("AndroidClientInfo{sdkVersion=");
        builder.append(this.sdkVersion);
        builder.append(", model=");
        builder.append(this.model);
        builder.append(", hardware=");
        builder.append(this.hardware);
        builder.append(", device=");
        builder.append(this.device);
        builder.append(", product=");
        builder.append(this.product);
        builder.append(", osBuild=");
        builder.append(this.osBuild);
        builder.append(", manufacturer=");
        builder.append(this.manufacturer);
        builder.append(", fingerprint=");
        builder.append(this.fingerprint);
        builder.append(", locale=");
        builder.append(this.locale);
        builder.append(", country=");
        builder.append(this.country);
        builder.append(", mccMnc=");
        builder.append(this.mccMnc);
        builder.append(", applicationBuild=");
        // The last value and the closing brace are passed with the builder to
        // MessageFormat.finish, and its return value becomes the string.
        return MessageFormat.finish(this.applicationBuild, "}", builder);
    }

    /**
     * Stores every argument as given, with no checks, so callers must supply the non-null values
     * that equals and hashCode rely on.
     */
    public AndroidClientInfo(final Integer sdkVersion, final String model, final String hardware, final String device, final String product, final String osBuild, final String manufacturer, final String fingerprint, final String locale, final String country, final String mccMnc, final String applicationBuild) {
        this.sdkVersion = sdkVersion;
        this.model = model;
        this.hardware = hardware;
        this.device = device;
        this.product = product;
        this.osBuild = osBuild;
        this.manufacturer = manufacturer;
        this.fingerprint = fingerprint;
        this.locale = locale;
        this.country = country;
        this.mccMnc = mccMnc;
        this.applicationBuild = applicationBuild;
    }
}
