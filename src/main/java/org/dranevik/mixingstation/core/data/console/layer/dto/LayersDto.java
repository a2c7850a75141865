/*
 * Groups the stored layer setup: a list of layers, a list of mix targets under key sofs, and a
 * list of IntDcaDto entries, each starting empty, on top of SettingsContainerDto.
 */
package org.dranevik.mixingstation.core.data.console.layer.dto;

import blob.annotations2.FieldBinding;

import java.util.ArrayList;
import java.util.List;

import org.dranevik.mixingstation.core.data.console.channels.idca.IntDcaDto;
import org.dranevik.mixingstation.core.settings.dto.SettingsContainerDto;

public class LayersDto extends SettingsContainerDto {
    @FieldBinding("layers")             public List<LayerDto> layers = new ArrayList<>();
    @FieldBinding("sofs")               public List<MixTargetDto> sofs = new ArrayList<>();
    @FieldBinding("intDcas")            public List<IntDcaDto> intDcas = new ArrayList<>();
}
