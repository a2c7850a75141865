/*
 * Builds a rack view over one background image holding three single LEDs, two LED blocks, three
 * rotary controls and two LED rows of 19 and 12. Each single LED and each LED row sits inside its
 * own LevelIndicatorGroup rather than directly in the panel. The constructor builds the row LEDs
 * as a chain, where every createLed call takes the previous LED and returns the next. On each
 * updateLayout call, createDrawable gives every indicator group a new ExpandLayout as its
 * renderer2, places all groups, blocks and controls by fractional values against the background
 * image, and wraps the result in padding. That padding is what updateLayout then sizes to the
 * panel's bounds.
 */
package blob.fxpanel;

import blob.screen.ActivityNavigator;
import blob.mixer28.AbstractMixerScreen;
import blob.gesture.ClipGroup;
import blob.yx.ImageActor;
import blob.meter4.LevelIndicatorGroup;
import blob.overlay.Overlay;
import blob.layout4.GroupLayout;
import blob.layout4.ExpandLayout;
import blob.layout4.PaddingLayout;
import blob.f0.Dimens;

/**
 * FX-Rack-Ansicht Wing BDX560 mit drei Einzel-LEDs, zwei LED-Bloecken,
 * drei Reglern und zwei LED-Ketten.
 */
public final class WingFxBdx560Panel extends ClipGroup {
	
	/**
	 * Hauptbild des Rackfelds.
	 */
	public final ImageActor wingFxBdx560;
	
	/**
	 * Anzeigegruppe der LED 1.
	 */
	public final LevelIndicatorGroup wingFxSlotA;
	
	/**
	 * LED 1.
	 */
	public final ImageActor wingLedA;
	
	/**
	 * Anzeigegruppe der LED 2.
	 */
	public final LevelIndicatorGroup wingFxSlotB;
	
	/**
	 * LED 2.
	 */
	public final ImageActor wingLedB;
	
	/**
	 * Anzeigegruppe der LED 3.
	 */
	public final LevelIndicatorGroup wingFxSlotC;
	
	/**
	 * LED 3.
	 */
	public final ImageActor wingLedC;
	
	/**
	 * LED-Block oben.
	 */
	public final BdxWingPanel2 wingLedArrayA;
	
	/**
	 * LED-Block unten.
	 */
	public final BdxWingPanel2 wingLedArrayB;
	
	/**
	 * Regeleinheit 1 des Racks.
	 */
	public final RotaryControl wingBarA;
	
	/**
	 * Regeleinheit 2 des Racks.
	 */
	public final RotaryControl wingBarB;
	
	/**
	 * Regeleinheit 3 des Racks.
	 */
	public final RotaryControl wingBarC;
	
	/**
	 * Ziel der oberen 19LED-Zeile.
	 */
	public final LevelIndicatorGroup ledChainSlot;
	
	/**
	 * Obere Zeile Segment 1.
	 */
	public final ImageActor chainLed0;
	
	/**
	 * Obere Zeile Segment 2.
	 */
	public final ImageActor chainLed1;
	
	/**
	 * Obere Zeile Segment 3.
	 */
	public final ImageActor chainLed2;
	
	/**
	 * Obere Zeile Segment 4.
	 */
	public final ImageActor chainLed3;
	
	/**
	 * Obere Zeile Segment 5.
	 */
	public final ImageActor chainLed4;
	
	/**
	 * Obere Zeile Segment 6.
	 */
	public final ImageActor chainLed5;
	
	/**
	 * Obere Zeile Segment 7.
	 */
	public final ImageActor chainLed6;
	
	/**
	 * Obere Zeile Segment 8.
	 */
	public final ImageActor chainLed7;
	
	/**
	 * Obere Zeile Segment 9.
	 */
	public final ImageActor chainLed8;
	
	/**
	 * Obere Zeile Segment 10.
	 */
	public final ImageActor chainLed9;
	
	/**
	 * Obere Zeile Segment 11.
	 */
	public final ImageActor chainLed10;
	
	/**
	 * Obere Zeile Segment 12.
	 */
	public final ImageActor chainLed11;
	
	/**
	 * Obere Zeile Segment 13.
	 */
	public final ImageActor chainLed12;
	
	/**
	 * Obere Zeile Segment 14.
	 */
	public final ImageActor chainLed13;
	
