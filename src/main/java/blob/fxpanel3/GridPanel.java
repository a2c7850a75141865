package blob.fxpanel3;

import blob.binding.EffectRack;
import blob.f0.Dimens;
import blob.binding7.Callback;
import blob.gesture.SimpleActorGroup;
import blob.layout4.BorderLayout;
import blob.layout4.ColumnLayout;
import blob.layout4.DistributedLayout;
import blob.layout4.LayoutBox;
import blob.mixer28.AbstractMixerScreen;
import blob.overlay.Overlay;
import blob.fxracks.EffectRacksPage;
import blob.screen.ActivityNavigator;
import blob.scroll.VerticalScrollPane;
import blob.effects19.FxStrip;
import blob.tabs.TabBar;
import blob.action.WorkerTask;
import blob.timing2.BlockingTask;
import blob.ui3.Widget;

import java.util.ArrayList;

/**
 * Lays out its items under a tab bar: in a single column when narrow,
 * otherwise in two columns.
 */
public class GridPanel extends SimpleActorGroup implements Callback
{

    public EffectRacksPage page;   

    public EffectRack<?> rack;   
    
	public final ArrayList items;
    public final TabBar tailBar;  
    
    // Content container with scroll capability
    public final VerticalScrollPane scroller;
    
    public final int columns;

    public GridPanel(ActivityNavigator context)
    {
        super(context);
        
        this.scroller = new VerticalScrollPane(context);
        this.items = new ArrayList();
        this.tailBar = new TabBar(this.context);

        AbstractMixerScreen imp = context.app.context;
        // The FX rack order setting (0 rows, 1 columns) is read once at construction, so a later
        // change does not affect an existing panel.
        this.columns = context.app.config.globalSettings.userAppSettings.getFxRackOrientation();

        addChild(this.tailBar);
        addChild(this.scroller);

    }
    
    
    @Override
    public final void updateLayout()
    {
        // Portrait (narrow) stacks every item in one column inside the scroller. The wide modes
        // below use two side-by-side groups.
        boolean narrow = createLayoutFactory().portrait;
        float pt = 0;

        if(narrow) {

            BorderLayout layout = new BorderLayout(0);
            
    		if(tailBar.visible)  {
    			layout.topChild = tailBar;
    		}
    		
    		ColumnLayout ly = new ColumnLayout(Dimens.baseSpacing*2,0);
    		ly.alignment = 1;
    		for(Object i : items) {
    			ly.addChild((Widget)i);
    		}
    		ly.asLayout();
    		
    		// Content starts below the tab bar when it is visible. The height is a large fixed
    		// value instead of the panel height, so the column is not squeezed to fit.
    		ly.setBounds(this.boundsX, (tailBar.visible ? tailBar.getMetrics().y : pt) + this.boundsY, this.boundsWidth,10000);
    		
    		layout.centerChild = scroller;
    		
    		layout.setBounds(this.boundsX, this.boundsY, this.boundsWidth, this.boundsHeight);
    		return;
        }
        
      LayoutBox box;
      // With a column count of 1 the items still go into two panes. For example, 5 items give
      // midPoint 2, so items 0–1 go left and items 2–4 go right.
      if(this.columns == 1) {
    	  //--first half of the items on the left, the rest on the right
    	  DistributedLayout ly = new DistributedLayout(1);
    	  box = ly;
    	  ly.spacing = Dimens.baseSpacing*4;
          int midPoint = items.size()/2;
          ColumnLayout leftPane = new ColumnLayout(Dimens.baseSpacing,0);
          leftPane.alignment = 1;
          for(int i=0;i<midPoint;i++){
              Overlay ch = (Overlay)items.get(i);
              leftPane.addChild(ch);
          }
          leftPane.asLayout();
          ly.addChild(leftPane, 1);
          
          ColumnLayout rightPane = new ColumnLayout(Dimens.baseSpacing,0);
          rightPane.alignment = 1;
          for(int i=midPoint;i<items.size();i++){
              Overlay ch = (Overlay)items.get(i);
              rightPane.addChild(ch);
          }
          rightPane.asLayout();
          ly.addChild(rightPane, 1);
          
        	  
      } else {

      	  //--EACH ROW HAS TWO COLUMNS 
    	  ColumnLayout leftPane = new ColumnLayout(Dimens.baseSpacing*2,0);
    	  box = leftPane;
          
    	  // Each pass takes up to two items into one row of equal-weight cells, so i advances by two
    	  // per row, or by one for the last row when the item count is odd.
    	  for(int i=0;i<items.size();){
              DistributedLayout ly = new DistributedLayout(1);
              ly.spacing = Dimens.baseSpacing;
              
              Overlay ch = (Overlay)items.get(i++);
              ly.addChild(ch, 1);
              if(i<items.size()) {
                  Overlay ch2 = (Overlay)items.get(i++);
                  ly.addChild(ch2,1);
              }
              
              ly.asLayout();
              
              leftPane.addChild(ly);
          }
      }
      
      BorderLayout layout = new BorderLayout(0);
	
		if(tailBar.visible)  { 
			tailBar.setBarWidth(this.boundsWidth);
			layout.topChild = tailBar;
		}
		
		//--content starts below the tab bar
		box.asLayout().setBounds(this.boundsX, (tailBar.visible ? tailBar.getMetrics().y : pt) + this.boundsY, this.boundsWidth,Integer.MAX_VALUE);
		
		layout.centerChild = scroller;
		layout.setBounds(this.boundsX, this.boundsY, this.boundsWidth, this.boundsHeight);
    }
	
    /**
     * Runs a task for the index passed as source
     */    
    @Override
    public final void onValueChanged(Object source, Object event)
    {
        // The source must be an Integer index, or the cast throws ClassCastException. The task is
        // built with code 4 and this panel, then run through a BlockingTask on the main thread.
        Integer i = (Integer) source;
        final WorkerTask worker = new WorkerTask(4, this, i);
        new BlockingTask(worker).runOnMainThread();
    }

    public FxStrip createHeader()
    {
        return new blob.fxstrip.BaseAdapter(this.context); 
    }

}
