/*
 * Builds a generic editor for an effect from its parameter tree. populate turns each control group
 * into a Section, and Section.bindChildren picks a widget for each value node from the type of its
 * current value. createLayout later packs each section's widgets into groups sized to the panel
 * width. Sections nest when a node's direct children hold values, and countLeaves and
 * layoutColumns recurse through that nesting. SelectionPanel also uses this class as the fallback
 * view when the view factory returns no editor.
 */
package blob.fxpanel3;

import blob.shapes.StyledArea;
import blob.binding.Effect;
import blob.binding.ParamItem;
import blob.strip5.SoloButton;
import blob.f0.Dimens;
import blob.binding7.Slot;
import blob.geom.Vec2;
import blob.gesture.SimpleActorGroup;
import blob.dial.AbstractKnob;
import blob.dial.BarKnob;
import blob.layout4.ColumnLayout;
import blob.layout4.ExpandLayout;
import blob.layout4.PaddingLayout;
import blob.layout4.SplitLayout;
import blob.controls5.BaseListView;
import blob.controls5.PeqBandControl;
import blob.mixsession.MixerBase;
import blob.model.Node2;
import blob.overlay.Overlay;
import blob.surface.PaflFactory;
import blob.rack3.ChannelState;
import blob.screen.ActivityNavigator;
import blob.effects19.ValueSlider;
import blob.tabs.FixedBox;
import blob.textlabel.TextLabel;
import blob.ui3.Widget;
import blob.handlers.DataFactory;

import java.util.ArrayList;
import java.util.List;

public class ListPanel extends BaseMenuPanel {

	//--the groups
    public final ArrayList sections;

	public ListPanel(ActivityNavigator context) {
		super(context);
		this.sections = new ArrayList(1);
	}

	@Override
	public void populate(Effect<?> e, ChannelState p, int processorIndex,
			MixerBase<?> model) {

    	//--controls of the effect
    	List<ParamItem> binding = e.getControls();
    	
    	// An effect with no control groups still gets one section, named after the effect, whose
    	// widgets come from the effect node's own children; in this branch the whole sections list
    	// is appended to the actor children in one step.
    	if(binding.isEmpty()) {
    		
        	//--no controls: bind the effect itself
        	Section ab = new Section(context,e.getName());
            sections.add(ab);
        	ab.bindNode(e);
    		this.children.addAll(sections);
    		
    		return;
    	}
    	
        for (ParamItem desc : binding){
        	
        	Section ab = new Section(context,desc.getNodeName());
            sections.add(ab);
        	ab.bindNode(desc);
    		this.children.add(ab);
        }
	
	}	
	
	@Override
	public final boolean isListBased() {
		return true;
	}	
	
    @Override
    public final Overlay createLayout()
    {
        ColumnLayout mainRowlayout = new ColumnLayout(Dimens.baseSpacing*2,4);
	
		// The usable width leaves out twice the input strip's x metric; what remains, less three
		// base spacings, is divided by the width of one item plus its gap.
		float pad = startSlot.getMetrics().x*2;
		float w2 = boundsWidth-pad;
		
		//--BASED ON PANEL WIDTH, HOW MANY COLUMNS WE CAN FIT IN
		
		float padding = (Dimens.baseSpacing*3);
		float d = (w2 - padding)/(Dimens.itemWidth+Dimens.baseSpacing);
		// The fit count is floored and never below one. E.g. boundsWidth 1000, pad 100,
		// baseSpacing 10 and itemWidth 80 give (900 - 30) / 90 = 9.67, so 9 leaves per group; a
		// panel too narrow gives a negative d and still 1.
		int columnCount = (int) Math.max(1,Math.floor(d));

		for(int i=0;i<this.sections.size();i++){
		
			Section ab = (Section) sections.get(i);
			
			//--LAYOUT ITEMS IN COLUMN
			ab.layoutColumns(columnCount);

			mainRowlayout.addChild(ab);
		}
		
		// Empty hook that runs after the sections are added and before the column is measured, so
		// a subclass can add further rows.
		decorate(mainRowlayout);
		
		mainRowlayout.asLayout();
		return mainRowlayout;	
    }

    public void decorate(ColumnLayout layout) {
    	
	}
	
    
    public final static class Section extends SimpleActorGroup {

