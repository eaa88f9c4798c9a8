package unnamed;

import android.content.Context;

/**
 * Loads a look or preset for the plugin; mode 0 stores a look, mode 1 sets it as the session's
 * current look and reports its values, and any other mode loads the named preset.
 */
public final class AsyncLoader implements NoneEffect {

  public final LookPlugin owner;
  public final Object argument;
  public final Session callback;
  public final int mode;

  public AsyncLoader(LookPlugin lookPlugin, Object obj, Session session, int i) {
    this.mode = i;
    this.owner = lookPlugin;
    this.argument = obj;
    this.callback = session;
  }

  @Override
  public final Object compute() {
    try {
      Object result;
      switch (mode) {
        case 0:
          LookPlugin lookPlugin = owner;
          Session session = callback;
          Context context = lookPlugin.appContext;
          // Fails fast if the plugin has not been attached yet.
          if (context == null) {
            Checks.throwUninitialized("appContext");
            throw null;
          }
          Executors2 look = LookLoader.loadLook(context, LookPlugin.toLookRequest((CallArguments) argument));
          if (look instanceof LookSuccess) {
            BlendshapeResult lookDto = ((LookSuccess) look).value;
            lookPlugin.storeLook(session, lookDto);
            result = lookDto.value;
          } else if (look instanceof ErrorResult2) {
            ErrorResult2 error = (ErrorResult2) look;
            // Failure results turn into SourceException, keeping their code and message.
            throw new SourceException(error.code, error.message);
          } else {
            // Any other result type counts as an illegal state.
            throw new IllegalModeException();
          }
          break;
        case 1:
          LookPlugin lookPlugin2 = owner;
          Session session2 = callback;
          Context context2 = lookPlugin2.appContext;
          if (context2 == null) {
            Checks.throwUninitialized("appContext");
            throw null;
          }
          Executors2 look2 =
              LookLoader.loadLook(context2, LookPlugin.toLookRequest((CallArguments) argument));
          if (look2 instanceof LookSuccess) {
            BlendshapeResult lookDto2 = ((LookSuccess) look2).value;
            session2.currentLook = lookDto2;
            lookPlugin2.currentValues(session2);
            result = lookDto2.value;
          } else if (look2 instanceof ErrorResult2) {
            ErrorResult2 error2 = (ErrorResult2) look2;
            throw new SourceException(error2.code, error2.message);
          } else {
            throw new IllegalModeException();
          }
          break;
        default:
          LookPlugin lookPlugin3 = owner;
          String str = (String) argument;
          Session session3 = callback;
          Context context3 = lookPlugin3.appContext;
          if (context3 == null) {
            Checks.throwUninitialized("appContext");
            throw null;
          }
          LookLoader lookLoader = LookLoader.INSTANCE;
          Executors2 result2 = GlUtils.loadPreset(context3, str);
          if (result2 instanceof LookSuccess) {
            lookPlugin3.storeLook(session3, ((LookSuccess) result2).value);
            result = Boolean.TRUE;
          } else if (result2 instanceof ErrorResult2) {
            ErrorResult2 error3 = (ErrorResult2) result2;
            throw new SourceException(error3.code, error3.message);
          } else {
            throw new IllegalModeException();
          }
          break;
      }
      return result;
    } catch (Throwable thrown) {
      // Rethrows checked exceptions unchanged rather than wrapping them.
      throw rethrow(thrown);
    }
  }

  // Rethrows checked exceptions without declaring them.
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
