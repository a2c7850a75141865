/*
 * Keeps the host's level sources in step with the console over the "dsp" channel. The constructor
 * registers a SysexReceiver, which writes inbound address/mode/data values into level sources, and
 * attaches a listener to each source's balance slot. PairListener keeps two linked sources on
 * adjacent channel-output entries and sends one key for the pair, while ParamSender sends one key
 * per single source. Keys are "2317" followed by "/balance/level/index". Every listener here skips
 * changes with a null origin, which is how inbound and corrective writes avoid being sent again.
 */
package blob.patching;

import blob.bindings2.EmptyBinding;
import blob.d4.SettingsCodec;
import blob.mixer10.MixerConsole;
import blob.dispatch2.Registry;
import blob.messages4.SysexMessage;
import blob.binding7.Callback;
import blob.routing13.GroupList;
import blob.routing13.LevelSource;
import blob.routing13.SignalGroup;
import blob.routing13.SignalSource;
import blob.cq.SceneCommands;
import blob.value.TypedValue;

import java.util.ArrayList;

import org.dranevik.mixingstation.core.data.console.impl.musictribe.wing.network.actions.KeyDto;

public final class DspParamBinder {
    public final RoutingSourceProvider host;
    public final Registry sender;

    public DspParamBinder(MixerConsole mixerConsole, SceneCommands sceneCommands) {
        this.host = mixerConsole.mixerBinder;
        this.sender = mixerConsole.scheduler;
        // Registers the receiver under "2317", the same prefix every outgoing key below starts
        // with.
        mixerConsole.scheduler.put(new SysexReceiver(String.valueOf(2317)));
        // The host's patchRoot must already hold at least three groups; here they are taken by
        // position 0, 1 and 2, while SysexReceiver finds them by id.
        GroupList<LevelSource> patchRoot = this.host.patchRoot;
        int n = 0;
        SignalGroup pairedGroup = patchRoot.getGroup(0);
        SignalGroup secondGroup = this.host.patchRoot.getGroup(1);
        SignalGroup thirdGroup = this.host.patchRoot.getGroup(2);
        int n2 = 0;
        // sources of the first group are linked in left/right pairs
        while (n2 < pairedGroup.members.size()) {
            // Each pass reads two members, so the first group needs an even member count; each
            // half gets its own PairListener, told which side it watches.
            LevelSource left = (LevelSource)pairedGroup.members.get(n2);
            int n3 = n2 + 1;
            LevelSource right = (LevelSource)pairedGroup.members.get(n3);
            left.balance.addListener(new PairListener(left, right, true, this.host));
            right.balance.addListener(new PairListener(left, right, false, this.host));
            n2 = n3 + 1;
        }
        // Sources of the second and third groups are independent, and each sends its own key.
        for (n2 = 0; n2 < secondGroup.members.size(); ++n2) {
            LevelSource levelSource = (LevelSource)secondGroup.members.get(n2);
            levelSource.balance.addListener(new ParamSender(levelSource));
        }
        for (; n < thirdGroup.members.size(); ++n) {
            LevelSource levelSource = (LevelSource)thirdGroup.members.get(n);
            levelSource.balance.addListener(new ParamSender(levelSource));
        }
    }

    /**
     * Watches one side of a linked pair. After a user change it moves the other side to the
     * neighbouring channel-output entry, then dispatches one key for the pair.
     */
    public final class PairListener implements Callback {
        public final LevelSource leftRow;
        public final LevelSource rightRow;
        public final boolean leftSideIncrement;
        public final RoutingSourceProvider mixer;

        public PairListener(LevelSource left, LevelSource right, boolean leftSide, RoutingSourceProvider mixer) {
            this.leftRow = left;
            this.rightRow = right;
            this.leftSideIncrement = leftSide;
            this.mixer = mixer;
        }

        /**
         * Copies the cursor's level (valueB) and balance (valueA) into the source, or does nothing
         * when both already match. Level is written first because balance listeners read both
         * slots when they are notified.
         */
        public static void applyTo(LevelSource levelSource, PairCursor pairCursor, Object object) {
            int level = levelSource.level.get().intValue();
            int newLevel = pairCursor.valueB;
            int newBalance = pairCursor.valueA;
            if (level == newLevel && levelSource.balance.get().intValue() == newBalance) {
                return;
            }
            levelSource.level.set(newLevel, object);
            levelSource.balance.set(newBalance, object);
        }

