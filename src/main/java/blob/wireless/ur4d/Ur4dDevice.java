/*
 * Talks to a UR4D wireless receiver over UDP using ASCII commands of the form "< ... >". Incoming
 * datagrams are fed to a ResponseParser, and handle receives each finished message. In state 2 the
 * device polls for the model name. The first MODEL_NAME report creates the Ur4dMeterSource, sets
 * up the channels, starts metering and moves to state 3, where SAMPLE messages update channel
 * levels and REPORT messages are routed through channelMap. fire also acts as a watchdog: it calls
 * onTimeout, which drops the source, when no frame has arrived between checks.
 */
package blob.wireless.ur4d;

import blob.rf.WirelessChannelState;
import blob.param4.ScaledParameter;
import blob.e4.Pair2;
import blob.util2.StringUtils;
import blob.levels.IntegerRange;
import blob.pref.ValueHolder;
import blob.mixer.ModuleFactory;
import blob.net3.PacketRouter;
import blob.network6.ResultHandler;
import blob.param.curve.TextLabel;
import blob.console5.ControlHelpers;
import blob.binding4.NullSafeDelegate;
import blob.wireless.ur4d.ReceiverConnection.ChannelSet;
import blob.wireless2.ConnectionState;
import blob.wireless2.ConnectionStatus;
import blob.wireless2.UdpConnection;
import blob.binding7.Slot;

import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.dranevik.mixingstation.integrations.wireless.WirelessDevice;

public final class Ur4dDevice extends UdpConnection implements ResultHandler {
    /**
     * Null until the model name is known, and set back to null after a timeout. handle tests it
     * before forwarding SAMPLE messages and before connecting.
     */
    public Ur4dMeterSource source;
    /**
     * Counts state-3 ticks; every fourth tick checks for traffic.
     */
    public int pollCount;
    public final ProtocolMessage meterSample = new ProtocolMessage();
    public final ResponseParser frameParser = new ResponseParser(this);
    /**
     * Filled by the source's fillMap after channel setup and used to route REPORT messages in
     * state 3.
     */
    public final HashMap channelMap = new HashMap();

    public Ur4dDevice(WirelessDevice wirelessdevice, Ur4dDeviceFactory ur4ddevicefactory, PacketRouter packetrouter) {
        super(wirelessdevice, ur4ddevicefactory, packetrouter);
    }

    @Override
    public final void onReceive(byte abyte0[], int i, InetAddress inetaddress, int j) {
        // Only the first i bytes of the buffer are parsed; complete messages come back through
        // handle.
        frameParser.feed(abyte0, 0, i);
    }

    @Override
    public final void onClosed() {
    }

    /**
     * 周期性轮询：
     * 查询阶段（state==2）：每次触发发送一次 GET MODEL_NAME。
     * 运行阶段（state==3）：每 4 次触发检查一次 retryCount；若期间未收到任何帧（retryCount==0），调用 onTimeout 并返回；否则将 retryCount 清零。随后递增 pollCount。
     * 其他状态：直接返回。
     */
    @Override
    public final void fire() {
        super.fire();

        int s = state;
        if (s == 2) {
            sendCommand("< GET MODEL_NAME >");
            return;
        }
        if (s != 3) {
            return;
        }

        // On a timeout pollCount is not incremented, so it stays a multiple of four and the next
        // state-3 tick checks again.
        int i = pollCount;
        if (i % 4 == 0) {
            if (retryCount == 0) {
                onTimeout();
                return;
            }
            // Resetting the count means the next check sees only frames that arrive during the
            // following four ticks.
            retryCount = 0;
        }

        pollCount = i + 1;
    }

    @Override
    public final void stop() {
        // Metering is started only in state 3, so the stop commands are sent only then, and before
        // super.stop runs.
        if (state == 3) {
            sendCommand("< METER 1 ALL STOP >");
            sendCommand("< METER 2 ALL STOP >");
        }

        super.stop();
    }

    @Override
    public final void onTimeout() {
        super.onTimeout();
        // Clearing the source lets the next MODEL_NAME report in state 2 rebuild it and redo the
        // channel setup.
        source = null;
    }

    public final void sendCommand(String s) {
        // Each command is encoded as US-ASCII and passed to a single send call.
        byte abyte0[] = s.getBytes(StandardCharsets.US_ASCII);
        send(abyte0);
    }

