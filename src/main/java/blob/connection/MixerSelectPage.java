/*
 * Builds the screen for choosing a mixer to connect to. When the connection history has no
 * entries, it shows a picker of mixer series; otherwise it shows a list of saved connections with
 * an Add Mixer button. In the picker, the selector (set as each series card's input listener)
 * writes the chosen series id into a shared ValueHolder. That swaps the card list for a button
 * grid, which listens to the holder and loads the series' handlers into a card row. Saved
 * connections are shown as MixerCard rows whose button presses are passed on, together with their
 * MixerConnectionSettings, to the listener given to each card.
 */
package blob.connection;

import blob.binding.Task;
import blob.presetgrid.CallbackAdapter;
import blob.remote2.CallbackHandler;
import blob.headamp.ActionDispatcher;
import blob.remote2.MixerCallbacks;
import blob.handlers2.ConnectionSettingsCallback;
import blob.mainmenu.ActionCallback;
import blob.mainmenu.MainMenuScreen;
import blob.f0.Dimens;
import blob.popup.PopupMenu;
import blob.binding4.IntEqualityBinding;
import blob.layout4.BorderLayout;
import blob.layout4.ColumnLayout;
import blob.layout4.ExpandLayout;
import blob.layout4.FlowLayout;
import blob.layout4.GroupLayout;
import blob.layout4.PaddingLayout;
import blob.layout4.SplitLayout;
import blob.screen.ActivityNavigator;
import blob.license.ContextMenu;
import blob.toggle.ThemedToggle;
import blob.mixers.Mixer;
import blob.mixers.MixerModel;
import blob.mixers.ModelComparator;
import blob.mixers.SeriesInfo;
import blob.mixers.SeriesRegistry;
import blob.textlabel.TextLabel;
import blob.gesture.SimpleActorGroup;
import blob.shapes.StyledArea;
import blob.scroll.HorizontalScrollPane;
import blob.scroll.VerticalScrollPane;
import blob.tabs.FixedBox;
import blob.tabs.GridCell;
import blob.strip5.ControlStrip;
import blob.strip5.InputView;
import blob.strip5.SoloButton;
import blob.widget.InteractivePanel;
import blob.yx.ImageActor;
import blob.ui3.Widget;
import blob.overlay.Overlay;
import blob.listeners.IntListener;
import blob.listeners.ItemValueListener;
import blob.pref.ValueHolder;
import blob.binding7.Callback;
import blob.textures.TextureManager;
import blob.timing2.BlockingTask;
import blob.callbacks.SafesTask;
import blob.scenes.ResultCallback;
import blob.util2.ListUtils;
import blob.channel11.EqDefaults;
import blob.handlers.ParamFactory;
import blob.surface.PaflFactory;
import blob.ju.MixTargetList;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;

import org.dranevik.mixingstation.core.settings.global.MixerConnectionHistory;
import org.dranevik.mixingstation.core.settings.global.MixerConnectionSettings;

/**
 * Stacks a header label under a content page, and chooses the content page once, in the
 * constructor.
 */
public final class MixerSelectPage extends SimpleActorGroup
{
	public final TextLabel header;
	public final SimpleActorGroup content;
	
	public MixerSelectPage(ActivityNavigator navigator, MixerConnectionHistory history, MainMenuScreen selectListener, MainMenuScreen historyListener, MainMenuScreen removeListener)
	{
		super(navigator);
		// The header starts with empty text, and nothing in this class changes it.
		header = new TextLabel(context, "", 1, 1);
		
		// An empty history goes straight to the series picker, with selectListener as its
		// IntListener. Otherwise selectListener is wrapped in the ContextMenu that the Add Mixer
		// button opens.
		if(history.entries.isEmpty())
		{
			content = new MixerTypePage(navigator, selectListener);
		}
		else
		{
			MixerListPage mixerListPage = new MixerListPage(navigator, history, historyListener, new ContextMenu(1, navigator, selectListener), removeListener);
			content = mixerListPage;
		}
		
		header.setFontSize(TextureManager.labelFontSize);
		addChild(header);
		addChild(content);
	}
	
