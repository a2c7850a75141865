/*
 * Describes the console types offered for selection, and the one currently running, as
 * FieldBinding-bound data. ConsoleFactoryDto copies a SeriesInfo and a Mixer into flat fields and
 * turns each input into both a plain label and an EnumDto. CurrentConsoleFactoryDto reuses that
 * constructor with the running mixer's context and adds its model index, name, firmware and
 * address. The outer consoles list starts empty from the no-argument constructor and is filled by
 * callers.
 */
package org.dranevik.mixingstation.api.dto.network;

import blob.mixers.Mixer;
import blob.mixers.SeriesInfo;
import blob.annotations2.FieldBinding;
import blob.markers.MethodTag;
import blob.mixsession.MixerBase;

import java.util.ArrayList;
import java.util.List;

import org.dranevik.data.converter.enums.EnumDto;

public class ConsoleListDto {
    public ConsoleListDto() {
        consoles = new ArrayList<>();
    }

    //region classes
    public static class ConsoleFactoryDto {
        /**
         * Each input adds one entry to models and one to modelEnums in the same order, so the two
         * lists stay the same length and index-aligned.
         */
        public ConsoleFactoryDto(SeriesInfo series, Mixer factory) {
            this.manufacturer = series.name;
            this.manufacturerId = series.id;
            // consoleId is taken from the factory's sort order, widened from its getter into a
            // long.
            this.consoleId = factory.getSortOrder();
            this.name = factory.getName();
            this.supportedHardwareModels = factory.getOptionNames();
            this.canSearch = factory.isAvailable();

            for(var input : factory.getInputs()) {
                models.add(input.label);
                modelEnums.add(new EnumDto(input.label, input.value));
            }
        }

        public ConsoleFactoryDto() {

        }

        @FieldBinding
        public String manufacturer;

        @FieldBinding
        public int manufacturerId;

        @FieldBinding
        @Deprecated
        public List<String> models = new ArrayList<>();

        @MethodTag.FieldTag
        @FieldBinding
        public List<EnumDto> modelEnums = new ArrayList<>();

        @MethodTag.FieldTag
        @FieldBinding
        public long consoleId;
        @FieldBinding
        public String name;

        @MethodTag.FieldTag
        @FieldBinding
        public String[] supportedHardwareModels;

        @FieldBinding
        public boolean canSearch;
    }

    public static class CurrentConsoleFactoryDto extends ConsoleFactoryDto {
        public CurrentConsoleFactoryDto(MixerBase<?> mixer) {
            // The context's nameTable serves as both the SeriesInfo source and the Mixer, so
            // manufacturer, consoleId and the model lists all come from it.
            super(mixer.context.nameTable.getSeries(), mixer.context.nameTable);

            this.currentModelId = mixer.context.index;
            this.currentModel = mixer.context.getName();

            var source = mixer.context.source;
            // firmwareVersion stays null when the context has no source.
            if(source != null)
                this.firmwareVersion = source.format();

            // Only a non-default engine gets an ipAddress; for the default engine the field stays
            // null, and a missing sink yields the text N/A instead.
            if(!mixer.isDefaultEngine()) {
                var address = mixer.engine.getSink();
                this.ipAddress = address == null ? "N/A" : blob.license.UsbNetUtils.addressToString(address.address);
            }
        }

        public CurrentConsoleFactoryDto() {

        }

        /**
         * Never set by either constructor, so it stays false unless assigned elsewhere.
         */
        @FieldBinding
        public boolean hs;

        @FieldBinding
        public int currentModelId;

        @FieldBinding
        public String currentModel;

        @FieldBinding
        public String firmwareVersion;

        @FieldBinding
        public String ipAddress;
    }
    // endregion

    // region fields
    @FieldBinding
    public List<ConsoleFactoryDto> consoles;
    // endregion

}
