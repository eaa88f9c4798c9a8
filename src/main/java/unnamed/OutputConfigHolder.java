/*
 * Wraps an OutputConfiguration together with a version that starts at 1 and an optional label.
 * equals compares all three, and two null labels count as equal. Version and label are mutable, so
 * changing either alters equals and hashCode for an instance already stored in a hash set or map.
 */
package unnamed;

import android.hardware.camera2.params.OutputConfiguration;

import java.util.Objects;

public final class OutputConfigHolder {
	  public final OutputConfiguration config;
	  public long version;
	  public String label;

	  public OutputConfigHolder(OutputConfiguration config) {
	    this.version = 1L;
	    this.config = config;
	  }

	  @Override
	  public final boolean equals(Object other) {
	    if(other instanceof OutputConfigHolder) {
	      if(!this.config.equals(((OutputConfigHolder)other).config) || this.version != ((OutputConfigHolder)other).version || !Objects.equals(this.label, ((OutputConfigHolder)other).label)) {
	        return false;
	      }

	      return true;
	    } else {
	      return false;
	    }
	  }

	  @Override
	  public final int hashCode() {
	    int configHash = this.config.hashCode() ^ 0x1f;
	    String label = this.label;
	    int labelHash = (label == null ? 0 : label.hashCode()) ^ (configHash << 5) - configHash;
	    int combined = (labelHash << 5) - labelHash;
	    return Long.hashCode(this.version) ^ combined;
	  }
}
