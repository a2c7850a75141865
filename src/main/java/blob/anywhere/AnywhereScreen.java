/*
 * Builds a scrollable screen with a title, a summary line and a numbered list of step panels, and
 * the `active` flag decides which steps appear. The constructor creates every widget once and adds
 * them to a VerticalScrollPane in display order. updateLayout arranges them again each time it
 * runs. Each StepPanel pairs an icon area, an image, a title and a description, and passes touch
 * input to a DragController that holds the step's listener.
 */
package blob.anywhere;

import blob.routing.ActionAdapter;
import blob.f0.Dimens;
import blob.webclient.LicenseClient;
import blob.gesture.SimpleActorGroup;
import blob.boxcast.BoxcastAuth;
import blob.items.ThemeSupport;
import blob.callbacks.ActionHandler;
import blob.ey.DragController;
import blob.layout4.BorderLayout;
import blob.layout4.ColumnLayout;
import blob.layout4.FlowLayout;
import blob.layout4.PaddingLayout;
import blob.layout4.SplitLayout;
import blob.screen.ActivityNavigator;
import blob.surface.PaflFactory;
import blob.textlabel.TextLabel;
import blob.shapes.StyledArea;
import blob.scroll.VerticalScrollPane;
import blob.listeners.IntListener;
import blob.textures.TextureManager;
import blob.overlay.Overlay;
import blob.yx.ImageActor;

import java.util.ArrayList;

/**
 * Screen that lists the steps to set up Mixing Station Anywhere.
 */
public final class AnywhereScreen extends SimpleActorGroup {
	public static final int ZERO = 0;
	public final TextLabel title;
	public final TextLabel subtitle;
	public final ArrayList<StepPanel> steps;
	public final VerticalScrollPane container;

	public AnywhereScreen(ActivityNavigator context, BoxcastAuth watch, LicenseClient service,
						  boolean active, IntListener button) {
		super(context);
		title = new TextLabel(this.context, "Mixing Station Anywhere");
		subtitle = new TextLabel(this.context, "Mixing Station Anywhere allows you to remotely control your mixer including realtime audio and video streaming.");
		steps = new ArrayList<>();
		container = new VerticalScrollPane(this.context);

		title.setFontSize(TextureManager.mediumFontSize);

		addChild(container);
		container.addChild(title);
		container.addChild(subtitle);
		// Step numbers start at 1, and each step++ hands over the current number before moving to
		// the next. When not active, the subscribe step takes 1, so Install, Configure and Login
		// get 2, 3 and 4; when active, Install, Configure and Mix get 1, 2 and 3.
		int step = ZERO + 1;

		if (!active) {
			IntListener buttonHandler = new ActionAdapter(7, context, service);
			steps.add(new StepPanel(
					context,
					"cloud",
					"Step 1: Subscribe To BoxCast",
					"You'll need an active BoxCast subscription",
					buttonHandler));
			// The subscribe title carries a literal 1, so the counter is advanced here by hand.
			step++;
		}

		steps.add(new StepPanel(
				context,
				"import",
				ThemeSupport.join(step++, "Step ", ": Install Agent"),
				"Get 'Mixing Station Agent' - an app that works on Mac or PC. It runs in the background on a computer that's in the same network as your mixing console.",
				new blob.layers.ActionHandler(7, context, watch)
		));
		// The Configure step is built with a null listener.
		steps.add(new StepPanel(
				context,
				"gear",
				ThemeSupport.join(step++, "Step ", ": Configure"),
				"Configure the agent to send an audio and (optional) video feed. You can create a connection that allows access to your mixer over the internet",
				null
		));
		// When active is set, the last step describes mixing and uses a PaflFactory listener;
		// otherwise it asks for a login and uses the caller's button listener.
		steps.add(active ? new StepPanel(
				context,
				"wing_ch_0005",
				ThemeSupport.join(step++, "Step ", ": Mix From Anywhere"),
				"You're now able to mix from anywhere! Simply return to this screen to access your connected mixing console, or use Mixing Station Web in your browser",
				new PaflFactory(28)
		) : new StepPanel(
				context,
				"wing_ch_0005",
				ThemeSupport.join(step++, "Step ", ": Login"),
				"Click here to login with your BoxCast account to continue",
				button
		));
		// Panels are added after the title and subtitle, so the scroll pane holds them in that
		// order.
		for (StepPanel panel : steps)
			container.addChild(panel);
	}

