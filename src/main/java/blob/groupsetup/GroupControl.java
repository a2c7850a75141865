/*
 * Runs a setup page for numbered groups, where a subclass supplies the group data and the label.
 * The selected group index lives in groupId, which is saved and loaded as "groupID" along with the
 * group type. Each change retitles the page once a navigator exists, and after setup it also
 * drives the GroupPanel. That panel shows one tab per group and, for the selected group, the
 * channel gate states and a strip editor. setup builds the panel on first use, binds it to groupId
 * and shows it as the navigator overlay, and teardown detaches it and drops it. A Reset menu
 * command asks for confirmation and then answers through a tagged callback.
 */
package blob.groupsetup;

import blob.binding7.Callback;
import blob.binding7.Slot;
import blob.layout.MultiChannelPanel;
import blob.remote2.TaggedCallback;
import blob.config.Config2;
import blob.f0.Dimens;
import blob.devson.DevsonObject;
import blob.popup.MessageDialog;
import blob.channel11.EqDefaults;
import blob.exception.FeatureNotSupportedException;
import blob.xa0.EventPoster;
import blob.gesture.SimpleActorGroup;
import blob.group.ColumnHolder;
import blob.group.GroupData;
import blob.group.Resolver;
import blob.layout4.BorderLayout;
import blob.layout4.ColumnLayout;
import blob.layout4.PaddingLayout;
import blob.layout4.SplitLayout;
import blob.menu3.MenuEntry;
import blob.mixer25.ScribbleStripPage.StripCell;
import blob.module.ProcessorModule;
import blob.screen.ActivityNavigator;
import blob.mixsession.MixerBase;
import blob.shapes.StyledArea;
import blob.strip5.IndexedChannelStrip;
import blob.tabs.TabBar;
import blob.tabs.TabSpec;
import blob.delay.StringEditor;
import blob.pref.DefaultingValue;
import blob.pref.ValueHolder;
import blob.uihints.AndroidMeterView;
import blob.ui3.Widget;

import java.util.ArrayList;

/** <p>Setup page for a group, e.g. a DCA or a mute group. The groups are shown
    as a {@link TabBar}; selecting a tab shows the channel assignments of that
    group in a {@link MultiChannelPanel} and its details in a
    {@link StripCell}.
    
    <p>Concrete subclasses supply the {@link GroupData} implementation and the
    display label via {@link #createGroupData()} and {@link #getLabel()}.
*/
public abstract class GroupControl extends Config2 implements Callback {
    
    // currently selected group ID
    public final ValueHolder<Integer> groupId;
    
    // child widget that combines the group list and group channels panels
    public GroupPanel panel;
    
    // group type handed to the group data
    public int groupType = 8;
    
    
    /**
     * The selection starts at group index 0, and this control listens to it so that each later
     * change updates the title through onValueChanged.
     */
    public GroupControl(AndroidMeterView view, int id) {
        super(view, id);
        groupId = new ValueHolder<>(0);
        groupId.addListener(this);
    }
    
    public abstract GroupData createGroupData();
    
    public abstract String getLabel();
    
    @Override
    public final void setup() {
        navigator.setSubtitle(getLabel().concat(" setup"));
        updateTitle();
        // The panel and its GroupData are created only once and kept across later setup calls,
        // until teardown sets panel back to null.
        if(panel==null)
            panel = new GroupPanel(navigator, createGroupData(), mixer);
        // selectGroup throws when the stored index is outside the group data, for example a loaded
        // groupID of 5 when only 4 groups exist. In that case a message is posted, the navigator
        // reloads and no overlay is shown.
        try {
            // let the panel follow the selected group
            panel.selectedGroup = groupId;
            panel.groupList.setSelectionBinding(groupId);
            groupId.addListener(panel);
            panel.selectGroup(groupId.get());
        } catch(FeatureNotSupportedException e) {
            EventPoster.post(0, e.getMessage());
            navigator.reload();
            return;
        }
        navigator.setOverlay(panel);
    }
    
    @Override
    public final void teardown() {
        // GroupPanel.getRoot detaches the panel from groupId. Clearing the field makes the next
        // setup build a fresh panel with fresh group data.
        if(panel!=null) {
            panel.getRoot();
            panel = null;
        }
    }
    
