/*
 * Models the console's scene list as a menu: 500 named slots, the selected and current scene, the
 * selected cue, and a show-mode switch between this list and its CueList. The constructor creates
 * every field, routes each one to the console registry and wires the listeners, so inbound bytes
 * update the holders through the nested field classes. Outgoing actions such as recall, rename and
 * name requests encode a 2-byte big-endian index and hand it to one of the sender holders. Scene
 * names arrive as replies at SceneNameReceiver, which writes them into the list one slot at a
 * time.
 */
package blob.cue;

import blob.ahnet.AhnetInfoProtocol;
import blob.ahnet.AhnetTransport;
import blob.avantis.AvantisProtocolFactory;
import blob.surface.ControlSetter;
import blob.bytes.ReadWriteBuffer;
import blob.avantis2.MainConsole;
import blob.console5.ControlHelpers;
import blob.convert.ToIntConverter;
import blob.dispatch2.Registry;
import blob.fxpanel.EffectDispatcher;
import blob.binding7.Callback;
import blob.binding7.Slot;
import blob.menu2.ItemFactory;
import blob.menu2.MenuItem;
import blob.menu2.MenuItemList;
import blob.menu2.MenuModel;
import blob.menu2.SimpleMenuItem;
import blob.pref.NoValue;
import blob.pref.ValueHolder;
import blob.observable.ObservableList;
import blob.tunnel.TunnelRegistry;
import blob.d5.Option;
import blob.d5.SteppedSlider;
import blob.property.NumberProperty;
import blob.show2.ShowControl;
import blob.storage.StorageProvider;
import blob.strings.StringDecoder;
import blob.util2.StringUtils;
import blob.validate.Validator;
import blob.value.TypedValue;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/**
 * Supports cues and scenes.
 */
public final class SceneDevice extends MenuItemList implements MenuModel, Callback, SceneResettable {
    /**
     * Selected scene, starting at 0 and set from inbound bytes by SceneIndexField; the
     * MergedCallback registered by that field sends each change back out.
     */
    public final ValueHolder selectedScene;
    /**
     * Selected cue, starting at 0; it is exposed as the cursor position, and scrollToIndex sets it
     * to the recalled scene plus one.
     */
    public final ValueHolder selectedCue;
    /**
     * Scene reported by CurrentSceneField and exposed through current().
     */
    public final ValueHolder currentScene;
    /**
     * Holds 500 slots, indexed 0 to 499, whose name values are filled by SceneNameReceiver.
     */
    public final ObservableList<SimpleMenuItem> scenes;
    public final NumberProperty showMode;
    /**
     * Each sender carries a 2-byte big-endian slot index, except sceneNameSender, which also
     * carries the name.
     */
    public final ValueHolder<byte[]> sceneRecallSender;
    public final ValueHolder<byte[]> cueRecallSender;
    public final ValueHolder<byte[]> sceneNameSender;
    public final ValueHolder<byte[]> cueNameSender;
    public final SceneNameReceiver nameReceiver;
    public final CueList subHandler;
    public final Slot<Integer> levelSlot;
    /**
     * Sends 2-byte name requests: resetScenes sends one for every slot and onValueChanged sends
     * one for a single slot.
     */
    public final ValueHolder<byte[]> levelSender;

    @Override
    public final void resetScenes() {
        // request every scene; the replies fill in the names in order
        nameReceiver.sceneIndex = 0;
        int i = 0;
        while (i < 500) {
            // A new buffer is made for each request; for i = 300 it holds 01 2C.
            byte[] bytes = new byte[2];
            ReadWriteBuffer.BigEndian.writeShortAt(bytes, 0, i);
            ValueHolder<byte[]> controlSetter = levelSender;
            controlSetter.transfer(bytes, this, controlSetter);
            i++;
        }
    }

