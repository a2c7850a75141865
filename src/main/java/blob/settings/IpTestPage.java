/*
 * Shows a network diagnostics page where the user enters a mixer host and runs a background
 * connection test, with results written to a log label. onShow creates the content group if there
 * is none, shows the primary NIC's description and binds the hostname editor to ipText. The page
 * is the check button's parent listener; its IntListener callback onIntChanged starts a
 * ConnectionTester on the shared executor. The tester reports back through onSuccess or onError,
 * which clear the checking state and append log lines. Both callbacks return early once onHide has
 * disposed the content and set it to null.
 */
package blob.settings;

import blob.shapes.StyledArea;
import blob.common2.CommonUtil;
import blob.config.Config2;
import blob.delay.StringEditor;
import blob.forwarding.ForwardingDevice;
import blob.f0.Dimens;
import blob.gesture.SimpleActorGroup;
import blob.strip5.InputView;
import blob.layout4.AlignLayout;
import blob.layout4.ColumnLayout;
import blob.layout4.ExpandLayout;
import blob.layout4.PaddingLayout;
import blob.layout4.SplitLayout;
import blob.license.UsbNetUtils;
import blob.listeners.IntListener;
import blob.mixer28.AbstractMixerScreen;
import blob.network6.NetworkAdapter;
import blob.zt.ConnectionTester;
import blob.zt.ConnectionTester.ConnectionListener;
import blob.zt.ConnectionTester.ConnectionResult;
import blob.overlay.Overlay;
import blob.screen.ActivityNavigator;
import blob.surface.PaflFactory;
import blob.textlabel.TextLabel;
import blob.textures.TextureManager;
import blob.validate.MaxLengthValidator;
import blob.pref.StringValue;
import blob.pref.ValueHolder;
import blob.uihints.AndroidMeterView;

import java.net.InetAddress;
import java.net.SocketException;
import java.util.ArrayList;

public final class IpTestPage extends Config2 implements IntListener, ConnectionListener {
	/**
	 * Passes the fixed id 54 to Config2, whereas NicListPage takes its id from the caller.
	 */
	public IpTestPage(AndroidMeterView view) {
		super(view, 54);
	}

	/**
	 * Backing value for the hostname editor, bound on each show; it starts empty and onIntChanged
	 * reads the host from it.
	 */
	public final StringValue ipText = ValueHolder.createString("");
	/**
	 * Set to null in onHide, so the result callbacks check it before writing to the log.
	 */
	public IpTestContent content;

	public static final class IpTestContent extends SimpleActorGroup {
		/**
		 * ipField shows the primary adapter's description, and logField collects test output one
		 * line per appendLog call.
		 */
		public final TextLabel prompt = new TextLabel(context, "Enter the IP address of the mixer:"), ipField = new TextLabel(context, ""), logField = new TextLabel(context, "");
		public final StringEditor hostnameField = new StringEditor(context, "Mixer IP/Hostname");
		public final InputView checkButton = new InputView(context, "Check", 0);
		public final StyledArea spacer = new StyledArea(context);
		/**
		 * True from a Check press until onSuccess or onError; while set, further presses are
		 * ignored.
		 */
		public boolean checking;


		public IpTestContent(ActivityNavigator navigator, IpTestPage callback) {
			super(navigator);
			hostnameField.setValidators(new MaxLengthValidator(50));
			ipField.setFontSize(TextureManager.labelFontSize);
			// Routes the button's events to the page, which handles them in onIntChanged.
			checkButton.parentListener = callback;
			addChild(spacer);
			addChild(prompt);
			addChild(ipField);
			addChild(hostnameField);
			addChild(checkButton);
			addChild(logField);
		}