    @Override
    public final void onValueChanged(Object s, Object n) {
        // The method returns early while navigator is null, so updateTitle never runs without a
        // navigator.
        if(navigator==null) return;
        updateTitle();
    }
    
    public final void updateTitle() {
        // The stored index is zero-based but the title is one-based, so a value of 0 shows as "DCA
        // 1" or "Mute Group 1".
        final int n = groupId.value;
        navigator.setTitle(getLabel()+" "+(n+1));
    }
    
    @Override
    public final void load(DevsonObject db) {
        // The current selection and 8, the same value as the field initializer, are passed as the
        // values to use for each key. The keys must match the ones written in save.
        groupId.set(db.removeInt(groupId.value, "groupID"),
                this);
        groupType = db.removeInt(8, "groupT");
    }
    
    @Override
    public final void save(DevsonObject db) {
        // The keys "groupID" and "groupT" must stay identical to those read in load, or the
        // selection and type are not restored.
        db.putInt(groupId.value, "groupID");
        db.putInt(groupType, "groupT");
    }
    
    @Override
    public final void createMenu(MenuEntry menu) {
        // command 17 asks to reset the group
        menu.addItem("Reset", 17, 0, "undo");
    }
    
    @Override
    public final boolean onCommand(int commandID, Widget source) {
        // Only command 17 is handled and returns true. Any other command id returns false.
        if(commandID==17) {
            
            MessageDialog d = new MessageDialog(navigator, "Reset this "+getLabel()+"?");
            d.setTitle("Reset");
            // Yes hands this control back wrapped with tag 0x13, and No is given no callback.
            d.setOkButton("Yes", new TaggedCallback(0x13, this));
            d.setCancelButton("No", null);
            d.show();
            return true;
        }
        return false;
    }
    
    /**
     * The panel listens to the selected-group value. On each change it clears the detail view and
     * shows the newly chosen group.
     */
    public static final class GroupPanel extends SimpleActorGroup implements Callback {
        
        public final TabBar groupList = new TabBar(context);
        
        public final GroupDetail detail;
        public final GroupData groups;
        
        /**
         * This is set by GroupControl.setup, and getRoot requires it to be non-null.
         */
        public ValueHolder selectedGroup;
        
        /**
         * Valid ids run from 0 to one less than the number of work specs, so with 4 groups the ids
         * 0 to 3 pass and -1 or 4 throw. The cursor for the group turns the detail's channel list
         * into gate states for the channel panel.
         */
        public final void selectGroup(int id) throws FeatureNotSupportedException {
            final GroupData content = groups;
            final ArrayList<ColumnHolder> items = content.getWorkSpecs();
            final int groupCount = items.size();
            if(id<0 ||id>=groupCount)
                throw new FeatureNotSupportedException();
            
            // push the channel assignments of the selected group
            Resolver channels = content.createCursor(id);
            MixerBase<?> m = detail.groupSource;
            detail.content.setGateStates(channels.lookup(detail.items));
            
            // display group metadata in strip
            ColumnHolder g = channels.toHolder();
            ProcessorModule strip = g.getModule();
            StripCell editor = detail.editor;
            // A group with a ProcessorModule lets the editor bind to that module. Otherwise the
            // editor's fields are filled by hand from the group's title, name and index slot.
            if(strip!=null) {
                editor.bind(strip, m);
            } else {
                String name = g.getTitle().get();
                DefaultingValue gName = g.getName();
                Slot<Integer> id2 = g.getIndexSlot();
                editor.hostLink = m.model;
                editor.indexSource = id2;
                // The selected item is cleared and the picker is bound to null, so nothing from a
                // previously shown group stays in the editor.
                editor.selectedItem = null;
                StringEditor nameEditor = editor.labelField;
                nameEditor.text = name;
                editor.nameLabel.setText(name);
                editor.picker.bind(null, true);
                IndexedChannelStrip bar = editor.focusBar;
                // The focus bar follows the group's index slot when the group has one, and it is
                // hidden when it does not.
                if(id2!=null)
                    bar.bindIndex(id2);
                else
                    bar.visible = false;
                nameEditor.bindSource(gName);
                // The level meter is hidden for groups without a processor module.
                editor.levelMeter.visible = false;
            }
        }
        
