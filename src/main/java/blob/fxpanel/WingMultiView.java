/*
 * One view class whose four constructors each set mode and store different types in control and
 * payload. Mode 0 is a rotary TextKnob with a shadow image, and mode 1 is a "Hold to edit" label
 * above one mute button per mute group. Mode 2 is a label beside a passed-in widget, and mode 3 is
 * a six-tab screen bar beside a passed-in widget. updateLayout, createDrawable and getDrawable
 * each switch on mode and cast control and payload to the types that mode's constructor stored,
 * deferring to the superclass otherwise. Mute buttons report back through onIntValue, which opens
 * component 27 for the chosen group.
 */
package blob.fxpanel;

import blob.f0.Dimens;
import blob.gesture.SimpleActorGroup;
import blob.host.LauncherDelegate;
import blob.dial.LabeledKnob;
import blob.dial.StyledKnob;
import blob.dial.TextKnob;
import blob.mutegroup.MuteGroupBase;
import blob.mixer28.AbstractMixerScreen;
import blob.layout4.ColumnLayout;
import blob.layout4.BorderLayout;
import blob.layout4.ExpandLayout;
import blob.layout4.FlowLayout;
import blob.layout4.GroupLayout;
import blob.mixsession.MixerBase;
import blob.strip5.MuteButton;
import blob.strip5.SoloButton;
import blob.screen.ActivityNavigator;
import blob.mixer14.SelectableList;
import blob.tabs.ScreenTabBar;
import blob.tabs.TabBar;
import blob.tabs.TabSpec;
import blob.textlabel.TextLabel;
import blob.groupsetup.GroupControl;
import blob.groupsetup.MuteGroupControl;
import blob.ui3.Widget;
import blob.listeners.IntValueListener;
import blob.overlay.Overlay;
import blob.yx.ImageActor;

public final class WingMultiView extends SimpleActorGroup implements IntValueListener {

	// selects which constructor built this view and how it is laid out
	public final int mode;
	/**
	 * The runtime type depends on mode: ImageActor (0), SoloButton[] (1), TextLabel (2) or the
	 * passed widget (3). Every cast in the layout methods relies on this pairing.
	 */
	public final Object payload;
	/**
	 * Mode 0: TextKnob; 1: TextLabel; 2: the widget passed in; 3: TabBar.
	 */
	public final Widget control;

	public WingMultiView(ActivityNavigator navigator) {
		super(navigator);
		mode = 0;


		AbstractMixerScreen context = navigator.app.context;

		Widget widget = new TextKnob(navigator, "wing_dist_knob");
		((StyledKnob)widget).startAngle = -54;
		((StyledKnob)widget).sweepAngle = 292;
		((LabeledKnob)widget).setOffset(0.5f, 0.5f);
		((LabeledKnob)widget).labelSide = -1;

		// The knob is added before the shadow image, so the shadow is the later child.
		this.control = widget;
		this.addChild(widget);
		widget = new ImageActor(navigator);
		((ImageActor)widget).setImagePath("wing_dist_shad");
		this.addChild(widget);
		this.payload = widget;
	}

	public WingMultiView(ActivityNavigator navigator, Widget widget1, String id) {
		super(navigator);
		mode = 2;
		this.payload = new TextLabel(navigator, id);
		this.addChild((Widget)(this.payload));

		this.control = widget1;
		// The ratio is twice the widget's metrics x; for example, a metrics x of 40 gives a ratio
		// of 80.
		widget1.setRatio(widget1.getMetrics().x * 2.0f);
		this.addChild(control);
	}

	public WingMultiView(ActivityNavigator navigator1, Widget widget1) {
		super(navigator1);
		mode = 3;
		blob.session6.SessionController sceneController = navigator1.app.context.sceneController;
		// Six slots, all filled below; a new tab needs a larger array, or a null slot reaches
		// TabBar.
		TabSpec[] tabSpec = new TabSpec[6];
		TabSpec appSpec = new TabSpec(15, "APP");
		appSpec.icon = "gear";
		// Besides its own id 15, the APP tab carries the alternate ids 16, 50 and 56.
		appSpec.alternateIds = new int[]{16, 50, 56};
		tabSpec[0] = appSpec;
		TabSpec layersSpec = new TabSpec(19, "LAYERS");
		layersSpec.icon = "layers";
		tabSpec[1] = layersSpec;
		TabSpec layoutSpec = new TabSpec(31, "LAYOUTS");
		layoutSpec.icon = "layout";
		tabSpec[2] = layoutSpec;
		TabSpec stripSpec = new TabSpec(17, "CHANNEL STRIP");
		stripSpec.icon = "chs";
		tabSpec[3] = stripSpec;
		TabSpec midiSpec = new TabSpec(42, "MIDI");
		midiSpec.icon = "midi";
		tabSpec[4] = midiSpec;
		TabSpec saveSpec = new TabSpec(18, "Save/Load");
		saveSpec.icon = "folder";
		tabSpec[5] = saveSpec;
		this.control = new ScreenTabBar(navigator1, tabSpec);
		this.addChild(this.control);
		this.addChild(widget1);
		this.payload = widget1;
	}

