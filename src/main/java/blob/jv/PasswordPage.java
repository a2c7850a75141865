/*
 * Shows a login dialog over the navigator when the screen has a project, and otherwise reloads the
 * navigator. The dialog lists the users that the mixer processor finds for the current connection.
 * It takes a password whose length is capped by the processor and checks the pair with the
 * processor. On success it moves the shared connection state machine forward, based on the current
 * session substate.
 */
package blob.jv;

import blob.surface.PaflFactory;
import blob.forwarding.ForwardingDevice;
import blob.remote2.CallbackDispatcher;
import blob.mixsession.MixerBase;
import blob.validate.MaxLengthValidator;
import blob.strip5.InputView;
import blob.f0.Dimens;
import blob.uihints.AndroidMeterView;
import blob.delay.StringEditor;
import blob.mixer28.AbstractMixerScreen;
import blob.ju.MixerConnection;
import blob.textlabel.TextLabel;
import blob.sections.Section;
import blob.pref.StringValue;
import blob.pref.ValueHolder;
import blob.mixer14.StringList;
import blob.host.LauncherDelegate;
import blob.connection2.ConnectionState;
import blob.connection2.SessionState;
import blob.connection2.StateInfo;
import blob.connection2.StateMachine;
import blob.gesture.SimpleActorGroup;
import blob.config.Config2;
import blob.screen.ActivityNavigator;
import blob.shapes.StyledArea;
import blob.listeners.IntListener;
import blob.overlay.Overlay;
import blob.xa0.EventPoster;
import blob.processor2.MixerOption;
import blob.processor2.MixerProcessor;
import blob.layout4.AlignLayout;
import blob.layout4.ColumnLayout;
import blob.layout4.ExpandLayout;
import blob.layout4.PaddingLayout;
import blob.layout4.SplitLayout;

import java.util.ArrayList;
import java.util.List;

public final class PasswordPage extends Config2 {
    /**
     * Made anew on every onShow and released in onHide; null until the page is first shown with a
     * project.
     */
    public PasswordDialog passwordDialog;

    public PasswordPage(AndroidMeterView keypadButton, int toolbarId) {
        super(keypadButton, toolbarId);
    }

    /**
     * With no project the navigator reloads instead, and no dialog is created or shown.
     */
    @Override public final void onShow() {
        final ForwardingDevice registration = this.screen.project;
        if (registration == null) {
            this.navigator.reload();
            return;
        }
        passwordDialog = new PasswordDialog(mixerBase, navigator);
        navigator.setSubtitle("Password required");
        navigator.setTitle(registration.delegate.getName());
        navigator.setOverlay(this.passwordDialog);
    }

    @Override public final void onHide() {
        if (passwordDialog != null) {
            passwordDialog.release();
        }
    }

    /**
     * Back is always consumed and handed to the navigator.
     */
    @Override public final boolean onBack() {
        navigator.goBack();
        return true;
    }

    /**
     * Acts as the IntListener for its login button, so a press calls onIntChanged.
     */
    public static final class PasswordDialog extends SimpleActorGroup implements IntListener {
        public final TextLabel titleLabel = new TextLabel(context, "Password required");
        public final StyledArea spacer = new StyledArea(context);
        public final Section userLabel = new Section(context, "User", 2);
        public final StringList userList = new StringList(context);
        public final Section passwordLabel = new Section(context, "Password", 2);
        public final StringEditor passwordInput = new StringEditor(context, "Password");
        /**
         * Selection in userList, starting at 0; because users and list entries are added in the
         * same order, it indexes users directly.
         */
        public final ValueHolder selectedIndex;
        public final StringValue passwordText;
        public final InputView loginButton;
        public final MixerProcessor mixer;
        public final TextLabel mixerName;
        public final List<MixerOption> users;

        public PasswordDialog(MixerBase mixerBase, ActivityNavigator launcherScreen) {
            super(launcherScreen);
            this.selectedIndex = new ValueHolder<>(0);
            this.passwordText = ValueHolder.createString("");
            this.loginButton = new InputView(context, "Login", 0);

            // Button actions reach onIntChanged through this parent link.
            loginButton.parentListener = this;
            final MixerConnection mixerConn = mixerBase.mixerState;
            mixer = mixerBase.remoteControl;

            mixerName = new TextLabel(launcherScreen, mixer.getTitle());
            // The processor's getIndex value serves as the password's maximum length for the
            // validator.
            final int maxLen = mixer.getIndex();
            passwordInput.mode = 1;
            passwordInput.addValidator(new MaxLengthValidator(maxLen));

            // Users are taken in the order the processor returns them, and the list mirrors that
            // order.
            users = mixer.findItems(mixerConn);
            for (MixerOption user : users) {
                userList.addItem(user.getName());
            }
            userList.setSelection(selectedIndex);
            passwordInput.bindSource(passwordText);

            addChild(spacer);
            addChild(titleLabel);
            addChild(mixerName);
            userLabel.addChild(userList);
            addChild(userLabel);
            passwordLabel.addChild(passwordInput);
            addChild(passwordLabel);
            addChild(loginButton);

            // The editor's listener is a CallbackDispatcher that targets this dialog.
            passwordInput.listener = new CallbackDispatcher(10, this);
        }

