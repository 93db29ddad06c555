/*
 * Sealed base for factories that build a serializer from the serializers of its type arguments.
 */
package serialization

import kotlinx.serialization.KSerializer

sealed class ContextualFactory {
    abstract fun createSerializer(typeArgumentsSerializers: List<KSerializer<*>>): KSerializer<*>
}