    /**
     * selectedScene must be assigned before SceneIndexField is built, because that field's
     * constructor registers a listener on it; likewise scenes must be filled before
     * SceneNameReceiver receives the list.
     */
    public SceneDevice(final AvantisProtocolFactory protocol, MainConsole console) {
        selectedScene = new ValueHolder(0);
        selectedCue = new ValueHolder(0);
        currentScene = new ValueHolder(0);
        scenes = new ObservableList<>("scenes", new ItemFactory((byte) 0, 7));

        final Registry registry = console.registry;
        final AhnetTransport transport = new AhnetTransport(protocol.getNode(StringDecoder.decode(-3713064642768L)));
        final AhnetInfoProtocol infoProtocol = protocol.newMatrixNode();
        int index = 0;
        // Creates exactly 500 slots; SceneNameReceiver and onValueChanged rely on indices 0 to 499
        // existing.
        while (index < 500) {
            scenes.add(new SimpleMenuItem(index, ValueHolder.createString(null)));
            index++;
        }
        registry.storeSticky(scenes);

        // Starts as an empty byte array; the listener that SceneIndexField registers sends the
        // 4-byte scene pair through this holder.
        final ValueHolder sceneRecallCapture = new ValueHolder(registry, transport.describe(265), new byte[0], null);
        registry.route(1, sceneRecallCapture);

        registry.put(new SceneIndexField(registry, transport.describe(0x1001), sceneRecallCapture));

        registry.route(2, new CurrentSceneField(registry, transport.describe(4096)));

        // Offers two options, labelled Scenes and Cues; getDefaultItem reads its display index to
        // choose between this list and the cue list.
        showMode = new NumberProperty(registry, transport.describe(4098), 0,
                new SteppedSlider("Show Mode", new Option[]{
                        new Option("Scenes", 1, 0),
                        new Option("Cues", 0, 1)}
                ));

        registry.put(showMode);

        // Name reading and level requests exist only with a local registry; through a TunnelRegistry
        // these three fields are null, and methods using them must not be called.
        if (!(registry instanceof TunnelRegistry)) {
            nameReceiver = new SceneNameReceiver(infoProtocol.describe(2), scenes);
            registry.route(1, nameReceiver);
            levelSender = new ValueHolder(registry, infoProtocol.getLabel2(), null, null);
            levelSlot = console.dataSource.intParam(0, infoProtocol.getVersion());
            levelSlot.addListener(this);
            registry.route(2, levelSlot);
        } else {
            nameReceiver = null;
            levelSender = null;
            levelSlot = null;
        }
        sceneRecallSender = new ValueHolder(registry, infoProtocol.getName(), null, null);
        registry.route(1, sceneRecallSender);

        cueRecallSender = new ValueHolder(registry, transport.describe(259), null, null);
        registry.route(1, cueRecallSender);
        cueNameSender = new ValueHolder(registry, transport.describe(261), null, null);
        registry.route(1, cueNameSender);
        sceneNameSender = new ValueHolder(registry, infoProtocol.describe(267), null, null);
        registry.route(1, sceneNameSender);

        // The cue list gets the same transport and this device; getRenderer, findItem(0) and
        // getDefaultItem return it.
        subHandler = new CueList(console, transport, this);
        selectedCue.addListener(new ControlSetter(3, this));
    }

    // updates the current scene from the received value
    public final class CurrentSceneField extends ValueHolder<byte[]> {
        public CurrentSceneField(Registry registry, String name) {
            // Starts from an 8-byte zero buffer.
            super(registry, name, new byte[8], new ToIntConverter(1));
        }

        @Override
        public final void transfer(byte[] value, Object source, Slot slot) {
            byte[] bytes = value;
            super.transfer(bytes, null, slot);
            // The scene is the unsigned big-endian short at offset 0, read after the raw bytes are
            // stored; bytes starting 00 0C set currentScene to 12.
            int at = ReadWriteBuffer.BigEndian.readUnsignedShortAt(bytes, 0);
            ValueHolder currentScene = SceneDevice.this.currentScene;
            currentScene.transfer(at, null, currentScene);
        }
    }

    // reads the names of all scenes, one reply after the other
    public static final class SceneNameReceiver extends NoValue {
        public final ObservableList<SimpleMenuItem> scenes;
        /**
         * Next slot to fill; resetScenes sets it to 0, onValueChanged sets it to the requested
         * slot, and each stored reply advances it by one.
         */
        public int sceneIndex = 0;

