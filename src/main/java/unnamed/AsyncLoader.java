/*
 * Runs one plugin load request and returns its result. Modes 0 and 1 parse a source from a
 * MethodCall and load a look with LookManager, while any other mode loads a preset by name through
 * CameraUtil. Each path first needs the owner's appContext, then unpacks the Check result. A
 * success updates the session through the owner. A failure throws a PluginException built from the
 * ErrorResult's code and message.
 */
package unnamed;

import android.content.Context;

import io.flutter.plugin.common.MethodCall;

/**
 * Loads a look or preset for the plugin; mode 0 stores a look, mode 1 sets it as the session's
 * overlay and republishes the look, and any other mode loads the named preset.
 */
public final class AsyncLoader implements ValueProvider {

  public final EffectsPlugin owner;
  /**
   * A MethodCall for modes 0 and 1 and a preset name String for other modes; any other type fails
   * at the cast in provide.
   */
  public final Object argument;
  public final LookSession session;
  /**
   * Selects the branch in provide: 0, 1, or anything else.
   */
  public final int mode;

  public AsyncLoader(EffectsPlugin owner, Object argument, LookSession session, int mode) {
    this.mode = mode;
    this.owner = owner;
    this.argument = argument;
    this.session = session;
  }

  @Override
  public final Object provide() {
    try {
      Object result;
      switch (mode) {
        case 0:
          EffectsPlugin lookPlugin = owner;
          LookSession session = this.session;
          Context context = lookPlugin.appContext;
          if (context == null) {
            Checks.throwUninitializedProperty("appContext");
            // The throw ends the branch, so the context is known to be non-null from here on.
            throw null;
          }
          Check look = LookManager.loadLook(context, EffectsPlugin.parseSource((MethodCall) argument));
          // Check is either an OwnerRef holding the loaded data or an ErrorResult; any other
          // subtype falls to the last branch.
          if (look instanceof OwnerRef) {
            LutData lookDto = ((OwnerRef) look).owner;
            lookPlugin.setLook(session, lookDto);
            result = lookDto.id;
          } else if (look instanceof ErrorResult) {
            ErrorResult error = (ErrorResult) look;
            throw new PluginException(error.code, error.message);
          } else {
            throw new kotlin.NoWhenBranchMatchedException();
          }
          break;
        case 1:
          EffectsPlugin lookPlugin2 = owner;
          LookSession session2 = this.session;
          Context context2 = lookPlugin2.appContext;
          if (context2 == null) {
            Checks.throwUninitializedProperty("appContext");
            throw null;
          }
          Check look2 =
              LookManager.loadLook(context2, EffectsPlugin.parseSource((MethodCall) argument));
          if (look2 instanceof OwnerRef) {
            LutData lookDto2 = ((OwnerRef) look2).owner;
            // The overlay is assigned before collectWarnings, so that call already sees the new
            // look.
            session2.overlay = lookDto2;
            lookPlugin2.collectWarnings(session2);
            result = lookDto2.id;
          } else if (look2 instanceof ErrorResult) {
            ErrorResult error2 = (ErrorResult) look2;
            throw new PluginException(error2.code, error2.message);
          } else {
            throw new kotlin.NoWhenBranchMatchedException();
          }
          break;
        default:
          EffectsPlugin lookPlugin3 = owner;
          String presetName = (String) argument;
          LookSession session3 = this.session;
          Context context3 = lookPlugin3.appContext;
          if (context3 == null) {
            Checks.throwUninitializedProperty("appContext");
            throw null;
          }
          LutLoader lookLoader = LutData.LOADER;
          Check result2 = CameraUtil.loadPresetFromAssets(context3, presetName);
          if (result2 instanceof OwnerRef) {
            lookPlugin3.setLook(session3, ((OwnerRef) result2).owner);
            // A preset load reports only success, not an id as the look modes do.
            result = Boolean.TRUE;
          } else if (result2 instanceof ErrorResult) {
            ErrorResult error3 = (ErrorResult) result2;
            throw new PluginException(error3.code, error3.message);
          } else {
            throw new kotlin.NoWhenBranchMatchedException();
          }
          break;
      }
      return result;
    } catch (Throwable thrown) {
      throw rethrow(thrown);
    }
  }

  // Rethrows checked exceptions without declaring them.
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    // The cast to T is erased, so nothing is checked or wrapped here. The RuntimeException return
    // type only lets callers write throw rethrow(...).
    throw (T) thrown;
  }
}
