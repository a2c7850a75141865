/*
 * Modal login popup for a Mixing Station account. The three buttons report to onIntChanged.
 * Indices 1 and 2 open register and profile pages under the client's base address. Any other index
 * runs the login request asynchronously while a spinner shows. A confirmed login stores the
 * session token and expiry in secret storage and gives the session id to the sync context. It then
 * reruns the request that was waiting for authentication, taken from the services callback.
 */
package blob.account;

import blob.delay.StringEditor;
import blob.f0.Dimens;
import blob.strip5.InputView;
import blob.pref.StringValue;
import blob.popup.PopupMenu;
import blob.screen.ActivityNavigator;
import blob.textlabel.TextLabel;
import blob.listeners.IntListener;
import blob.layout4.ColumnLayout;
import blob.layout4.BorderLayout;
import blob.layout4.PaddingLayout;
import blob.webclient.AsyncTask;
import blob.webclient.HttpStatusException;
import blob.webclient.LicenseClient;
import blob.mainmenu.ActionCallback;
import blob.handlers.ActionHandler;
import blob.sync.actions.SyncContext;
import blob.tabs.FixedBox;
import blob.pref.ValueHolder;
import blob.fader2.LabeledFader;

import java.io.IOException;

import org.dranevik.mixingstation.core.settings.secret.SecretStorage;
import org.dranevik.protocols.web.backend.dto.LoginReplyDto;

public final class LoginPanel extends PopupMenu implements IntListener {

    public final StringEditor userField
            = new StringEditor(context, "User");
    public final StringEditor passwordField
            = new StringEditor(context, "Password");
    public final TextLabel userLabel
            = new TextLabel(context, "User/Email:", 1, 2);
    public final TextLabel passwordLabel
            = new TextLabel(context, "Password:", 1, 2);
    /**
     * The third constructor argument differs per button: 0 login, 1 register, 2 reset. These are
     * the same values onIntChanged branches on.
     */
    public final InputView loginButton
            = new InputView(context, "Login", 0);
    public final TextLabel registerPrompt
            = new TextLabel(context, "Don't have an account yet?");
    public final InputView registerButton
            = new InputView(context, "Register new", 1);
    public final InputView resetButton
            = new InputView(context, "Reset password", 2);
    public final TextLabel loginHint
            = new TextLabel(context,
                    "Login with your Mixing Station account to access community content");
    public final TextLabel errorLabel
            = new TextLabel(context, "");
    public final LabeledFader spinner
            = new LabeledFader(context);

    public final StringValue userValue = ValueHolder.createString("");
    public final StringValue passwordValue = ValueHolder.createString("");
    /**
     * Only its floatBuffer is read here, as the prefix for the register and profile page paths.
     */
    public final LicenseClient serverConfig;
    /**
     * Its target must be a SyncContext and its argument an AuthRetryCallback. onSuccess casts both
     * and throws ClassCastException otherwise.
     */
    public final ActionCallback services;

    public LoginPanel(ActivityNavigator navigator,
            LicenseClient serverConfig, ActionCallback services
    ) {
        super(navigator);
        this.serverConfig = serverConfig;
        this.services = services;
        modal = true;
        // Switched on once here. Visibility is then toggled separately: hidden right away and
        // shown only while a login runs.
        spinner.setOn(true);
        passwordField.mode = 1;
        setTitle("Mixing Station login");
        addChild(userField);
        addChild(passwordField);
        addChild(userLabel);
        addChild(passwordLabel);
        addChild(loginButton);
        addChild(loginHint);
        addChild(resetButton);
        addChild(registerPrompt);
        addChild(registerButton);
        addChild(errorLabel);
        addChild(spinner);
        spinner.visible = false;
        errorLabel.setStyleName("error");
        // All three buttons report to this panel, so onIntChanged must tell them apart by index
        // alone.
        loginButton.parentListener = this;
        registerButton.parentListener = this;
        resetButton.parentListener = this;

        userField.bindSource(userValue);
        passwordField.bindSource(passwordValue);
    }

