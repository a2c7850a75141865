/*
 * Holds the WidgetContext that the concrete widget factories share. Also offers a static helper
 * that builds a blue "Spill" button with the host's "spill" action in its first slot.
 */
package blob.widgets;

import blob.actions.ActionDescriptor;
import blob.items.ActionSource;
import blob.mixer9.Element;
import blob.notify.AppComponents;
import blob.handlers.SourceFactory;
import blob.widgets2.ButtonControl;

public abstract class WidgetBase implements WidgetFactory
{
	public final WidgetContext context;
	
	public WidgetBase( WidgetContext context )
	{
		this.context = context;
	}
	
	/**
	 * The host is passed separately from the context and is only used to get the ActionSource.
	 */
	public static final ButtonControl createSpillButton( WidgetContext context, AppComponents host )
	{
		ActionSource actionSource = host.getActionSource();
		Element element = SourceFactory.buildSource( WidgetContext.findWidgetType( "btn" ), context );
		
		ButtonControl button = (ButtonControl) element;
		button.styleClass = "blue";		
		button.label = "Spill";
		
		((ActionDescriptor) button.slots.get( 0 )).actions.add( actionSource.createAction( "spill" ) );
		
		return button;
		
	}
}
