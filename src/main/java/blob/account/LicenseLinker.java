/*
 * Links a license to an account email in one of two ways. With no email set, linkLicense builds a
 * request on the service's license client and runs it asynchronously. The request is wrapped in an
 * auth-retry callback around a SyncContext, with EmailCallback as the inner callback, so the
 * reply's email reaches a listener adapter that holds this linker. With an email already set, it
 * builds EmailDialog instead. That dialog asks for the address twice, and checkEmailsMatch reports
 * a mismatch in its error label.
 */
package blob.account;

import blob.validate.EmptyValidator;
import blob.validate.Validator;
import blob.delay.StringEditor;
import blob.popup.MessageDialog;
import blob.textlabel.TextLabel;
import blob.pref.StringValue;
import blob.sync.actions.SyncContext;
import blob.screen.ActivityNavigator;
import blob.layout4.BorderLayout;
import blob.layout4.ColumnLayout;
import blob.f0.Dimens;
import blob.notify.MixService;
import blob.slider.listener.NameFilter;
import blob.webclient.LicenseClient;
import blob.handlers.ActionHandler;
import blob.remote2.ListenerAdapter;
import blob.remote2.MixerCallbacks;
import blob.webclient.AsyncTask;
import blob.notify.MixService;
import blob.surface4.ValueDispatcher;
import blob.shared.BindingCallback;

import java.util.Objects;
import java.util.concurrent.atomic.AtomicReference;

public final class LicenseLinker {

    public final ActivityNavigator context;
    public final MixService client;
    public final NameFilter settings;

    /**
     * Null until assigned from outside. linkLicense branches on it: null fetches the email from
     * the server, and any other value opens the dialog prefilled with it.
     */
    public String email;

    public LicenseLinker(ActivityNavigator context, MixService client,
            NameFilter settings
    ) {
        this.context = context;
        this.client = client;
        this.settings = settings;
    }

    /**
     * Returns without blocking in both branches. The server path delivers its result later through
     * the callback chain.
     */
    public final void linkLicense() {
        if (email == null) {
            final ListenerAdapter handler = new ListenerAdapter(8, this);
            // Seeded with an empty string so every failure path in EmailCallback hands the
            // listener "" and never null.
            AtomicReference<String> emailRef = new AtomicReference<>("");
            final SyncContext syncContext = new SyncContext(context, client);
            final LicenseClient serverLicenseClient
                    = client.licenseClient;
            // Throws NullPointerException here, before any request or callback is built, if the
            // service has no license client.
            Objects.requireNonNull(serverLicenseClient);
            final ActionHandler request = new ActionHandler(6, serverLicenseClient);
            final EmailCallback emailCallback = new EmailCallback(emailRef, handler);
            final SyncContext.AuthRetryCallback retryCallback
                    = new SyncContext.AuthRetryCallback<>(request, emailCallback, syncContext);
            // Set before execute so the flag is already in place when the task begins.
            retryCallback.enabled = true;
            AsyncTask.execute(request, retryCallback);
            return;
        }
        final EmailDialog emailDialog = new EmailDialog(context, settings, email);
        emailDialog.removeFromParent();
    }

    /**
     * Dialog collecting an email and its confirmation in two editors bound to separate string
     * models, with an error label under them.
     */
    public static final class EmailDialog
            extends MessageDialog {

        public final TextLabel prompt = new TextLabel(context,
                "Your email is required to link the license to your Mixing Station account.\n"
                + "If you don't have an account you can always create one later."
        );

        public final TextLabel emailLabel
                = new TextLabel(context, "Email:", 1, 2);

        public final TextLabel confirmLabel
                = new TextLabel(context, "Confirm Email:", 1, 2);

        public final StringEditor emailField
                = new StringEditor(context, "Email");

        public final StringEditor confirmField
                = new StringEditor(context, "Confirm Email");

        public final StringValue emailModel;

        public final StringValue confirmModel;

        public final TextLabel errorLabel;

        /**
         * A non-null email prefills both models. A null email leaves both empty, so the user must
         * type it.
         */
        public EmailDialog(ActivityNavigator navigator, NameFilter settings, String email) {
            super(navigator);
            // Both fields share one validator
            EmptyValidator validator = new EmptyValidator(false);
            emailModel = new StringValue("", new Validator[]{validator});
            confirmModel = new StringValue("", new Validator[]{validator});
            errorLabel = new TextLabel(context, "", 1, 2);
            closeOnPress = false;
            setOkButton("Continue",
                    new MixerCallbacks(4, this, settings));

            emailField.mode = 2;
            confirmField.mode = 2;
            errorLabel.setStyleName("error");
            emailField.bindSource(emailModel);
            confirmField.bindSource(confirmModel);
            setTitle("Enter your Email");
            addChild(prompt);
            addChild(emailLabel);
            addChild(confirmLabel);
            addChild(emailField);
            addChild(confirmField);
            addChild(errorLabel);
            // Prefilling happens before the model listeners are added, so these transfers do not
            // reach those listeners.
            if (email != null) {
                emailModel.transfer(email, null, emailModel);
                confirmModel.transfer(email, null, confirmModel);
            }

            emailModel.addListener(new ValueDispatcher(4, this));
            confirmModel.addListener(new BindingCallback(7, this));

        }

        @Override
        public final float computeHeight(float width, float height) {
            // Height is fixed at five label widths and ignores the offered width and height.
            return 5 * Dimens.labelWidth;
        }

        @Override
        public final void layoutItems(float x, float y, float width, float height) {
            BorderLayout root = new BorderLayout(2 * Dimens.spacing);

            ColumnLayout column = new ColumnLayout(Dimens.spacing, 0);
            column.alignment = 1;

            BorderLayout emailRow = new BorderLayout(Dimens.spacing);
            emailRow.topChild = emailLabel;
            emailRow.centerChild = emailField;
            // Each row's preferred height is copied from its editor's position.y.
            emailRow.preferredSize.y = emailField.position.y;

            column.addChild(emailRow);

            BorderLayout confirmRow = new BorderLayout(Dimens.spacing);
            confirmRow.topChild = confirmLabel;
            confirmRow.centerChild = confirmField;
            confirmRow.preferredSize.y = confirmField.position.y;
            column.addChild(confirmRow);
            column.addChild(errorLabel);
            float promptTop = 2.3f * Dimens.gap;
            prompt.position.y = promptTop;
            root.leftChild = prompt;
            // The column is laid out before it becomes root's center child, so its measured size
            // is ready when setBounds arranges root.
            column.layout();

            root.centerChild = column;
            root.bottomChild = okButton;
            root.setBounds(x, y, width, height);
        }

        /**
         * Calls equals on the first model's value, which starts as "" and must not be null. For
         * example, "a@x" against "a@y" shows the error, and two equal strings clear it.
         */
        public final void checkEmailsMatch() {
            if (!emailModel.value.equals(confirmModel.value)) {
                errorLabel.setText("Emails must be the same");
            } else {
                errorLabel.setText("");
            }
        }
    }
}
