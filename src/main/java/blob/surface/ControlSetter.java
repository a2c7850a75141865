/*
 * Routes a value-change callback to one of several UI or model targets, chosen by an integer kind
 * fixed at construction. Each branch of onValueChanged casts target and the new value to the types
 * that branch expects, then forwards, translates or ignores the change. A ControlSetter built with
 * a kind that doesn't match its target's type fails with a ClassCastException on the first
 * callback.
 */
package blob.surface;

import blob.binding7.Callback;
import blob.mixer7.BluetoothPage;
import blob.cue.SceneDevice;
import blob.stereo.CuePanel;
import blob.dynamics2.DynamicsBase;
import blob.fader2.TickFader;
import blob.util2.StringUtils;
import blob.files.FileEntry;
import blob.widgets2.ImageSelector;
import blob.mixer6.MixerColor;
import blob.surface4.NamedParamView;
import blob.routing19.SourceRouting;
import blob.scenes2.SceneBank;
import blob.layer3.LayerTask;
import blob.recorder.UsbPlayer;
import blob.pref.NumericValue;
import blob.pref.ValueHolder;

import java.util.Objects;

public final class ControlSetter implements Callback {
    /**
     * Selects the branch in onValueChanged; kinds 0 to 9 have their own branch and every other
     * value falls to the TickFader branch.
     */
    public final int kind;
    public final Object target;