    	//--child widgets of this section
    	public final ArrayList children8;

        public final StyledArea meter;

		public final TextLabel titleLabel;
		
        public Section(ActivityNavigator ctx, String name) {
            super(ctx);
            this.children8 = new ArrayList();
            
			this.meter = new StyledArea(this.context);
            this.titleLabel = new TextLabel(ctx, name);

            this.addChild(meter);
            this.addChild(titleLabel);

        }

        /**
         * Rebinding replaces rather than appends: the widgets from the previous bind are removed
         * from the actor children and the list is emptied before the node's children are bound,
         * then the new set is added back in one step.
         */
        public final void bindNode(Node2 desc) {
        	
        	final ArrayList add = this.children8;
        	
        	//--CLEAR THE ACTOR COLLECTION
        	this.removeChildren(add);
	    	add.clear();
	    	
	    	//--COLLECT ALL ITEMS
	    	List<Node2> binding = desc.getChildren();
	    	
	    	//--BIND IT!
        	this.bindChildren(binding);

	    	//--UPDATE DISPLAY!
        	this.children.addAll(add);
			
		}

		public final void bindChildren(List<Node2> nodes) {
        	
			for(Node2 d : nodes) {

				//----IF THIS NODE HOLDS A VALUE  
				Slot binding = (Slot) d.getValueBinding();
	    		
	    		ActivityNavigator context = this.context;

	    		if(binding!=null) {
	    			
	    			// The widget type follows the value's runtime type at bind time; a null value,
	    			// or one that is not Boolean, Integer or Float, adds no widget for this node.
	    			Object value = binding.get();
	    				
		    		if(value instanceof Boolean) {
		    			
	    				SoloButton ch = new SoloButton(context,d.getDisplayName());
		    			ch.bindStateAndShow(binding,true);
		                this.children8.add(ch);

	    			} else if(value instanceof Integer) {
	    				
	    				//--BUILD INTERACTIVE list
	    				PeqBandControl<SoloButton> ls = new BaseListView(context,d.getDisplayName());
	    				ls.bindValueSource(binding);
	    				
		                this.children8.add(ls);
		                
	    			} else if(value instanceof Float) {
	    				
	    				// Bit 0 of the parameter's option index selects the combined
	    				// knob-and-slider row: option index 3 gives a ToggleRow, 2 a plain
	    				// BarKnob.
	    				if((binding.getParameter().getOptionIndex() & 1)!=0) {
	    				
			    			ToggleRow ch = new ToggleRow(context);
			                ch.knob.bindModel(binding);
			                ch.switchView.bindSource(binding);
			                this.children8.add(ch);
			    			
	    				} else {
			                
			    			AbstractKnob ch = new BarKnob(context);
			                ch.bindModel(binding);
			                this.children8.add(ch);
		    			}
	                }
	    		} else {
	    			
	    			//--a node whose children hold values gets its own section
	    			
	    			List<Node2> depth2 = d.getChildren();
	    			
	    			// A node without a value becomes a nested section only when at least one
	    			// direct child holds a value; otherwise its children are flattened into this
	    			// section by recursion, so purely structural levels add no title.
	    			boolean r = false;
	    			for(Node2 v : depth2) {

	    				Slot b1 = (Slot) v.getValueBinding();
		    			if(b1!=null) {
		    				r=true;
		    				break;
		    			}
	    			}
	    			
	    			if(r) {
	    				
	    				Section ch = new Section(context, d.getNodeName());
	    				ch.bindNode(d);
	    				this.children8.add(ch);
	    				
	    			} else {
	    				
	    		    	this.bindChildren(depth2);
	    			}
	    		}
	    	}
	    		
			
		}

