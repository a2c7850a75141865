/*
 * Reacts to the outcome of an async task on behalf of a RemoteConnectPage. On success the page's
 * oauth token is stored as the remote mix token, the settings file is saved, and the page moves to
 * state 3. An I/O error is reported to the page. An HTTP error, a cancel or an interrupt sends the
 * page back to login.
 */
package blob.remote2;

import blob.webclient.AsyncTask;
import blob.webclient.HttpStatusException;

import java.io.IOException;

import org.dranevik.mixingstation.core.settings.secret.SecretStorage;

public final class SettingsSyncCallback implements AsyncTask.TaskCallback<Object> {
    public final RemoteConnectPage owner;

    public SettingsSyncCallback(RemoteConnectPage owner) {
        this.owner = owner;
    }

    @Override
    public final void onIoError(IOException error) {
        this.owner.reportError(error.getMessage());
    }

    @Override
    public final void onStart() {
    }

    @Override
    public final void onFinish() {
    }

    @Override
    public final void onHttpError(HttpStatusException error) {
        RemoteConnectPage.startLogin(this.owner);
    }

    @Override
    public final void onSuccess(Object response) {
        final RemoteConnectPage page = this.owner;
        // A failed save is swallowed, so the page still reaches state 3 and the token stays set in
        // memory even when the file was not written.
        try {
            final SecretStorage secrets = page.mixService.secretStorage;
            secrets.remoteMixToken = page.oauth.token;
            secrets.saveSettingsFile();
        } catch (final IOException ignored) {
        }
        page.setState(3);
    }

    @Override
    public final void onCancel() {
        RemoteConnectPage.startLogin(this.owner);
    }

    @Override
    public final void onInterrupted() {
        // Interruption takes the same path as cancellation.
        onCancel();
    }
}
