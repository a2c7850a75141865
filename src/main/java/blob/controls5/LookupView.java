/*
 * Opens a ChannelModelPanel over the view's bands, with one display name per band taken from a
 * model that the owning editor creates for it.
 */
package blob.controls5;

import blob.batchedit.ChannelModelPanel;
import blob.headamp.CommandDispatcher;
import blob.bandeditor.AbstractEditor;
import blob.bandeditor.AbstractEditor.LookupEditor;
import blob.bandeditor.ListenableModel;
import blob.mixer28.AbstractMixerScreen;
import blob.processor.ProcessorFactory;
import blob.screen.ActivityNavigator;

public abstract class LookupView extends BaseListView
{
	@Override
	public final void openEditor(int index) {
		// This cast means openEditor works only in subclasses that are also LookupEditor; editor
		// and this are therefore the same object, so editor.bands and bands have equal length.
		LookupEditor editor=(LookupEditor)this;
		AbstractEditor owner=editor.editor;
		ProcessorFactory f=owner.context.app.context.engine;
		ListenableModel[] models=new ListenableModel[editor.bands.length];
		for(int i=0;i<editor.bands.length;i++)
			models[i]=owner.createModel(f,editor.bands[i],0);
		String[] names=new String[bands.length];
		for(int i=0;i<models.length;i++)
		{
			ListenableModel tmp=models[i];
			// A null model leaves that band's name null. Otherwise the model's listeners field is
			// read as its name.
			if(tmp!=null)
				names[i]=(String)tmp.listeners;
		}
		ChannelModelPanel panel=new ChannelModelPanel(context,this.bands,names,new CommandDispatcher(22, this));
		panel.show();
	}

	public LookupView(ActivityNavigator n5, String title) {
		super(n5, title);
	}
}
