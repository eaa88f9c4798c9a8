/*
 * Declares the Executor-typed option keyed camerax.core.io.ioExecutor.
 */
package unnamed;

import java.util.concurrent.Executor;

public interface IoExecutorConfig extends OptionHolder {
  Option ioExecutor =
      new Option("camerax.core.io.ioExecutor", Executor.class, null);

}
