/*
 * Exposes one shared SerializersModule that has nothing registered and no interface contextual
 * serializers.
 */
package serialization

val emptyModule: SerializersModule
    get() = EMPTY

private val EMPTY: SerializersModule = SerializersModuleImpl(
    emptyMap(), emptyMap(), emptyMap(), emptyMap(), emptyMap(), false
)
