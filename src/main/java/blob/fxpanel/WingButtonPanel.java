/*
 * A two-state switch container. The off child is a group holding an LED image and a button image,
 * and the on child is a group holding only the button image. The constructor wires both groups
 * into the container. updateLayout gives each group a new GroupLayout binding and then runs the
 * superclass layout.
 */
package blob.fxpanel;

import blob.yx.ImageActor;
import blob.layout4.GroupLayout;
import blob.mixer28.AbstractMixerScreen;
import blob.screen.ActivityNavigator;
import blob.strip5.SwitchContainer;
import blob.view4.ViewBinding;

/**
 * Umschaltbare Knopfgruppe mit LED und Wing-BDX-Button.
 */
public final class WingButtonPanel extends SwitchContainer {
	
	/**
	 * Layoutgruppe mit LED und Wing-BDX-Button.
	 */
	public final ViewBinding wingGroup;
	
	/**
	 * LED des Wing-Buttons.
	 */
	public final ImageActor ledBase;
	
	/**
	 * Relative Y-Position der LED.
	 */
	public final float ledInset;
	
	/**
	 * Wing-BDX-Button.
	 */
	public final ImageActor wingBdxButton;
	
	/**
	 * Layoutgruppe mit dem zweiten Button.
	 */
	public final ViewBinding bdxGroup;
	
	/**
	 * Zweiter BDX-Button.
	 */
	public final ImageActor bdxButton;
	
	/**
	 * Erzeugt die Wing-Buttongruppe.
	 */
	public WingButtonPanel(ActivityNavigator context) {
		super(context);
		AbstractMixerScreen app = context.app.context;
		
		wingGroup = new ViewBinding(context);
		setOffChild(wingGroup);
		
		ledBase = new ImageActor(context);
		// The LED and the off-state button get alpha values set here; the on-state button gets
		// none.
		ledBase.alpha = -4.28676E37f;
		ledBase.setImagePath("led_base");
		wingGroup.addChild(ledBase);
		
		// ledInset is used as the second placement value of the LED in updateLayout.
		ledInset = 0.055f;
		
		wingBdxButton = new ImageActor(context);
		wingBdxButton.alpha = -8.673864E37f;
		wingBdxButton.setImagePath("wing_bdx_btn");
		wingGroup.addChild(wingBdxButton);
		
		bdxGroup = new ViewBinding(context);
		setOnChild(bdxGroup);
		
		bdxButton = new ImageActor(context);
		bdxButton.setImagePath("wing_bdx_btn");
		bdxGroup.addChild(bdxButton);
	}
	
	/**
	 * Aktualisiert die Relativlayouts der Zustaende.
	 */
	@Override
	public final void updateLayout() {
		GroupLayout wingBinding = new GroupLayout();
		wingBinding.addChild(ledBase, 0.38f, ledInset, 0.22f, 0.35f);
		// The on-state button repeats these placement values (0.25, 0.3, 0.45, 0.5), so the button
		// sits in the same spot in both states.
		wingBinding.addChild(wingBdxButton, 0.25f, 0.3f, 0.45f, 0.5f);
		
		wingGroup.binding = wingBinding;
		
		GroupLayout bdxBinding = new GroupLayout();
		bdxBinding.addChild(bdxButton, 0.25f, 0.3f, 0.45f, 0.5f);
		bdxGroup.binding = bdxBinding;
		// This call comes last, after both bindings have been replaced, so the superclass pass
		// runs with the new ones.
		super.updateLayout();
	}
}
