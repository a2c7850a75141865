package org.dranevik.mixingstation.api.dto.network;

import blob.annotations2.FieldBinding;

/**
 * consoleId here is an int, unlike the long consoleId in BaseConsoleStartDto.
 */
public class ConnectToMixerDto {

    /**
     * The ip of the mixer
     * */
    @FieldBinding
    public String ip;

    /**
     * The id of the mixer
     * */
    @FieldBinding
    public int consoleId;
}
