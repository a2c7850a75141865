/*
 * Edits console security: a password plus a set of bus lock check boxes, read from and written
 * back to the mixer's remote-control processor. build() stops early when hasUnassigned is false,
 * showing an error and navigating to component 15 with lockMode 2, or when the mixer has no sends
 * list. Otherwise it reuses or creates a SecurityGrid, binds the password editor and sets each
 * check box from whether the processor reports items for that bus. Edits are pushed back only on
 * teardown: SecurityGrid.getRoot sends the password and the codes of checked busses through
 * loadValues.
 */
package blob.mixer24;

import blob.mixer28.AbstractMixerScreen;
import blob.strip5.SoloButton;
import blob.content.ContentLayout;
import blob.delay.StringEditor;
import blob.xa0.EventPoster;
import blob.uihints.AndroidMeterView;
import blob.menu2.MenuItemList;
import blob.mixsession.MixerBase;
import blob.orientation.AbstractScreen;
import blob.config.Config2;
import blob.mixer19.ParameterOption;
import blob.popup.MessageDialog;
import blob.d5.Holder;
import blob.processor2.MixerProcessor;
import blob.screen.ActivityNavigator;
import blob.f0.Dimens;
import blob.ju.MixTargetList;
import blob.ju.MixerConnection;
import blob.textlabel.TextLabel;
import blob.validate.BooleanField;
import blob.validate.MaxLengthValidator;
import blob.pref.StringValue;
import blob.pref.ValueHolder;

import java.util.ArrayList;
import java.util.List;

public final class SecurityPanel extends Config2 {
    public SecurityPanel(AndroidMeterView screen, int kind) {
        super(screen, kind);
    }

    /**
     * Kept across builds and cleared in onDestroy; its getRoot is what writes the settings back.
     */
    public SecurityGrid security;

    @Override
    public final void build() {
        MixerBase<?> mixer = this.mixer;
        if (!mixer.mixerState.targets.hasUnassigned()) {
            MessageDialog d = MessageDialog.showError(navigator, "Error", "Not available in restricted access mode");
            d.modal = true;
            d.removeFromParent();
            final AbstractScreen screen = (Config2) navigator.app.getComponent(15);
            screen.lockMode = 2;
            navigator.navigate(screen);
            return;
        }

        MenuItemList sends = mixer.sends;
        // A null sends list stops the build before any grid is made, so onDestroy has nothing to
        // tear down.
        if (sends == null) {
            navigator.reload();
            EventPoster.post(0, "Firmware too old");
            return;
        }
        navigator.setSubtitle("Security");
        navigator.setTitle("Console security");

        // The same processor supplies the current values here and receives the edited ones in
        // getRoot.
        final MixerProcessor mixTask = mixer.remoteControl;
        if (security == null) {
            security = new SecurityGrid(navigator
                    , mixer
                    , mixTask
            );
        }
        SoloButton[] checkBoxes = security.busChecks;
        ValueHolder<Boolean>[] busStates = security.busStates;

        ValueHolder<String> password = security.newPassword;

        {
            // Reassigned on every build, including for a reused grid. getRoot calls
            // access.loadValues, so access must be set before teardown, and the grid constructor
            // does not set it.
            security.access = mixTask;
            {
                ValueHolder<String> password2 = password;
                password2.transfer(mixTask.getDescription(), null, password2);
            }
            // The editor binds to newPassword, the same holder that getRoot later reads.
            security.passwordField.bindSource(password);
        }

        {
            int i = 0;
            // checkBoxes and busStates have the same length, both sized from locks in the
            // constructor, so index i lines up across locks, states and boxes.
            for (; i < checkBoxes.length; i++) {
                ArrayList<Integer> codemap = new ArrayList<>();
                // the last entry is the master bus, addressed as -1
                if (i == (busStates.length - 1)) {
                    codemap.add(-1);
                } else
                    codemap.add(security.locks.get(i).code);
                // A one-channel target list is built for each bus, and the bus counts as locked
                // when findItems returns any match for it.
                MixTargetList ss = MixTargetList.fromChannels(codemap);
                MixerConnection ic = new MixerConnection(ss);
                var lockedBusses = mixTask.findItems(ic);
                ValueHolder<Boolean> holder = busStates[i];
                holder.set(!lockedBusses.isEmpty(), security);
                checkBoxes[i].bindState(holder);
            }
        }

        navigator.setOverlay(security);
    }

    @Override
    public final void onDestroy() {
        if (security != null) {
            security.getRoot();
            security = null;
        }
    }