	/**
	 * Shared by the series list and the button grid. The toggle's index is set to the series id,
	 * which MixerButtonGrid compares against the selected value when scrolling. When the series
	 * has a label, the text is hidden and the toggle is colored from series.stable instead.
	 */
	public static ThemedToggle createCard(ActivityNavigator navigator, SeriesInfo series)
	{
		ThemedToggle toggle = new ThemedToggle(navigator, series.label, series.name);
		toggle.autoContrastText = true;
		toggle.index = series.id;
		if(series.label != null)
		{
			toggle.textLabel.visible = false;
			toggle.setColorSync(series.stable);
		}
		
		return toggle;
	}
	
	@Override
	public final void updateLayout()
	{
		// A new layout is built on every pass: content fills the center and the header takes the
		// bottom edge.
		BorderLayout mainLayout = new BorderLayout(Dimens.unit);
		mainLayout.centerChild = content;
		mainLayout.bottomChild = header;
		mainLayout.setBounds(boundsX, boundsY, boundsWidth, boundsHeight);
	}
	
	/**
	 * A two-stage picker: first a list of series cards, then, once one is chosen, a grid of series
	 * buttons plus handler cards. Both stages share the same selected holder.
	 */
	public static final class MixerSelector extends SimpleActorGroup implements IntListener
	{
		public final ValueHolder<Integer> selected;
		public final MixerCardList cards;
		public final MixerButtonGrid grid;
		
		public MixerSelector(ActivityNavigator navigator, ArrayList<SeriesInfo> mixers, IntListener listener)
		{
			super(navigator);
			// Integer.MIN_VALUE means nothing is chosen yet, so no grid button's equality binding
			// matches until a series id is stored.
			selected = new ValueHolder<>(Integer.MIN_VALUE);
			cards = new MixerCardList(navigator, mixers, this);
			grid = new MixerButtonGrid(navigator, mixers, selected, listener);
			grid.visible = false;
			addChild(cards);
			addChild(grid);
		}
		
		@Override
		public final void onIntChanged(int value)
		{
			// Storing the id notifies the grid, which registered itself on this holder, so the
			// grid fills its card row before it is shown. Nothing in these classes switches back
			// to the card list.
			selected.transfer(value, null, selected);
			cards.visible = false;
			grid.visible = true;
		}
		
		@Override
		public final Overlay createDrawable()
		{
			// Both stages sit in one SplitLayout; only their visibility decides which one is
			// drawn.
			return new SplitLayout(cards, grid);
		}
	}
	
	/**
	 * A horizontal strip of series buttons on the left and, in the center, the handler cards for
	 * the selected series. The buttons array matches mixers by index.
	 */
	public static final class MixerButtonGrid extends SimpleActorGroup implements Callback
	{
		public final HorizontalScrollPane container;
		public final GridCell slider;
		public final MixerCardRow cardRow;
		public final ArrayList<SeriesInfo> mixers;
		public final SoloButton[] buttons;
		
		public MixerButtonGrid(ActivityNavigator navigator, ArrayList<SeriesInfo> mixers, ValueHolder<Integer> selected, IntListener listener)
		{
			super(navigator);
			container = new HorizontalScrollPane(context);
			slider = new GridCell(context, 1);
			cardRow = new MixerCardRow(navigator, listener);
			this.mixers = mixers;
			buttons = new SoloButton[mixers.size()];
			
			for(int i = 0; i < buttons.length; i++)
			{
				SeriesInfo mixer = this.mixers.get(i);
				ThemedToggle button = MixerSelectPage.createCard(navigator, mixer);
				// The toggle's state is bound to whether selected equals this series id, so the
				// chosen series' button shows as active.
				button.bindState(new IntEqualityBinding(mixer.id, selected));
				container.addActor(button);
				this.buttons[i] = button;
			}
			
			addChild(container);
			addChild(slider);
			addChild(cardRow);
			// Registered only after every button exists, so onValueChanged never scans a partly
			// filled array.
			selected.addListener(this);
		}
		
