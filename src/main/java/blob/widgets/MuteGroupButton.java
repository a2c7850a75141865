/*
 * Builds a red button whose label is the "[label]" placeholder. The button comes from
 * SourceFactory using the "btn" widget type. A MuteGroupAction for group index 0, created by the
 * host's ActionSource, is added to the button's first slot.
 */
package blob.widgets;

import blob.actions.ActionDescriptor;
import blob.channel.MuteGroupAction;
import blob.items.ActionSource;
import blob.mixer9.Element;
import blob.notify.AppComponents;
import blob.handlers.SourceFactory;
import blob.widgets2.ButtonControl;

public final class MuteGroupButton extends WidgetBase
{
	public MuteGroupButton( WidgetContext context )
	{
		super( context );
	}
	
	@Override
	public final String getName()
	{
		return "Mute Group";
	}

	@Override
	public final Element create()
	{
		// The cast needs buildSource to return a ButtonControl for the "btn" key, or it throws
		// ClassCastException.
		ButtonControl element = (ButtonControl) SourceFactory.buildSource( WidgetContext.findWidgetType( "btn" ), context );
		element.styleClass = "red";		
		element.label = "[label]";
		
		AppComponents host = context.host;
		ActionSource actionSource = host.getActionSource();
		MuteGroupAction action = (MuteGroupAction) actionSource.createAction( "mutegroup" );
		action.groupIndex = 0;
		((ActionDescriptor) element.slots.get( 0 )).actions.add( action );
		
		return element;
	}
}
