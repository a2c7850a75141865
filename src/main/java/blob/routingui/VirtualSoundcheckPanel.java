/*
 * Shows a popup for starting and stopping a virtual soundcheck. It holds a signal-source selector
 * bound to the soundcheck's routing, a channel selection page over its channel slots, and Stop and
 * Start buttons. Both buttons report to onIntChanged, which treats a non-zero value as a start and
 * zero as a stop. Either way it opens a Yes/No prompt whose Yes handler carries a code (11 for
 * start, 13 for stop) and this panel. getRoot saves the soundcheck's selection before the
 * superclass runs. loadState reads channels from the configured temp-file storage and prompts to
 * overwrite on a FileException.
 */
package blob.routingui;

import blob.remote2.ActionHandler;
import blob.remote2.ListenerAdapter;
import blob.shapes.StyledArea;
import blob.notify.MixService;
import blob.strip5.InputView;
import blob.xa0.EventPoster;
import blob.file.FileException;
import blob.fxpanel.ObjectFactory;
import blob.label.Label;
import blob.layout.ChannelSelectPage;
import blob.layout4.BorderLayout;
import blob.layout4.ColumnLayout;
import blob.layout4.ExpandLayout;
import blob.layout4.FlowLayout2;
import blob.layout4.PaddingLayout;
import blob.layout4.SplitLayout;
import blob.listeners.IntListener;
import blob.mixer28.AbstractMixerScreen;
import blob.mixsession.MixerBase;
import blob.net2.TempFileManager;
import blob.netheader.MultiFactory;
import blob.overlay.Overlay;
import blob.handlers.ParamFactory;
import blob.popup.MessageDialog;
import blob.popup.PopupMenu;
import blob.handlers2.PresetActionHandler;
import blob.routing13.GroupList;
import blob.routing13.ValueSourceFactory;
import blob.routing13.SignalGroup;
import blob.routing13.SignalSource;
import blob.screen.ActivityNavigator;
import blob.devson.DevsonException;
import blob.binding7.Slot;
import blob.controls5.SourceView;
import blob.storage2.Storage;
import blob.surface.PaflFactory;
import blob.textlabel.TextLabel;
import blob.f0.Dimens;

import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.TimeoutException;

import org.dranevik.mixingstation.core.data.console.routing.vs.VirtualSoundcheck;

public final class VirtualSoundcheckPanel extends PopupMenu implements IntListener
{
	public final TextLabel signalSourceSelect= new TextLabel(this.context, "Signal source");
	public final SourceView sourceRouting= new SourceView(this.context);
	public final StyledArea signalInput= new StyledArea(this.context);
	public final TextLabel channelsLabel= new TextLabel(this.context, "Channels");
	public final ChannelSelectPage soundcheckList= new ChannelSelectPage(this.context);
	public final StyledArea channelOutput= new StyledArea(this.context);
	public final InputView startButton= new InputView(this.context, "Start", 1);
	public final InputView stopButton= new InputView(this.context, "Stop", 0);
	/**
	 * Source of the routing, source groups and channel slots shown here; onIntChanged, getRoot and
	 * loadState all act on it.
	 */
	public final VirtualSoundcheck soundcheck;
	/**
	 * Application config; loadState reads its temp-file storage.
	 */
	public final MixService stateStore;
	
