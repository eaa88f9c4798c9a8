/*
 * Sequence that gives out its source's iterator only once. getAndSet clears the source atomically,
 * so any later call, even from another thread, reports an error and returns null.
 */
package unnamed;

import java.util.Iterator;
import java.util.concurrent.atomic.AtomicReference;

import kotlin.sequences.Sequence;

public final class OnceSequence implements Sequence {
    public final AtomicReference sourceRef;

	public OnceSequence(Sequence sequence) {
		this.sourceRef = new AtomicReference(sequence);
	}

	public final Iterator iterator() {
		Sequence sequence = (Sequence) this.sourceRef.getAndSet(null);
		if (sequence != null) {
			return sequence.iterator();
		} else {
			AssetErrors.report("This sequence can be consumed only once.");
			return null;
		}
	}
}
