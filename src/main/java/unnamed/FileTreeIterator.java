/*
 * Walks a file tree lazily and depth first, keeping an explicit stack of directory nodes. A
 * directory root gets a top-down or bottom-up node according to the walk mode. A plain file root
 * yields only that file, and a missing root is finished at once. hasNext and next share a small
 * state machine over the cached current file.
 */
package unnamed;

import java.io.File;
import java.util.ArrayDeque;
import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.Objects;

public final class FileTreeIterator implements Iterator {
    public File current;
    public final FileWalkConfig walkOptions;
    public final ArrayDeque stack;
    // 0 = not computed, 1 = next ready, 2 = done, 3 = failed
    public int state;

    public FileTreeIterator(FileWalkConfig options) {
        this.walkOptions = options;
        this.stack = new ArrayDeque<>();
        File root = options.root;
        if (root.isDirectory()) {
            this.stack.push(createNode(root));
            return;
        }
        if (root.isFile()) {
            this.stack.push(new FileWalkNode(Objects.requireNonNull(root)));
            return;
        }
        this.state = 2;
    }

    public final DirectoryNode createNode(File root) {
        // Mode ordinal 0 gives a top-down node and 1 a bottom-up node; any other mode throws
        // UnknownModeException.
        switch (walkOptions.mode.ordinal()) {
            case 0:
                return new TopDownNode(Objects.requireNonNull(root));
            case 1:
                return new BottomUpNode(Objects.requireNonNull(root));
            default:
                throw new UnknownModeException();
        }
    }

    public final boolean advance() {
        // The state is set to failed first, so an exception from a node leaves the iterator failed
        // instead of pointing at a stale file.
        this.state = 3;
        File nextFile;
        while (true) {
            ArrayDeque deque = this.stack;
            WalkNode topNode = (WalkNode) deque.peek();
            if (topNode == null) {
                nextFile = null;
                break;
            }
            nextFile = topNode.next();
            if (nextFile == null) {
                // An exhausted node is popped, and the loop resumes with its parent.
                deque.pop();
                continue;
            }
            // A node reporting its own directory, a non-directory, or a stack at its size limit is
            // returned as is. Any other subdirectory gets a new node, and the loop descends into
            // it.
            if (nextFile.equals(topNode.file) || !nextFile.isDirectory() || deque.size() >= Integer.MAX_VALUE) {
                break;
            }
            deque.push(createNode(nextFile));
        }
        if (nextFile != null) {
            this.current = nextFile;
            this.state = 1;
        } else {
            this.state = 2;
        }
        return this.state == 1;
    }

    @Override
    public final boolean hasNext() {
        int state = this.state;
        if (state != 0) {
            boolean ready = true;
            if (state != 1) {
                if (state == 2) {
                    return false;
                }
                // Calling hasNext after a failure reports through Checks.fail; if that call
                // returns, hasNext answers false.
                Checks.fail("hasNext called when the iterator is in the FAILED state.");
                ready = false;
            }
            return ready;
        }
        return advance();
    }

    @Override
    public final Object next() {
        int state = this.state;
        if (state == 1) {
            // A ready file is handed out once and the state goes back to not computed, so the next
            // call advances again.
            this.state = 0;
            return this.current;
        }
        if (state == 2 || !advance()) {
            throw new NoSuchElementException();
        }
        this.state = 0;
        return this.current;
    }

    @Override
    public final void remove() {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }
}
