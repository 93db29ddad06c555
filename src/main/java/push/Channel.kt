/*
 * Three channel values that each PushMessage carries in its channel field.
 */
package push

enum class Channel {
    Unknown,
    Push,
    Dialogue
}
