package unnamed

import kotlinx.serialization.json.JsonElement

// Picks how to read the next element from the type of the upcoming token.
fun JsonElementReader.readElementBlock(): suspend RecursionScope.(Unit) -> JsonElement = {
    val tokenLexer = lexer as JsonTokenLexer
    when (tokenLexer.peekToken()) {
        // Token 1 and 0 both read a primitive; the flag differs.
        1.toByte() -> readValue(true)
        0.toByte() -> readValue(false)
        6.toByte() -> readObject()
        8.toByte() -> readArray()
        else -> tokenLexer.fail("Can't begin reading element, unexpected token")
    }
}