    @Override
    public final void handle(Object obj) {
        /**
         * 接收解包的帧：
         * 每帧都递增 retryCount 作为通信活动计数。
         * SAMPLE 消息交给 Ur4dMeterSource.handleSet 更新通道。
         * REPORT 消息：在 state 2 时，收到 MODEL_NAME 报告后以型号创建 Ur4dMeterSource 并初始化通道状态列表；只要已有 source，就开启 METER 并进入 state 3。在 state 3 时交给 ChannelSet.applyUpdate 处理。
         */
        String s = (String) obj;

        meterSample.parse(s);
        retryCount++;

        meterSample.parse(s);
        retryCount++;

        // SAMPLE messages are handled in any state once a source exists; without a source they
        // match neither branch and are dropped.
        if (meterSample.method.equals("SAMPLE") && source != null) {
            source.handleSet(meterSample);

        } else if (meterSample.method.equals("REPORT")) {
            int i = state;
            if (i == 2) {
                // Only the first MODEL_NAME report builds the source. The report body is the model
                // name and also becomes the device's signal and label.
                if (meterSample.argument.equals("MODEL_NAME") && source == null) {
                    String body = meterSample.body;
                    source = new Ur4dMeterSource(body);
                    WirelessDevice device1 = device;
                    device1.signal.set(body, null);
                    WirelessDevice device2 = device;
                    device2.label.set(body, null);

                    int participants = source.count;

                    Ur4dDevice ur4d = this;
                    // textlabel and scale are created once and shared by the holders of every
                    // channel set up below.
                    TextLabel textlabel = new TextLabel(1.0F, 5.0F, 1.0F, 0);

                    ScaledParameter scale = new IntegerRange(-32F, 0.0F, 32, 0, 1.0F, " dB", 0);
                    Object obj2 = "Out-Gain";
                    scale.unit = (String) obj2;

                    WirelessDevice device3 = device;
                    device3.setChannelCount(participants);

                    // The lock on device.channels is held while channel fields are rewritten.
                    // Active channels are skipped and keep their settings; the others get mode
                    // numbers 1, 2 and so on in list order. For example, with channels [active,
                    // idle, idle], the idle ones get 1 and 2.
                    synchronized (device.channels) {
                        int j = 1;
                        ArrayList list = device.channels;
                        for (Iterator iterator = list.iterator(); iterator.hasNext();) {
                            WirelessChannelState channelstate = (WirelessChannelState) iterator.next();
                            boolean active = channelstate.isActive();
                            if (active) {
                                continue;
                            }
                            channelstate.mode = j++;
                            float leveA = -50F;
                            channelstate.levelAValue = leveA;
                            channelstate.level = NullSafeDelegate.of(ValueHolder.createNumeric(0, textlabel));

                            byte byte0 = 1;
                            channelstate.lowerLimit = byte0;
                            byte byte1 = 2;
                            channelstate.upperLimit = byte1;

                            ValueHolder valueholder = ValueHolder.createNumeric(0.0F, scale);
                            channelstate.gain = valueholder;
                            channelstate.refreshDevice();
                        }
                    }

                    Ur4dMeterSource ms = ur4d.source;
                    ms.fillMap(channelMap);
                }
                // Any REPORT in state 2 connects once a source exists. Until then the state stays
                // 2 and fire keeps asking for the model name.
                if (source != null) {
                    source.setMeterRate();
                    state = 3;
                    setState(new ConnectionState(ConnectionStatus.CONNECTED));
                }
            } else if (i == 3) {
                ProtocolMessage theMeter = meterSample;
                HashMap theChannels = channelMap;
                ChannelSet.applyUpdate(theMeter, theChannels);
            }
        }
    }

    /**
     * UR4D 设备通道集合：
     * buildItems 将每个 WirelessChannelState 的 label（通道名）、gain（音频增益）、muted（静音）、frequency（频率）与对应路径组成 Pair2 列表。
     * handleSet 解析 ALL 报告的五个字段：状态字符串（X／A／B）、两个电平（取较大者换算为 dB）、第四字段（"U" 时 enabled 为 false，数值写入 level）、最后一项减 50 后写入 levelA。
     * setMeterRate 发送 METER 1 ALL 与 METER 2 ALL 命令。
     */
    public final class Ur4dMeterSource extends ChannelSet {

        public Ur4dMeterSource(String name) {
            super(name, 2);
        }

        @Override
        public final float getOffset() {
            return 0.0F;
        }

        @Override
        public final ArrayList buildItems() {
            ArrayList slotList = new ArrayList();

            // Each path is built from the 1-based channel number plus a suffix, while the list is
            // read at index i - 1; every channel contributes four pairs.
            for (int i = 1; i <= device.channels.size(); i++) {
                WirelessChannelState wch = device.channels.get(i - 1);

                String nameSuffix = "/CHAN_NAME";
                Pair2 pair = new Pair2(ModuleFactory.concatIntString(i, nameSuffix), wch.label);
                slotList.add(pair);

                String mixSuffix = "/AUDIO_GAIN";
                Pair2 p3 = new Pair2(ModuleFactory.concatIntString(i, mixSuffix), wch.gain);
                slotList.add(p3);

                String muteSuffix = "/MUTE";
                Pair2 p4 = new Pair2(ModuleFactory.concatIntString(i, muteSuffix), wch.muted);
                slotList.add(p4);

                String freqSuffix = "/FREQUENCY";
                Pair2 p5 = new Pair2(ModuleFactory.concatIntString(i, freqSuffix), wch.frequency);
                slotList.add(p5);
            }
            return slotList;
        }