		@Override
		public final void onValueChanged(Object newValue, Object oldValue)
		{
			// Handles the first series whose id matches the new value and then returns; if no
			// series matches, nothing happens. Example: series 5 has handlers [A, B] with B
			// hidden, and shared handlers [C]. The list passed on is [A, C]: own handlers first,
			// shared ones appended, hidden ones removed.
			Integer selected = (Integer) newValue;
			for(Object obj : this.mixers)
			{
				SeriesInfo mixer = (SeriesInfo) obj;
				if(mixer.id != selected.intValue())
				{
					continue;
				}
				
				// Brings the matching button into view in the scroll container.
				for(SoloButton button : buttons)
				{
					if(button.index == selected.intValue())
					{
						container.scrollToActor(button);
						break;
					}
				}
				
				ArrayList<Mixer> handlers = ListUtils.newArrayList(mixer.handlers);
				handlers.addAll(Arrays.asList(mixer.sharedHandlers));
				
				// Removal goes through the iterator, so the list can be changed while it is being
				// walked.
				for(Iterator<Mixer> iterator = handlers.iterator(); iterator.hasNext(); )
				{
					Mixer handler = iterator.next();
					if(handler.isHidden())
					{
						iterator.remove();
					}
				}
				
				// The filtered handler list is handed to cardRow through a Task with code 3, run
				// as a BlockingTask.
				new BlockingTask(new Task(3, cardRow, handlers)).runAndWait();
				return;
			}
		}
		
		@Override
		public final Overlay getDrawable()
		{
			// The series buttons are laid out in a row with three units between them.
			ExpandLayout buttonRow = new ExpandLayout((Dimens.unit * 3.0F), 0);
			for(SoloButton button : buttons)
			{
				buttonRow.addChild(button);
			}
			
			// The container is given a height of 1.1 unitTall. This must happen before the next
			// lines read container.position.y as the row height.
			container.setPosition(boundsWidth, (Dimens.unitTall * 1.1F));
			buttonRow.measureWidth();
			// unbounded width, the row scrolls inside the container
			buttonRow.setBounds(boundsX, boundsY, (float) Integer.MAX_VALUE, container.position.y);
			
			slider.onWheel(1);
			
			ColumnLayout sliderRow = new ColumnLayout(Dimens.unit, 0);
			sliderRow.addChild(container);
			sliderRow.addChild(slider);
			
			BorderLayout outerLayout = new BorderLayout(Dimens.unit);
			sliderRow.measureWidth();
			outerLayout.leftChild = sliderRow;
			outerLayout.centerChild = cardRow;
			return outerLayout;
		}
	}
	
	/**
	 * A vertically scrolling set of series cards in a small font. Each card reports to the
	 * selector.
	 */
	public static final class MixerCardList extends SimpleActorGroup
	{
		public final VerticalScrollPane cardList;
		
		public MixerCardList(ActivityNavigator navigator, ArrayList<SeriesInfo> series, MixerSelector selector)
		{
			super(navigator);
			cardList = new VerticalScrollPane(context);
			
			for(Object obj : series)
			{
				SeriesInfo info = (SeriesInfo) obj;
				ThemedToggle card = MixerSelectPage.createCard(navigator, info);
				card.textLabel.setFontSize(TextureManager.smallFontSize);
				card.inputListener = selector;
				cardList.addChild(card);
			}
			
			addChild(cardList);
		}
		
		@Override
		public final void updateLayout()
		{
			// The flow layout puts two units of spacing between items and between lines, and every
			// card has a fixed size of 1.5 by 1.5 units.
			FlowLayout layout = new FlowLayout(2);
			layout.itemSpacing = layout.lineSpacing = (Dimens.unit * 2.0F);
			Iterator iterator = cardList.iterator();
			while(iterator.hasNext())
			{
				Widget widget = (Widget) iterator.next();
				widget.setPosition(Dimens.unitWide * 1.5F, Dimens.unitTall * 1.5F);
				layout.addChild(widget);
			}
			
			// The layout gets unbounded height so the rows can grow, while the scroll pane itself
			// is held to the real bounds.
			layout.setBounds(boundsX, boundsY, boundsWidth, (float) Integer.MAX_VALUE);
			cardList.setBounds(boundsX, boundsY, boundsWidth, boundsHeight);
		}
	}
	