	public WingMultiView(MixerBase mixer, ActivityNavigator context) {
		super(context);

		mode = 1;

		Widget widget = new TextLabel(context, "Hold to edit", 1, 2);

		this.control = widget;

		this.addChild(widget);

		MuteGroupBase[] arr = mixer.muteGroups;

		// A null muteGroups array yields an empty array, so no buttons are made and the flow row
		// in getDrawable stays empty.
		this.payload = new SoloButton[(arr==null) ? 0 : arr.length];


		for(int i = 0; i < ((SoloButton[]) payload).length; ++i) {
			// Each element is a MuteButton stored in a SoloButton array. Each button gets this
			// view as its target listener and its slot number as its index.
			SoloButton button = new MuteButton(context);
			button.inverted = false;

			button.setTargetListener(this);
			button.index = i;
			this.addChild(button);

			((SoloButton[]) payload)[i] = button;
		}
	}

	@Override
	public void updateLayout() {
		BorderLayout borderLayout1;

		// Only modes 0 and 3 lay themselves out here; modes 1 and 2 go to the superclass.
		switch(mode) {
			case 0:
				GroupLayout groupLayout = ((GroupLayout)createDrawable());
				groupLayout.setBounds(this.boundsX, this.boundsY, this.boundsWidth, this.boundsHeight);
				break;
			case 3:
				borderLayout1 = new BorderLayout(Dimens.borderGap);
				TabBar tabBar = ((TabBar)(this.control));
				// The tab bar is given the full view width before the border layout places it on
				// the left.
				tabBar.setBarWidth(this.boundsWidth);

				borderLayout1.leftChild = ((tabBar));
				borderLayout1.centerChild = ((Widget)(this.payload));
				borderLayout1.setBounds(this.boundsX, this.boundsY, this.boundsWidth, this.boundsHeight);
				break;
			default:
				super.updateLayout();
		}

	}

	@Override
	public Overlay createDrawable() {
		ExpandLayout expandLayout;

		switch(mode) {
			case 0:
				GroupLayout groupLayout1 = new GroupLayout();
				groupLayout1.addChild(((TextKnob)(this.control)), 0, 0, 1, 1);
				// The knob fills the whole box, and the shadow is offset to 0.260, 0.280 at 0.805
				// of the size.
				groupLayout1.addChild(((ImageActor)(this.payload)), 0.260f, 0.280f, 0.805f, 0.805f);
				return groupLayout1;
			case 2:
				expandLayout = new ExpandLayout(0, 0);
				expandLayout.addChild(((TextLabel)(this.payload)));
				expandLayout.addChild((control));
				expandLayout.asLayout();
				return expandLayout;
			default:
				return super.createDrawable();
		}
	}

	@Override
	public Overlay getDrawable() {
		ColumnLayout columnLayout;
		int i;

		switch(mode) {
			case 1:
				columnLayout = new ColumnLayout(0, 0);
				columnLayout.alignment = 1;
				columnLayout.addChild(((TextLabel)(this.control)));

				FlowLayout flowLayout = new FlowLayout(0);

				for(i = 0; i < ((SoloButton[])(this.payload)).length; ++i) {
					flowLayout.addChild(((SoloButton[])(this.payload))[i]);
				}

				// Lines wrap at the current boundsWidth, so this result depends on bounds set
				// before getDrawable runs.
				flowLayout.layoutLines(boundsWidth);
				columnLayout.addChild(flowLayout);
				columnLayout.asLayout();
				// The view's own position.y is overwritten with the column's preferred height each
				// time this runs.
				position.y = columnLayout.preferredSize.y;
				return columnLayout;
			default:
				return super.getDrawable();
		}
	}

	@Override
	public void onIntValue(int optVal) {
		ActivityNavigator navigator = this.context;
		LauncherDelegate launcherDelegate = navigator.app;
		// Component 27 is cast to MuteGroupControl and is used through its GroupControl fields.
		GroupControl groupControl = (MuteGroupControl)launcherDelegate.getComponent(27);
		groupControl.groupType = 0;
		// The group type is reset to 0 before the id is set, with the control passed along as the
		// second argument.
		groupControl.groupId.set(optVal, groupControl);

		// openItem(null, false) runs before navigate, so the stage call precedes the switch to the
		// group control.
		navigator.stage.openItem(null, false);
		navigator.navigate(groupControl);
	}
}
