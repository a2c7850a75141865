/*
 * Describes one channel by the index passed in, a display name from the module's toString, and a
 * generic name taken from its settings model.
 */
package org.dranevik.mixingstation.api.dto.console;

import blob.annotations2.FieldBinding;
import blob.module.ProcessorModule;

public class ChannelDefDto {
    public ChannelDefDto(int index, ProcessorModule ip) {
        this.name = ip.toString();
        this.genericName = ip.settings.getModel().name;
        this.index = index;
    }

    @FieldBinding
    public String name;

    @FieldBinding
    public String genericName;

    @FieldBinding
    public int index;
}
