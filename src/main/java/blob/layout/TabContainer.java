/*
 * Holds tab pages, each pairing a content widget with a gain knob, a phantom button and a pad
 * button bound to a PreampControl. A page's bindSource stores the module and channel, listens to
 * the source-select slot on page 0, rebinds the content through updateSeries, and subscribes to a
 * port route whose changes rebind the three controls through applyState. getRoot removes both
 * listeners. The container gets pages from pageCache in get and lays out its items list with the
 * source label and a padded split.
 */
package blob.layout;

import blob.surface.MixerActionHandler;
import blob.surface.PaflFactory;
import blob.gesture.SimpleActorGroup;
import blob.shapes.StyledArea;
import blob.layout4.ColumnLayout;
import blob.layout4.ExpandLayout;
import blob.layout4.PaddingLayout;
import blob.layout4.SplitLayout;
import blob.layer.Log2;
import blob.dial.BarKnob;
import blob.netheader.MultiFactory;
import blob.routing13.SignalSource;
import blob.routing13.GroupList;
import blob.routing13.Binding;
import blob.batchedit.DependencyRepository;
import blob.textlabel.TextLabel;
import blob.mixsession.MixerBase;
import blob.mixsession.PreampControl;
import blob.screen.ActivityNavigator;
import blob.overlay.Overlay;
import blob.module.ProcessorModule;
import blob.channelview.ComponentFactory;
import blob.ui3.Widget;
import blob.dynamics2.ChannelSection;
import blob.dynamics2.SinkSection;
import blob.binding7.Callback;
import blob.binding7.Slot;
import blob.dca.DcaStore;
import blob.controls5.SourceView;
import blob.f0.Dimens;
import blob.util2.Supplier;
import blob.timing2.BlockingTask;
import blob.strip5.PhantomPowerButton;
import blob.strip5.SoloButton;
import blob.fxpanel.ObjectFactory;
import blob.pref.ValueHolder;

import java.util.ArrayList;

public class TabContainer extends SimpleActorGroup implements Supplier
{
	public ArrayList items = new ArrayList();

	public final TextLabel sourceLabel = new TextLabel(context, "Source");
	public final StyledArea padding = new StyledArea(context);
	public final DcaStore dragHandler = new DcaStore(this);

	public final Supplier.Mapper<TabPage<?>, ActivityNavigator> pageCache;

	public TabContainer(ActivityNavigator context, Supplier.Mapper<TabPage<?>, ActivityNavigator> pageCache)
	{
		super(context);
		this.pageCache = pageCache;
		addChild(padding);
		addChild(sourceLabel);
	}

	public static TabContainer create(ActivityNavigator context)
	{
		Log2 cache = new Log2(8);
		return new TabContainer(context, cache);
	}

	public abstract static class TabPage<T extends Widget> extends SimpleActorGroup implements Callback
	{
		public final T content;
		public final PhantomPowerButton headerPad = new PhantomPowerButton(context);
		public final SoloButton footerPad = new SoloButton(context, "Pad");
		public final BarKnob contentLabel =  new BarKnob(context);
		public final DependencyRepository clickTracker = new DependencyRepository();
		public final MixerActionHandler animator = new MixerActionHandler(4, this);

		public Slot<Integer> selectedIndex;

		public blob.values.ValueHolder binding;

		public MixerBase<?> sourceView;
		public ProcessorModule source;

		public int rowIndex, columnIndex;

		public TabPage(ActivityNavigator context)
		{
			super(context);
			// createContent runs inside this constructor, so an override cannot rely on its own
			// class's field initialisers.
			content = createContent(context);
			contentLabel.host = clickTracker;

			addChild(content);
			addChild(headerPad);
			addChild(footerPad);
			addChild(contentLabel);
		}

		public abstract T createContent(ActivityNavigator context);

		@Override
		public final void onValueChanged(Object g, Object v)
		{
			// Any argument other than a PreampControl throws ClassCastException here; v is not used.
			PreampControl t = (PreampControl)g;
			applyState(t);
		}

		public final void applyState(PreampControl t)
		{
			// All three views are cleared before rebinding so nothing from a previous PreampControl
			// stays bound.
			contentLabel.getRoot();
			headerPad.getRoot();
			footerPad.getRoot();
			contentLabel.bindModel(t.gain);
			headerPad.bindStateAndShow(t.phantom, true);

			footerPad.bindStateAndShow(t.getSolo(), true);
		}

		public abstract void bindSourceData(Binding src, GroupList<SignalSource> bands);

		@Override
		public final Overlay createDrawable()
		{
			float PAD = Dimens.PAD;
			ColumnLayout layout = new ColumnLayout(PAD, 0);
			{
				layout.alignment = 2;
				addVisibleContent(layout);
			}

			ExpandLayout split = new ExpandLayout(PAD, 0);
			{
				ColumnLayout label = new ColumnLayout(PAD, 0);
				{
					// Both buttons get position.y of 0.6 row heights. For example, ROW_HEIGHT 50
					// gives 30.
					float H = Dimens.ROW_HEIGHT * .6f;
					headerPad.position.y = H;
					footerPad.position.y = H;
					label.addChild(headerPad);
					label.addChild(footerPad);
					label.asLayout();
				}

				split.addChild(label);
				split.addChild(contentLabel);
				split.asLayout();
			}

			layout.addChild(split);
			layout.asLayout();
			return layout;
		}

