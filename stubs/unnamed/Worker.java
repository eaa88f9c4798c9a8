// Stands in for the worker that WorkerRunnable runs: one unit of work, done by perform.
package unnamed;

public interface Worker {
    void perform();
}
