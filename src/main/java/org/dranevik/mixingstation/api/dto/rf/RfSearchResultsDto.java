/*
 * Wraps RF search results as ResultDto entries holding the search key as id, the label as name and
 * the device address as a hostname string.
 */
package org.dranevik.mixingstation.api.dto.rf;

import blob.annotations2.FieldBinding;
import blob.observable.ObservableList;
import blob.wireless2.SearchHost;

import java.util.ArrayList;
import java.util.List;

public class RfSearchResultsDto {
    public static class ResultDto {

        public ResultDto(SearchHost.SearchResult result) {
            this.id = result.searchKey;
            this.name = result.label;
            // The hostname is produced by UsbNetUtils.addressToString from the result's device
            // address.
            this.hostname = blob.license.UsbNetUtils.addressToString(result.device.address);
        }

        @FieldBinding
        public String id;

        @FieldBinding
        public String name;

        @FieldBinding
        public String hostname;


    }

    public RfSearchResultsDto(ObservableList<SearchHost.SearchResult> found) {
        int size = found.size();
        // Size is read once before the loop, and entries keep the observable list's order.
        for(int i = 0; i < size; i++) {

            var result = found.get(i);
            results.add(new ResultDto(result));
        }
    }

    @FieldBinding
    public final List<ResultDto> results = new ArrayList<>();
}
