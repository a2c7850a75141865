package blob.sync.actions;

import blob.popup.MessageDialog;
import blob.timing2.BlockingTask;
import blob.webclient.AsyncTask;
import blob.webclient.HttpStatusException;

import java.io.IOException;

import org.dranevik.protocols.web.backend.dto.LoginReplyDto;

/**
 * Takes the reply to the session check that the "Account" entry requests and opens the account's
 * profile page with it. A refused login (HTTP 401) never gets here: the context asks for a login
 * first and runs the check again.
 */
public final class LoginReplyCallback implements AsyncTask.TaskCallback<Object> {
	public final SyncContext owner;

	public LoginReplyCallback(SyncContext owner) {
		this.owner = owner;
	}

	@Override
	public final void onStart() {
	}

	@Override
	public final void onFinish() {
	}

	@Override
	public final void onIoError(IOException e) {
		MessageDialog.showError(owner.context, "Account", e.getMessage()).show();
	}

	@Override
	public final void onHttpError(HttpStatusException status) {
		MessageDialog.showError(owner.context, "Account", status.getMessage()).show();
	}

	@Override
	public final void onSuccess(Object result) {
		final LoginReplyDto reply = (LoginReplyDto) result;
		new BlockingTask(() -> new ProfilePage(owner.context, reply, owner).removeFromParent()).postToMainThread();
	}

	@Override
	public final void onCancel() {
	}

	@Override
	public final void onInterrupted() {
	}
}
