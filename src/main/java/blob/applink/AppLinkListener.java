/*
 * Receives peer add, update and removal notices relayed by AppLinkService.
 */
package blob.applink;

public interface AppLinkListener {
    void onPeerAdded(AppLinkPeer appLinkPeer);

    void onPeerRemoved(AppLinkPeer appLinkPeer);

    void onPeerUpdated(AppLinkPeer appLinkPeer);
}
