/*
 * Runs one of three actions chosen by kind: 0 dispatches on the owner session's capture session, 1
 * resolves on a FaceMeshTracker, and any other value builds a share-provider authority string.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;

public final class ShareProviderAuthority implements NoneEffect {

	public final int kind;
	public final Object owner;

	public ShareProviderAuthority(Object owner, int kind) {
		this.kind = kind;
		this.owner = owner;
	}

	public final Object getValue() {
		int kind = this.kind;
		Object owner = this.owner;
		switch (kind) {
			case 0: {
				((Session) owner).captureSession.dispatch(null, 0, 0);
				return null;
			}
			case 1: {
				return ((FaceMeshTracker) owner).resolve(null, 0, 0);
			}
			default: {
				ProviderSource source = (ProviderSource) owner;
				Context activity = (Activity) source.activity;
				// Falls back to the application context when no activity is attached; package p
				// gives "p.flutter.share_provider".
				if (activity == null) {
					activity = (Context) source.appContext;
				}
				return activity.getPackageName() + ".flutter.share_provider";
			}
		}
	}
}