    /**
     * Indices 1 and 2 only open a page and never touch the spinner. Every other index, including
     * the login button's 0, starts a login.
     */
    @Override
    public final void onIntChanged(final int index) {
        final LicenseClient client = serverConfig;
        final ActivityNavigator navigator = context;
        if (index == 1) {
            blob.netheader.AppConfigurator.net.openUrl(client.floatBuffer + "/openPage/register");
            return;
        }
        if (index == 2) {
            blob.netheader.AppConfigurator.net.openUrl(client.floatBuffer + "/openPage/profile");
            return;
        }

        // Shown before the task starts and hidden only in onFinish, which runs however the request
        // ends.
        spinner.visible = true;
        AsyncTask.execute(new ActionHandler(7, this), new AsyncTask.TaskCallback() {

            @Override
            public final void onStart() {

            }

            @Override
            public final void onFinish() {
                spinner.visible = false;
            }

            @Override
            public final void onHttpError(HttpStatusException error) {
                // The server's message replaces any earlier error. The panel stays open so the
                // user can retry.
                errorLabel.setText(error.getMessage());
            }

            @Override
            public final void onIoError(IOException err) {
                errorLabel.setText(err.getMessage());
            }

            @Override
            public final void onSuccess(Object result) {
                LoginReplyDto reply = (LoginReplyDto) result;
                // An unconfirmed address leaves the panel open and stores no token. The waiting
                // request is not rerun.
                if (!reply.emailConfirmed) {
                    errorLabel.setText("Email address not confirmed");
                    return;
                }
                // Dismisses before storing the session, so the panel closes even if saving fails.
                dismiss();
                ActionCallback action = services;
                SyncContext syncContext = (SyncContext) action.target;
                SyncContext.AuthRetryCallback callback
                        = (SyncContext.AuthRetryCallback) action.argument;
                SecretStorage storage = syncContext.hub.secretStorage;
                storage.mixingStationToken = reply.sid;
                storage.mixingStationExpiry = reply.end;
                // A failed save is only printed. The token is still set in memory, and the session
                // id and retry below still run.
                try {
                    storage.saveSettingsFile();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
                syncContext.sessionCallbacks.setSessionId(reply.sid);
                // Run the request that was waiting for the login again
                AsyncTask.execute(callback.work, callback);
            }

            @Override
            public final void onCancel() {

            }

            @Override
            public final void onInterrupted() {

            }
        });
    }

    @Override
    public final float computeHeight(float width, float height) {
        // Fixed at six label widths tall; for example, a label width of 50 gives 300.
        return 2 * 3 * Dimens.labelWidth;
    }

    @Override
    public final float computeWidth(float width, float height) {
        // Fixed at four line heights wide, whatever space is offered.
        return 4 * Dimens.lineHeight;
    }

    @Override
    public final void layoutItems(float x, float y, float width, float height) {
        BorderLayout root = new BorderLayout(2 * Dimens.spacing);

        ColumnLayout header = new ColumnLayout(0, 0);
        header.alignment = 1;
        final float spinnerTop = 0.5f * Dimens.gap;
        spinner.position.y = spinnerTop;
        final float hintTop = 2 * Dimens.gap;
        loginHint.position.y = hintTop;
        header.addChild(spinner);
        header.addChild(loginHint);
        header.layout();

        root.leftChild = header;

        ColumnLayout column = new ColumnLayout(Dimens.spacing, 0);
        column.alignment = 1;

        BorderLayout userRow = new BorderLayout(Dimens.spacing);
        userRow.topChild = userLabel;
        userRow.centerChild = userField;
        userRow.preferredSize.y = userField.position.y;

        column.addChild(userRow);

        BorderLayout passwordRow = new BorderLayout(Dimens.spacing);
        passwordRow.topChild = passwordLabel;
        passwordRow.centerChild = passwordField;
        passwordRow.preferredSize.y = passwordField.position.y;

        column.addChild(passwordRow);

        BorderLayout resetRow = new BorderLayout(Dimens.spacing);
        // The spacer takes passwordField and fills the label slot, so the reset button sits in the
        // field column.
        final FixedBox resetSpacer = new FixedBox(context, passwordField);
        resetRow.topChild = resetSpacer;
        resetRow.centerChild = resetButton;
        // Rows holding buttons are given 0.7 of the button's position.y as their preferred height.
        resetRow.preferredSize.y = 0.7f * resetButton.position.y;

        column.addChild(resetRow);

        PaddingLayout divider = new PaddingLayout(new FixedBox(context));
        divider.setPadding(Dimens.gap);
        divider.layout();
        column.addChild(divider);

        BorderLayout registerRow = new BorderLayout(Dimens.spacing);
        registerRow.topChild = registerPrompt;
        registerRow.centerChild = registerButton;
        registerRow.preferredSize.y = 0.7f * registerButton.position.y;

        column.addChild(registerRow);

        column.addChild(errorLabel);
        // The column is laid out before it is placed in root, so its size is known when
        // root.setBounds runs.
        column.layout();

        root.centerChild = column;
        root.bottomChild = loginButton;

        root.setBounds(x, y, width, height);
    }

}
