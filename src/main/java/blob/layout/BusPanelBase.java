/*
 * Lays out a panel in one of two modes, chosen by which constructor runs. In mode 0, the
 * single-navigator constructor's panel has createDrawable pad the subclass's buildRoot layout, set
 * it over a background area and put the title above it. In the tab constructors' mode 1, later
 * children are redirected into the content panel, and updateLayout places a horizontal tab bar
 * above that panel. mode is a public field, but the casts in every method rely on the value chosen
 * at construction.
 */
package blob.layout;

import blob.overlay.Overlay;
import blob.form.FormGroupList;
import blob.gesture.ActorGroup;
import blob.gesture.SimpleActorGroup;
import blob.layout4.BorderLayout;
import blob.layout4.ColumnLayout;
import blob.layout4.LayoutBox;
import blob.layout4.LayoutProvider;
import blob.layout4.PaddingLayout;
import blob.layout4.SplitLayout;
import blob.f0.Dimens;
import blob.prefs.PanelLayout;
import blob.screen.ActivityNavigator;
import blob.shapes.StyledArea;
import blob.surface.PaflFactory;
import blob.tabs.ScreenTabBar;
import blob.tabs.TabBar;
import blob.tabs.TabSpec;
import blob.textlabel.TextLabel;
import blob.ui3.Widget;

import java.util.ArrayList;

/**
 * The bus fields change type with mode. In mode 0 inputBus is a TextLabel title and outputBus a
 * StyledArea; in mode 1 they are the tab list and the PanelLayout. Every cast below depends on
 * this pairing.
 */
public abstract class BusPanelBase extends SimpleActorGroup {
	
	public final Widget outputBus;
	public final Widget inputBus;
	
	// 0: titled layout built by subclasses, 1: tab list with a content panel
	public int mode;
	
	/**
	 * In mode 0 this class's addChild passes children straight to the superclass, so the
	 * background is added before the title.
	 */
	public BusPanelBase(ActivityNavigator navigator) {
		super(navigator);
		mode = 0;

		inputBus = new TextLabel(context, "Bus Setup");
		outputBus = new StyledArea(context);
		addChild(outputBus);
		addChild(inputBus);
	}
	
	public BusPanelBase(ActivityNavigator navigator, TabSpec[] tabs) {
		this(navigator, tabs, new FormGroupList());
	}
	
	/**
	 * The tab bar and panel go through super.addChild, because in mode 1 this class's addChild
	 * would add the panel into itself and put the tab bar inside the panel.
	 */
	public BusPanelBase(ActivityNavigator navigator, TabSpec[] specs, FormGroupList list) {
		super(navigator);
		mode = 1;
		
		outputBus = new PanelLayout(navigator, list);
		inputBus = new ScreenTabBar(navigator, specs);
		((TabBar)inputBus).vertical = false;
		((TabBar)inputBus).indicator.vertical = false;
		super.addChild(inputBus);
		super.addChild(outputBus);
	}
	
	@Override
	public void updateLayout() {
		// Any mode other than 1 falls back to the superclass layout.
		switch(mode) { 
			default:
				super.updateLayout();
				return;
			case 1:
				ActorGroup tabs = (TabBar) inputBus;
				// When there are tabs, a border layout puts the tab column on top and
				// createDrawable's content in the center. With no tabs, the content takes the
				// whole bounds.
				if(!tabs.children.isEmpty()) {
					BorderLayout border = new BorderLayout(Dimens.spacing);
					ColumnLayout col = new ColumnLayout(Dimens.spacing, 0);
					col.add(tabs);
					col.asLayout();
					border.topChild = col;
					border.centerChild = createDrawable();
					border.setBounds(boundsX, boundsY, boundsWidth, boundsHeight);
				} else {
					Overlay drawable = createDrawable();
					drawable.setBounds(boundsX, boundsY, boundsWidth, boundsHeight);
				}
		}
	}
	
	@Override
	public void addChild(Widget child) {
		// In mode 1 every child added after construction becomes content of the panel rather than
		// a sibling of the tab bar.
		switch(mode) {
			default:
				super.addChild(child);
				return;
			case 1:
				((PanelLayout)outputBus).addChild(child);
		}
	}


	// Only mode 0 builds a root (see createDrawable); tabbed mode 1 panels keep this default.
	public LayoutBox buildRoot() { return null; }

	
	@Override
	public Overlay createDrawable() {
		// Only case 0 builds a layout, and any other mode returns the content panel. Case 0 calls
		// asLayout on buildRoot's result unconditionally, so mode 0 subclasses must override
		// buildRoot to return a layout.
		switch(mode) { 
			case 0:
				LayoutProvider root = buildRoot();
				float pad = Dimens.spacing;
				TextLabel title = (TextLabel) inputBus;
				StyledArea stage = (StyledArea) outputBus;
				
				ArrayList items = new ArrayList();
				items.add(root.asLayout());
				
				ColumnLayout outerColumn = new ColumnLayout(0.0f, 0);
				outerColumn.alignment = 2;
				outerColumn.alignment = 0;
				// The title goes above the content in a fader padding whose bottom padding is
				// zero, so it sits directly on the content.
				if(title != null) {
						PaddingLayout faderLayout = PaflFactory.createFader(title, 0.0f);
						faderLayout.bottom = 0.0f;
						faderLayout.asLayout();
						outerColumn.add(faderLayout);
				}
	
				// The subclass root is padded by Dimens.spacing and split against the stage area,
				// which serves as its background.
				PaddingLayout base = new PaddingLayout((Overlay)items.get(0));

				base.setPadding(pad);
				base.asLayout();
				outerColumn.add(new SplitLayout(base, stage));
	
				outerColumn.asLayout();
	
				float width = outerColumn.size.x;
	
				return outerColumn;
		}
		return (PanelLayout) outputBus;
	}


}
