package blob.session;

import blob.handlers2.ThemeDownloadAction;
import blob.listeners.IntListener;
import blob.mixers.MixerModel;
import blob.mixers.Option;
import blob.mixers.SeriesInfo;
import blob.net.Binding;
import blob.popup.SettingsImporter;
import blob.screen.ActivityNavigator;

import java.io.File;
import java.util.ArrayList;
import lombok.SneakyThrows;

/**
 * Destination picker for a settings import made while no mixer is active: one choice per mixer
 * model and option of the catalog ("series option", as the licence list names them). The chosen
 * one's handler gives the binding and model that the import is applied to. call holds the
 * importer, the unpacked bundle and its new name (owner, item, extra).
 */
public final class ProfileSaver implements IntListener {
    public final ActivityNavigator host;
    public final ThemeDownloadAction call;
    public final String[] options;
    public final ArrayList<Binding> handlers = new ArrayList<>();

    public ProfileSaver(ActivityNavigator host, ThemeDownloadAction call) {
        this.host = host;
        this.call = call;
        ArrayList<String> names = new ArrayList<>();
        SeriesInfo[] series = MixerModel.buildCatalog().series;
        for (SeriesInfo info : series) {
            for (MixerModel model : info.handlers) {
                if (model.isHidden()) {
                    continue;
                }
                for (Option option : model.getOptions()) {
                    Binding handler = model.getHandler(option.value);
                    if (handler == null) {
                        continue;
                    }
                    handlers.add(handler);
                    names.add(info.label + " " + option.label);
                }
            }
        }
        this.options = names.toArray(new String[0]);
    }

    @Override
    @SneakyThrows
    public void onIntChanged(int which) {
        Binding binding = handlers.get(which);
        ((SettingsImporter) call.owner).applySettings((File) call.item, (String) call.extra, binding, binding.getDescriptor().model);
    }
}
