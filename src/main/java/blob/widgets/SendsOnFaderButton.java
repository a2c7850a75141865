package blob.widgets;

import blob.actions.ActionDescriptor;
import blob.channel.SendsFader;
import blob.items.ActionSource;
import blob.mixer9.Element;
import blob.notify.AppComponents;
import blob.handlers.SourceFactory;

public final class SendsOnFaderButton extends WidgetBase
{
	public SendsOnFaderButton( WidgetContext context )
	{
		super( context );
	}
	
	@Override
	public final String getName()
	{
		return "Sends on fader";
	}

	@Override
	public final Element create()
	{
		Element element = SourceFactory.buildSource( WidgetContext.findWidgetType( "btn" ), context );
		
		AppComponents host = context.host;
		ActionSource actionSource = host.getActionSource();
		// The cast assumes "sendsOnFader" yields a SendsFader. The action is set to index 0 and
		// appended to the button's first slot.
		SendsFader action = (SendsFader) actionSource.createAction( "sendsOnFader" );
		action.index = 0;
		((ActionDescriptor) element.slots.get( 0 )).actions.add( action );
		
		return element;
	}
}
