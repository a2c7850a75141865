/*
 * Owns the show file's name, the current position and the show control mode, and builds the three
 * list models: cues, routing and output. When the current position slot changes, onValueChanged
 * reads the control mode. It writes the new position into the current slot of the one list the
 * mode selects and -1 into the other two, then moves all three cursors. findItem returns those
 * models by page index. ShowDumpBinding is a slot put into the sink in mode 1. Its methods ignore
 * their input, and it only reports the /showdump key, encodes a /showdump message and matches
 * ConfigStores on the show address.
 */
package blob.show;

import blob.config.ConfigStore;
import blob.config.Listener;
import blob.dispatch2.Sink;
import blob.menu2.MenuItemList;
import blob.menu2.MenuModel;
import blob.metrics.OutputList;
import blob.metrics.RoutingList;
import blob.model.DataModelLeaf;
import blob.model.Keyed;
import blob.osc2.OscMessageBuilder;
import blob.param4.Parameter2;
import blob.x322.CoreMixerSession;
import blob.binding7.Callback;
import blob.binding7.Slot;
import blob.value.TypedValue;
import blob.net2.TempFileManager;
import blob.validate.Validator;
import blob.pref.ValueHolder;

/**
 * Данные шоу-файла и согласование текущих позиций трёх списков
 */
public final class ShowController extends MenuItemList implements Listener, Callback {
    public final Slot<String> showName;
    public final Slot<Integer> currentCue;
    public final Slot<Integer> controlMode;
    public final ShowParams cueList;
    public final CueList cueBindings;
    public final RoutingList routingBindings;
    public final OutputList outputBindings;
    public final CoreMixerSession showFile;

    public ShowController(CoreMixerSession showFile, int io) {
        this.showFile = showFile;

        final Sink sink = showFile.scheduler;

        // The store forwards indexed config values for the show address to onIndexedValue, but it
        // is routed to the sink only in mode 1 below.
        final ConfigStore showStore = new ConfigStore("/-show/showfile/show", this);

        showName = showFile.dataSource.stringSlot("/-show/showfile/show/name", "");

        sink.route(io, showName);

        this.cueList = new ShowParams(showFile, sink);

        // Defaults to -1, the same value onValueChanged writes into the current slots of the lists
        // that are not selected.
        this.currentCue = showFile.dataSource.intSlot(-1, "/-show/prepos/current");
        sink.put(currentCue);

        // The control mode defaults to 1, which makes the routing list the one that follows the
        // current position.
        this.controlMode = showFile.dataSource.intSlot(1, "/-prefs/show_control");

        this.cueBindings = new CueList(showFile, sink, io);
        this.routingBindings = new RoutingList(showFile, sink, io);
        this.outputBindings = new OutputList(showFile, sink, io);

        // Only mode 1 gives the sink the show store, the control mode slot and the dump binding.
        if (io == 1) {
            sink.route(1, showStore);
            sink.put(controlMode);
            sink.put(new ShowDumpBinding());
        }

        //для всех трёх моделей - cueBindings, routingBindings и outputBindings -
        //при смене текущей позиции будем видеть изменения и корректировать позицию
        currentCue.addListener(this);
    }

    @Override
    public final void onIndexedValue(int statement, String param) {
        switch (statement) {
            case 1:
                showName.set(param, null);
                break;
        }
    }

    @Override
    public final void onValueChanged(Object value, Object old) {
        final Integer num = (Integer) value;
        //Изменилось значение поля - текущий шаг. Подстраиваем все страницы.
        //Определяем режим настраиваемых страниц
        final int mode = controlMode.get();

        //Выбираем позиции курсоров всех трёх страниц
        final TempFileManager cueState = cueBindings.state;
        // Each cursor keeps its own current value unless the mode picks its list below.
        int sceneNum = (Integer) ((ValueHolder) cueState.state).value;
        final TempFileManager routingState = routingBindings.routingState;
        int showNum = (Integer) ((ValueHolder) routingState.state).value;
        final TempFileManager outputState = outputBindings.outputState;
        int patNum = (Integer) ((ValueHolder) outputState.state).value;
        int eraSCE = -1;
        int eraSHO = -1;
        int eraPAT = -1;

        //в зависимости от режима заменяем одну из трёх позиций на новое значение
        switch (mode) {
            // For example, with mode 1 and num 7, the routing current becomes 7 and its cursor
            // moves to 7. The cue and output currents become -1 and their cursors are reset to
            // their existing values. A mode outside 0 to 2 sets all three currents to -1.
            case 0:
                sceneNum = eraSCE = num;
                break;
            case 1:
                eraSHO = showNum = num;
                break;
            case 2:
                eraPAT = patNum = num;
                break;
        }

        ((Slot) cueState.storage).set(eraSCE, this);
        ((Slot) routingState.storage).set(eraSHO, this);
        ((Slot) outputState.storage).set(eraPAT, this);

        final ValueHolder sceneCursor = (ValueHolder) cueState.state;
        sceneCursor.transfer(sceneNum, this, sceneCursor);

        final ValueHolder showCursor = (ValueHolder) routingState.state;
        showCursor.transfer(showNum, this, showCursor);

        final ValueHolder patchCursor = (ValueHolder) outputState.state;
        patchCursor.transfer(patNum, this, patchCursor);
    }

    @Override
    public final <T extends MenuModel> T findItem(int index) {
        // Index 0 is the cue list, 2 is the output list, and any other index, including 1, is the
        // routing list.
        switch (index) {
            case 0:
                return (T) cueBindings;
            case 2:
                return (T) outputBindings;
            default:
                return (T) routingBindings;
        }
    }

    /**
     * Every setter and listener method ignores its input. Every getter returns null except the
     * key, the label and the byte encoding.
     */
    public static final class ShowDumpBinding implements Slot<Object> {
        @Override
        public final void set(Object value, Object t) {
        }

        @Override
        public final void addListener(Callback<Object> callback) {

        }

        @Override
        public final void removeListener(Callback<Object> callback) {

        }

        @Override
        public final Parameter2 getParameter() {
            return null;
        }

        @Override
        public final Validator[] getValidators() {
            return null;
        }

        @Override
        public final void notifyChanged(Object value) {
        }

        @Override
        public final Keyed getKeyed() {
            return null;
        }

        @Override
        public final void assign(TypedValue source) {

        }

        @Override
        public final String getLabel() {
            return "/showdump";
        }

        @Override
        public final String getKey() {
            return "/showdump";
        }

        @Override
        public final void reset(Object value) {
        }

        @Override
        public final byte[] toBytes() {
            return OscMessageBuilder.encodeString("/showdump");
        }

        @Override
        public final void transfer(Object val, Object old, Slot<Object> source) {

        }

        @Override
        public final boolean equals(Object other) {
            // Equality holds for any ConfigStore whose address contains the show path, so this
            // binding compares equal to the show store created in the constructor.
            if (other instanceof ConfigStore) {
                return ((ConfigStore) other).address.contains("/-show/showfile/show");
            } else return false;
        }

        @Override
        public final Object get() {
            return null;
        }

        @Override
        public final void attach(DataModelLeaf owner) {
        }

        @Override
        public final void update(Object value, Object old) {
        }

    }
}
