/*
 * Value object for web view settings: two flags and a header map. Equality, hashing and the text
 * form are all derived from these three fields.
 */
package unnamed;

import java.util.Map;
import java.util.Objects;

public final class WebViewOptions {
	public final boolean enableJavaScript;

	public final boolean enableDomStorage;

	public final Map headers;

	public WebViewOptions(boolean enableJavaScript, boolean enableDomStorage, Map headers) {
		this.enableJavaScript = enableJavaScript;
		this.enableDomStorage = enableDomStorage;
		this.headers = headers;
	}

	public final boolean equals(Object other) {
		// Requires an exact class match, so an object of any other type never compares equal.
		if (other == null || !other.getClass().equals(WebViewOptions.class)) return false;
		WebViewOptions typedOther = (WebViewOptions) other;
		if (this == other) return true;
		// Flags compare by boxed value and headers by Map.equals, so two maps with the same
		// entries match, and null headers equal only null.
		return Objects.equals(this.enableJavaScript, typedOther.enableJavaScript)
				&& Objects.equals(this.enableDomStorage, typedOther.enableDomStorage)
				&& Objects.equals(this.headers, typedOther.headers);
	}

	public final int hashCode() {
		// Seeding with the class hash mixes in the type, and each later field is added after
		// multiplying by 31.
		int hash = WebViewOptions.class.hashCode() * 31;
		hash = hash + Objects.hashCode(this.enableJavaScript);
		hash = hash * 31;
		hash = hash + Objects.hashCode(this.enableDomStorage);
		hash = hash * 31;
		return hash + Objects.hashCode(this.headers);
	}

	public final String toString() {
		return "WebViewOptions(enableJavaScript=" + this.enableJavaScript + ", enableDomStorage=" + this.enableDomStorage + ", headers=" + this.headers + ")";
	}
}