	/**
	 * Obere Zeile Segment 15.
	 */
	public final ImageActor chainLed14;
	
	/**
	 * Obere Zeile Segment 16.
	 */
	public final ImageActor chainLed15;
	
	/**
	 * Obere Zeile Segment 17.
	 */
	public final ImageActor chainLed16;
	
	/**
	 * Obere Zeile Segment 18.
	 */
	public final ImageActor chainLed17;
	
	/**
	 * Obere Zeile Segment 19.
	 */
	public final ImageActor chainLed18;
	
	/**
	 * Ziel der unteren 12LED-Zeile.
	 */
	public final LevelIndicatorGroup secondChainSlot;
	
	/**
	 * Untere Zeile Segment 1.
	 */
	public final ImageActor secondChainLed0;
	
	/**
	 * Untere Zeile Segment 2.
	 */
	public final ImageActor secondChainLed1;
	
	/**
	 * Untere Zeile Segment 3.
	 */
	public final ImageActor secondChainLed2;
	
	/**
	 * Untere Zeile Segment 4.
	 */
	public final ImageActor secondChainLed3;
	
	/**
	 * Untere Zeile Segment 5.
	 */
	public final ImageActor secondChainLed4;
	
	/**
	 * Untere Zeile Segment 6.
	 */
	public final ImageActor secondChainLed5;
	
	/**
	 * Untere Zeile Segment 7.
	 */
	public final ImageActor secondChainLed6;
	
	/**
	 * Untere Zeile Segment 8.
	 */
	public final ImageActor secondChainLed7;
	
	/**
	 * Untere Zeile Segment 9.
	 */
	public final ImageActor secondChainLed8;
	
	/**
	 * Untere Zeile Segment 10.
	 */
	public final ImageActor secondChainLed9;
	
	/**
	 * Untere Zeile Segment 11.
	 */
	public final ImageActor secondChainLed10;
	
	/**
	 * Untere Zeile Segment 12.
	 */
	public final ImageActor secondChainLed11;
	
