/*
 * Serves three roles chosen by code. As an index mapper, it passes a source context's index
 * through unchanged. As a combiner, it builds either a styled text area or a channel strip fader
 * from a navigator and a style rule. Its static helper turns a wrap value of 1 to 3 into a libGDX
 * GL wrap constant.
 */
package blob.io;

import com.badlogic.gdx.graphics.GL20;
import blob.shapes.StyledArea;
import blob.notify.MixService;
import blob.channelstrip2.ChannelStripFader;
import blob.theme3.ControlFactory;
import blob.host.LauncherDelegate;
import blob.mixer28.AbstractMixerScreen;
import blob.mixsession.MixerBase;
import blob.routing13.SourceBuilder;
import blob.screen.ActivityNavigator;
import blob.css.Stylesheet;
import blob.strip5.TrackActionRouter;
import blob.util2.Supplier;

public final class WrapMode implements SourceBuilder.IndexMapper, Supplier.Combiner {
    /**
     * Only 2 selects the text-area branch of combine. Every other value, including the 0 that
     * IoRouting passes, builds a fader.
     */
    public final int code;

    public WrapMode(int code) {
        this.code = code;
    }

    /**
     * Maps a wrap mode to its GL constant.
     *
     * @return GL wrap constant
     */
    public static int toGlConstant(int n) {
        // Any value other than 1, 2 or 3 throws NullPointerException, because throwing null raises
        // one.
        switch (n) {
            case 1: {
                return GL20.GL_MIRRORED_REPEAT;
            }
            case 2: {
                return GL20.GL_CLAMP_TO_EDGE;
            }
            case 3: {
                return GL20.GL_REPEAT;
            }
            default: {
                throw null;
            }
        }
    }

    // Builds the element selected by code from a navigator and a style rule.
    @Override
    public final Object combine(Object object, Object object2) {
        // default is written first but still runs only when code is not 2.
        switch (this.code) {
            default: {
                ActivityNavigator navigator = (ActivityNavigator) object;
                Stylesheet.Rule rule = (Stylesheet.Rule) object2;
                LauncherDelegate launcher = navigator.app;
                AbstractMixerScreen screen = (AbstractMixerScreen) launcher.context;
                MixService model = launcher.config;
                MixerBase mixer = model.currentSession;
                TrackActionRouter router = new TrackActionRouter(model, model.layerManager, navigator);
                ChannelStripFader fader = new ChannelStripFader(navigator, model.defaultItems, model.globalSettings.userAppSettings, mixer.mixerState, mixer, router);
                // The fader starts bound to the session's first channel, with -1 as the first
                // argument.
                fader.bindChannel(-1, mixer, mixer.channels[0]);
                // The fader is enabled only if the rule carries the "enabled" selector.
                fader.faderEnabled = rule.hasSelector("enabled");
                return fader;
            }
            case 2: {
                ActivityNavigator navigator = (ActivityNavigator) object;
                Stylesheet.Rule rule = (Stylesheet.Rule) object2;
                StyledArea area = new StyledArea(navigator);
                // Label mode is 1 when the rule carries the "area" selector, otherwise 0.
                ControlFactory.applyLabelText(area, rule, rule.hasSelector("area") ? 1 : 0);
                return area;
            }
        }
    }

    @Override
    public final int map(SourceBuilder.SourceContext sourceContext) {
        return sourceContext.index;
    }
}
