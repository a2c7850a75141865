package blob.widgets;

import blob.actions.ActionDescriptor;
import blob.labels2.ItemLabels;
import blob.channelnodes.BasicChannelNode;
import blob.channelnodes.ChannelInputNode;
import blob.channelnodes.ChannelStripNode;
import blob.channelnodes.DelegatingChannelNode;
import blob.channelnodes.MixChannelNode;
import blob.channelnodes.ModalChannelNode;
import blob.channelnodes.MonitorChannelNode;
import blob.channelnodes.PairedChannelNode;
import blob.channelnodes.SimpleChannelNode;
import blob.channelnodes.SplitChannelNode;
import blob.channelstrip.ChsItemFactory;
import blob.e4.Named;
import blob.mixer9.Element;
import blob.mixer9.ItemList;
import blob.notify.AppComponents;
import blob.widgets2.AssignmentWidget;
import blob.widgets2.ButtonControl;
import blob.widgets2.ChannelStripWidget;
import blob.widgets2.ColorControl;
import blob.widgets2.ColoredKnobControl;
import blob.widgets2.GroupWidget;
import blob.widgets2.ImageSelector;
import blob.widgets2.KnobWidget;
import blob.widgets2.LayerGroupWidget;
import blob.widgets2.LevelMeterWidget;
import blob.widgets2.MeterWidget;
import blob.widgets2.NamedPresetWidget;
import blob.widgets2.PresetWidget;
import blob.widgets2.SelectorControl;
import blob.widgets2.SliderWidget;
import blob.widgets2.StateWidget;
import blob.widgets2.StereoMeterWidget;
import blob.widgets2.TextWidget;

import org.dranevik.mixingstation.core.settings.channelstrip.ChsItemConfig;

/**
 * Declares a named element factory and a general implementation. The implementation maps an
 * ItemLabels key to a concrete element class, preset fields and extra ActionDescriptor slots.
 * create switches on the key and uses the context's ItemList for "mixer", "group" and "chStrip".
 * For keys with the "chs-" prefix it uses the context's ChsItemRegistry. The host is then given to
 * the new element. Unknown keys, including the empty key that findWidgetType returns, produce
 * null.
 */
public interface WidgetFactory extends Named
{
	public Element create();
	
	public static final class WidgetFactoryImpl implements WidgetFactory
	{
		public final ItemLabels item;
		public final WidgetContext context;
		
		/**
		 * The display name comes from the wrapped label, and each call to create builds a new
		 * element.
		 */
		public WidgetFactoryImpl( ItemLabels item, WidgetContext context )
		{
			this.item = item;
			this.context = context;
		}
		
		@Override
		public final String getName()
		{
			return item.label;
		}