	/**
	 * One card per history entry, built through SafesTask code 4. Action 0 (favorite) is handled
	 * here; every other action goes to handler together with its settings.
	 */
	public static final class MixerHistoryList extends SimpleActorGroup implements ItemValueListener
	{
		public final VerticalScrollPane cardList;
		public final MixerConnectionHistory history;
		public final MainMenuScreen handler;
		public final MainMenuScreen mixerHandler;
		
		public MixerHistoryList(ActivityNavigator navigator, MixerConnectionHistory history, MainMenuScreen handler, MainMenuScreen mixerHandler)
		{
			super(navigator);
			this.cardList = new VerticalScrollPane(context);
			this.history = history;
			this.handler = handler;
			this.mixerHandler = mixerHandler;
			addChild(cardList);
			// The card list is filled once during construction.
			new BlockingTask(new SafesTask(4, this)).runAndWait();
		}
		
		@Override
		public final void onItemValue(int action, Object item)
		{
			MixerConnectionSettings settings = (MixerConnectionSettings) item;
			// Action 0 flips the favorite flag, removes the entry, re-adds it through addEntry
			// (which decides where it goes), and then rebuilds the cards so the new order and star
			// state show.
			if(action == 0)
			{
				// toggle favorite and re-insert the entry
				settings.isFavorite = !settings.isFavorite;
				history.entries.remove(settings);
				history.addEntry(settings);
				new BlockingTask(new SafesTask(4, this)).runAndWait();
				return;
			}
			
			// All non-zero actions are forwarded unchanged to the screen handler.
			handler.onItemValue(action, settings);
		}
		
		@Override
		public final void updateLayout()
		{
			// The cast relies on createDrawable returning a PaddingLayout. The content gets
			// unbounded height, and the scroll pane clips it to the visible bounds.
			Overlay drawable = createDrawable();
			((PaddingLayout) drawable).setBounds(boundsX, boundsY, boundsWidth, (float) Integer.MAX_VALUE);
			cardList.setBounds(boundsX, boundsY, boundsWidth, boundsHeight);
		}
		
		@Override
		public final Overlay createDrawable()
		{
			// The cards are stacked in one column with one unit between them, with one unit of
			// padding on the left and right and none above or below.
			ColumnLayout layout = new ColumnLayout(Dimens.unit, 0);
			Iterator iterator = cardList.iterator();
			while(iterator.hasNext())
			{
				Widget widget = (Widget) iterator.next();
				layout.addChild(widget);
			}
			
			layout.measureWidth();
			PaddingLayout paddingLayout = new PaddingLayout(layout);
			paddingLayout.setPadding(0.0F);
			paddingLayout.left = paddingLayout.right = Dimens.unit;
			paddingLayout.measureWidth();
			return paddingLayout;
		}
	}
	
	/**
	 * The page used when history exists: a small "Mixers" heading above a body with the Add Mixer
	 * button on the left and the history list in the center.
	 */
	public static final class MixerListPage extends SimpleActorGroup
	{
		public final TextLabel mixersLabel;
		public final InputView addButton;
		public final StyledArea spacer;
		public final MixerHistoryList historyList;
		
		public MixerListPage(ActivityNavigator navigator, MixerConnectionHistory history, MainMenuScreen handler, ContextMenu mixerTypes, MainMenuScreen removeHandler)
		{
			super(navigator);
			mixersLabel = new TextLabel(context, "Mixers", 0, 1);
			addButton = new InputView(context, "Add Mixer", 3);
			spacer = new StyledArea(context);
			// removeHandler becomes the history list's mixerHandler, and handler receives the card
			// actions.
			historyList = new MixerHistoryList(navigator, history, handler, removeHandler);
			// Pressing Add Mixer goes to the ContextMenu built in MixerSelectPage from the select
			// listener.
			addButton.parentListener = mixerTypes;
			addChild(spacer);
			addChild(addButton);
			mixersLabel.setFontSize(TextureManager.smallFontSize);
			addChild(mixersLabel);
			addChild(historyList);
		}
		