		/**
		 * Content joins the column only while it is visible, so hidden content takes no space.
		 */
		public void addVisibleContent(ColumnLayout layout)
		{
			T content = this.content;
			if (content.isVisible())
			{
				layout.addChild(content);
			}
		}

		public void bindSource(int channelGroup, int pageIndex, MixerBase channel, ProcessorModule src)
		{
			// rowIndex picks the source within a tap and columnIndex the page. updateSeries reads
			// both, so they are stored first.
			this.rowIndex = channelGroup;
			this.source = src;
			this.sourceView = channel;
			this.columnIndex = pageIndex;

			ComponentFactory rangeScaleModel = new ComponentFactory(1, src);
			clickTracker.dao = rangeScaleModel;
			clickTracker.database = channel;
			ChannelSection values = src.settings;
			// A module without taps hides the content. Otherwise page 0 listens on the
			// source-select slot through animator.
			if (values.taps.length > 0)
			{
				if (pageIndex == 0)
				{
					this.selectedIndex = values.getSourceSelect();
					if (selectedIndex != null)
					{
						this.selectedIndex.addListener(animator);
					}
				}
				updateSeries();
			}
			else
			{
				content.setVisible(false);
			}

			// The route's current value is applied at once, and the listener keeps the controls in
			// step after that.
			this.binding = channel.createPortRoute(pageIndex, src);
			this.binding.addListener(this);
			applyState(binding.get());
			updateVisibility();
		}

		public final void updateSeries()
		{
			// Page 0 uses the selected tap, or 0 with no slot. Any page n of 1 or more uses tap
			// n-1. For example, columnIndex 3 reads tap 2.
			int index = selectedIndex!=null ? selectedIndex.get() : 0;
			index = columnIndex>=1 ? columnIndex-1 : index;
			SinkSection[] grp = source.settings.taps;

			content.getRoot();

			if (index >= 0 && index < grp.length)
			{
				GroupList<SignalSource> def = sourceView.createBridge().groupsAt(index);

				Binding[] _items = grp[index].sources;
				// A tap with no more than rowIndex sources hides the content.
				if (rowIndex >= _items.length)
				{
					content.setVisible(false); //TODO remove widget instead of hiding ???
				}
				else
				{
					boolean prev = content.isVisible();
					bindSourceData(_items[rowIndex], def);
					// Relayout happens only when visibility flipped and the page already has a
					// width.
					if (prev != content.isVisible())
					{
						if (boundsWidth > 0) invalidate();
					}
				}
			}
			else
			{
				// unknown selection
				content.setVisible(false);
			}
		}

		public void updateVisibility()
		{
			// The page stays visible while the content, knob or phantom button is visible.
			// footerPad is not counted.
			visible = content.isVisible() || contentLabel.visible || headerPad.visible;
		}

		@Override
		public final void getRoot()
		{
			super.getRoot();

			if (binding!=null)
			{
				binding.removeListener(this);
				// binding is nulled so a second getRoot() does not remove the listener again.
				binding = null;
			}

			if (selectedIndex != null)
			{
				selectedIndex.removeListener(animator);
			}
		}
	}

	public static class TabPageImpl extends TabPage
	{
		public TabPageImpl(ActivityNavigator context)
		{
			super(context);
		}

		@Override
		public final void bindSourceData(Binding src, GroupList bands)
		{
			((SourceView) content).bindSourceOrDefault(src, bands, source, sourceView);
		}

		@Override
		public final Widget createContent(ActivityNavigator context)
		{
			return new SourceView(context);
		}
	}

	public void runTask(int laneGroup, MixerBase series, ProcessorModule laneModel)
	{
		SinkSection[] channels = laneModel.settings.taps;
		BlockingTask r = new BlockingTask(
		new GateUpdateTask(this, channels, laneModel, series, laneGroup));
		r.runAndWait();
	}

	@Override
	public final Object get()
	{
		// Each call takes a page from pageCache and adds it as a child. It is not added to items.
		TabPage container = pageCache.get(context);
		addChild(container);
		return container;
	}

	@Override
	public Overlay createDrawable()
	{
		float PAD = Dimens.PAD;
		ExpandLayout layout = new ExpandLayout(PAD, 0);
		{
			// Every entry of items must be a TabPage, or the cast throws.
			for (Object itm : items)
			{
				layout.addChild((TabPage) itm);
			}
		}

		// This local items, from finishLayout, hides the field from here on. Its first element is
		// padded by PAD and split with padding.
		ArrayList items = ObjectFactory.finishLayout(layout);
		float W = Dimens.PAD;

		ColumnLayout column = MultiFactory.addAndCreateEntry(items, layout, 0, 0f);
		{
			column.alignment = 2;
			column.fill = 0;
			if (sourceLabel != null)
			{
				PaddingLayout bottom = PaflFactory.createFader(sourceLabel, 0);
				// The source label gets no bottom padding.
				bottom.bottom = 0f;
				bottom.asLayout();
				column.addChild(bottom);
			}
		}

		Overlay src = (Overlay) items.get(0);
		PaddingLayout padder = new PaddingLayout(src);
		padder.setPadding(W);
		padder.asLayout();
		SplitLayout split = new SplitLayout(padder, padding);
		{
			column.addChild(split);
		}
		column.asLayout();
		float width = column.preferredSize.x;
		return column;
	}
}
