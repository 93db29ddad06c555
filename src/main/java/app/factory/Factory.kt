/*
 * Each call builds a new WriterHolder; both methods are identical.
 */
package app.factory

import writer.WriterHolder

object Factory {

  fun createPrimaryCache(): WriterHolder =
    WriterHolder()

  fun createSecondaryCache(): WriterHolder =
    WriterHolder()
}
