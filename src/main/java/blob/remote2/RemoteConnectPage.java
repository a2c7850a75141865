/*
 * Runs the remote-connection flow. The user signs in with OAuth, picks a remote mixer connection,
 * a tunnel to that mixer's agent is opened, and a connect screen opens once the agent reports the
 * mixer profile. setState is the hub: it stores the new state and then starts the matching async
 * request, progress text or overlay. The async callbacks, the app-callback event and the tunnel
 * events then drive the next state. One progress dialog is shared and is created, updated or
 * dismissed only through showProgress. The state, the WebSocket URL and the code verifier are
 * saved and restored with the page, and the callback-URI listener is registered in onShow and
 * removed in onHide.
 */
package blob.remote2;

import blob.rows.ActionGroupPage;
import blob.tunnel.TunnelSession;
import blob.tunnel.TunnelEvents;
import blob.anywhere.AnywhereScreen;
import blob.boxcast.BoxcastAuth;
import blob.events.EventBus;
import blob.processoreditors.ActionCallback;
import blob.common2.CommonUtil;
import blob.jv.ConnectScreen;
import blob.connection2.ConnectionState;
import blob.connection2.SessionState;
import blob.connection2.StateInfo;
import blob.forwarding.ForwardingDevice;
import blob.devson.DevsonObject;
import blob.webclient.AsyncTask;
import blob.webclient.HttpStatusException;
import blob.strip5.InputView;
import blob.listing.IndexedCallback;
import blob.listing.Item;
import blob.textlabel.LayoutLabel;
import blob.textlabel.TextLabel;
import blob.layer.Log2;
import blob.layout4.AlignLayout;
import blob.layout4.BorderLayout;
import blob.menu3.MenuEntry;
import blob.message.ProfileMessage;
import blob.mixer28.AbstractMixerScreen;
import blob.mixers.MixerModel;
import blob.observable.ObservableList;
import blob.network6.Listener;
import blob.config.Config2;
import blob.popup.MessageDialog;
import blob.popup.SearchPopupMenu;
import blob.xa0.EventPoster;
import blob.render2.BatchRenderer;
import blob.screen.ActivityNavigator;
import blob.notify.MixService;
import blob.binding7.Slot;
import blob.proxy.DelegatingSource;
import blob.f0.Dimens;
import blob.table.ColumnSpec;
import blob.table.SelectableTable;
import blob.shapes.ToggleTimer;
import blob.tunnel2.TunnelConnector;
import blob.tunnel2.TunnelInfo;
import blob.ui3.Widget;
import blob.uihints.AndroidMeterView;
import blob.gesture.SimpleActorGroup;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URI;
import java.security.NoSuchAlgorithmException;

import org.dranevik.mixingstation.api.dto.network.ConsoleListDto;
import org.dranevik.mixingstation.core.settings.global.MixerConnectionSettings;
import org.dranevik.mixingstation.mirror.boxcast.dto.AgentDto;
import org.dranevik.mixingstation.mirror.boxcast.dto.MixerConnectionDto;
import org.dranevik.protocols.web.client.OAuthToken;
import org.dranevik.protocols.web.ws.WsRequestPacket;

/**
 * Entry point for remote mixer connections via the cloud relay.
 * Handles OAuth login, fetching the list of remote mixers/agents,
 * opening a WebSocket tunnel to the agent, and connecting to the mixer through it.
 */
