package unnamed;

import java.util.Iterator;
import java.util.concurrent.atomic.AtomicReference;

public final class OnceSequence implements iy {
    public final AtomicReference sourceRef;

	public OnceSequence(SequenceSource sequence) {
		this.sourceRef = new AtomicReference(sequence);
	}

	public final Iterator iterator() {
		// getAndSet hands the source to exactly one caller; every later or concurrent call fails.
		iy sequence = (iy) this.sourceRef.getAndSet(null);
		if (sequence != null) {
			return sequence.iterator();
		} else {
			AssetErrors.fail("This sequence can be consumed only once.");
			return null;
		}
	}
}