		@Override
		public final void updateLayout()
		{
			// The body is a border layout whose left column holds only the Add Mixer button.
			BorderLayout layout = new BorderLayout(Dimens.unit);
			ColumnLayout stack = new ColumnLayout(Dimens.unit, 0);
			stack.mode = 1;
			stack.addChild(addButton);
			stack.measureWidth();
			
			layout.leftChild = stack;
			layout.centerChild = historyList;
			layout.measure();
			
			ArrayList pageLayouts = new ArrayList();
			float padding = Dimens.unit;
			pageLayouts.add(layout);
			
			ColumnLayout mainLayout = new ColumnLayout(0.0F, 0);
			mainLayout.mode = 2;
			mainLayout.alignment = 0;
			
			TextLabel label = this.mixersLabel;
			if(label != null)
			{
				// The heading is wrapped by PaflFactory.createFader with no top padding, so it
				// sits flush at the top.
				PaddingLayout labelLayout = PaflFactory.createFader(label, 0.0F);
				labelLayout.top = 0.0F;
				labelLayout.measureWidth();
				mainLayout.addChild(labelLayout);
			}
			
			Overlay page = (Overlay) pageLayouts.get(0);
			// The body is padded by one unit on every side and overlaid on the spacer background.
			PaddingLayout paddedPage = new PaddingLayout(page);
			paddedPage.setPadding(padding);
			paddedPage.measureWidth();
			mainLayout.addChild(new SplitLayout(paddedPage, spacer));
			mainLayout.measureWidth();
			float measuredWidth = mainLayout.size.x;
			
			mainLayout.setBounds(boundsX, boundsY, boundsWidth, boundsHeight);
		}
	}
	
	/**
	 * The center area of the button grid, which shows handler cards in a vertical scroll pane.
	 */
	public static final class MixerCardRow extends SimpleActorGroup
	{
		public final ArrayList<ThemedToggle> cards;
		public final VerticalScrollPane cardList;
		public final IntListener listener;
		
		public MixerCardRow(ActivityNavigator navigator, IntListener listener)
		{
			super(navigator);
			cards = new ArrayList<>();
			cardList = new VerticalScrollPane(context);
			this.listener = listener;
			position.x = -1.0F;
			addChild(cardList);
		}
		
		@Override
		public final void updateLayout()
		{
			// Cards flow two to a line. Lines are worked out against the current width first, then
			// the layout is placed with unbounded height and the scroll pane clips it.
			FlowLayout dedupLayout = new FlowLayout(2);
			for(ThemedToggle card : cards)
			{
				dedupLayout.addChild(card);
			}
			
			dedupLayout.layoutLines(boundsWidth);
			dedupLayout.setBounds(boundsX, boundsY, boundsWidth, (float) Integer.MAX_VALUE);
			cardList.setBounds(boundsX, boundsY, boundsWidth, boundsHeight);
		}
	}
	
	/**
	 * A popup that wraps the series picker. A choice is routed through ResultCallback code 4 with
	 * this popup and the handler.
	 */
	public static final class AddMixerPanel extends PopupMenu
	{
		public final MixerTypePage typePage;
		
		public AddMixerPanel(ActivityNavigator navigator, MainMenuScreen handler)
		{
			super(navigator);
			setTitle("Add Mixer");
			this.typePage = new MixerTypePage(navigator, new ResultCallback(4, this, handler));
			addChild(this.typePage);
		}
		
		@Override
		public final float computeHeight(float windowHeight, float contentHeight)
		{
			// The size is fixed at 9 unitTall by 9.5 unitWide, whatever the window or content
			// size.
			return (Dimens.unitTall * 9.0F);
		}
		
