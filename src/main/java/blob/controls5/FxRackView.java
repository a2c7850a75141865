/*
 * Shows one effect rack slot as a toggle with a rack number drawn over its top-left corner, and
 * lets the user pick the slot's effect from a two-level category/effect popup. bindTrack attaches
 * an EffectModule and its EffectRack, labels the slot, and binds the module's modSource with the
 * module's EffectInfo array as bands. selectBand then drives the toggle text and image from the
 * bound value. openEditor builds an EffectPicker from the module's categories. The picker writes
 * the chosen effect code straight into the same valueSource slot and then dismisses itself.
 */
package blob.controls5;

import blob.binding.Effect;
import blob.binding.EffectInfo;
import blob.binding.EffectModule;
import blob.binding.EffectRack;
import blob.strip5.ContextMenuButton;
import blob.xa0.EventPoster;
import blob.geom.FloatBounds;
import blob.e4.KeyedGroup;
import blob.d5.Holder;
import blob.listeners.IntListener;
import blob.layout4.ColumnLayout;
import blob.layout4.DistributedLayout;
import blob.layout4.PaddingLayout;
import blob.layout4.SplitLayout;
import blob.surface.PaflFactory;
import blob.f0.Dimens;
import blob.mixer14.StringList;
import blob.mixer28.AbstractMixerScreen;
import blob.binding7.Callback;
import blob.binding7.Slot;
import blob.overlay.Overlay;
import blob.popup.PopupMenu;
import blob.render2.BatchRenderer;
import blob.screen.ActivityNavigator;
import blob.shapes.StyledArea;
import blob.textlabel.TextLabel;
import blob.textures.TextureManager;
import blob.toggle.ThemedToggle;
import blob.pref.ValueHolder;

import java.util.ArrayList;

public final class FxRackView extends PeqBandControl<ThemedToggle>
{
	public EffectModule track;
	public IntListener itemListener;
	public int pendingIndex;

	public EffectRack<?> trackList;
	public final TextLabel rackNumberBox;
	public boolean deferred;

	/**
	 * Popup with a category list beside an effect list, each paired with an icon. racks holds
	 * KeyedGroup entries whose key labels the category and whose items are EffectInfo objects.
	 * categoryIndex starts at 0 and fxIndex at -1. A change to categoryIndex refills the effect
	 * list through onValueChanged, and a pick in the effect list is handled by onIntChanged.
	 * selectedCode must be assigned before either handler runs, because both read it.
	 */
	public static final class EffectPicker extends PopupMenu implements Callback, IntListener
	{
		public Slot<Integer> selectedCode;
		public final ValueHolder categoryIndex;
		public final ValueHolder fxIndex;
		public final StyledArea categoryIcon;
		public final StyledArea fxIcon;
		public final TextLabel categoryLabel;
		public final TextLabel fxLabel;
		public final StringList categoryList;
		public final StringList fxList;
		public final ArrayList racks;

		public EffectPicker(ActivityNavigator activity, ArrayList racks) {
			super(activity);
			categoryIndex=new ValueHolder(0);
			fxIndex=new ValueHolder(-1);
			categoryIcon=new StyledArea(context);
			fxIcon=new StyledArea(context);
			categoryLabel=new TextLabel(context,"Category");
			fxLabel=new TextLabel(context,"FX");
			categoryList=new StringList(context);
			fxList=new StringList(context);
			this.racks=racks;
			addChild(categoryIcon);
			addChild(fxIcon);
			addChild(categoryList);
			addChild(fxList);
			addChild(categoryLabel);
			addChild(fxLabel);
			// Category rows follow the order of racks, so a category row index doubles as an index
			// into racks in both handlers.
			for(int i=0,n=racks.size();i<n;i++)
				categoryList.addItem(((KeyedGroup)racks.get(i)).key);
			categoryList.setSelection(categoryIndex);
			categoryIndex.addListener(this);
			fxList.setSelection(fxIndex);
			fxList.selectionListener=this;
		}

		@Override
		public final float computeHeight(float tlx,float tly)
		{
			// The height is simply 0.8 times tly; for example, tly 1000 gives 800.
			return tly*0.8F;
		}

