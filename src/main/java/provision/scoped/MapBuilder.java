/*
 * Collects entries into an insertion-ordered map presized for the expected count, then returns a
 * read-only view of it. A builder with no entries yields the shared empty map.
 */
package provision.scoped;

import dagger.internal.DaggerCollections;

import java.util.Collections;
import java.util.Map;

public final class MapBuilder<K, V> {

    private final Map<K, V> map;

    private MapBuilder(int size) {
        this.map = DaggerCollections.newLinkedHashMapWithExpectedSize(size);
    }

    public static <K, V> MapBuilder<K, V> create(int size) {
        return new MapBuilder<>(size);
    }

    public Map<K, V> build() {
        if (map.isEmpty()) {
            return Collections.emptyMap();
        }
        return Collections.unmodifiableMap(map);
    }

    public MapBuilder<K, V> put(K key, V value) {
        // A duplicate key overwrites the earlier value.
        map.put(key, value);
        return this;
    }

}
