package blob.callbacks;

import blob.cards.WLiveCardPanel;
import blob.wlive.WLiveCards;

/*
 * Code of another version that the shrinker had merged into IndexedCallback and that nothing
 * selects. The one creator of IndexedCallback, SnippetScene (clear-slot confirmation), passes the
 * constant kind 0, which has its own case; no creator (call, lambda or method reference, in or
 * out of the build) passes any other kind, so the default body (deleting a WING Live session,
 * stored as index + 1 so index 0 requests deletion of session 1) is never reached. blob.cards
 * stands in no file. It stays out of the build (README).
 */
final class IndexedCallbackOtherVersions {
	Object target;
	int index;

	// IndexedCallback.onIntChanged(int), switch (kind):
	void cases0(int kind) {
		switch (kind) {
			default -> {
				WLiveCards.WLiveSession data = ((WLiveCardPanel.SessionsPanel) target).sessionData;
				data.deleteSession.set(index + 1, data);
			}
		}
	}
}