        /**
         * The action value is not read: every call tries a login with the selected user and the
         * current password text, and the users list must not be empty.
         */
        @Override public final void onIntChanged(int action) {
            final int selUserVisible = (int) selectedIndex.value;
            final MixerOption selUser = users.get(selUserVisible);
            final String password = passwordText.value;

            // When the processor rejects the pair, a message is posted and the state machine is
            // left alone, so the user can try again.
            if (!mixer.addItem(password, selUser)) {
                EventPoster.post(1, "Password is incorrect");
                return;
            }

            final LauncherDelegate delegate = context.app;
            final AbstractMixerScreen activity = (AbstractMixerScreen) delegate.context;

            // Get the current state of the mixer.
            final StateMachine stateMachine = delegate.config.stateMachine;
            // Only the PRE_PASSWORD and POST_PASSWORD substates move on; in any other substate an
            // accepted password changes no state.
            final SessionState subState = stateMachine.current.subState;

            // Continue the connection once the password is accepted.
            if (subState == SessionState.PRE_PASSWORD) {
                // Before the password step the session goes on to connecting and synchronizing;
                // after it, the next branch goes straight to connected.
                stateMachine.post(new StateInfo(ConnectionState.CONNECTING,
                        SessionState.SYNCHRONIZING), this);
            } else if (subState == SessionState.POST_PASSWORD) {
                stateMachine.post(new StateInfo(ConnectionState.CONNECTED,
                        SessionState.CONNECTED), this);
            }
        }

        /**
         * Builds the whole layout tree again on every call. It places the user list and the
         * password editor, nests the user and password sections and the mixer name into column and
         * expand layouts, and adds the login button. It aligns and pads the result, splits it with
         * the spacer below the title, and places the finished column in the given bounds.
         */
        @Override public final void setBounds(float px, float py, float x, float y) {
            final float maxLayoutWidth = Dimens.smallUnit * 2;
            userList.setPosition(maxLayoutWidth, Dimens.largeUnit * 4);
            passwordInput.position.x = Dimens.smallUnit * 2;

            final ColumnLayout inputLayout = new ColumnLayout(Dimens.gap, 0);

            final ExpandLayout userLayout = new ExpandLayout(Dimens.gap, 0);
                userLayout.mode = 1;
                userLayout.addChild(userLabel);

            final ColumnLayout labelsLayout = new ColumnLayout(Dimens.gap, 0);
                labelsLayout.mode = 1;
                labelsLayout.addChild(passwordLabel);
                labelsLayout.addChild(mixerName);
                // Every inner layout runs asLayout before it is added to its parent, so sizes are
                // worked out from the bottom up.
                labelsLayout.asLayout();

                userLayout.addChild(labelsLayout);
                userLayout.asLayout();
            inputLayout.addChild(userLayout);

            inputLayout.addChild(loginButton);
            inputLayout.asLayout();

            final AlignLayout alignLayout = new AlignLayout(inputLayout);

            // Wrap as overlay.
            final ArrayList<Overlay> overlays = new ArrayList<>();
            final float padding = Dimens.gap;
            overlays.add(alignLayout);

            final ColumnLayout contentLayout = new ColumnLayout(0, 0);
            contentLayout.mode = 2;

            contentLayout.alignment = 0;

            // Title is always set.
            final TextLabel title = this.titleLabel;
            if (title != null) {
                // The title is wrapped in a padding layout with zero bottom padding, so the
                // content follows right under it.
                final PaddingLayout t = PaflFactory.createFader(title, 0);
                t.bottom = 0;
                t.asLayout();
                contentLayout.addChild(t);
            }

            // Add overlays.
            final Overlay overlay = overlays.get(0);
            final PaddingLayout alignments = new PaddingLayout(overlay);
            // The aligned input column gets the standard gap as padding on its sides.
            alignments.setPadding(padding);
            alignments.asLayout();
            final StyledArea area = spacer;
            final SplitLayout span = new SplitLayout(alignments, area);
            contentLayout.addChild(span);
            contentLayout.asLayout();
            final float maxWidth = contentLayout.preferredSize.x;
            contentLayout.setBounds(px, py, x, y);
        }
    }
}