        public SceneNameReceiver(String path, ObservableList<SimpleMenuItem> scenes) {
            super(path);
            this.scenes = scenes;
        }

        @Override
        public final void assign(TypedValue typedValue) {
            byte[] bytes = (byte[]) typedValue.value;
            // Replies shorter than 328 bytes are ignored and do not advance the slot index.
            if (bytes.length >= 328) {
                Charset utf8 = StandardCharsets.UTF_8;
                // The name is decoded from the 300 bytes starting at byte 21, up to the first NUL.
                String s = StringUtils.cutAtNul(new String(bytes, 21, 300, utf8));
                // Nonzero bytes 324 and 325 set the two flags; when byte 325 is zero, the stored
                // name becomes null.
                boolean isDeleteRequest = bytes[324] != 0;
                boolean isFinal = bytes[325] != 0;
                // a "reset" entry starts the sequence of names again
                if (s.equals("Reset Settings FOH") && isDeleteRequest && isFinal) {
                    sceneIndex = 0;
                }
                if (!isFinal) s = null;
                // Once the index reaches the list size (500 as built), further replies are dropped
                // until the index is set again.
                if (sceneIndex < scenes.size()) {
                    scenes.get(sceneIndex).nameValue.update(s, null);
                    sceneIndex++;
                }
            }
        }
    }

    // tracks the selected scene and cue
    public final class SceneIndexField extends ValueHolder<byte[]> {
        public SceneIndexField(Registry registry, String name, ValueHolder target) {
            super(registry, name, new byte[8], new ToIntConverter(1));
            // Every later change of selectedScene sends the 4-byte scene pair through target,
            // which is the scene recall capture.
            SceneDevice.this.selectedScene.addListener(new MergedCallback(0, this, target));
        }

        // outer instance, used by the listener registered in the constructor
        SceneDevice getDevice() {
            return SceneDevice.this;
        }

        @Override
        public final void transfer(byte[] value, Object source, Slot slot) {
            byte[] bytes = value;
            // The scene is at offset 4 and the cue at offset 6, so bytes 00 02 00 07 there give
            // scene 2 and cue 7; the first four bytes are only stored by the superclass.
            int sceneIndex = ReadWriteBuffer.BigEndian.readUnsignedShortAt(bytes, 4);
            int cueIndex = ReadWriteBuffer.BigEndian.readUnsignedShortAt(bytes, 6);
            SceneDevice source2 = SceneDevice.this;
            // The cue is set before the scene, and the raw bytes are stored last.
            ControlHelpers.setIfChanged(cueIndex, null, source2.selectedCue);
            ControlHelpers.setIfChanged(sceneIndex, null, source2.selectedScene);
            super.transfer(bytes, null, slot);
        }
    }


    @Override
    public final StorageProvider getDisplayInfo() {
        return null;
    }

    @Override
    public final ShowControl getRenderer() {
        return subHandler;
    }

    @Override
    public final MenuModel getDefaultItem() {
        // Display index 0 of the show-mode control picks the cue list, and any other index picks
        // this scene list.
        return ControlHelpers.getDisplayIndex(showMode) == 0 ? subHandler : this;
    }

    /**
     * Accepts 0 to 499, the slots that exist, and name replies then fill from that slot.
     */
    @Override
    public final void onValueChanged(Object value, Object source) {
        int intValue = (Integer) value;
        if (intValue >= 0 && intValue < 500) {
            byte[] sceneIdx = new byte[2];
            int intValue2 = intValue;
            // Example: 42 points the receiver at slot 42 and sends 00 2A, so the reply is written
            // into scenes[42].
            nameReceiver.sceneIndex = intValue2;
            ReadWriteBuffer.BigEndian.writeShortAt(sceneIdx, 0, intValue2);
            ValueHolder<byte[]> controlSetter = levelSender;
            controlSetter.transfer(sceneIdx, this, controlSetter);
        }
    }

