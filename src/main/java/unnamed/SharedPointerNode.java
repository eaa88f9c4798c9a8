/*
 * Lock-free list segment whose one atomic int packs a pointer count in the upper 16 bits and a
 * cleaned count in the lower bits. The node counts as removed once the word equals getRefCount and
 * a next node exists; tryRetain, release and acquire change the word only through POINTER_UPDATER.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicIntegerFieldUpdater;

import kotlin.coroutines.CoroutineContext;
import kotlinx.coroutines.NotCompleted;
import kotlinx.coroutines.internal.ConcurrentLinkedListNode;

public abstract class SharedPointerNode extends ConcurrentLinkedListNode implements NotCompleted {


      private volatile int cleanedAndPointers$volatile;
      public final long address;
      public static final AtomicIntegerFieldUpdater POINTER_UPDATER = AtomicIntegerFieldUpdater.newUpdater(SharedPointerNode.class, "cleanedAndPointers$volatile");

      public abstract int getRefCount();

      public abstract void process(int index, CoroutineContext context);

      @Override
      public final boolean isRemoved() {
         // Equality with getRefCount means the pointer count in the upper bits is zero.
         return POINTER_UPDATER.get(this) == this.getRefCount() && this.getNext() != null;
      }

      public final boolean release() {
         // Drops one pointer. Returns true when what remains equals getRefCount and the segment is
         // still set, which is the same test isRemoved uses.
         return POINTER_UPDATER.addAndGet(this, -65536) == this.getRefCount() && this.getNext() != null;
      }

      public final void acquire() {
         // remove runs only for the increment that lands exactly on CLOSED_MARK.
         int refs = POINTER_UPDATER.incrementAndGet(this);
         if (refs == SegmentConstants.CLOSED_MARK) {
            this.remove();
         }

      }

      /**
       * CAS loop adding one pointer (65536) unless the node is already removed, retrying when
       * another thread changed the word in between.
       */
      public final boolean tryRetain() {
         int old;
         do {
            AtomicIntegerFieldUpdater updater = POINTER_UPDATER;
            old = updater.get(this);
            if (old == this.getRefCount() && this.getNext() != null) {
               return false;
            }
         } while(!POINTER_UPDATER.compareAndSet(this, old, 65536 + old));

         return true;
      }

      public SharedPointerNode(long address, SegmentSlots segment, int pointers) {
         super(segment);
         this.address = address;
         this.cleanedAndPointers$volatile = pointers << 16;
      }
   }
