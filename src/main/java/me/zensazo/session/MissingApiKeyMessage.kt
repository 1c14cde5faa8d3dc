/*
 * Supplies the missing API key message; trimIndent strips the raw string's blank edge lines and
 * common indentation.
 */
package me.zensazo.session

internal object MissingApiKeyMessage: () -> String {
    override fun invoke(): String = """
        Provide a valid API KEY on AndroidManifest metadata name 'com.zensazo.sdk.API_KEY'
    """.trimIndent()
}
