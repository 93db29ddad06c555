package serialization

import kotlinx.serialization.DeserializationStrategy
import kotlinx.serialization.KSerializer
import kotlinx.serialization.SerializationStrategy
import kotlin.reflect.KClass

/**
 * Sealed, so subclasses must be declared in this package and module. Every lookup returns null
 * rather than throwing when nothing is registered, leaving callers to decide how to fail.
 */
sealed class SerializersModule {
    /**
     * Returns a contextual serializer associated with the given [kClass]
     * or `null` if no such serializer is registered.
     */
    abstract fun <T : Any> getContextual(
        kClass: KClass<T>,
        typeArgumentsSerializers: List<KSerializer<*>> = emptyList()
    ): KSerializer<T>?

    abstract fun supportsInterfaceContextualSerializers(): Boolean

    /**
     * Returns a deserialization strategy for the given [serializedClassName] of subclass of [baseClass]
     * registered in this module, falling back to the default provider of [baseClass],
     * or `null` if there is none.
     */
    abstract fun <T : Any> findPolymorphicDeserializer(
        baseClass: KClass<in T>,
        serializedClassName: String?
    ): DeserializationStrategy<T>?

    /**
     * Returns a serialization strategy for the given [value] of subclass of [baseClass]
     * registered in this module, falling back to the default provider of [baseClass],
     * or `null` if there is none.
     */
    abstract fun <T : Any> findPolymorphicSerializer(
        baseClass: KClass<in T>,
        value: T
    ): SerializationStrategy<T>?
}
