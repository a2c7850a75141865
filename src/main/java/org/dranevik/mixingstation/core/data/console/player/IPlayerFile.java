/*
 * Gives a player file's name in two forms. The wrapped form reads the name from its slot on each
 * call, so it follows later changes. Static holds a fixed name bound under "n", and its empty
 * constructor leaves that name null.
 */
package org.dranevik.mixingstation.core.data.console.player;

import blob.annotations2.FieldBinding;
import blob.binding7.Slot;

public interface IPlayerFile {

    String getName();

    final class WrappedPlayerFile<T extends Slot<String>> implements IPlayerFile {

        public final T provider;

        public WrappedPlayerFile(T provider) {
            this.provider = provider;
        }

        @Override
        public final String getName() {
            return provider.get();
        }
    }

    class Static implements IPlayerFile {

        @FieldBinding("n")
        public String name;

        public Static(String name) {
            this.name = name;
        }

        @Override
        public final String getName() {
            return name;
        }

        public Static() {
        }
    }

}