		@Override
		public final float computeWidth(float windowWidth, float contentWidth)
		{
			return (Dimens.unitWide * 9.5F);
		}
		
		@Override
		public final void layoutItems(float contentX, float contentY, float contentWidth, float contentHeight)
		{
			// The picker fills the whole content area the popup gives it.
			typePage.setBounds(contentX, contentY, contentWidth, contentHeight);
		}
	}
	
	/**
	 * The series picker: a title, the two-stage selector, and a divider background.
	 */
	public static final class MixerTypePage extends SimpleActorGroup
	{
		public final StyledArea divider;
		public final TextLabel title;
		public final MixerSelector selector;
		
		public MixerTypePage(ActivityNavigator navigator, IntListener listener)
		{
			super(navigator);
			divider = new StyledArea(context);
			title = new TextLabel(context, "Select your Mixer");
			
			addChild(divider);
			title.setFontSize(TextureManager.smallFontSize);
			addChild(title);
			// Only the first 13 catalog series are offered, so the registry must hold at least 13
			// or indexing fails. Any entries past 13 are not shown.
			SeriesRegistry registry = MixerModel.buildCatalog();
			ArrayList<SeriesInfo> series = new ArrayList<>();
			SeriesInfo[] known = registry.series;
			for(int i = 0; i < 13; i++)
			{
				series.add(known[i]);
			}
			
			// Sorting happens before the extra entry is appended, so "Mixing Station" always comes
			// last.
			Collections.sort(series, new ModelComparator(0));
			
			MixerModel[] models = new MixerModel[1];
			models[0] = new MixerModel.StubModel("Mixing Station Anywhere", -1, -1, "ms_any");
			
			// An extra series with id -1 and a single stub model. Its label is set, so createCard
			// hides its text and colors it from stable.
			SeriesInfo msAnywhere = new SeriesInfo("Mixing Station", -1, models);
			msAnywhere.label = "ms_any";
			
			series.add(msAnywhere);
			
			selector = new MixerSelector(navigator, series, listener);
			addChild(selector);
		}
		
		@Override
		public final Overlay getDrawable()
		{
			// The title is on the left, and the selector fills the center over the divider, with
			// two units of gap.
			BorderLayout layout = new BorderLayout(Dimens.unit * 2.0F);
			layout.leftChild = title;
			PaddingLayout selectorLayout = new PaddingLayout(selector);
			selectorLayout.measureWidth();
			
			layout.centerChild = new SplitLayout(selectorLayout, divider);
			return layout;
		}
	}
	
	/**
	 * One saved connection: the model icon, a three-line summary, favorite and settings icons,
	 * Connect and Offline buttons, and a note about license state when one applies. The clicks
	 * counter limits how many selections one press can trigger.
	 */
	public static final class MixerCard extends SimpleActorGroup
	{
		public final StyledArea divider;
		public final SoloButton connectButton;
		public final SoloButton offlineButton;
		public final InputView details;
		public final InteractivePanel<FixedBox> iconFrame;
		public final ControlStrip menu;
		public int clicks;
		public final ItemValueListener<MixerConnectionSettings> listener;
		public final InteractivePanel<ImageActor> favoriteButton;
		public final InteractivePanel<ImageActor> settingsButton;
		public final ImageActor icon;
		public final TextLabel summary;
		