    @Override
    public final <T extends MenuModel> T findItem(int i) {
        // Index 0 gives the cue list and any other index gives this device; the cast to T is
        // unchecked.
        return i == 0 ? (T) subHandler : (T) this;
    }

    @Override
    public final Slot<Integer> getSelectionObservable() {
        return showMode;
    }

    @Override
    public final ObservableList<? extends MenuItem> getItemList() {
        return scenes;
    }


    @Override
    public final Slot<Integer> current() {
        return currentScene;
    }

    @Override
    public final Slot<Integer> cursorPosition() {
        return selectedCue;
    }

    @Override
    public final MenuItem getItem(int i) {
        return scenes.get(i);
    }

    @Override
    public final MenuItem getItemBefore(int i) {
        return MenuItemList.findNextEnabled(scenes, i);
    }

    @Override
    public final MenuItem getItemAfter(int i) {
        return MenuItemList.findPrevEnabled(scenes, i);
    }

    @Override
    public final String getTypeName() {
        return "Scene";
    }

    @Override
    public final boolean isEditing() {
        return false;
    }

    @Override
    public final int getCount() {
        return 16;
    }

    @Override
    public final void insertItem(MenuItem item, int i) {

    }

    @Override
    public final String getTitle() {
        return EffectDispatcher.pluralTypeName(this);
    }

    @Override
    public final void selectIndex(int i) {
        // Recalls a cue by sending index i as a 2-byte big-endian value through the cue recall
        // sender.
        byte[] cueIdx = new byte[2];
        ReadWriteBuffer.BigEndian.writeShortAt(cueIdx, 0, i);
        ValueHolder<byte[]> controlSetter = cueRecallSender;
        controlSetter.transfer(cueIdx, this, controlSetter);
    }

    @Override
    public final void scrollToIndex(int sceneIndex) {
        byte[] sceneIdx = new byte[2];
        // Scene 4 sends 00 04 through the scene recall sender and then sets selectedCue to 5.
        ReadWriteBuffer.BigEndian.writeShortAt(sceneIdx, 0, sceneIndex);
        ValueHolder<byte[]> controlSetter = sceneRecallSender;
        controlSetter.transfer(sceneIdx, this, controlSetter);
        // the selected cue follows the recalled scene
        ValueHolder slot2 = selectedCue;
        slot2.transfer(Integer.valueOf(sceneIndex + 1), this, slot2);
    }

    @Override
    public final void setItemName(int i, String str) {
    }

    @Override
    public final void removeItem(MenuItem item) {
        byte[] cueIdx = new byte[2];
        // Sends only the item's 2-byte index through cueNameSender.
        ReadWriteBuffer.BigEndian.writeShortAt(cueIdx, 0, item.getIndex());
        ValueHolder<byte[]> controlSetter = cueNameSender;
        controlSetter.transfer(cueIdx, this, controlSetter);
    }

    @Override
    public final void renameItem(MenuItem item, String name) {
        byte[] nameBytes = name.getBytes(StandardCharsets.UTF_8);
        // The one extra byte stays zero and ends the name: index 3 with "Intro" gives 8 bytes, 00
        // 03, the five UTF-8 bytes, then 00.
        byte[] bytes = new byte[2 + nameBytes.length + 1];
        ReadWriteBuffer.BigEndian.writeShortAt(bytes, 0, item.getIndex());
        System.arraycopy(nameBytes, 0, bytes, 2, nameBytes.length);
        ValueHolder<byte[]> controlSetter = sceneNameSender;
        controlSetter.transfer(bytes, this, controlSetter);
    }

    @Override
    public final int getDepth() {
        // Gives 500 as built by the constructor.
        return scenes.size();
    }

    @Override
    public final boolean isVisible() {
        return true;
    }

    @Override
    public final Validator[] getComponents() {
        return EffectDispatcher.createValidators(this);
    }

    @Override
    public final boolean isRoot() {
        return false;
    }

    @Override
    public final boolean isScrollable() {
        return true;
    }

    @Override
    public final boolean isLocked() {
        return true;
    }

    @Override
    public final boolean isSelectable() {
        return true;
    }
}