		/**
		 * Rebuilds the layout objects on every call: a row holding the hostname editor and Check
		 * button, padded and split with the spacer under the faded prompt, placed in a column
		 * between ipField and logField.
		 */
		@Override
		public final void updateLayout() {
			ExpandLayout hostRow = new ExpandLayout(Dimens.width, 0);
			hostnameField.position.x = Dimens.gap * 2.0F;
			hostRow.addChild(hostnameField);
			hostRow.addChild(checkButton);
			prompt.position.x = boundsWidth;
			ColumnLayout column = new ColumnLayout(Dimens.width, 0);
			column.mode = 1;
			ipField.setPrefSize(boundsWidth / 2.0F, Dimens.rowHeight * 2.0F);
			column.addChild(ipField);
			// Packs the row first so it has a measured size before AlignLayout and PaddingLayout
			// wrap it.
			hostRow.pack();
			AlignLayout alignedRow = new AlignLayout(hostRow);
			// Holds a single aligned row; only its first entry is read below.
			ArrayList<Overlay> rows = new ArrayList<>();
			float rowPadding = Dimens.width;
			rows.add(alignedRow);
			ColumnLayout inputColumn = new ColumnLayout(0.0F, 0);
			inputColumn.mode = 2;
			inputColumn.fill = 0;
			PaddingLayout promptFader = PaflFactory.createFader(prompt, 0.0F);
			promptFader.bottom = 0.0F;
			promptFader.pack();
			inputColumn.addChild(promptFader);
			PaddingLayout paddedRow = new PaddingLayout(rows.get(0));
			paddedRow.setPadding(rowPadding);
			paddedRow.pack();
			inputColumn.addChild(new SplitLayout(paddedRow, spacer));
			inputColumn.pack();
			float inputWidth = inputColumn.size.x;
			column.addChild(inputColumn);
			logField.position.x = boundsWidth;
			column.addChild(logField);
			column.pack();
			// Placing the outer column inside this group's bounds is the step that positions every
			// child.
			column.setBounds(boundsX, boundsY, boundsWidth, boundsHeight);
		}

		public final void appendLog(String s) {
			// Always inserts a newline before the new text, so with an empty log "" plus "x"
			// becomes "\nx".
			logField.setText(logField.text + '\n' + s);
		}

		public final void setChecking(boolean checking) {
			this.checking = checking;
			if (checking) checkButton.setText("Checking...");
			else checkButton.setText("Check");
		}
	}

	@Override
	public final void onShow() {
		navigator.setSubtitle("Network");
		navigator.setTitle("Diagnostics");
		// Reuses content if it still exists and creates it after a hide.
		if (content == null) content = new IpTestContent(navigator, this);
		try {
			// Looks up the adapter named by the primaryNic setting; on a SocketException or a null
			// adapter, ipField keeps its previous text.
			NetworkAdapter adapter = UsbNetUtils.findAdapter(service.globalSettings.primaryNic);
			if (adapter != null) content.ipField.setText(adapter.describe());
		} catch (SocketException ignored) {}
		content.hostnameField.bindSource(ipText);
		navigator.setOverlay(content);
	}

	@Override
	public final void onHide() {
		if (content != null) {
			content.dispose();
			content = null;
		}
	}

	@Override
	public final boolean isRetained() {
		return false;
	}

	@Override
	public final void onIntChanged(int id) {
		// A press during a running test does nothing.
		if (!content.checking) {
			// Clears the previous run's output before the new test starts.
			content.logField.setText("");
			content.setChecking(true);

			ConnectionTester tester = new ConnectionTester(this, service.globalSettings.primaryNic);
			tester.pingEnabled = true;
			// Reads the host the editor has written into ipText at the moment of the press.
			String host = ipText.value;
			// run the test in the background, only once per tester
			if (!tester.verbose) {
				tester.host = host;
				tester.verbose = true;
				// Runs the test off the calling thread; its result comes back through onSuccess or
				// onError.
				CommonUtil.environment.getExecutor().execute(tester);
			}
		}
	}


	@Override
	public final void onSuccess(ConnectionResult result) {
		// Copies the field once so the null check and the later calls use the same object.
		IpTestContent c = content;
		if (c == null) return;
		c.setChecking(false);
		c.appendLog(result.getDescription());
		// Lost over sent as a rounded percentage, for example 3 of 4 gives 75. The cast keeps
		// the division fractional. Only exactly 100 takes the first branch.
		if ((int) Math.round((double) result.pingStats.lost / result.pingStats.sent * 100.0) == 100) {
			c.appendLog("Please check your IP configuration");
		} else {
			c.appendLog("Your device can reach the specified IP address");
			// The HiQNet hints are added only when a project is loaded and its console id is 3.
			ForwardingDevice dev = screen.project;
			if (dev != null) {
				int type = dev.delegate.getConsoleId();
				if (type == 3) c.appendLog("If you're still having connection issues:\n" +
						"1. Make sure the HiQNet address of the mixer is DIFFERENT from the app\n" +
						"2. Disable any HiQNet access restrictions in the mixer");
			}
		}
	}

	@Override
	public final void onError(String msg, InetAddress ignored) {
		IpTestContent c = content;
		if (c == null) return;
		c.appendLog("Error: " + msg);
		c.setChecking(false);
	}
}
