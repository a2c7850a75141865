/*
 * Presents a SuperRack control screen. onCreate sets the titles and installs a SuperRackController
 * overlay built from the service's SuperRack, and onDestroy disposes it. When the rack is
 * connected, the controller shows a snapshot list, a latency slider and a grid cell. SnapshotList
 * adapts the rack's SnapshotManager to the menu model. Move, delete and rename each take the
 * client's next request id, register a pending task under it and then send one OSC frame.
 */
package blob.superrack;

import blob.uihints.AndroidMeterView;
import blob.config.Config2;
import blob.f0.Dimens;
import blob.effects19.ValueSlider;
import blob.fxpanel.EffectDispatcher;
import blob.gesture.SimpleActorGroup;
import blob.layout4.BorderLayout;
import blob.layout4.ExpandLayout;
import blob.menu2.MenuItem;
import blob.menu2.MenuItemList;
import blob.menu2.MenuModel;
import blob.menu3.MenuEntry;
import blob.observable.ObservableList;
import blob.osc2.OscMessageBuilder;
import blob.presetgrid.JobRunner;
import blob.scenes.SceneListScreen;
import blob.screen.ActivityNavigator;
import blob.notify.MixService;
import blob.mixsession.MixerBase;
import blob.binding7.Slot;
import blob.storage.StorageProvider;
import blob.tabs.GridCell;
import blob.tabs.TabSpec;
import blob.timing2.BlockingTask;
import blob.ui3.Widget;
import blob.validate.Validator;
import blob.wavesremote.MoveSnapshotTask;
import blob.wavesremote.RemoveSnapshotTask;
import blob.wavesremote.RenameSnapshotTask;
import blob.wavesremote.SnapshotManager;
import blob.wavesremote.WavesRemoteClient;
import org.dranevik.mixingstation.integrations.superrack.SuperRack;

public final class SuperRackPlugin extends Config2{
    public SuperRackController controller;

    public SuperRackPlugin(AndroidMeterView activity0,int pluginId0){super(activity0,pluginId0);}

