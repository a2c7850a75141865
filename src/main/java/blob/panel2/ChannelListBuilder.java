/*
 * Builds one selectable strip per route the layer host reports, all in the constructor. Each strip
 * is lit while the host's gain binding slot holds that route's code, so all strips share one value
 * and picking one route turns the others off. When the AppSettings flag flashingSendsOnFader is
 * set, each strip is wrapped in a ToggleBinding driven by a blink driver.
 */
package blob.panel2;

import blob.d5.Holder;
import blob.mixsession.MixerBase;
import blob.strip5.ContextMenuButton;
import blob.strip5.SourceStrip;
import blob.strip5.ToggleBinding;
import blob.mixer28.AbstractMixerScreen;
import blob.layer3.LayerHost;
import blob.pref.DefaultingValue;
import blob.mixer14.LayoutPanel;
import blob.upgrade.MigrationStep;
import blob.host.LauncherDelegate;
import blob.mixer19.ParameterOption;
import blob.screen.ActivityNavigator;
import blob.ui3.Widget;
import blob.timer2.BlinkDriver;
import blob.binding4.IntEqualityBinding;
import blob.binding7.Slot;

import java.util.List;

import org.dranevik.mixingstation.core.settings.global.AppSettings;

// Builds a selectable strip for each send route of the layer host.
public final class ChannelListBuilder
        extends LayoutPanel {
    public ChannelListBuilder(ActivityNavigator navigator, MigrationStep pageData, LayerHost dataSource) {
        super(navigator);
        LauncherDelegate launcher = navigator.app;
        AbstractMixerScreen screen = (AbstractMixerScreen) launcher.context;
        MixerBase<?> model = launcher.config.currentSession;
        List<Holder<ParameterOption>> sends = dataSource.getRoutes();
        // Hidden only when the mixer state is valid and there are fewer than two routes; with
        // invalid state the panel stays visible even with one route or none.
        if (model.mixerState.valid && sends.size() < 2) {
            this.visible = false;
        } else {
            Slot<Integer> routeValue = dataSource.getGainBinding();
            boolean simpleMode = !model.mixerState.valid;
            for (Holder holder : sends) {
                int matchValue = holder.code;
                // The binding is true while the slot equals this route's code; for example, code 3
                // lights this strip only while the slot holds 3.
                IntEqualityBinding equalityBinding = new IntEqualityBinding(routeValue, matchValue, -1);
                int sendId = holder.code;
                int mainBusId = -2;
                // Only the route with code -2 gets a FlashOffListener, and only when the screen
                // does not hide settings.
                if (sendId == mainBusId && !screen.shouldHideSettings()) {
                    equalityBinding.addListener(new FlashOffListener(navigator, equalityBinding));
                }
                equalityBinding.useElseValue = simpleMode;
                ParameterOption option = (ParameterOption) holder.getValue();
                SourceStrip strip = new SourceStrip(navigator, "");
                SourceStrip sourceStrip = strip;
                sourceStrip.bindIndex(option.valueParameter());
                sourceStrip.setLabelText(new DefaultingValue.ValueListener<>(option.getName()));
                sourceStrip.bindStateAndShow(equalityBinding, true);
                Widget element = strip;
                // pageData must be an AppSettings instance, or this cast throws.
                if (((AppSettings) pageData).flashingSendsOnFader) {
                    ToggleBinding<SourceStrip> toggleBinding = new ToggleBinding<>(navigator, sourceStrip);
                    toggleBinding.pendingState = equalityBinding;
                    equalityBinding.addListener(toggleBinding);
                    // The current state is pushed to the button at once, so it matches the slot
                    // before any change arrives.
                    Boolean active = equalityBinding.get();
                    ((ContextMenuButton) toggleBinding.delegate).applyState(active);
                    boolean isActive = active;
                    BlinkDriver scheduler = toggleBinding.dispatcher;
                    // An active toggle is removed and then added again so the blink driver holds
                    // it once; an inactive toggle is only removed.
                    if (isActive) {
                        scheduler.removeListener(toggleBinding);
                        scheduler.addListener(toggleBinding);
                    } else {
                        scheduler.removeListener(toggleBinding);
                    }
                    element = toggleBinding;
                }
                this.addWidget(element);
            }
        }
    }
}
