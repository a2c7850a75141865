/*
 * Builds a channel-strip element through SourceFactory from the "chStrip" widget type. It then
 * adds one ChannelSelect action, created by the host's ActionSource and given source 1, to the
 * element's first slot.
 */
package blob.widgets;

import blob.actions.ActionDescriptor;
import blob.channel.ChannelSelect;
import blob.items.ActionSource;
import blob.mixer9.Element;
import blob.notify.AppComponents;
import blob.handlers.SourceFactory;

public final class BusMasterChannel extends WidgetBase
{
	public BusMasterChannel( WidgetContext context )
	{
		super( context );
	}
	
	@Override
	public final String getName()
	{
		return "Bus master channel";
	}

	@Override
	public final Element create()
	{
		Element element = SourceFactory.buildSource( WidgetContext.findWidgetType( "chStrip" ), context );
		
		AppComponents host = context.host;
		ActionSource actionSource = host.getActionSource();
		
		// The cast needs "dynChSelect" to produce a ChannelSelect, or a ClassCastException is
		// thrown here.
		ChannelSelect action = (ChannelSelect) actionSource.createAction( "dynChSelect" );
		action.source = 1;
		((ActionDescriptor) element.slots.get( 0 )).actions.add( action );
		
		return element;
	}
}