		@Override
		public final void layoutItems(float tlx,float tly,float width,float height)
		{
			ColumnLayout column;
			DistributedLayout categoryLayout=new DistributedLayout(1);

			float np=Dimens.spacing;
			ArrayList v0=new ArrayList();

			v0.add(categoryList);
			column=new ColumnLayout(0.0F,0);
			column.alignment=1;
			column.mode=0;
			// Each column stacks an optional label cell with zero bottom padding over a padded
			// list split with its icon; the FX column below repeats the same steps.
			TextLabel label=categoryLabel;
			if(label!=null)
			{
				PaddingLayout labelCell=PaflFactory.createFader(label,0.0F);
				labelCell.bottom=0.0F;
				labelCell.asLayout();
				column.add(labelCell);
			}
			PaddingLayout listCell=new PaddingLayout((Overlay)v0.get(0));
			listCell.setPadding(np);
			listCell.asLayout();
			column.add(new SplitLayout(listCell,categoryIcon));
			column.asLayout();
			float ch=column.size.x;
			// The category column gets weight 0.7 against 1.0 for the FX column.
			categoryLayout.addChild(column,0.7F);

			np=Dimens.spacing;
			v0=new ArrayList();

			v0.add(fxList);
			column=new ColumnLayout(0.0F,0);
			column.alignment=1;
			column.mode=0;
			label=fxLabel;
			if(label!=null)
			{
				PaddingLayout labelCell=PaflFactory.createFader(label,0.0F);
				labelCell.bottom=0.0F;
				labelCell.asLayout();
				column.add(labelCell);
			}
			listCell=new PaddingLayout((Overlay)v0.get(0));
			listCell.setPadding(np);
			listCell.asLayout();
			column.add(new SplitLayout(listCell,fxIcon));
			column.asLayout();
			float fw=column.size.x;
			categoryLayout.addChild(column,1.0F);
			categoryLayout.asLayout();
			categoryLayout.setBounds(tlx,tly,width,height);
		}

		// Rebuilds the FX list for the chosen category and reselects the current effect
		@Override
		public final void onValueChanged(Object value, Object source) {
			Integer selectedCategory=(Integer)value;
			ArrayList items=fxList.cells;
			for(int i=0,n=items.size();i<n;i++)
				((ContextMenuButton)items.get(i)).getRoot();
			fxList.clear();
			{
				// selectedCategory must be a valid index into racks, otherwise get throws.
				int i=selectedCategory;
				ArrayList list=((KeyedGroup)racks.get(i)).items;
				for(int j=0,n=list.size();j<n;j++)
				{
					EffectInfo info=(EffectInfo)list.get(j);
					FxCell fcell=new FxCell(context,info.subtitle,info.value);
					fcell.setColorSync(false);
					// Each effect row's position.y is set to 1.4 item heights.
					fcell.position.y=Dimens.itemHeight*1.4F;
					fxList.addCell(fcell);
				}
			}
			float x2=fxList.boundsWidth;
			// A zero width means the list has not been laid out yet, so the new cells are neither
			// positioned nor reselected until a later layout.
			if(x2!=0) {
				fxList.setBounds(fxList.boundsX, fxList.boundsY, x2, fxList.boundsHeight);
				int shownCategory = (Integer) categoryIndex.value;
				int currentFxCode = selectedCode.get().intValue();
				for (int i = 0; i < racks.size(); i++) {
					ArrayList list = ((KeyedGroup) racks.get(i)).items;
					for (int j = 0; j < list.size(); j++) {
						EffectInfo info = (EffectInfo) list.get(j);
						// Only the shown category can match, so reselection picks that category's
						// first effect whose code equals the current value. Example: if the
						// category holds codes 10, 14 and 17 and the value is 14, fxIndex becomes
						// 1. With no match, fxIndex keeps its previous value.
						if (info.code == currentFxCode && i == shownCategory) {
							fxIndex.transfer(j, null, fxIndex);
							return;
						}
					}
				}
			}
		}

		@Override
		public final void onIntChanged(int selectedFx) {
			int categoryIndex=(Integer)this.categoryIndex.value;

			// selectedFx indexes the effect rows of the current category, which were built in item
			// order, so the same index finds the matching EffectInfo.
			EffectInfo info=(EffectInfo)((KeyedGroup)racks.get(categoryIndex)).items.get(selectedFx);
			// Passing this as the source tags the write as coming from the picker before the popup
			// closes.
			selectedCode.set(info.code,this);
			dismiss();
		}
	}

	public FxRackView(ActivityNavigator activity){
		super(activity,"",new ThemedToggle(activity,(String)null,""));
		rackNumberBox=new TextLabel(context,"",1,0);
		deferred=false;
		rackNumberBox.setFontSize(TextureManager.smallFontSize);
		content.setColorSync(false);
		content.setTargetListener(this);
		// The rack number takes its colour from the toggle's text style; onString repeats this
		// step after the style may have changed.
		rackNumberBox.setColorValue(content.textLabel.styleColor);
	}