	/**
	 * Erzeugt die Wing-BDX560-Ansicht.
	 */
	public WingFxBdx560Panel(ActivityNavigator context) {
		super(context);
		AbstractMixerScreen app = context.app.context;
		
		wingFxBdx560 = new ImageActor(context);
		wingFxBdx560.setImagePath("wing_fx_bdx560");
		// The background width is capped at 1000 density-scaled units.
		wingFxBdx560.maxWidth = 1000f * Dimens.density;
		addChild(wingFxBdx560);
		
		// Each single LED gets its own group. The group is added to the panel with addChild, and
		// the LED is added to the group with addEntry.
		wingFxSlotA = new LevelIndicatorGroup(context);
		addChild(wingFxSlotA);
		
		wingLedA = new ImageActor(context);
		// The three single LEDs get three different alpha values. LED B shares its value with the
		// upper row's first twelve LEDs, and LED C shares its value with the upper row's last
		// seven LEDs and the whole lower row.
		wingLedA.alpha = -4.2866305E37f;
		wingLedA.setImagePath("led_base");
		wingFxSlotA.addEntry(wingLedA);
		
		wingFxSlotB = new LevelIndicatorGroup(context);
		addChild(wingFxSlotB);
		
		wingLedB = new ImageActor(context);
		wingLedB.alpha = -4.28676E37f;
		wingLedB.setImagePath("led_base");
		wingFxSlotB.addEntry(wingLedB);
		
		wingFxSlotC = new LevelIndicatorGroup(context);
		addChild(wingFxSlotC);
		
		wingLedC = new ImageActor(context);
		wingLedC.alpha = -4.253659E37f;
		wingLedC.setImagePath("led_base");
		wingFxSlotC.addEntry(wingLedC);
		
		// The upper block's second argument equals LED C's alpha and the lower block's equals LED
		// B's. Their third arguments are 0.07 and 0.05.
		wingLedArrayA = new BdxWingPanel2(context, -4.253659E37f, 0.07f);
		addChild(wingLedArrayA);
		
		wingLedArrayB = new BdxWingPanel2(context, -4.28676E37f, 0.05f);
		addChild(wingLedArrayB);
		
		// These three controls use the constructor that takes only the context, unlike the
		// controls in Ah16vuPanel and WingFxFort110Panel.
		wingBarA = new RotaryControl(context);
		addChild(wingBarA);
		
		wingBarB = new RotaryControl(context);
		addChild(wingBarB);
		
		wingBarC = new RotaryControl(context);
		addChild(wingBarC);
		
		ledChainSlot = new LevelIndicatorGroup(context);
		addChild(ledChainSlot);
		
		// LED 0 is a bare ImageActor. Each createLed call receives the previous LED as its first
		// and fourth arguments, together with the image name, this row's group and the context,
		// and returns the next LED. Its alpha is set right after the call. Because each call
		// depends on the one before, inserting or removing an LED means rewiring the calls on both
		// sides of it.
		chainLed0 = new ImageActor(context);
		chainLed0.alpha = -4.28676E37f;
		chainLed1 = EffectDispatcher.createLed(chainLed0, "led_base", ledChainSlot, chainLed0, context);
		chainLed1.alpha = -4.28676E37f;
		chainLed2 = EffectDispatcher.createLed(chainLed1, "led_base", ledChainSlot, chainLed1, context);
		chainLed2.alpha = -4.28676E37f;
		chainLed3 = EffectDispatcher.createLed(chainLed2, "led_base", ledChainSlot, chainLed2, context);
		chainLed3.alpha = -4.28676E37f;
		chainLed4 = EffectDispatcher.createLed(chainLed3, "led_base", ledChainSlot, chainLed3, context);
		chainLed4.alpha = -4.28676E37f;
		chainLed5 = EffectDispatcher.createLed(chainLed4, "led_base", ledChainSlot, chainLed4, context);
		chainLed5.alpha = -4.28676E37f;
		chainLed6 = EffectDispatcher.createLed(chainLed5, "led_base", ledChainSlot, chainLed5, context);
		chainLed6.alpha = -4.28676E37f;
		chainLed7 = EffectDispatcher.createLed(chainLed6, "led_base", ledChainSlot, chainLed6, context);
		chainLed7.alpha = -4.28676E37f;
		chainLed8 = EffectDispatcher.createLed(chainLed7, "led_base", ledChainSlot, chainLed7, context);
		chainLed8.alpha = -4.28676E37f;
		chainLed9 = EffectDispatcher.createLed(chainLed8, "led_base", ledChainSlot, chainLed8, context);
		chainLed9.alpha = -4.28676E37f;
		chainLed10 = EffectDispatcher.createLed(chainLed9, "led_base", ledChainSlot, chainLed9, context);
		chainLed10.alpha = -4.28676E37f;
		chainLed11 = EffectDispatcher.createLed(chainLed10, "led_base", ledChainSlot, chainLed10, context);
		chainLed11.alpha = -4.28676E37f;
		chainLed12 = EffectDispatcher.createLed(chainLed11, "led_base", ledChainSlot, chainLed11, context);
		// From LED 12 onward the alpha changes: LEDs 0 to 11 share one value and LEDs 12 to 18
		// share another.
		chainLed12.alpha = -4.253659E37f;
		chainLed13 = EffectDispatcher.createLed(chainLed12, "led_base", ledChainSlot, chainLed12, context);
		chainLed13.alpha = -4.253659E37f;
		chainLed14 = EffectDispatcher.createLed(chainLed13, "led_base", ledChainSlot, chainLed13, context);
		chainLed14.alpha = -4.253659E37f;
		chainLed15 = EffectDispatcher.createLed(chainLed14, "led_base", ledChainSlot, chainLed14, context);
		chainLed15.alpha = -4.253659E37f;
		chainLed16 = EffectDispatcher.createLed(chainLed15, "led_base", ledChainSlot, chainLed15, context);
		chainLed16.alpha = -4.253659E37f;
		chainLed17 = EffectDispatcher.createLed(chainLed16, "led_base", ledChainSlot, chainLed16, context);
		chainLed17.alpha = -4.253659E37f;
		chainLed18 = EffectDispatcher.createLed(chainLed17, "led_base", ledChainSlot, chainLed17, context);
		chainLed18.alpha = -4.253659E37f;
		// Only the last LED gets its image path and an addEntry call here; the rest of the row's
		// LEDs go only through the createLed calls above.
		chainLed18.setImagePath("led_base");
		ledChainSlot.addEntry(chainLed18);
		
		secondChainSlot = new LevelIndicatorGroup(context);
		// The lower row's group is switched to less-or-equal mode before it is added. The upper
		// row's group keeps whatever mode it starts with.
		secondChainSlot.useLessOrEqualMode();
		addChild(secondChainSlot);
		
		secondChainLed0 = new ImageActor(context);
		// All twelve lower-row LEDs share one alpha value.
		secondChainLed0.alpha = -4.253659E37f;
		secondChainLed1 = EffectDispatcher.createLed(secondChainLed0, "led_base", secondChainSlot, secondChainLed0, context);
		secondChainLed1.alpha = -4.253659E37f;
		secondChainLed2 = EffectDispatcher.createLed(secondChainLed1, "led_base", secondChainSlot, secondChainLed1, context);
		secondChainLed2.alpha = -4.253659E37f;
		secondChainLed3 = EffectDispatcher.createLed(secondChainLed2, "led_base", secondChainSlot, secondChainLed2, context);
		secondChainLed3.alpha = -4.253659E37f;
		secondChainLed4 = EffectDispatcher.createLed(secondChainLed3, "led_base", secondChainSlot, secondChainLed3, context);
		secondChainLed4.alpha = -4.253659E37f;
		secondChainLed5 = EffectDispatcher.createLed(secondChainLed4, "led_base", secondChainSlot, secondChainLed4, context);
		secondChainLed5.alpha = -4.253659E37f;
		secondChainLed6 = EffectDispatcher.createLed(secondChainLed5, "led_base", secondChainSlot, secondChainLed5, context);
		secondChainLed6.alpha = -4.253659E37f;
		secondChainLed7 = EffectDispatcher.createLed(secondChainLed6, "led_base", secondChainSlot, secondChainLed6, context);
		secondChainLed7.alpha = -4.253659E37f;
		secondChainLed8 = EffectDispatcher.createLed(secondChainLed7, "led_base", secondChainSlot, secondChainLed7, context);
		secondChainLed8.alpha = -4.253659E37f;
		secondChainLed9 = EffectDispatcher.createLed(secondChainLed8, "led_base", secondChainSlot, secondChainLed8, context);
		secondChainLed9.alpha = -4.253659E37f;
		secondChainLed10 = EffectDispatcher.createLed(secondChainLed9, "led_base", secondChainSlot, secondChainLed9, context);
		secondChainLed10.alpha = -4.253659E37f;
		secondChainLed11 = EffectDispatcher.createLed(secondChainLed10, "led_base", secondChainSlot, secondChainLed10, context);
		secondChainLed11.alpha = -4.253659E37f;
		// As in the upper row, only the last lower LED gets its image path and an explicit
		// addEntry here.
		secondChainLed11.setImagePath("led_base");
		secondChainSlot.addEntry(secondChainLed11);
	}
	
