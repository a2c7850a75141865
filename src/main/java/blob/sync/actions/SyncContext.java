package blob.sync.actions;

import blob.account.LoginPanel;
import blob.mainmenu.ActionCallback;
import blob.notify.MixService;
import blob.screen.ActivityNavigator;
import blob.timing2.BlockingTask;
import blob.webclient.AsyncTask;
import blob.webclient.HttpStatusException;
import blob.webclient.LicenseClient;

import java.io.IOException;

/**
 * Runs one screen's requests to the account server. A request refused for want of a login (HTTP
 * 401) opens the login panel, which runs it again once the user has logged in.
 */
public final class SyncContext {
	public final ActivityNavigator context;
	public final MixService hub;
	/**
	 * The account server client, which carries the session id of the login; callers read it
	 * under both names.
	 */
	public final LicenseClient sessionCallbacks, client;
	/** Runs this context's requests; callers reach it under both names. */
	public final Requests factory, executor;

	public SyncContext(ActivityNavigator context, MixService hub) {
		this.context = context;
		this.hub = hub;
		this.sessionCallbacks = this.client = hub.licenseClient;
		this.factory = this.executor = new Requests();
	}

	/**
	 * Runs each request on the shared executor and hands its outcome to its callback. submit,
	 * request, run, start and execute are the same call, under the names its callers use.
	 */
	public final class Requests {
		public final <T> void submit(AsyncTask.Work<T> work, AsyncTask.TaskCallback<T> callback) {
			AuthRetryCallback<T> retry = new AuthRetryCallback<>(work, callback, SyncContext.this);
			retry.enabled = true;
			AsyncTask.execute(work, retry);
		}

		public final <T> void request(AsyncTask.Work<T> work, AsyncTask.TaskCallback<T> callback) {
			submit(work, callback);
		}

		public final <T> void run(AsyncTask.Work<T> work, AsyncTask.TaskCallback<T> callback) {
			submit(work, callback);
		}

		public final <T> void start(AsyncTask.Work<T> work, AsyncTask.TaskCallback<T> callback) {
			submit(work, callback);
		}

		public final <T> void execute(AsyncTask.Work<T> work, AsyncTask.TaskCallback<T> callback) {
			submit(work, callback);
		}
	}

	/**
	 * Opens the login panel; a successful login runs the refused request again.
	 */
	public final void requestLogin(final AuthRetryCallback<?> retry) {
		new BlockingTask(() -> new LoginPanel(context, sessionCallbacks, new ActionCallback(0, this, retry))
				.removeFromParent()).postToMainThread();
	}

	/**
	 * Passes every outcome of a request on to callback, except that with enabled set an HTTP 401
	 * asks the context for a login instead.
	 */
	public static final class AuthRetryCallback<T> implements AsyncTask.TaskCallback<T> {
		public final AsyncTask.Work<T> work;
		public final AsyncTask.TaskCallback<T> callback;
		public final SyncContext handler;
		public boolean enabled;

		public AuthRetryCallback(AsyncTask.Work<T> work, AsyncTask.TaskCallback<T> callback, SyncContext handler) {
			this.work = work;
			this.callback = callback;
			this.handler = handler;
		}

		@Override
		public final void onStart() {
			callback.onStart();
		}

		@Override
		public final void onFinish() {
			// passed on with the outcome: a request that waits for a login has not finished
		}

		@Override
		public final void onIoError(IOException e) {
			callback.onFinish();
			callback.onIoError(e);
		}

		@Override
		public final void onHttpError(HttpStatusException status) {
			if (enabled && status.statusCode == 401) {
				handler.requestLogin(this);
				return;
			}
			callback.onFinish();
			callback.onHttpError(status);
		}

		@Override
		public final void onSuccess(T result) {
			callback.onFinish();
			callback.onSuccess(result);
		}

		@Override
		public final void onCancel() {
			callback.onFinish();
			callback.onCancel();
		}

		@Override
		public final void onInterrupted() {
			callback.onFinish();
			callback.onInterrupted();
		}
	}
}