        @Override
        public final void onValueChanged(Object object, Object origin) {
            Registry dispatcher = DspParamBinder.this.sender;
            // A null origin marks values this code applies itself, through applyTo adjustments or
            // applyParamValues, so those values are not sent again.
            if (origin == null) {
                return;
            }
            LevelSource left = this.leftRow;
            PairCursor leftCursor = new PairCursor(left);
            LevelSource right = this.rightRow;
            PairCursor rightCursor = new PairCursor(right);
            // Left side watched: left must sit at a pair start. A set bit 31, or an odd balance at
            // any level but 14 (the FX Rtn group id in buildChOutSources), moves left back one
            // entry first. Example: level 7 and balance 5 move left to the entry before 5.
            if (this.leftSideIncrement) {
                int balance = leftCursor.valueA;
                if (SettingsCodec.testBit(balance, 31) || leftCursor.valueB != 14 && balance % 2 != 0) {
                    leftCursor = leftCursor.previous(left);
                    PairListener.applyTo(left, leftCursor, null);
                }
                // Right then takes the entry after left, and the caller's origin is passed on,
                // unlike the silent adjustment above.
                PairListener.applyTo(right, leftCursor.next(right), origin);
                KeyDto keyDto = new KeyDto();
                // One key describes the pair through left's cursor, taken after any move.
                keyDto.key = "2317".concat(leftCursor.toKeySuffix());
                dispatcher.dispatch(keyDto, "dsp");
                return;
            }
            int balance = rightCursor.valueA;
            // Right side watched: this test is the exact negation of the left-side test. If right
            // sits where a pair should start, for example balance 4 at level 7, right moves
            // forward one entry. Left then takes the entry before right.
            if (!SettingsCodec.testBit(balance, 31) && (rightCursor.valueB == 14 || balance % 2 == 0)) {
                rightCursor = rightCursor.next(right);
                PairListener.applyTo(right, rightCursor, null);
            }
            PairListener.applyTo(left, rightCursor.previous(left), origin);
            KeyDto keyDto = new KeyDto();
            // Here the key comes from right's cursor.
            keyDto.key = "2317".concat(rightCursor.toKeySuffix());
            dispatcher.dispatch(keyDto, "dsp");
        }

        /**
         * A source's position as (balance, level), with steps to the neighbouring entry in the
         * channel-output lists.
         */
        public final class PairCursor
        extends ParamKey {
            public PairCursor(LevelSource levelSource) {
                super(levelSource);
            }

            public PairCursor(int balance, int level, LevelSource levelSource) {
                super(balance, level, levelSource);
            }

            /**
             * Steps forward within the group whose id equals the level. With no neighbour, because
             * the balance is not listed or sits at the group's end, it falls back to balance + 1.
             * A found neighbour keeps this cursor's patch, and the fallback uses the given source.
             */
            public final PairCursor next(LevelSource levelSource) {
                SignalSource neighbour = this.neighbour(1);
                int level = this.valueB;
                if (neighbour != null) {
                    return new PairCursor(neighbour.index, level, this.patch);
                }
                return new PairCursor(this.valueA + 1, level, levelSource);
            }

            /**
             * Mirror of next, falling back to balance - 1.
             */
            public final PairCursor previous(LevelSource levelSource) {
                SignalSource neighbour = this.neighbour(-1);
                int level = this.valueB;
                if (neighbour != null) {
                    return new PairCursor(neighbour.index, level, this.patch);
                }
                return new PairCursor(this.valueA - 1, level, levelSource);
            }

            /**
             * Finds the member whose index equals valueA and returns the one offset places away. A
             * match at the group's edge does not end the search. The result is null if no match
             * has an in-range neighbour. Each call rebuilds the lists through buildChOutSources.
             */
            public final SignalSource neighbour(int offset) {
                SignalGroup signalGroup = PairListener.this.mixer.buildChOutSources().findGroupById(this.valueB);
                ArrayList members = signalGroup.members;
                for (int i = 0; i < members.size(); ++i) {
                    if (this.valueA != ((SignalSource)members.get(i)).index) continue;
                    int target = i + offset;
                    if (target < 0 || target >= members.size()) continue;
                    return (SignalSource)members.get(target);
                }
                return null;
            }
        }
    }

