/*
 * Answers serializer lookups from fixed maps given at construction. Contextual lookups go by exact
 * class to a factory, which receives the serializers of the type arguments. Polymorphic lookups go
 * by base class: first to a map keyed by concrete class or by serial name, then to that base
 * class's default provider. A stored entry of the wrong type turns into null through a safe cast
 * instead of throwing.
 */
package serialization

import kotlinx.serialization.DeserializationStrategy
import kotlinx.serialization.KSerializer
import kotlinx.serialization.SerializationStrategy
import kotlin.reflect.KClass

class SerializersModuleImpl(
    private val class2ContextualFactory: Map<KClass<*>, ContextualFactory>,
    @JvmField internal val polyBase2Serializers: Map<KClass<*>, Map<KClass<*>, KSerializer<*>>>,
    private val polyBase2DefaultSerializerProvider: Map<KClass<*>, Function1<*, SerializationStrategy<*>?>>,
    private val polyBase2NamedSerializers: Map<KClass<*>, Map<String, KSerializer<*>>>,
    private val polyBase2DefaultDeserializerProvider: Map<KClass<*>, (String?) -> DeserializationStrategy<*>?>,
    private val hasInterfaceContextualSerializers: Boolean
) : SerializersModule() {
    @Suppress("UNCHECKED_CAST")
    override fun <T : Any> getContextual(
        kClass: KClass<T>,
        typeArgumentsSerializers: List<KSerializer<*>>
    ): KSerializer<T>? =
        class2ContextualFactory[kClass]?.createSerializer(typeArgumentsSerializers) as? KSerializer<T>

    override fun supportsInterfaceContextualSerializers() = hasInterfaceContextualSerializers

    @Suppress("UNCHECKED_CAST")
    override fun <T : Any> findPolymorphicSerializer(baseClass: KClass<in T>, value: T): SerializationStrategy<T>? {
        // Rejects values outside baseClass before any map lookup. A class key matches only the
        // value's exact runtime class, so a registered superclass does not match a subclass.
        if (!baseClass.isInstance(value)) return null
        val concreteClass = value::class
        val baseClassSerializers = polyBase2Serializers[baseClass] as Map<KClass<out T?>, KSerializer<out T>>?
        return baseClassSerializers?.get(concreteClass) as? SerializationStrategy<T>
            ?: (polyBase2DefaultSerializerProvider[baseClass] as? (T) -> SerializationStrategy<T>?)?.invoke(value)
    }

    @Suppress("UNCHECKED_CAST")
    override fun <T : Any> findPolymorphicDeserializer(
        baseClass: KClass<in T>,
        serializedClassName: String?
    ): DeserializationStrategy<T>? {
        val baseClassDeserializers = polyBase2NamedSerializers[baseClass]
        // A null serial name, or one not registered under baseClass, falls back to the default
        // deserializer provider, which receives that same name.
        return baseClassDeserializers?.get(serializedClassName) as? KSerializer<T> ?: run {
            val provider = polyBase2DefaultDeserializerProvider[baseClass] as? (String?) -> DeserializationStrategy<T>?
            provider?.invoke(serializedClassName)
        }
    }
}
