/*
 * Collects value definitions keyed by path; adding a path again replaces its previous definition,
 * since the map is a HashMap.
 */
package org.dranevik.mixingstation.api.dto.console;

import blob.annotations2.FieldBinding;
import blob.binding7.Slot;

import java.util.HashMap;
import java.util.Map;

public class DataDefinitionsV1 {

    public void add(String path, Slot<?> binding) {
        this.definitions.put(path, new ValueDefinitionDto(path, binding));
    }

    @FieldBinding
    public Map<String, ValueDefinitionDto> definitions = new HashMap<>();

}
