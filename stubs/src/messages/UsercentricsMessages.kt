// Stand-in for the Usercentrics SDK's message texts.
package messages

object UsercentricsMessages {
    const val ALREADY_INITIALIZED_MESSAGE = "Usercentrics was already initialized"
}
