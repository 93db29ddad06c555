package serialization

import gx.a_2
import gx.b_2
import gx.j_2
import kotlin.reflect.KClass

class SerializersModuleImpl(
    private val class2ContextualFactory: Map<KClass<*>, ContextualFactory>,
    @JvmField internal val polyBase2Serializers: Map<KClass<*>, Map<KClass<*>, b_2<*>>>,
    private val polyBase2DefaultSerializerProvider: Map<KClass<*>, Function1<*, j_2<*>?>>,
    private val polyBase2NamedSerializers: Map<KClass<*>, Map<String, b_2<*>>>,
    private val polyBase2DefaultDeserializerProvider: Map<KClass<*>, (String?) -> a_2<*>?>,
    private val hasInterfaceContextualSerializers: Boolean
) : SerializersModule() {
    /**
     * Keyed by exact class, so a subclass of a registered class gets null.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : Any> getContextual(
        kClass: KClass<T>,
        typeArgumentsSerializers: List<b_2<*>>
    ): b_2<T>? =
        class2ContextualFactory[kClass]?.createSerializer(typeArgumentsSerializers) as? b_2<T>

    override fun supportsInterfaceContextualSerializers() = hasInterfaceContextualSerializers

    @Suppress("UNCHECKED_CAST")
    override fun <T : Any> findPolymorphicSerializer(baseClass: KClass<in T>, value: T): j_2<T>? {
        // Guards the unchecked casts below; a value outside the hierarchy gets null, never a
        // default.
        if (!baseClass.isInstance(value)) return null
        // Exact runtime class: a deeper subclass of a registered subclass is not matched and falls
        // to the default provider.
        val concreteClass = value::class
        val baseClassSerializers = polyBase2Serializers[baseClass] as Map<KClass<out T?>, b_2<out T>>?
        return baseClassSerializers?.get(concreteClass) as? j_2<T>
            ?: (polyBase2DefaultSerializerProvider[baseClass] as? (T) -> j_2<T>?)?.invoke(value)
    }

    @Suppress("UNCHECKED_CAST")
    override fun <T : Any> findPolymorphicDeserializer(
        baseClass: KClass<in T>,
        serializedClassName: String?
    ): a_2<T>? {
        val baseClassDeserializers = polyBase2NamedSerializers[baseClass]
        // A null or unknown name falls through to the base class's default provider, which
        // receives the name unchanged.
        return baseClassDeserializers?.get(serializedClassName) as? b_2<T> ?: run {
            val provider = polyBase2DefaultDeserializerProvider[baseClass] as? (String?) -> a_2<T>?
            provider?.invoke(serializedClassName)
        }
    }
}