	public VirtualSoundcheckPanel(ActivityNavigator navigator, VirtualSoundcheck soundcheck, MixerBase mixer)
	{
		super(navigator);
		AbstractMixerScreen screen= navigator.app.context;
		this.soundcheck= soundcheck;
		this.stateStore= navigator.app.config;
		this.setTitle("Virtual Soundcheck");

		ArrayList soundcheckSlots= soundcheck.channelStates, soundcheckRefs= soundcheck.channelRefs;
		this.soundcheckList.model= mixer;
		// A null slot list hides the channel page. Otherwise the page gets the refs and slots, and
		// toggleListener is attached to every slot so slot changes reach the page. updateSelection
		// then syncs the page with the slots' current values.
		if(soundcheckSlots == null)
		{
			this.soundcheckList.setVisible(false);
		}
		else
		{
			this.soundcheckList.channels= soundcheckRefs;
			this.soundcheckList.inputs= soundcheckSlots;
			for(int a= 0, count= soundcheckSlots.size(); a < count; a++ )
				((Slot)soundcheckSlots.get(a)).addListener(this.soundcheckList.toggleListener);
			this.soundcheckList.updateSelection();
		}
		// copies of the source groups that hold only their first signal
		GroupList groupList= new GroupList();
		// Each group must hold at least one signal, because signals.get(0) is read without a
		// check. The name, index and description are carried over unchanged.
		for(SignalGroup<SignalSource> signalGroup : soundcheck.sourceGroups.groups)
		{
			SignalGroup copiedGroup= new SignalGroup(signalGroup.name, signalGroup.index, signalGroup.description);
			SignalSource source= signalGroup.signals.get(0);
			copiedGroup.signals.add(source);
			groupList.addGroup(copiedGroup);
		}
		// The selector edits soundcheck.routing, but it only offers the first signal of each
		// group.
		this.sourceRouting.bindSource(soundcheck.routing, groupList, mixer);
		this.addChild(this.signalInput);
		this.addChild(this.signalSourceSelect);
		this.addChild(this.sourceRouting);
		this.addChild(this.channelOutput);
		this.addChild(this.channelsLabel);
		this.addChild(this.soundcheckList);
		this.addChild(this.startButton);
		this.addChild(this.stopButton);
		// Both buttons report to onIntChanged; the value they send decides which prompt opens.
		this.startButton.parentListener= this;
		this.stopButton.parentListener= this;
	}
	
	/**
	 * Neither branch acts directly: each only opens a confirmation. "No" has no handler, so
	 * declining changes nothing.
	 */
	@Override
	public final void onIntChanged(int level)
	{
		ActivityNavigator navigator= this.context;
		if(level != 0)
		{
			VirtualSoundcheck check= this.soundcheck;
			GroupList sources= check.sourceGroups;
			ValueSourceFactory routing= check.routing;
			// The routing's current source and group values resolve to an entry in the source
			// groups. Its group name completes the prompt, e.g. "Store current routing and change
			// to <name>?".
			SignalGroup group= sources.findAtInGroup(routing.source().get(), routing.sourceGroup().get()).group;
			String text= ParamFactory.concat(new StringBuilder("Store current routing and change to "), group.name, "?");
			MessageDialog dialog= new MessageDialog(navigator, text);
			dialog.setTitle("Start virtual soundcheck");
			dialog.setOkButton("Yes", new ActionHandler(11, this));
			dialog.setCancelButton("No", null);
			dialog.removeFromParent();
		}
		else
		{
			MessageDialog dialog= new MessageDialog(navigator, "Revert routing to previous state?");
			dialog.setTitle("Stop virtual soundcheck");
			dialog.setOkButton("Yes", new PresetActionHandler(13, this));
			dialog.setCancelButton("No", null);
			dialog.removeFromParent();
		}
	}
	
	/**
	 * Fixed size of four rows by four columns; for example, a rowHeight of 40 gives 160.
	 */
	@Override
	public final float computeHeight(float w, float h)
	{
		return 4.0f*Dimens.rowHeight;
	}
	
	@Override
	public final float computeWidth(float w, float h)
	{
		return 4.0f*Dimens.columnWidth;
	}
	