    /**
     * Sends one key for an unpaired source whenever its balance changes with a non-null origin.
     */
    public final class ParamSender implements Callback {
        public final LevelSource source;

        public ParamSender(LevelSource source) {
            this.source = source;
        }

        @Override
        public final void onValueChanged(Object object, Object origin) {
            if (origin == null) {
                return;
            }
            LevelSource levelSource = this.source;
            int balance = levelSource.balance.get().intValue();
            int level = levelSource.level.get().intValue();
            KeyDto keyDto = new KeyDto();
            // When testBit reports bit 31, the bit is cleared and the level is raised by one,
            // undoing what applyParamValues stores for modes 8, 12 and 15.
            if (SettingsCodec.testBit(balance, 31)) {
                balance = SettingsCodec.clearBit(balance, 31);
                ++level;
            }
            keyDto.key = "2317".concat("/" + balance + "/" + level + "/" + levelSource.index);
            DspParamBinder.this.sender.dispatch(keyDto, "dsp");
        }
    }

    /**
     * Snapshot of a source's balance (valueA) and level (valueB), plus the source whose index ends
     * the key.
     */
    public static class ParamKey {
        public final int valueA;
        public final int valueB;
        public final LevelSource patch;

        public ParamKey(LevelSource levelSource) {
            this.patch = levelSource;
            this.valueA = levelSource.balance.get().intValue();
            this.valueB = levelSource.level.get().intValue();
        }

        public ParamKey(int balance, int level, LevelSource levelSource) {
            this.valueA = balance;
            this.valueB = level;
            this.patch = levelSource;
        }

        /**
         * Example: applyParamValues with mode 8 and data 5 stores level 7 and balance 5 with bit
         * 31 set; this returns "/5/8/index", which recovers mode 8.
         */
        public final String toKeySuffix() {
            int balance = this.valueA;
            boolean signBit = SettingsCodec.testBit(balance, 31);
            int level = this.valueB;
            if (signBit) {
                balance = SettingsCodec.clearBit(balance, 31);
                ++level;
            }
            return "/" + balance + "/" + level + "/" + this.patch.index;
        }
    }

    /**
     * Applies inbound values: busCount is read as the address, trackCount as the mode and
     * sendCount as the data.
     */
    public final class SysexReceiver
    extends EmptyBinding {
        public final String key;

        public SysexReceiver(String key) {
            this.key = key;
        }

        @Override
        public final void assign(TypedValue typedValue) {
            // children[0] must be a SysexMessage.
            SysexMessage sysexMessage = (SysexMessage)typedValue.children[0];
            byte data = sysexMessage.sendCount;
            byte mode = sysexMessage.trackCount;
            int address = sysexMessage.busCount;
            GroupList<LevelSource> groupList = DspParamBinder.this.host.patchRoot;
            // Addresses 5136–5143 select group id 0 by offset, matching the indices the host gives
            // those entries (5136 + position). Example: 5139 selects member 3. An offset past the
            // group's size is ignored.
            if (address >= 5136 && address <= 5143) {
                SignalGroup signalGroup = groupList.findGroupById(0);
                if (address - 5136 < signalGroup.members.size()) {
                    // applyParamValues writes with a null origin, so the listeners above do not
                    // echo the value back.
                    RoutingSourceProvider.applyParamValues(mode, data, (LevelSource)signalGroup.members.get(address - 5136));
                    return;
                }
                return;
            }
            // 4880–4883 select group id 1, whose headphone entries are indexed from 4880.
            if (address >= 4880 && address <= 4883) {
                SignalGroup signalGroup = groupList.findGroupById(1);
                if (address - 4880 < signalGroup.members.size()) {
                    RoutingSourceProvider.applyParamValues(mode, data, (LevelSource)signalGroup.members.get(address - 4880));
                    return;
                }
                return;
            }
            // 4878–4879 select group id 2; any other address is dropped.
            if (address >= 4878 && address <= 4879) {
                SignalGroup signalGroup = groupList.findGroupById(2);
                if (address - 4878 < signalGroup.members.size()) {
                    RoutingSourceProvider.applyParamValues(mode, data, (LevelSource)signalGroup.members.get(address - 4878));
                }
            }
        }

        @Override
        public final String getKey() {
            return this.key;
        }
    }
}
