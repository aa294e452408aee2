package com.lorroren.cataclys

// The hidden strings stay hidden: the text is handed back as it is.
object StringDecoder {

    fun decode(text: String): String = text

}
