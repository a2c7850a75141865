package blob.input;

import blob.binding.FlagBinding;
import blob.binding7.Slot;
import blob.config.Config2;
import blob.devson.DevsonObject;
import blob.f0.Dimens;
import blob.gesture.SimpleActorGroup;
import blob.layout4.BorderLayout;
import blob.layout4.ExpandLayout;
import blob.library.ChannelStrip;
import blob.library.LibraryInfo;
import blob.library.LibraryItem;
import blob.listing.Item;
import blob.listing.ItemList;
import blob.pref.ValueHolder;
import blob.presets5.PresetActionHandler;
import blob.screen.ActivityNavigator;
import blob.strip5.SoloButton;
import blob.table.ColumnSpec;
import blob.table.SelectableTable;
import blob.uihints.AndroidMeterView;

import java.util.ArrayList;

/**
 * Screen 100: the console's channel library (LibraryInfo.channelLibs) for one channel. Selecting a
 * stored preset loads it onto channelIndex with the sections scope selects; an empty slot, and the
 * Save choice on a stored one, store the channel there under a name. The scope bits follow
 * ChannelStrip.SECTION_NAMES: headamp 1, config 2, gate 4, dynamics 8, PEQ 16, sends 32. A channel
 * module's load action (a3.CoreUtils.process) sets the channel and the scope of its own section
 * before it shows the page.
 */
public final class Page100 extends Config2
{
	public int channelIndex;
	public final ValueHolder<Integer> scope = new ValueHolder<>(63);
	public LibraryInfo library;
	public LibraryView view;

	public Page100(AndroidMeterView meterView)
	{
		super(meterView, 100);
	}

	/**
	 * Without a library (the console gave none) the page dismisses itself.
	 */
	@Override
	public final void onOpen()
	{
		// The channel is shown 1-based, so index 0 gives "Ch 1 Library".
		navigator.setSubtitle("Ch " + (channelIndex + 1) + " Library");
		navigator.setTitle(null);
		library = mixer.dataStore.get(LibraryInfo.class);
		if (library == null)
		{
			navigator.goBack();
			return;
		}
		if (view == null)
		{
			view = new LibraryView(navigator);
		}
		view.table.listener = new ChannelLibraryActions(this);
		ItemList items = new ItemList<>();
		// Each row holds the library entry itself, as PresetActionHandler reads it; the first cell
		// is the 1-based slot number and the second the entry's live name.
		LibraryItem[] entries = library.channelLibs;
		for (int i = 0; i < entries.length; i++)
		{
			Item<Object> item = new Item<>();
			item.value = entries[i];
			item.keys = new Slot[] {ValueHolder.of(String.valueOf(i + 1)), entries[i].name};
			items.add(item);
		}
		view.table.setSource(items);
		view.bindScope(scope);
		navigator.setOverlay(view);
	}

	@Override
	public final void onClose()
	{
		if (view != null)
		{
			view.dispose();
			view = null;
		}
	}

	@Override
	public final void readState(DevsonObject state)
	{
		// Same keys as writeState.
		channelIndex = state.getInt(channelIndex, "chIdX");
		scope.set(state.getInt(scope.get(), "scope"), this);
	}

	@Override
	public final void writeState(DevsonObject state)
	{
		state.putInt(channelIndex, "chIdX");
		state.putInt(scope.get(), "scope");
	}

	/**
	 * Library actions of the page: loading goes onto the page's channel with its scope, saving
	 * stores the page's channel.
	 */
	public static final class ChannelLibraryActions extends PresetActionHandler
	{
		public final Page100 page;

		public ChannelLibraryActions(Page100 page)
		{
			super(page.library, page.navigator, true);
			this.page = page;
		}

		@Override
		public final void applyPreset(LibraryItem preset)
		{
			presetStore.loadChannelLib(preset, page.channelIndex, page.scope.get());
		}

		@Override
		public final String getDialogTitle()
		{
			return "Load preset";
		}

		@Override
		public final String getOverwriteText(LibraryItem preset)
		{
			return "Store Ch " + (page.channelIndex + 1) + " in place of " + preset.name.get();
		}

		@Override
		public final void deletePreset(LibraryItem preset)
		{
			presetStore.deleteChannelLib(preset);
		}

		@Override
		public final String getNewPresetName()
		{
			return "Store Ch " + (page.channelIndex + 1) + " as a new preset";
		}

		/**
		 * Called with the name the save dialog confirmed: the channel is stored in the slot under
		 * that name.
		 */
		@Override
		public final void renamePreset(LibraryItem preset, String name)
		{
			presetStore.saveChannelLib(preset, name, page.channelIndex);
		}
	}

	/**
	 * One toggle per scope section above the table of library slots.
	 */
	public static final class LibraryView extends SimpleActorGroup
	{
		public final SelectableTable table = new SelectableTable<>(context);
		public final ArrayList<SoloButton> sections = new ArrayList<>();

		public LibraryView(ActivityNavigator navigator)
		{
			super(navigator);
			for (String name : ChannelStrip.SECTION_NAMES)
			{
				SoloButton button = new SoloButton(context, name);
				sections.add(button);
				addChild(button);
			}
			table.setColumns(new ColumnSpec(0.2F, "Nr", true), new ColumnSpec(0.8F, "Name", true));
			addChild(table);
		}

		/**
		 * Button i sets and clears bit i of the scope.
		 */
		public final void bindScope(Slot<Integer> scope)
		{
			for (int i = 0; i < sections.size(); i++)
			{
				sections.get(i).bindState(new FlagBinding(1 << i, scope));
			}
		}

		@Override
		public final void updateLayout()
		{
			BorderLayout canvas = new BorderLayout(Dimens.spacing);
			ExpandLayout row = new ExpandLayout(Dimens.spacing, 0);
			for (SoloButton button : sections)
			{
				row.add(button);
			}
			row.finish();
			canvas.topChild = row;
			canvas.centerChild = table;
			canvas.setBounds(boundsX, boundsY, boundsWidth, boundsHeight);
		}
	}
}
