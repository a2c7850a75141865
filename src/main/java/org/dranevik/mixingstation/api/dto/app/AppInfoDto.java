/*
 * Builds a catalogue of supported mixers: each SeriesInfo becomes a manufacturer, each of its
 * MixerModel handlers becomes a series, and each option name becomes a console entry carrying the
 * oldest and newest version found across that option's bindings. The constructor does not set
 * version or versionCode.
 */
package org.dranevik.mixingstation.api.dto.app;

import blob.e4.Pair2;
import blob.mixers.MixerModel;
import blob.mixers.Option;
import blob.mixers.SeriesInfo;
import blob.annotations2.FieldBinding;
import blob.net.Binding;
import blob.version.VersionFormat;
import blob.version.Version;

import java.util.ArrayList;
import java.util.List;

public class AppInfoDto {

    public static class Manu {
        @FieldBinding
        public int id;
        @FieldBinding
        public String name;
        @FieldBinding
        public List<Series> series = new ArrayList<>();
    }

    public static class Entry {
        @FieldBinding
        public List<String> models = new ArrayList<>();
        @FieldBinding
        public String oldest;
        @FieldBinding
        public String newest;
    }

    public static class Series {
        @FieldBinding
        public int factoryId;
        @FieldBinding
        public String name;
        @FieldBinding
        public String icon;
        @FieldBinding
        public String otlf;
        @FieldBinding
        public List<Entry> consoles = new ArrayList<>();
    }

    @FieldBinding
    public String version;
    @FieldBinding
    public long versionCode;

    @FieldBinding
    public List<Manu> manufacturers = new ArrayList<>();

    public AppInfoDto(SeriesInfo[] series) {
        for (SeriesInfo s : series) {
            Manu m = new Manu();
            manufacturers.add(m);
            m.name = s.name;
            for (MixerModel handler : s.handlers) {
                Series serie = new Series();
                serie.factoryId = handler.getId();
                serie.name = handler.name;
                serie.icon = handler.getIcon();
                m.series.add(serie);

                List<Pair2<Option, String>> consoles = new ArrayList<>();

                List<Option> options = handler.getOptions();
                // Each name is paired with the option at the same index; options must be non-empty
                // whenever names outnumber options, since get(0) throws on an empty list.
                String[] names = handler.getOptionNames();
                for (int i = 0; i < names.length; i++) {
                    // names beyond the option list fall back to the first option
                    Option option = i >= options.size() ? options.get(0) : options.get(i);
                    consoles.add(new Pair2<>(option, names[i]));
                }

                for (Pair2<Option, String> console : consoles) {
                    Entry entry = new Entry();
                    // Each entry holds exactly one model name, which is the option name.
                    entry.models.add(console.second);
                    serie.consoles.add(entry);
                    // Bindings come from the handler for this option's value, and every validator
                    // of every binding is compared.
                    Binding[] bindings = handler.getHandlers(console.first.value);
                    VersionFormat oldest = null;
                    VersionFormat newest = null;
                    for (Binding b : bindings) {
                        for (VersionFormat versionFormat : b.getValidators()) {
                            // oldest is replaced when compare returns -1 against the candidate,
                            // and newest when it returns 1; the first validator seeds both.
                            if (oldest == null || ((Version) oldest).compare(versionFormat) == -1) {
                                oldest = versionFormat;
                            }
                            if (newest == null || ((Version) newest).compare(versionFormat) == 1) {
                                newest = versionFormat;
                            }
                        }
                    }

                    // format() is called on both bounds, so the bindings must yield at least one
                    // validator.
                    entry.oldest = oldest.format();
                    entry.newest = newest.format();
                }
            }
        }
    }

    public AppInfoDto() {
    }
}
