/*
 * Turns an array of FieldGroup entries into a tree of manufacturers, each holding its search-host
 * connectors. Each ConnectorDto takes its id from the host channel, its search flag from
 * isSearching, and one model name per interface key.
 */
package org.dranevik.mixingstation.api.dto.rf;

import blob.rf.FieldGroup;
import blob.annotations2.FieldBinding;
import blob.wireless2.SearchHost;

import java.util.ArrayList;
import java.util.List;

public class RfConnectorsDto {

    public static class ManufacturerDto {
        public ManufacturerDto(FieldGroup group) {
            this.id = group.id;
            this.name = group.name;

            // One ConnectorDto per group entry, in entry order.
            for(var item : group.entries) {
                connectors.add(new ConnectorDto(item));
            }
        }

        @FieldBinding
        public int id;

        @FieldBinding
        public String name;

        @FieldBinding
        public List<ConnectorDto> connectors = new ArrayList<>();
    }
    
    public static class ConnectorDto {
        public ConnectorDto(SearchHost host) {
            this.id = host.getChannel();
            this.name = host.getName();
            this.canSearch = host.isSearching();

            // Only each interface's key is kept as a model name.
            for(var item : host.getInterfaces()) {
                models.add(item.key);
            }
        }

        @FieldBinding
        public int id;

        @FieldBinding
        public String name;

        @FieldBinding
        public List<String> models = new ArrayList<>();

        @FieldBinding
        public boolean canSearch;
    }

    /**
     * Array order is kept; an empty array gives an empty items list.
     */
    public RfConnectorsDto(FieldGroup[] groups) {
        for(var item : groups) {
            items.add(new ManufacturerDto(item));
        }
    }

    @FieldBinding
    public final List<ManufacturerDto> items = new ArrayList<>();
}
