package blob.actions;

import blob.listeners.IntListener;
import blob.screen.ActivityNavigator;
import blob.webclient.LicenseClient;

/**
 * Click action of a button; kind 1 is the privacy policy button of the license page's legal
 * dialog, which opens the policy page of the backend in the browser, as the other backend pages
 * are opened (openPage).
 */
public final class ActionHandler implements IntListener {
    /**
     * Backend page name of the privacy policy. It stands in no file, so the button opens nothing
     * until it is known.
     */
    public static final String PRIVACY_PAGE = null;

    public final Object owner;
    public final int kind;

    public ActionHandler(Object owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public void onIntChanged(int index) {
        switch (this.kind) {
        case 1: {
            ActivityNavigator navigator = (ActivityNavigator) this.owner;
            if (PRIVACY_PAGE != null) {
                LicenseClient client = navigator.context.context.config.licenseClient;
                blob.netheader.AppConfigurator.net.openUrl(client.floatBuffer + "/openPage/" + PRIVACY_PAGE);
            }
            return;
        }
        }
    }
}