        @Override
        public final void handleSet(ProtocolMessage pair) {
            // The message code is a 1-based channel number: code 1 reads device.channels at index
            // 0, and a code of 0 or below is ignored.
            int chNo = pair.code;
            if (chNo <= 0) {
                return;
            }
            int i = chNo - 1;
            WirelessChannelState ch = device.channels.get(i);

            String argument = pair.argument;
            if (!argument.equals("ALL")) {
                return;
            }
            String body = pair.body;
            String[] parts = body.split(" ");

            // Bodies that do not split into exactly five space-separated fields are ignored.
            if (parts.length != 5) {
                return;
            }

            i = 0;
            int flags = 0;

            String flagsStr = parts[0];
            applyStatusString(flagsStr, ch);

            String secondStr = parts[1];
            if (StringUtils.isNumeric(secondStr)) {
                i = Integer.parseInt(secondStr);
            }
            // A non-numeric level field counts as 0, and levelToDb maps any reading of 20 or less
            // to 0 dB.
            float dB2 = Ur4dDevice.levelToDb(i);

            String thirdStr = parts[2];
            if (StringUtils.isNumeric(thirdStr)) {
                flags = Integer.parseInt(thirdStr);
            }
            i = flags;
            float dB3 = Ur4dDevice.levelToDb(i);

            // The louder of the two converted levels becomes level B. For example, readings of 70
            // and 100 give -5 and -90 dB, so -5 is stored.
            float clipDb = Math.max(dB2, dB3);
            ch.setLevelB(clipDb);

            String fifthStr = parts[3];
            ValueHolder mixable = ch.enabled;
            // "U" clears enabled and, since it is not numeric, also writes 0 to level.
            boolean flag = !fifthStr.equals("U");
            ControlHelpers.setBooleanIfChanged(flag, null, mixable);

            Slot mixX = ch.level;
            i = 0;
            if (StringUtils.isNumeric(fifthStr)) {
                i = Integer.parseInt(fifthStr);
            }
            ControlHelpers.setIntIfChanged(i, null, mixX);

            String sixthStr = parts[4];
            i = 0;
            if (StringUtils.isNumeric(sixthStr)) {
                i = Integer.parseInt(sixthStr);
            }
            // Level A is stored offset by 50: a field of 30 stores -20.
            i -= 50;
            ch.setLevelA(i);
        }

        @Override
        public final void requestAll() {
        }

        @Override
        public final void setMeterRate() {
            int clact = 8;
            String countStr = String.valueOf(clact);
            // The count 8, padded to three characters with '0', is the argument of both METER ALL
            // commands.
            String padded = StringUtils.pad(countStr, 3, '0', false);

            String dom1 = "< METER 1 ALL ";
            String dom2 = " >";
            StringBuilder sb = new StringBuilder(dom1);
            sb.append(padded);
            sb.append(dom2);
            String cmd = sb.toString();
            Ur4dDevice dev = Ur4dDevice.this;
            dev.sendCommand(cmd);

            String dom3 = "< METER 2 ALL ";
            StringBuilder sb2 = new StringBuilder(dom3);
            sb2.append(padded);
            sb2.append(dom2);
            cmd = sb2.toString();
            dev.sendCommand(cmd);
        }
    }

    // 'X' 置 0，'A' 或 'B' 置 1，其他字符保留原值
    public static void applyStatusString(String s, WirelessChannelState channelstate) {
        byte muteBytes[] = channelstate.muteData.value;
        int i = s.length();

        WirelessChannelState wch = channelstate;
        // The existing mute array is reused only when its length matches the string. A new array
        // starts all zero, so in that case characters other than X, A and B also end up 0.
        if (muteBytes.length != i) {
            muteBytes = new byte[i];
        }

        String source = s;
        int charCount = i;
        for (i = 0; i < charCount; i++) {
            char ch = source.charAt(i);

            if (ch == 'X') {
                muteBytes[i] = 0;
            } else if (ch == 'A' || ch == 'B') {
                muteBytes[i] = 1;
            }
        }
        // The array is stored back through set even when it was edited in place.
        wch.muteData.set(muteBytes, null);
    }

    /**
     * Above 20 the mapping is linear: 70 gives -5 dB, and each further 30 steps lowers the result
     * by 85 dB, so 100 gives -90 dB.
     */
    public static float levelToDb(int i) {
        if (i <= 20) {
            return 0.0F;
        }
        return (1.0F - (i - 70F) / 30F) * 85F - 90F;
    }
}