	/**
	 * Lays out the screen.
	 */
	@Override
	public final void updateLayout() {
		// Title and subtitle are stacked in a screen-wide column, which is packed and set as the
		// border layout's right child.
		ColumnLayout welcome = new ColumnLayout(Dimens.screenWidth, 0);
		welcome.alignment = 1;
		welcome.addChild(title);
		welcome.addChild(subtitle);

		final float rowSpacing = Dimens.unit * 5f;
		BorderLayout splitLayout = new BorderLayout(Dimens.unit * 15f);
		welcome.pack();
		splitLayout.rightChild = welcome;
		FlowLayout steps = new FlowLayout(2);
		steps.lineSpacing = rowSpacing;
		for (StepPanel v : this.steps) {
			// Every panel takes the screen's height before its drawable is sized.
			v.boundsHeight = boundsHeight;
			// lay out once with a default description height, then again with its measured height
			v.descriptionView.position.y = Dimens.rowSpacing;
			// createDrawable builds a new column on each call from the views' current positions,
			// which is why the second call sees the measured height.
			v.drawable = v.createDrawable();
			((SplitLayout) v.drawable).setBounds(v.boundsX, v.boundsY, v.titleView.position.x, v.boundsHeight);
			v.descriptionView.position.y = v.descriptionView.bounds.height;
			v.drawable = v.createDrawable();
			((SplitLayout) v.drawable).setBounds(v.boundsX, v.boundsY, v.titleView.position.x, v.boundsHeight);
			v.position.set(v.drawable.getMetrics());
			steps.addChild(v);
		}
		// The flow places the panels into lines within the screen width, with rowSpacing between
		// lines, and then fills the border layout's center.
		steps.layoutLines(boundsWidth);
		splitLayout.centerChild = steps;
		splitLayout.setBounds(boundsX, boundsY, boundsWidth, 5000);
		// The scroll pane takes the screen's full bounds.
		container.setBounds(boundsX, boundsY, boundsWidth, boundsHeight);
	}

	/**
	 * Step card whose press, drag and release events pass through the inherited try methods. Its
	 * onPress, onDrag and onRelease hooks drive the DragController built with the step's listener.
	 */
	public static final class StepPanel extends SimpleActorGroup {
		public final StyledArea icon;
		public final TextLabel titleView, descriptionView;
		public final ImageActor caption;
		public final DragController touchHandler;

		public StepPanel(ActivityNavigator context, String resource, String title, String description,
						 IntListener listener) {
			super(context);
			icon = new StyledArea(this.context);
			addChild(icon);

			// The controller gets this panel and the step's listener, which may be null.
			touchHandler = new DragController(this, listener, null);

			caption = new ImageActor(context, resource);
			addChild(caption);
			titleView = new TextLabel(context, title);
			titleView.setFontSize(TextureManager.mediumFontSize);
			titleView.setPosition(Dimens.unit * 400, Dimens.screenHeight * 1f);
			addChild(titleView);
			descriptionView = new TextLabel(context, description);
			addChild(descriptionView);
		}

		@Override
		public final boolean handlePress(int x, int y, int pointer, int modifiers) {
			return tryPress(x, y, pointer, modifiers);
		}

		@Override
		public final boolean handleDrag(int x, int y, int pointer) {
			return tryDrag(x, y, pointer);
		}

		@Override
		public final boolean handleRelease(int x, int y, int n, int buttons) {
			return tryRelease(x, y, n, buttons);
		}

		/**
		 * Stacks caption, title and description in a screen-wide column, pads the bottom by twice
		 * the screen width, and pairs the result with the icon. updateLayout casts the result to
		 * SplitLayout, so it must stay one.
		 */
		@Override
		public final Overlay createDrawable() {
			final float gap = Dimens.screenWidth * 2F;
			ColumnLayout stack = new ColumnLayout(Dimens.screenWidth, 0);
			stack.alignment = 1;
			caption.position.y = Dimens.screenHeight;
			stack.addChild(caption);
			stack.addChild(titleView);
			stack.addChild(descriptionView);
			stack.pack();

			PaddingLayout result = new PaddingLayout(stack);
			result.bottom = gap;
			result.pack();
			return new SplitLayout(result, icon);
		}

		@Override
		public final boolean onPress(float x, float y, int pointer) {
			touchHandler.resume();
			return true;
		}

		@Override
		public final void onDrag(float x, float y) {
			touchHandler.drag(x, y);
		}

		@Override
		public final void onRelease(float x, float y, int pointer) {
			touchHandler.release();
		}
	}
}
