/*
 * Runs one of several deferred jobs, chosen by taskId, on the payload given at construction. Each
 * id casts the payload to a different type, so the id and the payload type must agree, or run
 * fails with a ClassCastException. The jobs are: rebinding a TargetBinding, syncing wireless
 * devices to channels, restarting an extension index request after a timeout, stopping a mix
 * service, rebuilding reverb convolver children, refreshing a mixer panel, setting a transport
 * volume, opening an image picker, and going back one screen.
 */
package blob.channel;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.provider.MediaStore;

import blob.compat.SdkExtensionsCompat;
import blob.devson.DevsonObject;
import blob.dialog.DialogFactory;
import blob.editor.mixer.MixerPanel2;
import blob.effects10.ReverbView;
import blob.exception.FeatureNotSupportedException;
import blob.launcher.BaseLauncherActivity;
import blob.messages.FileRequest;
import blob.messages.PacketHeader;
import blob.mixer.discovery.ProductSyncTask;
import blob.module.ProcessorModule;
import blob.navigation.OpenOptions;
import blob.notify.MixService;
import blob.orientation.AbstractScreen;
import blob.rf.WirelessChannelState;
import blob.screen.ActivityNavigator;
import blob.transport2.TransportSource;
import blob.e4.Pair2;
import blob.ui3.Widget;
import blob.wireless.RfDevicePath;
import blob.wireless.WirelessDeviceBinder;

import java.util.ArrayList;

import org.dranevik.ui.activities.ActivityStack;

public final class TaskRunner implements Runnable {
    public final Object payload;
    /**
     * Selects the job in run; any id not matched by a case falls to the back-navigation job.
     */
    public final int taskId;

    public TaskRunner(int taskId, Object payload) {
        this.taskId = taskId;
        this.payload = payload;
    }

    @Override
    public final void run() {
        switch (taskId) {
            case 0: {
                TargetBinding.reattach((TargetBinding) payload);
                break;
            }

            case 1: {
                WirelessDeviceBinder.DeviceListener onAdd = (WirelessDeviceBinder.DeviceListener) payload;
                WirelessChannelState device = onAdd.device;
                WirelessDeviceBinder owner = onAdd.binder;
                // For each channel, a device in the channel's range is announced as added unless
                // that channel's sidechain meter already points at it; an out-of-range channel
                // still linked to the device gets a removal notice.
                for (ProcessorModule module : owner.app.channels) {
                    RfDevicePath rfChannel = module.sidechainMeter;
                    if (owner.matches(device.range, module)) {
                        if (rfChannel != null && rfChannel.device == device) {
                            continue;
                        }
                        WirelessDeviceBinder.notifyAdded(owner, module, device);
                    } else if (rfChannel != null && rfChannel.device == device) {
                        WirelessDeviceBinder.notifyRemoved(owner, module, device);
                    }
                }
                break;
            }

            case 2: {
                ProductSyncTask onTimeout = (ProductSyncTask) payload;
                // Progress counters are reset before the extension index is requested again, so
                // the sync starts from zero.
                onTimeout.waitState = 0;
                onTimeout.scenesLoaded = 0;
                onTimeout.scenesTotal = 0;

                FileRequest request = new FileRequest(new PacketHeader());
                request.requestId = 0;
                request.path = "ZRtrextensions/extensions.index";
                onTimeout.extensionsSource.sendMessage(request);
                break;
            }

            case 3: {
                MixService service = (MixService) payload;
                service.stopAll();
                break;
            }

            case 4: {
                ReverbView.ReverbProcessor slot = (ReverbView.ReverbProcessor) payload;
                ArrayList<Widget> nodes = slot.children;
                // The first child tells which convolver was showing; that reference is cleared and
                // all children removed, and whichever convolver is still set is added back, long
                // one first.
                if (!nodes.isEmpty()) {
                    if (nodes.get(0) == slot.longConvolver) {
                        slot.longConvolver = null;
                    } else {
                        slot.convolver = null;
                    }
                    slot.removeChildren(nodes);
                }
                if (slot.longConvolver != null) {
                    slot.addChild(slot.longConvolver);
                }
                if (slot.convolver != null) {
                    slot.addChild(slot.convolver);
                }
                break;
            }

            case 5: {
                MixerPanel2 panel = (MixerPanel2) payload;
                // A FeatureNotSupportedException ends this task quietly, like normal completion.
                try {
                    panel.updateModel(panel.module, panel.mixer);
                    break;
                } catch (FeatureNotSupportedException ignored) {
                    break;
                }
            }

            case 6: {
                TransportSource transportSource = (TransportSource) payload;
                transportSource.setVolume(6);
                break;
            }

            case 7: {
                DialogFactory dialogFactory = (DialogFactory) payload;
                BaseLauncherActivity activity = dialogFactory.activity;

                Intent intent;
                // The system photo picker is used on Android 13 and later, or on Android 11 and 12
                // with R extension version 2 or higher.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU || Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && SdkExtensionsCompat.getRExtensionVersion() >= 2) {
                    intent = new Intent(MediaStore.ACTION_PICK_IMAGES);
                    intent.setType("image/jpeg");
                    intent.putExtra(MediaStore.EXTRA_PICK_IMAGES_LAUNCH_TAB, MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE);
                } else {
                    Intent photoPicker = new Intent("androidx.activity.result.contract.action.PICK_IMAGES");
                    // Otherwise the code looks for a system activity that handles the AndroidX
                    // picker action, and targets it by class name when found.
                    ResolveInfo info = activity.getPackageManager().resolveActivity(photoPicker, PackageManager.MATCH_SYSTEM_ONLY | PackageManager.MATCH_DEFAULT_ONLY);
                    if (info != null) {
                        ActivityInfo activityInfo = info.activityInfo;
                        intent = new Intent("androidx.activity.result.contract.action.PICK_IMAGES");
                        intent.setClassName(activityInfo.applicationInfo.packageName, activityInfo.name);
                        intent.setType("image/jpeg");
                        intent.putExtra("androidx.activity.result.contract.extra.PICK_IMAGES_LAUNCH_TAB", 1);
                    } else {
                        // Without any picker, the generic document chooser is used, still limited
                        // to JPEG.
                        intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
                        intent.setType("image/jpeg");
                    }
                }

                // The result comes back to the launcher activity's onActivityResult under this
                // request code.
                activity.startActivityForResult(Intent.createChooser(intent, "Select image to import"), 1338);
                break;
            }

            default: {
                ActivityNavigator navigator = (ActivityNavigator) payload;
                ActivityStack currentActivity = navigator.activityStack;
                // An empty activity stack does nothing; otherwise the top entry is popped and its
                // screen reopened with its saved state.
                if (!currentActivity.activityStack.isEmpty()) {
                    Pair2<AbstractScreen<?, ?, ?>, DevsonObject> state = currentActivity.popActivity();
                    navigator.changeActivity(state.first, state.second, new OpenOptions());
                }
                break;
            }
        }
    }
}
