/*
 * Strip item holding a slider panel attached to the module's "amm" child node. The factory makes
 * the panel, and each binder update points it at the new module, looks up that child, and either
 * hides the panel when the child is missing or wires a dispatcher, a helper session on the child's
 * path and the panel binding, in that order.
 */
package blob.stripitems;

import blob.strip5.TrackActionRouter;
import blob.mixer27.Channel;
import blob.channelstrip.ChsItemComponent;
import blob.channelstrip.ChsItemFactory;
import blob.dynamics2.ParamKeys;
import blob.mixsession.MixerBase;
import blob.model.DataModelNode;
import blob.model.Node2;
import blob.model.TypedKey;
import blob.module.ProcessorModule;
import blob.mixer19.ParameterBase;
import blob.rta2.RtaSession;
import blob.screen.ActivityNavigator;
import blob.tabs.SliderPanel;
import blob.ui3.Widget;
import blob.upgrade.MigrationStep;

import org.dranevik.mixingstation.core.settings.channelstrip.ChsItemConfig;

public final class PlayerStripFactory extends ChsItemFactory<SliderPanel> {
    public PlayerStripFactory(ChsItemConfig config) {
        super(config);
    }

    @Override
    public ChsItemComponent<SliderPanel> createComponent(ActivityNavigator navigator, MigrationStep step, MixerBase<?> mixer, TrackActionRouter router) {
        SliderPanel panel = new SliderPanel(navigator, step);
        return new PlayerStripBinder(panel, this);
    }

    public static final class PlayerStripBinder extends ChsItemComponent<SliderPanel> {
        public PlayerStripBinder(SliderPanel view, ChsItemFactory factory) {
            super(view, factory);
        }

        @Override
        public void onUpdate(ProcessorModule module, ParameterBase param, int index, MixerBase<?> mixer) {
            SliderPanel panel = this.config;
            // The source is set before the child lookup, so a hidden panel still refers to the
            // current module.
            panel.source = module;
            DataModelNode root = module.root;
            TypedKey<Channel> ammKey = ((ParamKeys.AmmKeys) null).AMM;
            Node2 found = root.getChild("amm");
            Node2 channel = (Channel) found;
            // Without an "amm" child the panel is hidden and returns before its dispatcher and
            // helper are set.
            if (channel == null) {
                panel.visible = false;
                return;
            }

            // The dispatcher comes from the mixer engine's store and is set up before the helper
            // session is built on the panel.
            panel.dispatcher = mixer.engine.getStore();
            panel.dispatcher.setSelection(6);
            panel.helper = new RtaSession(panel, channel.getPath());
            // The helper is attached to the module root before the panel binds, so binding runs
            // with the helper in place.
            panel.helper.attach(module.root);
            panel.bind(null, null, null);
        }
    }
}