		public MixerCard(ActivityNavigator navigator, MixerModel model, MixerConnectionSettings settings, ItemValueListener listener, MainMenuScreen licenseHandler)
		{
			super(navigator);
			this.divider = new StyledArea(this.context);
			this.connectButton = new SoloButton(this.context, "Connect");
			this.offlineButton = new SoloButton(this.context, "Offline");
			this.details = new InputView(this.context, "", 4);
			this.iconFrame = new InteractivePanel(this.context, new FixedBox(this.context), 0);
			this.menu = new ControlStrip(this.context);
			this.clicks = 0;
			this.listener = listener;
			// The card-wide menu sends its output through ActionCallback code 3 with these
			// settings.
			this.menu.outputTarget = new ActionCallback(3, this, settings);
			
			this.divider.hovered = true; 
			
			addChild(this.divider);
			addChild(this.menu);
			this.details.visible = false;
			addChild(this.details);
			// Status 0 shows a loading note and 2 shows an error. Otherwise the "Buy Pro" note
			// appears only when the license is not active for this model and the model is enabled.
			// The details note stays hidden unless one of these cases sets it.
			int licenseState = licenseHandler.screen.createScreenModel().status.code;
			if(licenseState == 0)
			{
				this.details.setText("Loading license...");
				this.details.visible = true;
			}
			else if(licenseState == 2)
			{
				this.details.setText("License error");
				this.details.visible = true;
			}
			else if(!licenseHandler.screen.createScreenModel().isActiveFor(model) && model.isEnabled())
			{
				this.details.setText("Buy Pro");
				this.details.visible = true;
			}
			
			ImageActor starIcon = new ImageActor(navigator, "star");
			starIcon.fitMode = 2;
			if(settings.isFavorite)
			{
				// Favorites get a tinted star; other entries keep the default.
				starIcon.alpha = Dimens.packArgbToFloat(255, 130, 0, 255);
			}
			this.favoriteButton = new InteractivePanel<>(navigator, starIcon, 0);
			// The star and the icon frame use the same CallbackAdapter code 1 with these settings;
			// the gear uses CallbackHandler code 5.
			this.favoriteButton.listener = new CallbackAdapter(1, this, settings);
			ImageActor gearIcon = new ImageActor(navigator, "gear");
			gearIcon.fitMode = 2;
			this.settingsButton = new InteractivePanel(navigator, gearIcon, 0);
			this.settingsButton.listener = new CallbackHandler(5, this, settings);
			this.icon = new ImageActor(navigator, model.getIcon());
			this.iconFrame.listener = new CallbackAdapter(1, this, settings);
			// Connect and Offline get the same kind of callback with the same settings and differ
			// only by index, 1 and 2.
			this.connectButton.index = 1;
			this.connectButton.inputListener = new ConnectionSettingsCallback(4, listener, settings);
			
			this.offlineButton.index = 2;
			this.offlineButton.inputListener = new ConnectionSettingsCallback(4, listener, settings);
			this.details.parentListener = new MixerCallbacks(3, listener, settings);
			StringBuilder nameBuilder;
			String displayName;
			// A non-empty custom name becomes the first line. Otherwise the first line is series
			// name, space, model name; for example, series "X" and model "Y" give "X Y". The
			// second line describes the mix targets.
			if(settings.name != null && !settings.name.isEmpty())
			{
				nameBuilder = new StringBuilder();
				displayName = settings.name;
			}
			else
			{
				nameBuilder = new StringBuilder();
				nameBuilder.append(model.getSeries().name);
				nameBuilder.append(" ");
				displayName = model.name;
			}
			
			String cardContent = ParamFactory.concat(nameBuilder, displayName, "\n")
				.concat(MixTargetList.describe(settings.mixTargets, model.getParamKeys()))
				.concat("\n");
			// The third line depends on the connection: a tunnel shows "via …", a fixed hostname
			// shows that hostname, and everything else shows "Search", which also renames the
			// Connect button.
			if(settings.tunnelMode != null)
			{
				cardContent = cardContent.concat("via ");
				if(settings.tunnelMode.equals("rmbc"))
				{
					cardContent = cardContent.concat("Mixing Station Anywhere");
				}
			}
			else if(settings.hostname != null && !settings.searchMode)
			{
				cardContent = EqDefaults.builderOf(cardContent).append(settings.hostname).toString();
			}
			else
			{
				cardContent = cardContent.concat("Search");
				this.connectButton.setText("Search");
			}
			
			this.summary = new TextLabel(navigator, cardContent, 1, 3);
			addChild(this.summary);
			addChild(this.icon);
			addChild(this.favoriteButton);
			addChild(this.settingsButton);
			addChild(this.iconFrame);
			addChild(this.connectButton);
			addChild(this.offlineButton);
		}
		