public final class RemoteConnectPage extends Config2
	implements TunnelEvents, EventBus.Handler2, IndexedCallback, Listener<TunnelSession> {

	/** Page hidden, nothing in progress. */
	private static final int ST_IDLE         = 0;
	/** Checking the stored login. */
	private static final int ST_AUTH_REQUEST = 1;
	/** Waiting for the login redirect. */
	private static final int ST_LOGIN        = 2;
	/** Loading the list of mixer connections. */
	private static final int ST_LIST_FETCH   = 3;
	/**
	 * Set when the list is ready; setState only dismisses the progress dialog for it.
	 */
	private static final int ST_READY        = 5;
	/** Connecting to the selected agent. */
	private static final int ST_TUNNEL_REQUEST = 6;
	/** Tunnel to the agent is open. */
	private static final int ST_TUNNEL     = 8;
	/** Showing the Anywhere login page. */
	private static final int ST_PROMO      = 9;
	/**
	 * Set by showErrorDialog; while it holds, further error dialogs are suppressed.
	 */
	private static final int ST_ERROR      = -1;

	/** Event id of app callback URIs. */
	private static final int EV_APP_CALLBACK = 8;

	/**
	 * Table row for one remote mixer connection.
	 */
	public static final class MixerTable extends ActionGroupPage {
		/** Connection name and agent status. */
		public TextLabel mixerDetails;
		/** Mixer icon and name. */
		public LayoutLabel mixerHeader;

		/**
		 * keys come from MixerRowAdapter, so keys[0] is the mixer label; the icon is only set when
		 * the console id resolves to a model.
		 */
		@Override public final void setValues(Slot[] keys, Object value) {
			Item item = (Item)value;
			this.value = item;
			MixerConnectionDto dto = (MixerConnectionDto)item.value;

			// Resolve the model for the icon
			MixerModel model = MixerModel.registry().findById(dto.consoleId);
			if (model != null) {
				mixerHeader.iconWidget.setImagePath(model.getIcon());
			}

			mixerHeader.setText((String)keys[0].get());

			// Subtitle: agent name and status
			String subtitle = "";
			AgentDto agent = dto.agent;
			if (agent != null) {
				subtitle = agent.name;

				// Mark the agent as offline when it reports no audio
				if (agent.audio == null) {
					subtitle = Log2.withSuffix(subtitle, " (offline)");
				}
			}
			
			String details = dto.name;
			AgentDto dtoAgent = dto.agent;
			if (dtoAgent != null) {
				AgentDto.Audio audio = dtoAgent.audio;
				if (audio != null) {
					ConsoleListDto.CurrentConsoleFactoryDto current = audio.currentMixer;
					// The connection counts as connected only when the agent's current mixer has
					// the same console id and IP address as this entry.
					if (current != null && current.consoleId == dto.consoleId &&
						current.ipAddress.equals(dto.consoleIp)) {
						details = Log2.withSuffix(details, " (connected)");
					}
				}
			}
			// Produces two lines: the connection name, possibly marked connected, then the agent
			// name, possibly marked offline; with no agent the second line is empty.
			mixerDetails.setText(details + '\n' +subtitle);
		}

		@Override public final void addChildren(ColumnSpec[] columns) {
			mixerHeader = new LayoutLabel(context, "", null, 1, 2);
			addChild(mixerHeader);

			mixerDetails = new TextLabel(context, "", 1, 2);
			addChild(mixerDetails);
		}

		public MixerTable(ActivityNavigator navigator, int kind, ColumnSpec[] columns, MenuEntry[] actions) {
			super(navigator, kind, columns, actions);
		}
	}

	/**
	 * Page hosting the connection table and the manage button.
	 */
	public static final class ConnectionsPage extends SimpleActorGroup {
		public final TextLabel label = new TextLabel(context, "Connections");
		public final SelectableTable table = new SelectableTable(context);
		public final InputView changeButton = new InputView(context, "Manage connections", 0);

		@Override public final void updateLayout() {
			// The button's y is set to twice the action width before the border layout places the
			// label on top, the table in the centre and the aligned button at the bottom.
			float height = Dimens.actionWidth * 2;
			Widget button = changeButton;
			button.position.y = height;

			BorderLayout layout = new BorderLayout(Dimens.layoutGap);
			layout.topChild = label;
			layout.centerChild = table;
			layout.bottomChild = new AlignLayout(button);

			layout.setBounds(boundsX, boundsY, boundsWidth, boundsHeight);
		}

		public ConnectionsPage(ActivityNavigator navigator, ObservableList list, IndexedCallback callback, ListenerAdapter parentListener) {
			super(navigator);

			MenuEntry[] actions = {
				new MenuEntry("Connect", 0, 0, null)
			};

			ColumnSpec mixerColumn = new ColumnSpec(0.3f, "Mixer", true);
			ColumnSpec connectionColumn = new ColumnSpec(0.3f, "Connection", true);
			ColumnSpec actionsColumn = ActionGroupPage.createActionsSpec(actions, 0.2f);
			// Min and max are both the action width, so the actions column keeps a fixed size
			// while the two 0.3 columns share the rest.
			actionsColumn.maxWidth = actionsColumn.minWidth = Dimens.actionWidth;

			table.setColumns(mixerColumn, connectionColumn, actionsColumn);

			table.rowHeight = Dimens.rowSpacing*1.25f;
			// Kind 0 uses CallbackHandler.createView, so each row is a MixerTable with the Connect
			// action, and its actions go to callback.
			table.itemFactory = new CallbackHandler(0, actions, callback);

			// Connect the observable list to the table
			blob.listing.ObservableList source = new MixerRowAdapter();
			// The adapter is bound to the given list, so the table tracks changes to the list
			// through MixerRowAdapter rows.
			source.bind(list);
			table.setSource(source);

			changeButton.parentListener = parentListener;

			addChild(table);
			addChild(label);
			addChild(changeButton);
		}
	}

	/**
	 * Shows the tunnels of the agent in table format
	 */
	public static final class TunnelPage extends SimpleActorGroup {
		public final SelectableTable table = new SelectableTable(context);
		public final ToggleTimer refreshTimer;
		public final ObservableList<TunnelInfo.Endpoint> tunnels = new ObservableList<>();
		public final TextLabel hint;
		public final TunnelConnector tunnelConfig;

		@Override public final void setBounds(float x, float y, float width, float height) {
			BorderLayout layout = new BorderLayout(Dimens.layoutGap);
			layout.topChild = hint;
			layout.centerChild = table;
			layout.setBounds(x, y, width, height);
		}

		@Override public final void render(BatchRenderer renderer, float dt) {
			// Children are drawn first and the refresh timer is drawn over them.
			super.render(renderer, dt);

			// render the refresh timer
			refreshTimer.draw(renderer, Widget.renderer);
		}

		public TunnelPage(ActivityNavigator navigator, TunnelConnector tunnelConfig) {
			super(navigator);
			// The timer's callback is ActionCallback kind 1 on this page, with the values 2000 ms
			// and Long.MAX_VALUE.
			this.refreshTimer = new ToggleTimer(new ActionCallback(1, this), 2000L, Long.MAX_VALUE);
			hint = new TextLabel(context, "Tunnel created, open Mixing app and connect to 127.0.0.1");
			this.tunnelConfig = tunnelConfig;

			ColumnSpec idColumn = new ColumnSpec("Id", false);
			// Id and Proto have fixed widths; Local and Remote split the remaining width with 0.5
			// each.
			idColumn.maxWidth = idColumn.minWidth = 40 * Dimens.unit;

			ColumnSpec typeColumn = new ColumnSpec("Proto", false);
			typeColumn.maxWidth = typeColumn.minWidth = Dimens.unit * 70;

			table.setColumns(idColumn, typeColumn, new ColumnSpec(0.5f, "Local", false), new ColumnSpec(0.5f, "Remote", false));

			blob.listing.ObservableList source = new TunnelRowAdapter();
			source.bind(tunnels);
			table.setSource(source);

			addChild(table);
			addChild(hint);
		}
	}

	public final ObservableList<MixerConnectionDto> mixers = new ObservableList<>();
	public final BoxcastAuth oauth;
	/** WebSocket URL of the selected agent. */
	public String wsUrl;
	/**
	 * True when a row action of kind 1 started the tunnel request, false for kind 0.
	 */
	public boolean fromAlternatePort = false;
	public int state = ST_PROMO;
	public MixerConnectionDto selectedMixer;
	public TunnelSession agent;
	public MixerConnectionSettings savedSettings;
	public SearchPopupMenu progressDialog;

	public RemoteConnectPage(AndroidMeterView view) {
		super(view, 77);
		boolean remoteMixUseDev = mixService.globalSettings.remoteMixUseDev;
		// Incoming callback URIs are matched against this redirect by the substring oauth2redirect
		// in handle; the development flag comes from the global settings.
		oauth = new BoxcastAuth("https://audio-app.example/app-callback/oauth2redirect", remoteMixUseDev);
	}

	/** Switches to the login state and opens the authorization page. */
	public static void startLogin(RemoteConnectPage page) {
		// The state is set first so the login progress shows; if building the URL throws, the
		// exception is swallowed and the page stays in ST_LOGIN.
		page.setState(ST_LOGIN);
		try {
			blob.netheader.AppConfigurator.net.openUrl(page.oauth.buildAuthUrl());
		} catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
		}
	}

	@Override public void addMenuItems(MenuEntry menu) {
		menu.add("Logout", 0, 0, null);
	}

	/**
	 * Restores persisted state: connection phase, WebSocket URL, and OAuth
	 * code verifier ({@code "as"}).
	 */
	@Override public void restoreState(DevsonObject save) {
		// getInt takes the default first and then the key, while getString takes the key first;
		// the current values serve as defaults when a key is absent.
		state = save.getInt(state, "s");
		wsUrl = save.getString("wsUrl", wsUrl);
		oauth.codeVerifier = save.getString("as", oauth.codeVerifier);
	}

	@Override public void saveState(DevsonObject save) {
		save.putInt(state, "s");
		save.putString("wsUrl", wsUrl);
		save.putString("as", oauth.codeVerifier);
	}

	@Override public void onShow() {
		// Set visual
		navigator.setSubtitle("Anywhere");
		navigator.setOverlay(new SimpleActorGroup(navigator));

		MixService service = mixService;
		// Lets handle receive app callback URIs such as the OAuth redirect until onHide
		// unregisters it.
		service.eventHub.register(EV_APP_CALLBACK, this);

		// Check access token status
		OAuthToken token = service.secretStorage.remoteMixToken;
		// Only a stored token with a refresh token leads to verification; otherwise the sign-in
		// overlay is shown.
		if (token != null && token.refreshToken != null) {
			// Try to authenticate with the server
			setState(ST_AUTH_REQUEST);
		} else {
			// Present the page
			setState(ST_PROMO);
		}
	}

	@Override public boolean isBackAllowed() {
		return false;
	}

	public void reportError(String message) {
		showErrorDialog(state, message);
	}

	public void showErrorDialog(int state, String message) {
		// Only the first error shows a dialog until something moves the state out of ST_ERROR.
		if (this.state == ST_ERROR) {
			return;
		}
		String title = "Error";
		MessageDialog dialog = MessageDialog.showError(navigator, title,message);

		// The Retry callback is built with the state passed in: reportError passes the current
		// state, while the tunnel error handlers pass ST_TUNNEL_REQUEST.
		dialog.setOkButton("Retry", new blob.remote2.IndexedCallback(state, 0, this));
		dialog.modal = false;
		dialog.removeFromParent();

		// Entering ST_ERROR also dismisses any progress dialog.
		setState(ST_ERROR);
	}

	/**
	 * Drives the state machine: stores {@code newState} and triggers the
	 * matching request, progress dialog or overlay.
	 */
	public void setState(int newState) {
		// The state is stored before any side effect, so a nested call, such as ST_AUTH_REQUEST
		// going straight to ST_LIST_FETCH, leaves the later state in place.
		state = newState;
		
		MixService service = mixService;
		if (newState == ST_PROMO) {
			navigator.setOverlay(new AnywhereScreen(navigator, oauth, service.licenseClient, false,
				new ActionHandler(0, this)));
		} else if (newState == ST_AUTH_REQUEST) {
			showProgress("Verify login...");

			OAuthToken token = service.secretStorage.remoteMixToken;
			// The stored token is loaded into the auth helper only if it has a refresh token;
			// otherwise the helper keeps whatever token it already holds.
			if (token != null && token.refreshToken != null) {
				oauth.setToken(token);
			}

			// check whether the current token is still valid
			token = oauth.token;
			// For example, with expiresAt one second after the current time the token is valid and
			// the list is fetched at once. With a null or past expiry, a refresh task runs first.
			if (!(token != null && token.expiresAt > System.currentTimeMillis())) {
				// missing or expired token
				AsyncTask.execute(new RequestCallbacks(0, this), new SettingsSyncCallback(this));
			} else {
				// re-fetch list
				setState(ST_LIST_FETCH);
			}
		} else if (newState == ST_LOGIN) {
			showProgress("Logging you in... please wait");
			// handle() completes the login once the redirect arrives
		} else if (newState == ST_ERROR) {
			showProgress(null);
		} else if (newState == ST_READY) {
			showProgress(null);
		} else if (newState == ST_LIST_FETCH) {
			showProgress("Fetching data...");
			
			// The list fetch goes through RetryingCallback, so a 401 or 403 response sends the
			// page back to ST_AUTH_REQUEST.
			AsyncTask.execute(new CallbackDispatcher(0, oauth),
				new RetryingCallback<>(new TaggedCallback(0, this)));
		} else if (newState == ST_TUNNEL_REQUEST) {
			showProgress("Connecting to agent...");

			// The tunnel request runs on the environment executor rather than through AsyncTask.
			CommonUtil.environment.getExecutor().execute(new TaskRunnable(0, this));
		} else if (newState == ST_TUNNEL) {
			showProgress(null);

			// Uses agent.connector, so agent has to be set before ST_TUNNEL is entered.
			navigator.setOverlay(new TunnelPage(navigator, agent.connector));
		}
	}

	public void showProgress(String message) {
		SearchPopupMenu dialog = progressDialog;
		// A null message dismisses the dialog. Otherwise an existing dialog is reused with new
		// text, and otherwise a new one is created whose cancel posts event 1 to this page.
		if (message == null) {
			if (dialog != null) {
				dialog.dismiss();
				progressDialog = null;
			}
		} else if (dialog != null) {
			dialog.setSearchText(message);
		} else {
			dialog = new SearchPopupMenu(navigator);
			progressDialog = dialog;
			dialog.showSearch();
			dialog.setSearchText(message);
			// Cancelling the dialog posts event 1 to this page.
			dialog.cancelListener = new EventPoster(1, this);
			dialog.removeFromParent();
		}
	}

	@Override public void accept(int kind, Object value) {
		Item item = (Item)value;
		MixerConnectionDto dto = (MixerConnectionDto)item.value;
		BoxcastAuth oauth = this.oauth;
		// Kind 0 (Connect) records the selected mixer. Kind 1 keeps the previous selection and
		// only sets the alternate-port flag. Both derive the WebSocket URL from the entry's agent,
		// and any other kind does nothing.
		if (kind == 0) {
			fromAlternatePort = false;
			selectedMixer = dto;
			wsUrl = oauth.remoteAudioUrl(dto.agent);
			setState(ST_TUNNEL_REQUEST);
		} else if (kind == 1) {
			fromAlternatePort = true;
			wsUrl = oauth.remoteAudioUrl(dto.agent);
			setState(ST_TUNNEL_REQUEST);
		}
	}

	/** Requests from the agent are not served by this page, as in TunnelClient. */
	@Override public void onMessage(WsRequestPacket request) {
	}

	@Override public void onProfile(ProfileMessage profile) {
		connectToMixer(profile);
	}

	public void connectToMixer(ProfileMessage profile) {
		// createdAt serves as both the device type and the console id; a negative value returns
		// without changing anything.
		if (profile.createdAt < 0) {
			return;
		}

		// Resetting to ST_PROMO reinstalls the sign-in overlay; the progress dialog is then
		// dismissed before navigating away.
		setState(ST_PROMO);
		showProgress(null);

		// Route the device's source through the agent
		ForwardingDevice device = ForwardingDevice.forType(profile.createdAt);
		// The device's existing delegate is wrapped in a source bound to the agent session,
		// installed as the new delegate and given the device as owner.
		DelegatingSource source = new DelegatingSource(device.delegate, agent);
		device.delegate = source;
		source.setOwner(device);
		context.attachProject(device);

		MixerConnectionSettings settings = new MixerConnectionSettings();
		settings.consoleId = profile.createdAt;
		// The hostname is the selected mixer's id rather than an address, and tunnel mode is set
		// to rmbc; selectedMixer has to be set, which accept kind 0 does.
		settings.hostname = selectedMixer.id;
		settings.tunnelMode = "rmbc";

		MixerConnectionSettings saved = savedSettings;
		if (saved != null) {
			// Earlier saved mix targets are reused; otherwise the only target is -1.
			settings.mixTargets = saved.mixTargets;
		} else {
			// default mixtarget
			settings.mixTargets.add(-1);
		}

		// Navigate to mixer screen
		navigator.navigate(new ConnectScreen(meterView, settings));
	}

	/**
	 * Handles the menu actions; {@code 0} logs out.
	 */
	@Override public boolean onAction(int actionKind, Widget dialog) {
		switch (actionKind) {
			case 0:
				// Logout clears both the stored and the in-memory token, so onShow will show the
				// sign-in overlay next time.
				mixService.secretStorage.remoteMixToken = null;
				oauth.setToken(null);
				setState(ST_PROMO);
				return true;
			default: return false;
		}
	}

	@Override public void onConnected(blob.network4.Endpoint agent) {
		// Shows a heartbeat error with ST_TUNNEL_REQUEST as the Retry state.
		showErrorDialog(ST_TUNNEL_REQUEST, "Heartbeat from agent lost");
	}

	@Override public void onError(blob.network4.Endpoint source, String message) {
		// show error dialog, if ws disconnects
		showErrorDialog(ST_TUNNEL_REQUEST, "Connection to agent lost: " + message);
	}

	@Override public void handle(Object message) {
		// agent messages are not used here
	}

	@Override public void onStateChanged(StateInfo state) {
		ConnectionState symbol = state.phase;
		SessionState sessionState = state.subState;
		// A disconnect stops the agent session and skips all progress handling.
		if (symbol == ConnectionState.DISCONNECTED) {
			// stop agent
			this.agent.stop();
			return;
		}
		if (symbol == ConnectionState.CONNECTING) {
			// While connecting, a lost connection or a sync error is reported with the current
			// state as the Retry state.
			if (sessionState == SessionState.CONNECTION_LOST ||
				sessionState == SessionState.SYNC_ERROR) {
				// show dialog
				reportError("Connection to mixer failed: " + sessionState);
				return;
			}
		}
		
		// Progress is only shown while the tunnel request is pending. For example, a prg value of
		// 40 shows "Connecting agent to mixer... 40%", and null settings show 0%.
		if (this.state == ST_TUNNEL_REQUEST) {
			if (symbol == ConnectionState.CONNECTING) {
				if (sessionState == SessionState.SYNCHRONIZING) {
					// display progress
					StringBuilder sb2 = new StringBuilder("Connecting agent to mixer... ");
					DevsonObject settings = state.settings;
					showProgress(sb2.append(settings != null ? settings.getInt(0, "prg") : 0).append("%").toString());
				}
			}
		}
	}

	@Override public void handle(int kind, Object value, Object userData) {
		if (kind == EV_APP_CALLBACK) {
			URI url = (URI)value;
			// Only URIs containing oauth2redirect start the token exchange; other callback URIs
			// are ignored.
			if (url.toString().contains("oauth2redirect")) {
				AsyncTask.execute(new MixerCallbacks(0, this, url),
					new RetryingCallback<>(new ActionCallbacks(0, this)));
			}
		}
	}

	@Override public boolean handleBack() {
		TunnelSession agent = this.agent;
		// Stops any open agent session and returns false.
		if (agent != null) {
			agent.stop();
		}
		return false;
	}

	@Override public final void onHide() {
		// ST_IDLE matches no branch in setState, so only the value is stored before the listener
		// is removed.
		setState(ST_IDLE);
		mixService.eventHub.unregister(EV_APP_CALLBACK, this);
	}

	/**
	 * Wraps the task callback to report errors and intercept HTTP 401/403
	 * responses: clears the stored token and goes back to verifying the login
	 * instead of showing a generic error.
	 */
	public final class RetryingCallback<T> implements AsyncTask.TaskCallback<T> {
		/**
		 * The wrapped callback, which receives every event except onCancel and 401/403 HTTP
		 * errors.
		 */
		public final AsyncTask.TaskCallback<T> delegate;

		public RetryingCallback(AsyncTask.TaskCallback<T> delegate) {
			this.delegate = delegate;
		}

		@Override public void onIoError(IOException e) {
			// The error dialog is raised before the wrapped callback runs.
			reportError(e.getMessage());
			delegate.onIoError(e);
		}

		@Override public void onHttpError(HttpStatusException e) {
			int code = e.statusCode;
			// For 401 and 403 the token is cleared and verification restarts; the wrapped
			// callback's onHttpError is not called for these codes.
			if (code == HttpURLConnection.HTTP_UNAUTHORIZED
				|| code == HttpURLConnection.HTTP_FORBIDDEN) {
				// request new credentials
				mixService.secretStorage.remoteMixToken = null;
				oauth.setToken(null);
				setState(ST_AUTH_REQUEST);
				return;
			}

			reportError(e.getMessage());
			delegate.onHttpError(e);
		}

		@Override public void onInterrupted() {
			reportError("Canceled");
			delegate.onInterrupted();
		}

		@Override public void onStart() {
			delegate.onStart();
		}

		@Override public void onFinish() {
			delegate.onFinish();
		}

		/**
		 * Cancellation is not forwarded to the wrapped callback.
		 */
		@Override public void onCancel() {
		}

		@Override public void onSuccess(T value) {
			delegate.onSuccess(value);
		}
	}
}
