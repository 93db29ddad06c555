/*
 * Makes the default module the empty one, so no lookup finds anything registered.
 */
package serialization

val defaultModule: SerializersModule
    get() = emptyModule