	@Override
	public final void setBounds(float x, float y, float width, float height) {
		float p=Dimens.unit;
		float h=Dimens.rowHeight;
		// The number box sits 4 units in from the slot's top-left corner and is 25 units wide and
		// 0.8 row heights tall; for example, with unit 2 it starts at (x+8, y+8) and is 50 wide.
		rackNumberBox.setBounds(x+4.0F*p, y+4.0F*p, 25.0F*p, 0.8F*h);
		super.setBounds(x, y, width, height);
	}

	@Override
	public final void onString(String s)
	{
		super.onString(s);
		rackNumberBox.setColorValue(content.textLabel.styleColor);
	}

	@Override
	public final Holder<String> selectBand(int index) {
		// For a module that is not fixed, the toggle shows the name of the rack effect at index
		// track.size, and an empty holder is returned without consulting the bands.
		if(!track.isFixed()) {
			content.setText(((Effect)trackList.effects.get(track.size)).getName());
			return Holder.of("");
		}
		Holder<String> info=super.selectBand(index);
		if(info==null)
			return null;
		// The result of super.selectBand is cast to EffectInfo so its subtitle can become the
		// slider image path.
		content.slider.setImagePath(((EffectInfo)info).subtitle);
		return info;
	}


	@Override
	public final void openEditor(int button) {
		if(valueSource!=null) {
			// An unbound view ignores the request. A module that is not fixed only posts a
			// message.
			if (!track.isFixed()) {
				EventPoster.post(0, "Not available");
				return;
			}
			ActivityNavigator activity = context;
			// The picker is built only when isSupported returns false for this track and the
			// current session.
			if (!activity.app.context.engine.isSupported(activity, track, activity.app.config.currentSession)) {
				ArrayList categories = track.groupByCategory();
				EffectPicker picker = new EffectPicker(activity, categories);
				// The title numbers racks from 1, so track.size 0 shows "FX Rack 1".
				picker.setTitle("FX Rack " + (track.size + 1));
				picker.selectedCode = valueSource;
				Integer i = valueSource.get();
				int selectedFx = i.intValue();
				// Preselect the category and effect matching the current value
				outer:
				for (int categoryId = 0; categoryId < picker.racks.size(); categoryId++) {
					ArrayList items = ((KeyedGroup) picker.racks.get(categoryId)).items;
					for (int fxId = 0; fxId < items.size(); fxId++) {
						EffectInfo effect = (EffectInfo) items.get(fxId);
						if (effect.code == selectedFx) {
							picker.categoryIndex.transfer(categoryId, null, picker.categoryIndex);
							picker.fxIndex.transfer(fxId, null, picker.fxIndex);
							break outer;
						}
					}
				}
				picker.show();
			}
		}
		return;
	}

	@Override
	public final void clearPadding() {
		float a=20F*Dimens.unit;
		// Both paddings get 20 units in their first and third components and zero in the others.
		content.padding3=new FloatBounds(a,0.0F,a,0.0F);
		content.padding=new FloatBounds(a,0.0F,a,0.0F);
	}

	public final void bindTrack(EffectModule track,EffectRack<?> lists)
	{
		this.track=track;
		this.trackList=lists;
		// The rack number is getSize()+1, so the first rack is labelled 1.
		String s=String.valueOf(track.getSize()+1);
		rackNumberBox.setText(s);
		EffectInfo[] values=track.getInfos();
		bindSourceWithBands(track.modSource,values);
		setVisible(true);
	}

	@Override
	public final void onIntChanged(int i)
	{
		// In deferred mode the change is applied through applyDeferred. Otherwise pendingIndex,
		// not i, is forwarded to itemListener when one is set.
		if(deferred)
		{
			applyDeferred(i);
			return;
		}
		if(itemListener!=null)
			itemListener.onIntChanged(pendingIndex);
	}

	@Override
	public final void disposeAll() {
		super.disposeAll();
		// rackNumberBox is disposed explicitly alongside the base content, matching how render
		// draws it explicitly.
		rackNumberBox.disposeAll();
	}

	@Override
	public final void render(BatchRenderer g,float dt)
	{
		if(!visible)
			return;
		super.render(g,dt);
		// The number is drawn after the base content so that it sits on top.
		rackNumberBox.render(g,dt);
	}

	public final void applyDeferred(int i)
	{
		// The argument is not used; the base handler always receives pendingIndex.
		super.onIntChanged(pendingIndex);
	}

	/**
	 * Row type used for effect entries in the picker's effect list.
	 */
	public static final class FxCell extends ThemedToggle
	{
		public FxCell(ActivityNavigator context,String text,String value)
		{
			super(context,text,value);
		}
	}
}