	/**
	 * Two labelled blocks follow the same recipe: the source selector paired with signalInput, and
	 * the channel page paired with channelOutput. They sit in a flow spaced by five gaps. That
	 * flow is the border layout's centre, and Stop and Start sit side by side in its bottom row.
	 */
	@Override
	public final void layoutItems(float xpos, float ypos, float width, float height)
	{
		FlowLayout2 flow= this.createLayoutFactory().createFlowLayout(5.0f*Dimens.gap, 1, 2);
		flow.alignment= 1;
		ExpandLayout signalInputs= new ExpandLayout(Dimens.gap, 2);
		signalInputs.addChild(this.sourceRouting);
		ArrayList signalList= ObjectFactory.finishLayout(signalInputs);
		TextLabel signalLabel= this.signalSourceSelect;
		float y= Dimens.gap;
		ColumnLayout signalHeader= MultiFactory.addAndCreateEntry(signalList, signalInputs, 0, 0.0f);
		signalHeader.alignment= 1;
		signalHeader.mode= 0;
		float fy= y;
		if(signalLabel != null)
		{
			PaddingLayout entryLayout= PaflFactory.createFader(signalLabel, 0.0f);
			entryLayout.bottom= 0;
			entryLayout.asLayout();
			signalHeader.addChild(entryLayout);
		}
		Overlay destination= (Overlay)signalList.get(0);
		PaddingLayout padding= new PaddingLayout(destination);
		padding.setPadding(fy);
		padding.asLayout();
		SplitLayout split= new SplitLayout(padding, this.signalInput);
		signalHeader.addChild(split);
		signalHeader.asLayout();
		float signalWidth= signalHeader.size.x;
		flow.addChild(signalHeader);
		
		ExpandLayout channelInputs= new ExpandLayout(Dimens.gap, 2);
		channelInputs.addChild(this.soundcheckList);
		ArrayList channelList= ObjectFactory.finishLayout(channelInputs);
		TextLabel channelLabel= this.channelsLabel;
		y= Dimens.gap;
		ColumnLayout channelHeader= MultiFactory.addAndCreateEntry(channelList, channelInputs, 0, 0.0f);
		channelHeader.alignment= 1;
		channelHeader.mode= 0;
		fy= y;
		if(channelLabel != null)
		{
			PaddingLayout entryLayout= PaflFactory.createFader(channelLabel, 0.0f);
			entryLayout.bottom= 0;
			entryLayout.asLayout();
			channelHeader.addChild(entryLayout);
		}
		Overlay source= (Overlay)channelList.get(0);
		padding= new PaddingLayout(source);
		padding.setPadding(fy);
		padding.asLayout();
		split= new SplitLayout(padding, this.channelOutput);
		channelHeader.addChild(split);
		channelHeader.asLayout();
		float channelWidth= channelHeader.size.x;
		flow.addChild(channelHeader);
		
		BorderLayout buttonsLayout= new BorderLayout(Dimens.gap);
		buttonsLayout.centerChild= flow.asLayout();
		ExpandLayout buttonSplit= new ExpandLayout(Dimens.gap, 2);
		buttonSplit.addChild(this.stopButton);
		buttonSplit.addChild(this.startButton);
		buttonSplit.asLayout();
		buttonsLayout.bottomChild= buttonSplit;
		buttonsLayout.setBounds(xpos, ypos, width, height);
	}
	
	/**
	 * The selection is saved before the superclass runs. An EncodingException is posted as an
	 * event with severity 0 and does not stop super.getRoot() from running.
	 */
	@Override
	public final void getRoot()
	{
		try {
			this.soundcheck.saveSelection();
		}
		catch(blob.encoders.EncodingException e) {
			int severity= 0;
			String text= e.getMessage();
			EventPoster.post(severity, text);
		}
		super.getRoot();
	}
	
	/**
	 * startChecked is passed straight to loadChannels.
	 */
	public final void loadState(boolean startChecked)
	{
		ActivityNavigator navigator= this.context;
		try {
			try {
				// checkStorage runs before loadChannels. A FileException from either skips the
				// load and shows the overwrite prompt, whose Yes handler carries code 12 and this
				// panel.
				Storage state= (Storage)this.stateStore.tempFiles.storage;
				TempFileManager.checkStorage(state);
				this.soundcheck.loadChannels(state, startChecked);
			}
			catch(FileException e) {
				// a stored state already exists; ask before overwriting it
				MessageDialog dialog= new MessageDialog(navigator, "Overwrite old virtual soundcheck state?");
				dialog.setOkButton("Yes", new ListenerAdapter(12, this));
				dialog.setCancelButton("No", null);
				dialog.titleLabel.setText("Old state found");
				dialog.removeFromParent();
			}
		}
		catch(DevsonException|IOException|Label|InterruptedException|TimeoutException e) {
			MessageDialog dialog= MessageDialog.showError(navigator, "Error", e.getMessage());
			dialog.removeFromParent();
		}
	}
}
