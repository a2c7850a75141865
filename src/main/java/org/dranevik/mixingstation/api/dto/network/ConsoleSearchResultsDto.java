/*
 * Converts the endpoints found by a console search into a list of ResultDto entries. Each entry
 * copies the endpoint's token, label, channel id and description into name, model, modelId and
 * version, and formats its address as the ip string.
 */
package org.dranevik.mixingstation.api.dto.network;

import blob.annotations2.FieldBinding;
import blob.net.Endpoint;
import blob.observable.ObservableList;

import java.util.ArrayList;
import java.util.List;

public class ConsoleSearchResultsDto {

    public static class ResultDto {

        /**
         * The ip string comes from UsbNetUtils.addressToString applied to the endpoint address.
         */
        public ResultDto(Endpoint result) {
            this.name = result.token;
            this.model = result.label;
            this.modelId = result.channelId;
            this.version = result.description;
            this.ip = blob.license.UsbNetUtils.addressToString(result.address);
        }

        /**
         * The result name
         * */
        @FieldBinding
        public String name;

        /**
         * The result model
         * */
        @FieldBinding
        public String model;


        /** The result model id */
        @FieldBinding
        public int modelId;

        /**
         * The result version
         * */
        @FieldBinding
        public String version;

        /**
         * The result ip
         * */
        @FieldBinding
        public String ip;

    }

    public ConsoleSearchResultsDto(ObservableList<Endpoint> found) {
        int size = found.size();
        // Reads by index up to the size taken once before the loop, so entries keep the order of
        // the observable list; an empty list yields no results.
        for(int i = 0; i < size; i++) {

            var result = found.get(i);
            results.add(new ResultDto(result));
        }
    }

    @FieldBinding
    public List<ResultDto> results = new ArrayList<>();
}
