package com.example

// Content type used for group tabs when none is given.
internal fun groupTabsDefaultContentType(item: Any?): Any? {
    // Null puts every group tab under one shared content type.
    return null
}