	/**
	 * Aktualisiert LED- und Reglerlayouts.
	 */
	@Override
	public final void updateLayout() {
		// The cast below holds only while createDrawable returns its PaddingLayout.
		Overlay fxDrawable = this.createDrawable();
		((PaddingLayout) fxDrawable).setBounds(boundsX, boundsY, boundsWidth, boundsHeight);
	}
	
	/**
	 * Erzeugt die Layoutkette des Racks.
	 */
	@Override
	public final Overlay createDrawable() {
		float sideInset = 10f * Dimens.density;
		
		PaddingLayout mainPadding = new PaddingLayout();
		mainPadding.setPadding(sideInset);
		
		GroupLayout rackLayout = new GroupLayout();
		rackLayout.anchor = wingFxBdx560;
		
		// Each single LED is wrapped in its own one-child ExpandLayout with alignment 1, and that
		// layout becomes its group's renderer2.
		ExpandLayout rowA = new ExpandLayout(0f * Dimens.density, 2);
		rowA.alignment = 1;
		rowA.addChild(wingLedA);
		rowA.asLayout();
		wingFxSlotA.renderer2 = rowA;
		
		// The three single-LED groups share the second value 0.520 and the size values 0.022 and
		// 0.060. Their first values step by about 0.028: 0.085, 0.113, 0.142.
		rackLayout.addChild(wingFxSlotA, 0.085f, 0.520f, 0.022f, 0.060f);
		
		ExpandLayout rowB = new ExpandLayout(0f * Dimens.density, 2);
		rowB.alignment = 1;
		rowB.addChild(wingLedB);
		rowB.asLayout();
		wingFxSlotB.renderer2 = rowB;
		
		rackLayout.addChild(wingFxSlotB, 0.113f, 0.520f, 0.022f, 0.060f);
		
		ExpandLayout rowC = new ExpandLayout(0f * Dimens.density, 2);
		rowC.alignment = 1;
		rowC.addChild(wingLedC);
		rowC.asLayout();
		wingFxSlotC.renderer2 = rowC;
		
		rackLayout.addChild(wingFxSlotC, 0.142f, 0.520f, 0.022f, 0.060f);
		// Both blocks share the first value 0.094 and the sizes 0.062 and 0.300. If the second and
		// fourth values are start and extent, the upper block ends at 0.370, well before the lower
		// one starts at 0.642.
		rackLayout.addChild(wingLedArrayA, 0.094f, 0.070f, 0.062f, 0.300f);
		rackLayout.addChild(wingLedArrayB, 0.094f, 0.642f, 0.062f, 0.300f);
		// The controls share the second value 0.535 and the size values 0.142 and 0.465, the same
		// size used in Ah16vuPanel. Their first values step by 0.268 and then 0.270.
		rackLayout.addChild(wingBarA, 0.230f, 0.535f, 0.142f, 0.465f);
		rackLayout.addChild(wingBarB, 0.498f, 0.535f, 0.142f, 0.465f);
		rackLayout.addChild(wingBarC, 0.768f, 0.535f, 0.142f, 0.465f);
		
		// Children are added in chain order, from LED 0 to LED 18. Each LED must appear exactly
		// once for the row to hold all 19.
		ExpandLayout layout = new ExpandLayout(0f * Dimens.density, 2);
		layout.alignment = 1;
		layout.addChild(chainLed0);
		layout.addChild(chainLed1);
		layout.addChild(chainLed2);
		layout.addChild(chainLed3);
		layout.addChild(chainLed4);
		layout.addChild(chainLed5);
		layout.addChild(chainLed6);
		layout.addChild(chainLed7);
		layout.addChild(chainLed8);
		layout.addChild(chainLed9);
		layout.addChild(chainLed10);
		layout.addChild(chainLed11);
		layout.addChild(chainLed12);
		layout.addChild(chainLed13);
		layout.addChild(chainLed14);
		layout.addChild(chainLed15);
		layout.addChild(chainLed16);
		layout.addChild(chainLed17);
		layout.addChild(chainLed18);
		// asLayout runs only after the last LED is added and before the layout is handed to the
		// group.
		layout.asLayout();
		
		ledChainSlot.renderer2 = layout;
		// Dividing the third value by the LED count gives 0.554 / 19 ≈ 0.0292, the same as the
		// lower row's 0.350 / 12 ≈ 0.0292. Changing either row's LED count without scaling its
		// third value would break that match.
		rackLayout.addChild(ledChainSlot, 0.322f, 0.080f, 0.554f, 0.050f);
		
		ExpandLayout layout2 = new ExpandLayout(0f * Dimens.density, 2);
		layout2.alignment = 1;
		// The lower row is built the same way as the upper one, adding LED 0 through LED 11 in
		// chain order.
		layout2.addChild(secondChainLed0);
		layout2.addChild(secondChainLed1);
		layout2.addChild(secondChainLed2);
		layout2.addChild(secondChainLed3);
		layout2.addChild(secondChainLed4);
		layout2.addChild(secondChainLed5);
		layout2.addChild(secondChainLed6);
		layout2.addChild(secondChainLed7);
		layout2.addChild(secondChainLed8);
		layout2.addChild(secondChainLed9);
		layout2.addChild(secondChainLed10);
		layout2.addChild(secondChainLed11);
		layout2.asLayout();
		
		secondChainSlot.renderer2 = layout2;
		// The lower row shares the first value 0.322 and the fourth value 0.050 with the upper
		// row. It sits at 0.267 instead of 0.080.
		rackLayout.addChild(secondChainSlot, 0.322f, 0.267f, 0.350f, 0.050f);
		
		mainPadding.child = rackLayout;
		
		// asLayout runs only after the group has been set as the padding's child.
		mainPadding.asLayout();
		return mainPadding;
	}
}
