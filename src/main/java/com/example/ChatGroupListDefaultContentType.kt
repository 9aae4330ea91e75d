package com.example

// Content type used for the chat group list when none is given.
internal fun chatGroupListDefaultContentType(item: Any?): Any? {
    // Null puts every item in the chat group list under one shared content type.
    return null
}