        @Override
        public final void onValueChanged(Object s, Object n) {
            // The detail is disposed first. The first argument is then cast to Integer and used as
            // the new group id, and ids out of range leave the detail disposed.
            detail.dispose();
            try {
                selectGroup((Integer) s);
            } catch(FeatureNotSupportedException e) {
                // group IDs out of range are ignored
            }
        }
        
        @Override
        public final void getRoot() {
            // The panel is detached from selectedGroup after the superclass call, so selectedGroup
            // must already be set, as setup does.
            super.getRoot();
            selectedGroup.removeListener(this);
        }
        
        public GroupPanel(ActivityNavigator screen, GroupData data, MixerBase<?> m) {
            super(screen);
            groups = data;
            // The detail is built from the same group data and mixer, so its channel list matches
            // the group data used in selectGroup.
            detail = new GroupDetail(screen, data, m);
            
            // populate the tab list from the group data
            final ArrayList<ColumnHolder> items = data.getWorkSpecs();
            final int groupCount = items.size();
            TabSpec[] groupSpec = new TabSpec[groupCount];
            for(int i=0; i<groupSpec.length; i++) {
                // Tab i has id i and the title of work spec i, so a tab's id is the group index
                // that selectGroup expects.
                groupSpec[i] = new TabSpec(i, items.get(i).getTitle());
            }
            groupList.setTabs(groupSpec);
            
            addChild(detail);
            addChild(groupList);
        }
        
        @Override
        public final void updateLayout() {
            // The left column stacks the tab bar above the strip editor. The centre holds the
            // padded channel panel split against the styled label area.
            BorderLayout outer = new BorderLayout(Dimens.gap);
            
            // The tab bar gets the full panel width before the column layout measures it.
            groupList.setBarWidth(boundsWidth);
            
            ColumnLayout outer1 = new ColumnLayout(Dimens.gap, 0);
            outer1.alignment = 1;
            outer1.addChild(groupList);
            
            outer1.addChild(detail.editor);
            
            outer1.asLayout();
            
            outer.leftChild = outer1;
            
            // channel panel over the styled label area
            outer1 = new ColumnLayout(0, 2);
            outer1.alignment = 1;
            outer1.fill = 0;
            final Widget label = detail.label;
            final ArrayList<MultiChannelPanel> c = new ArrayList<>();
            c.add(detail.content);
            {
                MultiChannelPanel detailPanel = c.get(0);
                PaddingLayout p = new PaddingLayout(detailPanel);
                p.setPadding(Dimens.gap);
                p.asLayout();
                SplitLayout l = new SplitLayout(p, label);
                outer1.addChild(l);
            }
            
            outer1.asLayout();
            float preferredWidth = outer1.preferredSize.x;
            outer.centerChild = outer1;
            
            // Placing the outer layout positions the label first. The detail is then given exactly
            // the label's bounds, so this order must stay.
            outer.setBounds(boundsX, boundsY, boundsWidth, boundsHeight);
            detail.setBounds(label.boundsX, label.boundsY, label.boundsWidth, label.boundsHeight);
        }
    }
    
    /**
     * The detail holds the widgets for one GroupData: a styled label area, a strip editor, and a
     * channel panel over the mixer channels that the data accepts.
     */
    public static final class GroupDetail extends SimpleActorGroup {
        
        public final StyledArea label = new StyledArea(context);
        public final StripCell editor;
        
        public final MixerBase<?> groupSource;
        
        public final ArrayList items;
        public final MultiChannelPanel content;
        
        public final static int BASE_INDEX = 0;
        
        public GroupDetail(ActivityNavigator screen, GroupData data, MixerBase<?> source) {
            super(screen);
            groupSource = source;
            
            // Only channels for which data.hasTriggers returns true are kept. selectGroup passes
            // this same list to the cursor lookup, so the gate states line up with the channels in
            // the panel.
            items = source.filterChannels(data::hasTriggers);
            {
                content = new MultiChannelPanel(screen, source, items, false);
                editor = new StripCell(screen, new EqDefaults(3), source);
            }
            addChild(label);
            addChild(editor);
            addChild(content);
        }
    }
}