		/**
		 * Packs children8 into successive groups of at most maxRow leaves; nested sections are
		 * laid out first so their leaf counts are known. A group is closed when the next item
		 * would overflow it, but never while it is empty, so a section larger than maxRow gets a
		 * group of its own, and a plain item after a section always starts a new group. E.g.
		 * maxRow 3 with items a, b, c, d gives [a b c][d]; a 5-leaf section S followed by x gives
		 * [S][x].
		 */
		public final void layoutColumns(int maxRow) {

			//--CHECK HOW MANY SLOTS THIS SECTION NEEDS
			int rowCount = countLeaves();
			
			float pt = Dimens.baseSpacing * 2;
			ColumnLayout cols = new ColumnLayout(pt, 4);

			ArrayList list = this.children8;
			
			float columnSpacing = Dimens.baseSpacing * 2;
			ExpandLayout colLayout = new ExpandLayout(columnSpacing,0);
			if(rowCount==0) {
				colLayout.addChild(new FixedBox(context,Dimens.smallSpacing*2));
			}

			int treeBalance = 0; 
			boolean sub = false;
			for (Object e : list) {

				boolean vy = false;
				int lc = 1;
				
				Widget node = (Widget) e; 
				
				if(node instanceof Section) {
					vy = true;
					Section sec = (Section) node;
					sec.layoutColumns(maxRow);
					
					lc = sec.countLeaves();
				}
				
				//--NEW COLUMN WHEN FULL OR WHEN A PLAIN ITEM FOLLOWS A SECTION
				if((treeBalance>0 && treeBalance+lc>maxRow) || (!vy&&sub)) {
					
					colLayout.asLayout();
					
					cols.addChild(colLayout);
					columnSpacing = Dimens.baseSpacing*2;
					colLayout = new ExpandLayout(columnSpacing,0);
					treeBalance = 0;
				}
				treeBalance += lc;
				
				//--FILL COLUMN
				colLayout.addChild(node);
				sub = vy;
			}
			
			//--ADD THE LAST COLUMN
			colLayout.asLayout();
			cols.addChild(colLayout);
			
			//--RELAYOUT PANEL TO FIT THE ITEMS IN THE COLUMN
			cols.asLayout();
	        float w = cols.size.x;
	        
			TextLabel h = this.titleLabel;
	        h.position.x = w;
	        
	        ArrayList data = new ArrayList();
	        float sp = Dimens.baseSpacing;

	         // The factory returns the container and fills data; after the padded title row is
	         // added, the first entry of data is wrapped with base-spacing padding and paired with
	         // the meter in a split layout.
	         ColumnLayout contents = blob.netheader.MultiFactory.addAndCreateEntry(data, cols, 0, 0.0f);
	         Vec2 b = contents.size;
	         contents.alignment = 2;
	         contents.fill = 0;
			
	         
	         //--ADD TO COLUMN ON TOP!
	         PaddingLayout g = PaflFactory.createFader(h, 0.0f);
		        g.bottom = 0;
		        g.asLayout();
		        contents.addChild(g);
	        
		        Overlay d = (Overlay) data.get(0);
		        
		        PaddingLayout seperator = new PaddingLayout(d);
		        seperator.setPadding(sp);
		        seperator.asLayout();
			
			SplitLayout aB = new SplitLayout(seperator, this.meter);
			
			contents.addChild(aB);
			contents.asLayout();
			
			float dx = b.x;

			this.drawable = contents;
	        this.position.set(b);
		}

		/** @return total leaf slots under this branch */
		public final int countLeaves() {
			// Plain widgets count one each and nested sections count their own leaves, so a
			// section holding only empty sections counts zero.
			int d=0;
			
			ArrayList list = this.children8;
			
			for(Object e : list) {
				
				Widget node = (Widget) e; 
				if(node instanceof Section) {
					
					Section sec = (Section) node;
					d+=sec.countLeaves();
					
				} else {
					
					d++;
				}
			}
			
			return d;
		}
    }
    
    //--DISPLAY THE KNOB AND THE SLIDER ONE ABOVE THE OTHER
    public final static class ToggleRow extends SimpleActorGroup {

		public final BarKnob knob;
		public final ValueSlider switchView;

		public ToggleRow(ActivityNavigator context) {
			super(context);
			this.knob = new BarKnob(this.context);
			this.switchView = new ValueSlider(this.context,true);
			
			this.addChild(knob);
			this.addChild(switchView);
		}
		
		@Override
		public final Overlay createDrawable() {
			ColumnLayout layout = new ColumnLayout(Dimens.baseSpacing,0);
			layout.addChild(knob);
			layout.addChild(switchView);
			layout.asLayout();
			
			return layout;
		}
    }
}
