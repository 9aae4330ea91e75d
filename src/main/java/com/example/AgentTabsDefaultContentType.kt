package com.example

// Content type used for agent tabs when none is given.
internal fun agentTabsDefaultContentType(item: Any?): Any? {
    // Null puts every agent tab under one shared content type.
    return null
}
