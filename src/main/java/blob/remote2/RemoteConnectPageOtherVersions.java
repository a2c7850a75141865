package blob.remote2;

/*
 * A method of another version that stood in RemoteConnectPage: onErrorReceived implements no
 * interface that RemoteConnectPage declares (TunnelEvents, EventBus.Handler2, IndexedCallback,
 * Listener), and nothing in the program calls it. Its ErrorResponse type stands in no file. It
 * stays out of the build (README).
 */

import blob.api.ErrorResponse;

final class RemoteConnectPageOtherVersions {
	// method of an interface that RemoteConnectPage does not declare:
	@Override public void onErrorReceived(ErrorResponse error) {
		String errorMsg = error.error;
		if (errorMsg != null) {
			reportError("Error received: " + errorMsg);
		}
	}
}
