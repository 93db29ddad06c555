package serialization

import gx.b_2

sealed class ContextualFactory {
    /**
     * Receives the serializers for the type's generic arguments, in declaration order.
     */
    abstract fun createSerializer(typeArgumentsSerializers: List<b_2<*>>): b_2<*>
}
