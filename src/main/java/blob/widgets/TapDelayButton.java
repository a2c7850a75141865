/*
 * Builds a button and adds an FxParam action with rack index 0 and parameter index -1. The action
 * goes on the descriptor that the element finds under "touch", not on its first slot like the
 * other widget factories.
 */
package blob.widgets;

import blob.channel.FxParam;
import blob.items.ActionSource;
import blob.mixer9.Element;
import blob.notify.AppComponents;
import blob.handlers.SourceFactory;

public final class TapDelayButton extends WidgetBase
{
	public TapDelayButton( WidgetContext context )
	{
		super( context );
	}
	
	@Override
	public final String getName()
	{
		return "Tap Delay";
	}

	@Override
	public final Element create()
	{
		Element element = SourceFactory.buildSource( WidgetContext.findWidgetType( "btn" ), context );
		
		AppComponents host = context.host;
		ActionSource actionSource = host.getActionSource();
		FxParam action = (FxParam) actionSource.createAction( "fx" );
		action.rackIndex = 0;
		action.paramIndex = -1;
		// There is no null check here, so the button type must provide a "touch" descriptor.
		element.findAction( "touch" ).actions.add( action );
		
		return element;
	}
}
