package blob.callbacks;

import blob.customization.ActionTimeline;
import blob.layout2.ElementRequest;
import blob.mixer9.Element;

/*
 * Code of another version that the shrinker had merged into SafesTask. The creators in the build
 * pass kinds 0 (SceneSafesScreen), 2 (MeteringSettingsScreen), 4 (MixerSelectPage), 6
 * (BaseLauncherActivity) and 7 (ChannelStripView). Kind 5, which opens the action timeline of a
 * layout2.ElementRequest (a class no file holds), is created only by handlers/ActionHandler case 8,
 * itself moved out (handlers/ActionHandlerOtherVersions.java: no ActionHandler is created with
 * kind 8), and that creator hands in a customization view. It stays out of the build (README).
 */
final class SafesTaskOtherVersions {
    Object payload;

    // SafesTask.run(), switch (this.kind):
    void cases0(int kind) {
        switch (kind) {
            case 5:
            {
                ElementRequest self = (ElementRequest) payload;

                Element element = self.element;

                // With no element nothing happens and busy stays unchanged. Otherwise busy is set
                // before the popup opens.
                if(element != null)
                {
                    self.busy = true;

                    ActionTimeline.TimelinePanel popup =
                        new ActionTimeline.TimelinePanel(
                            self.context,
                            element,
                            false,
                            self
                        );

                    popup.callback = new CallbackDispatcher(15, self);
                    popup.show();
                }
                return;
            }

        }
    }
}