    /**
     * Adds one menu entry, id 2, which onMenuItemSelected maps to navigating to component 83.
     */
    @Override public final void onCreateMenu(MenuEntry mainMenu){mainMenu.addItem("Settings",2,0,"gear");}
    /**
     * controller stays null if onCreate never ran, hence the check.
     */
    @Override public final void onDestroy(){if(controller!=null)controller.dispose();}
    @Override public final boolean onMenuItemSelected(int id,Widget detail){
        switch(id){
            case 2:app.navigate(app.app.getComponent(83));return true;
        }
        return false;
    }
    @Override public final void onCreate(){
        ActivityNavigator app2=app;
        app2.setSubtitle("SuperRack");
        app2.setTitle("Control");
        MixService mixService=service;
        SuperRack superRack=mixService.superRack;
        MixerBase<?> session=mixService.currentSession;
        // The controller is kept in a field so onDestroy can dispose the same instance that was
        // set as the overlay.
        controller=new SuperRackController(app2,superRack);
        app2.setOverlay(controller);
    }
    public static final class SuperRackController extends SimpleActorGroup{
        public final SceneListScreen.SceneListView sceneList=new SceneListScreen.SceneListView(context,new TabSpec[0]);
        public final ValueSlider valueSlider=new ValueSlider(context,true);
        public final GridCell gridCell =new GridCell(context,1);
        public SuperRackController(ActivityNavigator context,SuperRack superRack){
            super(context);
            // When the connection flag is false, the constructor only posts a JobRunner task to
            // the main thread and adds no children, so the overlay has nothing to lay out.
            if(!(Boolean)superRack.connectionFlag.value){
                new BlockingTask(new JobRunner(8,context)).postToMainThread();
                return;
            }
            SnapshotList snapshotList=new SnapshotList(superRack.rack);
            // The same SnapshotList instance is passed as both arguments, serving as list and as
            // menu model.
            sceneList.bindSource(snapshotList,snapshotList);
            // The slider is bound directly to the rack's latencyMs value.
            valueSlider.bindSource(superRack.latencyMs);
            addChild(gridCell);
            addChild(sceneList);
            addChild(valueSlider);
        }
        /**
         * Places the slider in a packed column on the left. An inner border layout fills the
         * center, with the grid cell on its left and the scene list in its middle. Every gap is
         * Dimens.padding, and the whole tree is fitted to this group's bounds.
         */
        @Override public final void updateLayout(){
            BorderLayout border3=new BorderLayout(Dimens.padding);
            ExpandLayout column=new ExpandLayout(Dimens.padding,0);
            column.add(valueSlider);column.pack();
            border3.leftChild=column;
            BorderLayout inner=new BorderLayout(Dimens.padding);
            inner.leftChild=gridCell;
            inner.centerChild=sceneList;
            border3.centerChild=inner;
            border3.layout(boundsX,boundsY,boundsWidth,boundsHeight);
        }
    }
    /**
     * Exposes SnapshotManager's snapshots as a menu model. All is* flags are fixed to true, and
     * getCount always reports 16, while getDepth reports the list's actual size.
     */
    public static final class SnapshotList extends MenuItemList implements MenuModel{
        public final SnapshotManager snapshots;
        @Override public final boolean isEditing(){return true;}
        @Override public final boolean isLocked(){return true;}
        @Override public final boolean isVisible(){return true;}
        @Override public final boolean isSelectable(){return true;}
        public SnapshotList(SnapshotManager rack){snapshots=rack;}
        @Override public final String getTitle(){return EffectDispatcher.pluralTypeName(this);}
        @Override public final String getTypeName(){return"Snapshot";}
        @Override public final StorageProvider getDisplayInfo(){return null;}
        @Override public final int getCount(){return 16;}
        /**
         * Reads the observable list directly, with no range check beyond the list's own.
         */
        @Override public final MenuItem getItem(int index){return snapshots.snapshots.get(index);}
        @Override public final MenuItem getItemBefore(int index){return null;}
        @Override public final MenuItem getItemAfter(int index){return null;}
        @Override public final ObservableList<? extends MenuItem> getItemList(){return snapshots.snapshots;}
        /**
         * Scrolling to an index recalls that snapshot on the rack.
         */
        @Override public final void scrollToIndex(int index){snapshots.recallSnapshot(index);}
        /**
         * current() tracks currentSnapshotNumber, while cursorPosition() returns snapshotCount.
         */
        @Override public final Slot<Integer> current(){return snapshots.currentSnapshotNumber;}
        @Override public final Validator[] getComponents(){return EffectDispatcher.createValidators(this);}
        @Override public final boolean isRoot(){return true;}
        @Override public final boolean isScrollable(){return true;}
        @Override public final Slot<Integer> cursorPosition(){return snapshots.snapshotCount;}
        /**
         * Always returns this list, cast unchecked to whatever type the caller expects.
         */
        @Override public final <T extends MenuModel>T findItem(int index){
            return (T) this;
        }
        /**
         * Moves the snapshot at the element's index to newIndex. The request id is messageCounter,
         * read and then incremented; for example, counter 7 gives id 7 and leaves 8. The
         * MoveSnapshotTask is added to pendingCallbacks under the lock before the frame is sent.
         */
        @Override public final void insertItem(MenuItem element,int newIndex){
            SnapshotManager manager=snapshots;
            int index=element.getIndex();
            WavesRemoteClient client=manager.client;
            int requestId=client.messageCounter;
            client.messageCounter=requestId+1;
            MoveSnapshotTask task=new MoveSnapshotTask(manager,requestId,index,newIndex);
            synchronized(manager.pendingCallbacks){manager.pendingCallbacks.add(task);}
            // The count given to buildMessage equals the number of values added after it: 2 here,
            // 3 for the rename.
            OscMessageBuilder message=WavesRemoteClient.buildMessage(requestId,2,"/waves.com/remote/MoveSnapshot");
            message.addInt(index);
            message.addInt(newIndex);
            manager.client.sendFrame(message.build());
        }
        /**
         * With a null element, it stores at getDepth(), one past the last index, named after that
         * number; for example, 5 snapshots store at index 5 as "5". Otherwise it stores over the
         * element's index, keeping its current name.
         */
        @Override public final void removeItem(MenuItem element){
            if(element==null)snapshots.storeSnapshotAs(getDepth(),String.valueOf(getDepth()));
            else snapshots.storeSnapshotAs(element.getIndex(),element.getName().get());
        }
        /**
         * Deletes the snapshot at index, taking the request id in the same way as insertItem. The
         * task is registered before the frame goes out. The message carries the constant 1 and
         * then the index.
         */
        @Override public final void selectIndex(int index){
            SnapshotManager manager=snapshots;
            WavesRemoteClient client=manager.client;
            int requestId=client.messageCounter;
            client.messageCounter=requestId+1;
            RemoveSnapshotTask task=new RemoveSnapshotTask(manager,requestId,index);
            synchronized(manager.pendingCallbacks){manager.pendingCallbacks.add(task);}
            OscMessageBuilder message=WavesRemoteClient.buildMessage(requestId,2,"/waves.com/remote/DeleteSnapshot");
            message.addInt(1);
            message.addInt(index);
            manager.client.sendFrame(message.build());
        }
        /**
         * Renames the snapshot at the row's index, taking the request id and registering the task
         * before sending. The message carries the constant 1, the index and the new name.
         */
        @Override public final void renameItem(MenuItem row,String name){
            SnapshotManager manager=snapshots;
            int index=row.getIndex();
            WavesRemoteClient client=manager.client;
            int requestId=client.messageCounter;
            client.messageCounter=requestId+1;
            RenameSnapshotTask task=new RenameSnapshotTask(manager,requestId,index,name);
            synchronized(manager.pendingCallbacks){manager.pendingCallbacks.add(task);}
            OscMessageBuilder message=WavesRemoteClient.buildMessage(requestId,3,"/waves.com/remote/SetSnapshotName");
            message.addInt(1);
            message.addInt(index);
            message.addString(name);
            manager.client.sendFrame(message.build());
        }
        /**
         * Naming an item stores the current state as a snapshot at that index with the given name.
         */
        @Override public final void setItemName(int index,String name){
            snapshots.storeSnapshotAs(index,name);
        }
        /**
         * Reports the true number of snapshots; removeItem uses it as the next free index.
         */
        @Override public final int getDepth(){return snapshots.snapshots.size();}
    }
}