		@Override
		public final Element create()
		{
			// This stays null only when the key matches no case and is not a "chs-" key the
			// registry can build.
			Element item = null;
			AppComponents host = context.host;
			ItemList group = context.group;
			ItemLabels elementInfo = this.item;

			switch( elementInfo.key )
			{
				case "layerBar":
				{
					LayerGroupWidget layerBar = new LayerGroupWidget( elementInfo );
					item = layerBar;
					layerBar.layerGroup = -1;
					item.label = "";
				}
				break;
				case "sofBar":
					item = new StereoMeterWidget( elementInfo );
					item.label = "";
				break;
				case "sofButtonList":
					item = new LevelMeterWidget( elementInfo );
					item.label = "";
				break;
				case "meterbar":
					item = new MeterWidget( elementInfo );
				break;
				case "meter":
				{
					item = new StateWidget( elementInfo );
					// The "meter" and "grMeter" cases add a "main" slot with the same arguments,
					// but on different element classes.
					ActionDescriptor mSlot = new ActionDescriptor( "main", "Meter", 1, new int[] { 0 }, new int[] { 4 }, false );
					item.slots.add( mSlot );
				}
				break;
				case "grMeter":
				{
					item = new SelectorControl( elementInfo );
					
					ActionDescriptor slot = new ActionDescriptor( "main", "Meter", 1, new int[] { 0 }, new int[] { 4 }, false );
					item.slots.add( slot );
				}
				break;
				case "mixer":
					item = new ChannelStripWidget( elementInfo, group );
				break;
				case "bg":
				{
					ColorControl control = new ColorControl( elementInfo );
					control.styleClass = "";
					control.colorMode = 0;
					
					ActionDescriptor cSlot = new ActionDescriptor( "color", "Color", 1, new int[] { 0 }, new int[] { 1 }, false );
					control.slots.add( cSlot );
					item = control;
					// This case breaks inside its block, while the others break after it; the
					// result is the same.
					break;
				}
				case "btn":
				{
					ButtonControl button = new ButtonControl( elementInfo );
					item = button;
				}
				break;
				case "lbl":
				{
					TextWidget t = new TextWidget( elementInfo );
					t.textSizeDp = 13;
					t.styleClass = "";
					t.colorMode = 0;
					
					ActionDescriptor mSlot = new ActionDescriptor( "main", "Text", 1, new int[] { 0 }, new int[] { 0 }, false );
					t.slots.add( mSlot );
					ActionDescriptor cSlot = new ActionDescriptor( "color", "Color", 1, new int[] { 0 }, new int[] { 1 }, true );
					t.slots.add( cSlot );
					t.label = "[label]: [value]";
					t.margin = 0;
					item = t;
				}
				break;
				case "slider":
					item = new SliderWidget( elementInfo );
				break;
				case "fader":
				{
					ColoredKnobControl f = new ColoredKnobControl( elementInfo );
					ActionDescriptor cSlot = new ActionDescriptor( "slotColor", "Slot Color", 1, new int[] { 0 }, new int[] { 1 }, true );
					f.slots.add( cSlot );
					cSlot = new ActionDescriptor( "knobColor", "Knob Color", 1, new int[] { 0 }, new int[] { 1 }, true );
					f.slots.add( cSlot );
					cSlot = new ActionDescriptor( "knobLineColor", "Knob Line Color", 1, new int[] { 0 }, new int[] { 1 }, true );
					f.slots.add( cSlot );
					// Index 0 is the first slot the control already had before the three colour
					// slots were added. If the control started with no slots, index 0 would be the
					// "slotColor" descriptor instead. Its input slots are replaced with {2}.
					cSlot = (ActionDescriptor) f.slots.get( 0 );
					cSlot.inputSlots = new int[] { 2 };
					f.label = "[label]";
					item = f;
				}
				break;
				case "knb":
					item = new KnobWidget( elementInfo );
				break;
				case "spn":
				{
					AssignmentWidget selection = new AssignmentWidget( elementInfo );
					selection.label = "[label]";
					ActionDescriptor aSlot = new ActionDescriptor( "main", "Main", 1, new int[] { 4 }, new int[] { 2 }, false );
					selection.slots.add( aSlot );
					item = selection;
				}
				break;
				case "img":
				{
					ImageSelector i = new ImageSelector( elementInfo );
					i.imagePath = "";
					i.resourceName = "";
					item = i;
				}
				break;
				
				case "group":
					// Unlike every other case, "group" is built from the ItemList alone, with no
					// labels.
					item = new GroupWidget( group );
				break;
				case "sceneList":
					item = new PresetWidget( elementInfo );
					item.label = "";
					item.margin = 0;
				break;
				case "surrPan":
				{
					NamedPresetWidget w = new NamedPresetWidget( elementInfo );
					w.label = "";
					w.margin = 0;
					ActionDescriptor aSlot = new ActionDescriptor( "main", "Channel", 1, new int[] { 0 }, new int[] { 1 }, false );
					w.slots.add( aSlot );
					item = w;
				}
				break;
				case "channelGate":
					item = new ChannelInputNode( elementInfo );
				break;
				case "channelComp":
					item = new DelegatingChannelNode( elementInfo );
				break;
				case "channelSends":
					item = new SplitChannelNode( elementInfo );
				break;
				case "channelEq1":
				// "channelPeq" is not in listWidgetTypes, but a factory given that key builds the
				// same node as "channelEq1", with mode 0.
				case "channelPeq":
					item = new ModalChannelNode( elementInfo, 0 );
				break;
				case "channelEq2":
					item = new ModalChannelNode( elementInfo, 1 );
				break;
				
				case "cDiag":
					item = new BasicChannelNode( elementInfo );
					item.label = "";
				break;
				case "gDiag":
					item = new PairedChannelNode( elementInfo );
					item.label = "";
				break;
				case "chSplit":
					item = new MixChannelNode( elementInfo );
					item.label = "";
					item.margin = 0;
				break;
				case "chStrip":
					item = new ChannelStripNode( elementInfo, group );
				break;
				case "eqDiag":
					item = new SimpleChannelNode( elementInfo );
					item.label = "";
				break;
				default:
					// Channel strip items are keyed as "chs-" followed by the item id
					if( elementInfo.key.startsWith( "chs-" ) )
					{
						// substring(4) removes the four-character "chs-" prefix, so "chs-abc"
						// becomes "abc".
						ChsItemConfig config = new ChsItemConfig( elementInfo.key.substring( 4 ) );
						ChsItemFactory factory = context.chsManager.createItem( config );
						
						// If the registry returns no factory for the id, item stays null and
						// create returns null.
						if( factory != null )
						{
							item = new MonitorChannelNode( elementInfo, factory );
						}
					}
			}
			
			// setHost is only called on an element that was built, so a null result is returned
			// unchanged.
			if( item != null )
			{
				item.setHost( host );
			}

			return item;
		}
	}
}
