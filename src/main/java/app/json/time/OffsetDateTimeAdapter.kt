package app.json.time

import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter
import java.time.OffsetDateTime

/**
 * Stores OffsetDateTime as ISO-8601 text with its offset, the form that parse reads back.
 */
class OffsetDateTimeAdapter : TypeAdapter<OffsetDateTime>() {
    override fun write(writer: JsonWriter?, value: OffsetDateTime?) {
        // A null value is written as JSON null; the writer drops the field when it does not serialize nulls
        if (value == null) {
            writer?.nullValue()
            return
        }
        writer?.value(value.toString())
    }

    override fun read(reader: JsonReader?): OffsetDateTime? {
        if (reader == null)
            return null
        if (reader.peek() == JsonToken.STRING) {
            // Text in any other form makes parse throw, and that exception is not caught here.
            return OffsetDateTime.parse(reader.nextString())
        }
        if (reader.peek() == JsonToken.NULL) {
            reader.nextNull()
        }
        return null
    }
}
