/*
 * Acts on a channel and parameter index picked in a grid cell, using the mode fixed at
 * construction. The model and navigator it works with come from the navigator passed to the
 * constructor.
 */
package blob.channelview;

import blob.mixer28.AbstractMixerScreen;
import blob.mixer25.SendsModule;
import blob.screen.ActivityNavigator;
import blob.notify.MixService;

public final class ClickRouter {
    public final MixService model;
    public final int mode;
    public final ActivityNavigator context;

    public ClickRouter(ActivityNavigator context, int mode) {
        this.context = context;
        AbstractMixerScreen screen = context.app.context;
        this.model = context.app.config;
        this.mode = mode;
    }

    public final void dispatchSelection(int channelIndex, int paramIndex) {
        // Channel indices at or beyond the current session's channel count are dropped before the
        // mode is checked.
        if (channelIndex < model.currentSession.channels.length) {
            // Mode 1 opens the sends module at the chosen channel and parameter, mode 2 passes the
            // parameter to sends on fader, and other modes do nothing.
            if (this.mode == 1) {
                ActivityNavigator context = this.context;
                // Component 13 is looked up and cast. If it is null nothing happens; otherwise its
                // selectedIndex and savedWidth carry the channel and parameter into the
                // navigation.
                SendsModule module = (SendsModule) context.app.getComponent(13);
                if (module != null) {
                    module.selectedIndex = channelIndex;
                    module.savedWidth = paramIndex;
                    context.navigate(module);
                }
            } else if (this.mode == 2) {
                // The router itself is passed along with the parameter index.
                this.model.layerManager.getGainBinding().set(paramIndex, this);
            }
        }
    }
}