		@Override
		public final boolean handlePress(int button, int actor, int x, int y)
		{
			// A press sets clicks to 1 before children handle it, so a select during the press
			// counts from there.
			clicks = 1;
			return super.handlePress(button, actor, x, y);
		}
		
		@Override
		public final boolean handleRelease(int button, int actor, int x, int y)
		{
			boolean handled = super.handleRelease(button, actor, x, y);
			// The counter is reset only after children have handled the release.
			this.clicks = 0;
			return handled;
		}
		
		public final void select(int identifier, MixerConnectionSettings settings) 
		{
			// Trace: with no press active, clicks goes 0 to 1 on the first select and 1 to 2 on
			// the second, and the third is ignored. During a press, clicks starts at 1, so only
			// one select gets through until release.
			final int previousClickCount = clicks;
		    if (previousClickCount > 1) 
		    {
		        return;
		    }
			clicks = previousClickCount + 1;
			listener.onItemValue(identifier, settings);
		}
		
		@Override
		public final void setBounds(float posX, float posY, float width, float height)
		{
			// The menu gets the card's full bounds, so it covers the whole card.
			super.setBounds(posX, posY, width, height);
			menu.setBounds(posX, posY, width, height);
		}
		
		@Override
		public final Overlay createDrawable()
		{
			summary.setPosition(Dimens.unitWide * 2.0F, Dimens.unitTall);
			iconFrame.setPosition(Dimens.unitWide * 1.4F, Dimens.unitTall * 1.5F);
			ExpandLayout buttonRow = new ExpandLayout(Dimens.unit, 0);
			
			// The favorite and settings icons sit on the left edge at fractional offsets 0 and
			// 0.8, each 0.2 in size, overlaid on the main row.
			GroupLayout iconsLayout = new GroupLayout();
			iconsLayout.addChild(favoriteButton, 0.0F, 0.0F, 0.2F, 0.2F);
			iconsLayout.addChild(settingsButton, 0.0F, 0.8F, 0.2F, 0.2F);
			
			buttonRow.addChild(new SplitLayout(iconFrame, icon));
			
			buttonRow.addChild(summary);
			// When the details note is visible, the two buttons are stacked above it in a column;
			// otherwise the buttons go straight into the row.
			if(details.visible)
			{
				ColumnLayout detailsLayout = new ColumnLayout(Dimens.unit, 0);
				detailsLayout.mode = 2;
				
				ExpandLayout mixerButtons = new ExpandLayout(Dimens.unit, 0);
				
				mixerButtons.addChild(offlineButton);
				mixerButtons.addChild(connectButton);
				mixerButtons.measureWidth();
				
				detailsLayout.addChild(mixerButtons);
				detailsLayout.addChild(details);
				detailsLayout.measureWidth();
				buttonRow.addChild(detailsLayout);
			}
			else
			{
				buttonRow.addChild(offlineButton);
				buttonRow.addChild(connectButton);
			}
			
			buttonRow.measureWidth();
			SplitLayout mainRowLayout = new SplitLayout(buttonRow, iconsLayout);
			ArrayList pageLayouts = new ArrayList();
			pageLayouts.add(mainRowLayout);
			float padding = Dimens.unit * 2.0F;
			ColumnLayout mainLayout = new ColumnLayout(0.0F, 0);
			mainLayout.mode = 2;
			mainLayout.alignment = 0;
			
			Overlay row = (Overlay) pageLayouts.get(0);
			// The row is padded by two units on every side and overlaid on the divider.
			PaddingLayout paddedRow = new PaddingLayout(row);
			paddedRow.setPadding(padding);
			paddedRow.measureWidth();
			mainLayout.addChild(new SplitLayout(paddedRow, divider));
			mainLayout.measureWidth();
			float measuredWidth = mainLayout.size.x;
			return mainLayout;
		}
	}
}