    public ControlSetter(final int kind, final Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onValueChanged(final Object v, final Object origin) {
        switch (kind) {
            case 0 -> {
                DynamicsBase param = (PaflStrip) target;
                Boolean val = (Boolean) v;
                // The layout is enabled exactly when the boolean is false; PaflStrip registers
                // kind 0 on its additive parameter, so turning additive on disables it.
                param.mixer.layout.setEnabled(!val, true);
            }
            case 1 -> {
                var param = (SceneBank) target;
                String val = (String) v;
                var sceneList = param.sceneList;
                // Strings shorter than three characters clear the selection with index -1, before
                // any parsing.
                if (val.length() < 3) {
                    sceneList.currentIndex.transfer(-1,
                        origin, sceneList.currentIndex);
                } else {
                    // For "A12" the prefix is "A" and the number 12 becomes the scene index; any
                    // other prefix leaves the selection as it is, and a non-numeric tail makes
                    // parseInt throw.
                    String A = val.substring(0, 1);
                    int number = Integer.parseInt(val.substring(1));
                    if (A.equals("A")) {
                        sceneList.currentIndex.transfer(number,
                            origin, sceneList.currentIndex);
                    }
                }
            }
            case 2 -> {
                var param = (NamedParamView) target;
                MixerColor val = (MixerColor) v;
                param.refresh();
            }
            case 3 -> {
                var param = (SceneDevice) target;
                Integer val = (Integer) v;
                // Changes with a null origin aren't passed on to selectedScene.
                if (origin != null) {
                    param.selectedScene.transfer(val,
                        origin, param.selectedScene);
                }
            }
            case 4 -> {
                var param = (SourceRouting.SourceKeyBinder) target;
                String val = (String) v;
                String type = "", name = "";
                // The value is a ';'-separated list of key:value entries, where "pt" sets type and
                // "param" sets name, and a later entry overrides an earlier one; split with limit
                // 2 keeps any further ':' inside the value.
                for (var buffer : val.split(";")) {
                    var pair = buffer.split(":", 2);
                    switch (pair[0]) {
                        case "pt" -> {
                            type = pair[1];
                        }
                        case "msg" -> {
                            String message = pair[1];
                        }
                        case "param" -> {
                            name = pair[1];
                        }
                    }
                }
                // An empty value, or a type starting with "Silence", resets the pair to (0, 0); a
                // type matching none of the prefixes below leaves the binder unchanged.
                if (type.startsWith("Silence") || val.isEmpty()) {
                    param.applyPair(0, 0);
                } else if (type.startsWith("MonitorIO")) {
                    // The trailing number of a MonitorIO type is shifted up by 8, so if it parses
                    // as 2 the pair becomes (1, 10).
                    param.applyPair(1,
                        8 + StringUtils.parseTrailingInt(type));
                } else if (type.startsWith("SurfaceIO")) {
                    param.applyPair(1, StringUtils.parseTrailingInt(type));
                } else if (type.startsWith("AesDevice")) {
                    // For AesDevice the trailing number of type picks the first element from 3
                    // upward, and the trailing number of name gives the second.
                    param.applyPair(3 + StringUtils.parseTrailingInt(type),
                        StringUtils.parseTrailingInt(name));
                } else if (type.startsWith("Aes3")) {
                    // For Aes3 the two numbers are combined as 2 × type number + name number, e.g.
                    // type number 1 and name number 1 give the pair (2, 3).
                    int base = 2 * StringUtils.parseTrailingInt(type);
                    param.applyPair(2,
                        base + StringUtils.parseTrailingInt(name));
                } else if (type.startsWith("enVirtualSubMixes") && name.equals("Source")) {
                    param.applyPair(30, StringUtils.parseTrailingInt(type));
                } else if (type.startsWith("enVirtualMainOuts") && name.equals("Source")) {
                    param.applyPair(31, StringUtils.parseTrailingInt(type));
                } else if (type.startsWith("enVirtualMasters") && name.equals("Source")) {
                    param.applyPair(32, StringUtils.parseTrailingInt(type));
                } else if (type.startsWith("enVirtualMicInputs") && name.equals("DirectOutput")) {
                    param.applyPair(33, StringUtils.parseTrailingInt(type));
                } else if (type.startsWith("OutputSwitch")) {
                    param.applyPair(36, StringUtils.parseTrailingInt(type));
                } else if (type.startsWith("InputSwitch")) {
                    param.applyPair(37, StringUtils.parseTrailingInt(type));
                } else if (type.equals("enVirtualMonitors")) {
                    if (name.equals("MonitorExtTalkDest")) {
                        param.applyPair(34, 0);
                    } else if (name.startsWith("MonitorOutputA")) {
                        param.applyPair(34, 1 + StringUtils.parseTrailingInt(name));
                    } else if (name.startsWith("MonitorOutputB")) {
                        param.applyPair(34, 3 + StringUtils.parseTrailingInt(name));
                    } else if (name.startsWith("ShoutOutSource")) {
                        param.applyPair(35, StringUtils.parseTrailingInt(name));
                    }
                }
            }
            case 5 -> {
                var param = (UsbPlayer) target;
                Integer val = (Integer) v;
                // Writes length minus the current position to levelHolder, e.g. a length of 300
                // and a position of 120 give 180; positionHolder.value must hold an Integer.
                param.levelHolder.transfer(
                    param.length.get().intValue()
                        - ((Integer) param.positionHolder.value).intValue(),
                    origin, param.levelHolder);
            }
            case 6 -> {
                var param = (BluetoothPage.BluetoothDevicesPage) target;
                Integer val = (Integer) v;
                // Index -1 disables the forget button, and any other index enables it.
                param.forgetButton.disabled = val == -1;
            }
            case 7 -> {
                ValueHolder param = (NumericValue) target;
                Integer val = (Integer) v;
                // Passes a null origin to transfer.
                param.transfer(val, null, param);
            }
            case 8 -> {
                var component = (CuePanel) target;
                Boolean value = (Boolean) v;
                // Posts a LayerTask of kind 4 carrying the panel and the flag.
                component.session.connection.eventBus
                    .post(new LayerTask(4,
                        component, value));
            }
            case 9 -> {
                var component = (ImageSelector.ImageListPanel) target;
                String newStyle = (String) v;
                // Selects the first choice whose path equals the string, comparing with
                // Objects.equals so that null matches a null path; with no match the selection
                // stays unchanged.
                for (int i = 0; i < component.choices.size(); i++) {
                    if (Objects.equals(((FileEntry) component.choices.get(i)).path, newStyle)) {
                        component.selectBand(i);
                        break;
                    }
                }
            }
            default -> {
                var param = (TickFader) target;
                Float val = (Float) v;
                // Refreshes the overlay without reading the float.
                param.updateSourceOverlay();
            }
        }
    }
}
