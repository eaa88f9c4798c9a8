/*
 * Creates engines that share one initialized loader. The constructor initializes the loader once.
 * The first createEngine call builds an engine directly and runs its Dart entrypoint, and later
 * calls spawn engines from that first one through its FlutterJNI. Every created engine is kept in
 * engines and gets an EngineListener bound to this creator.
 */
package unnamed;

import android.content.Context;

import io.flutter.embedding.engine.FlutterJNI;

import java.util.ArrayList;
import java.util.List;

public final class EngineCreator {
  /**
   * Index 0 is read as the spawn source for every engine after the first.
   */
  public final ArrayList<EngineBinding> engines;

  public EngineCreator(AppHost host, String[] dartVmArgs) {
    this.engines = new ArrayList<>();

    // Initialize the shared loader unless that has already happened.
    EngineLoader loader = (EngineLoader) PluginRegistry.instance().engineLoader;
    // startInit must run before completeInit; both receive the application context.
    if (!loader.initialized) {
      loader.startInit(host.getApplicationContext());
      loader.completeInit(host.getApplicationContext(), dartVmArgs);
    }
  }

  public EngineBinding createEngine(EngineArgs engineArgs) {
    Context context = engineArgs.context;
    EntrypointSpec dartEntrypoint = engineArgs.entrypoint;
    String initialRoute = engineArgs.initialRoute;
    List<String> dartEntrypointArgs = engineArgs.entrypointArgs;
    EngineOptions engineOptions = new EngineOptions();
    boolean automaticallyRegisterPlugins = engineArgs.registerPlugins;
    boolean waitForRestorationData = engineArgs.headless;

    // Without an explicit entrypoint, "main" from the loader's bundle path is used, which needs
    // the loader already initialized.
    if (dartEntrypoint == null) {
      EngineLoader loader = (EngineLoader) PluginRegistry.instance().engineLoader;
      if (!loader.initialized) {
        throw new AssertionError("DartEntrypoints can only be created once a FlutterEngine is created.");
      }
      dartEntrypoint =
          new EntrypointSpec(loader.bundleInfo.bundlePath,
                                          "main");
    }

    EngineBinding engine;
    if (this.engines.size() == 0) {
      // The first engine is created directly; later ones are spawned from it.
      engine = new EngineBinding(
          context,
          null,
          engineOptions,
          automaticallyRegisterPlugins,
          waitForRestorationData);

      // The route is sent before the entrypoint runs, so it is set when Dart starts.
      if (initialRoute != null) {
        engine.navigationChannel.channel.invokeMethod("setInitialRoute", initialRoute, null);
      }
      engine.dartExecutor.executeDartEntrypoint(dartEntrypoint, dartEntrypointArgs);
    } else {
      EngineBinding origin = engines.get(0);
      // A detached origin cannot spawn; null is returned and nothing is added to engines.
      if (!origin.flutterInterface.isAttached()) {
        Assertions.logError("Spawn can only be called on a fully constructed FlutterEngine");
        return null;
      }

      FlutterJNI flutterInterface =
          origin
              .flutterInterface
              .spawn(
                  dartEntrypoint.functionName,
                  dartEntrypoint.libraryPath,
                  initialRoute,
                  dartEntrypointArgs,
                  EngineBinding.SPAWN_FLAGS);

      engine =
          new EngineBinding(
              context,
              flutterInterface,
              engineOptions,
              automaticallyRegisterPlugins,
              waitForRestorationData);
    }

    engines.add(engine);
    EngineListener listener = new EngineListener(this, engine);
    engine.lifecycleListeners.add(listener);
    return engine;
  }
}