    /**
     * Holds the password editor and one check box per lockable bus. locks lists the channel refs
     * whose option is bound, then a master entry with code -1, and busChecks and busStates run
     * parallel to it.
     */
    public static final class SecurityGrid extends ContentLayout {
        public SecurityGrid(ActivityNavigator navigator
                , MixerBase<?> mixer
                , MixerProcessor access) {
            super(navigator);
            passwordLabel = new TextLabel(context, "Password", 1, 0);
            passwordField = new StringEditor(context, "Password");
            newPassword = ValueHolder.createString("");
            lockedLabel = new TextLabel(context, "Locked busses", 1, 0);
            AbstractMixerScreen mixerScreen = navigator.app.context;
            layout.setTabs(mixerScreen.engine.getMeterSpecs());
            addActor(passwordLabel);

            addActor(passwordField);
            addActor(lockedLabel);

            // The maximum password length comes from getIndex() of the processor passed in.
            passwordField.addValidator(new BooleanField(false));
            passwordField.addValidator(new MaxLengthValidator(access.getIndex()));

            Holder<ParameterOption>[] one = mixer.channelRefs;
            locks = new ArrayList<>();
            // Only bound channel options get a check box; unbound ones are skipped entirely.
            for (Holder<ParameterOption> holder : one) {
                ParameterOption opt = holder.getValue();
                if (opt.isBound())
                    locks.add(holder);
            }
            // Appended last, so the master bus is always the final check box, matching the -1 case
            // in build.
            locks.add(Holder.withCode(-1, mixer.channels[mixer.model.mainBus.offset]));
            var one1 = locks.size();
            busChecks = new SoloButton[one1];

            // Created as a raw array because Java cannot create a ValueHolder<Boolean>[] directly.
            busStates = (new ValueHolder[busChecks.length]);

            for (int i = 0; i < busStates.length; i++) {
                busStates[i] = new ValueHolder<>(false);
                // Each box is labelled with its channel option's name as it stands at
                // construction.
                busChecks[i] = new SoloButton(navigator, locks.get(i).getValue().getName().get());
                addActor(busChecks[i]);
            }
        }

        public final TextLabel passwordLabel;
        public final StringEditor passwordField;
        public final StringValue newPassword;
        public final TextLabel lockedLabel;
        public final ArrayList<Holder<ParameterOption>> locks;
        public final SoloButton[] busChecks;

        public final ValueHolder<Boolean>[] busStates;

        public MixerProcessor access;

        @Override
        public final void arrange(float x, float y, float width, float height) {
            float padding = Dimens.gap;
            float fieldWidth = Dimens.unit * 4;
            float rowHeight = Dimens.rowHeight;
            float lockedHeight = Dimens.padding;

            x += padding;
            y += padding;
            // rowStart keeps the padded left edge so x can return to it after a row wrap.
            float rowStart = x;

            passwordLabel.setBounds
                    (
                            x
                            , y
                            , Dimens.unit
                            , rowHeight
                    );
            passwordField.setBounds
                    (
                            x + Dimens.unit
                            , y
                            , fieldWidth
                            , rowHeight
                    );
            y += rowHeight + padding;
            lockedLabel.setBounds
                    (
                            x
                            , y
                            , fieldWidth
                            , lockedHeight
                    );
            y += lockedHeight;
            int channelsPerGroup = 8;
            // Eight boxes per row with nine gaps. Example: width 900 and gap 10 give (900 - 90) /
            // 8 = 101.25 per box.
            float cellWidth = (width - padding * (1 + channelsPerGroup)) / channelsPerGroup;
            for (int i = 0; i < busChecks.length; i++) {
                busChecks[i].setBounds
                        (
                                x
                                , y
                                , cellWidth
                                , rowHeight
                        );
                // After the 8th, 16th, ... box (i = 7, 15, ...), y moves down one row and x
                // returns to rowStart; otherwise x steps right by one cell plus a gap.
                if (i > 0) {
                    int boxNumber = (i + 1);
                    if (boxNumber % channelsPerGroup == 0) {
                        y += rowHeight + padding;
                        x = rowStart;
                        continue;
                    }
                }
                x += cellWidth + padding;
            }
        }

        @Override
        public final void getRoot() {
            super.getRoot();
            // Collects the codes of checked busses in lock order, with a checked master adding -1.
            // Example: states true, false, true, the last being the master, give {locks[0].code,
            // -1}.
            List<Integer> activelocks = new ArrayList<>();
            for (int i = 0; i < busStates.length; i++) {
                if (busStates[i].get())
                    activelocks.add(locks.get(i).code);
            }
            int[] iii = new int[activelocks.size()];
            for (int i = 0; i < activelocks.size(); i++) iii[i] = activelocks.get(i);
            // Writes the edited password and the locked codes through access, which build must
            // have assigned.
            access.loadValues(newPassword.value, iii);
        }
    }
}
