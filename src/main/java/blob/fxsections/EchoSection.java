/*
 * Binds a plate-reverb style panel to one effect's parameter slots and opens an echoes editor
 * popup from the panel's echoes button. The constructor creates the panel, makes this section the
 * echoes button's input listener and adds the panel as a child, and createLayout returns that same
 * panel. populate stores the effect in settings before it binds anything, and onIntChanged reads
 * it from there, so populate has to run before the button reports a change.
 */
package blob.fxsections;

import blob.rack3.ChannelState;
import blob.strip5.SoloButton;
import blob.overlay.Overlay;
import blob.binding.Effect;
import blob.fxpanel.PlateReverbPanel;
import blob.listeners.IntListener;
import blob.fxpanel3.BaseMenuPanel;
import blob.mixsession.MixerBase;
import blob.popup.PopupMenu;
import blob.screen.ActivityNavigator;
import blob.reverb.ReverbPanel;
import blob.binding7.Slot;
import blob.f0.Dimens;

public final class EchoSection extends BaseMenuPanel implements IntListener
{
	public final PlateReverbPanel echoPanel;
	/**
	 * Effect from the most recent populate call; it stays null until populate runs and is what
	 * onIntChanged hands to the echoes editor.
	 */
	public Effect<?> settings;

	@Override
	public final void populate(Effect<?> source, ChannelState dom, int direction, MixerBase<?> module)
	{
		this.settings = source;
		PlateReverbPanel panel = this.echoPanel;

		// Controls and slots are paired by the literal slot names below, not by the control field
		// names, so dampKnob follows "size" and sizeKnob follows "pos"; changing a pairing means
		// editing the string, not the field.
		panel.predelayControl.bindValueSource(source.findSlot("type"));

		panel.inputFilterTwo.bindValue(source.findSlot("decay"));
		panel.inputFilterOne.bindValue(source.findSlot("pDly"));

		panel.decayKnob.bindValue(source.findSlot("diff"));
		panel.dampKnob.bindValue(source.findSlot("size"));

		panel.sizeKnob.bindValue(source.findSlot("pos"));
		panel.widthKnob.bindValue(source.findSlot("shape"));

		panel.mixKnob.bindValue(source.findSlot("w"));

		panel.modulationFilterOne.bindValue(source.findSlot("modSpeed"));
		panel.modulationFilterTwo.bindValue(source.findSlot("modDepth"));

		panel.outputFilterOne.bindValue(source.findSlot("hi"));
		panel.outputFilterTwo.bindValue(source.findSlot("lc"));

		Slot echoesOn = source.findSlot("echoesOn");
		SoloButton display = panel.echoesSection;
		// The echoes button takes its state from the "echoesOn" slot through bindStateAndShow with
		// true, the same call the other sections use for their toggles.
		display.bindStateAndShow(echoesOn, true);
	}

	@Override
	public final Overlay createLayout()
	{
		return this.echoPanel;
	}

	public EchoSection(ActivityNavigator context)
	{
		super(context);
		this.echoPanel = new PlateReverbPanel(this.context);

		SoloButton echoesOn = this.echoPanel.echoesSection;

		echoesOn.setMode(3);
		// Without this the button has no listener, and onIntChanged, the only path that builds the
		// echoes editor, would never run.
		echoesOn.inputListener = this;

		this.addChild(this.echoPanel);
	}

	/**
	 * Popup holding one ReverbPanel.EchoesPanel that fills its whole area; echoesControl must be
	 * set before layoutItems runs, and onIntChanged sets it right after construction.
	 */
	public static final class EchoEditor extends PopupMenu
	{
		public ReverbPanel.EchoesPanel echoesControl;

		@Override
		public final float computeWidth(float windowWidth, float editorHeight)
		{
			// Width is fixed at eight column widths, whatever window size is passed in.
			return 8.0F * Dimens.columnWidth;
		}

		@Override
		public final float computeHeight(float windowWidth, float editorWidth)
		{
			// Height is fixed at five row heights; both arguments are ignored.
			return 5.0F * Dimens.rowHeight;
		}

		@Override
		public final void layoutItems(float boundsX, float boundsY, float boundsWidth, float boundsHeight)
		{
			ReverbPanel.EchoesPanel settingsPanel = this.echoesControl;
			settingsPanel.setBounds(boundsX, boundsY, boundsWidth, boundsHeight);
		}

		public EchoEditor(ActivityNavigator context)
		{
			super(context);
		}
	}


	@Override
	public final void onIntChanged(int maxEchoes)
	{
		// The editor loads its echoes from the effect stored by the last populate; the incoming
		// int value is not read.
		Effect<?> settings = this.settings;

		EchoEditor menu = new EchoEditor(this.context);
		ReverbPanel.EchoesPanel settingsPanel = new ReverbPanel.EchoesPanel(menu.context);
		menu.echoesControl = settingsPanel;
		menu.setTitle("Echoes");
		menu.addChild(settingsPanel);
		// Loading happens only after the panel is attached to the menu and the menu has its title.
		settingsPanel.loadEchoes(settings);

		menu.removeFromParent();
	}
}
