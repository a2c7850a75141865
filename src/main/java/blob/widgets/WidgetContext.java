/*
 * Carries the host, the item list and a ChsItemRegistry built from the user's channel-strip
 * settings. Also keeps the catalogue of widget types that maps a type key to ItemLabels.
 * findWidgetType searches the catalogue, which listWidgetTypes rebuilds on every call. load reads
 * a type key from serialized data, resolves it, and passes the labels with this context to
 * SourceFactory before the new element loads itself.
 */
package blob.widgets;

import blob.labels2.ItemLabels;
import blob.channelstrip.ChsItemRegistry;
import blob.channelstrip.ChsItemRegistry.ChsItemInfo;
import blob.devson.DevsonObject;
import blob.items.ActionSource;
import blob.mixer9.Element;
import blob.mixer9.ItemList;
import blob.notify.AppComponents;
import blob.handlers.SourceFactory;

import java.util.ArrayList;

public final class WidgetContext
{
	public final AppComponents host;
	public final ItemList group;
	public final ChsItemRegistry chsManager;

	public WidgetContext( AppComponents host, ItemList group )
	{
		this.host = host;
		this.group = group;
		// Building the registry here needs host.getGlobalSettings() and its userAppSettings to be
		// non-null. WidgetFactoryImpl uses this registry to build "chs-" keys.
		this.chsManager = new ChsItemRegistry( host.getGlobalSettings().userAppSettings.getChannelStrip(), host );
	}
	
	/**
	 * Returns a new raw list on each call. Each entry is key, label, category. The fixed entries
	 * come first, then one "chs-" plus id entry for each default channel-strip item.
	 */
	public static final ArrayList listWidgetTypes()
	{
		ArrayList<ItemLabels> list = new ArrayList<ItemLabels>();
		
		list.add( new ItemLabels( "btn", "Button", "General" ) );
		list.add( new ItemLabels( "fader", "Fader", "General" ) );
		list.add( new ItemLabels( "knb", "Knob", "General" ) );
		list.add( new ItemLabels( "lbl", "Label", "General" ) );
		list.add( new ItemLabels( "slider", "Slider", "General" ) );
		list.add( new ItemLabels( "bg", "Background", "General" ) );
		list.add( new ItemLabels( "img", "Image", "General" ) );
		list.add( new ItemLabels( "spn", "Selection", "General" ) );
		list.add( new ItemLabels( "layerBar", "Layer buttons", "Mixer" ) );
		list.add( new ItemLabels( "sofButtonList", "Sends on fader buttons", "Mixer" ) );
		list.add( new ItemLabels( "mixer", "Mixer", "Mixer" ) );
		list.add( new ItemLabels( "sofBar", "Sidebar", "Mixer" ) );
		list.add( new ItemLabels( "sceneList", "Scene list", "Show" ) );
		list.add( new ItemLabels( "meterbar", "Meter bridge", "Metering" ) );
		list.add( new ItemLabels( "meter", "Level meter", "Metering" ) );
		list.add( new ItemLabels( "grMeter", "Reduction Meter", "Metering" ) );
		list.add( new ItemLabels( "chStrip", "Channel strip", "Channel" ) );
		list.add( new ItemLabels( "chSplit", "Channel view", "Channel" ) );
		list.add( new ItemLabels( "channelGate", "Gate", "Channel" ) );
		list.add( new ItemLabels( "channelEq1", "EQ 1", "Channel" ) );
		list.add( new ItemLabels( "channelEq2", "EQ 2", "Channel" ) );
		list.add( new ItemLabels( "channelComp", "Compressor", "Channel" ) );
		list.add( new ItemLabels( "channelSends", "Sends", "Channel" ) );
		list.add( new ItemLabels( "surrPan", "Surround pan", "Channel" ) );
		
		list.add( new ItemLabels( "cDiag", "Compressor Diagram", "Channel" ) );
		list.add( new ItemLabels( "gDiag", "Gate Diagram", "Channel" ) );
		list.add( new ItemLabels( "eqDiag", "EQ Diagram", "Channel" ) );
		
		ArrayList<ChsItemInfo> chsList = ChsItemRegistry.createDefaultItems();
		
		for( ChsItemInfo info : chsList )
		{
			// Items in the "Custom" group are not listed, so findWidgetType returns an empty key
			// for their "chs-" keys.
			if( info.group.equals( "Custom" ) )
				continue;
			
			list.add( new ItemLabels( "chs-".concat( info.id ), info.label, "Channel Strip Items" ) );
		}
		
		return list;
	}
	
	/**
	 * Searches the freshly built list by key. "group" is not in the catalogue, but it gets its own
	 * labels with an empty category. An unknown or null key returns ItemLabels with all three
	 * fields empty, never null.
	 */
	public static final ItemLabels findWidgetType( String widget )
	{
		ArrayList widgetList = listWidgetTypes();
		
		for( Object o : widgetList )
		{
			ItemLabels itemLabels = (ItemLabels) o;
			
			if( itemLabels.key.equals( widget ) )
				return itemLabels;
		}
		
		if( "group".equals( widget ) )
			return new ItemLabels( widget, "Group", "" );
		
		return new ItemLabels( "", "", "" );
	}
	
	/**
	 * Returns null when the source has no "ui" object, the object has no "type", or buildSource
	 * yields null. Otherwise the element loads from the whole source, not only from its "ui" part.
	 */
	public final Element load( DevsonObject source, ActionSource host )
	{
		DevsonObject uiSource = source.getObject( "ui" );
		String type = uiSource == null ? null : uiSource.getString( "type", null );
		Element element = null;
		
		if( type != null )
		{
			ItemLabels widgetType = WidgetContext.findWidgetType( type );
			element = SourceFactory.buildSource( widgetType, this );
			
			if( element != null )
			{
				element.load( source, host );
			}
		}
		
		return element;
	}
}
