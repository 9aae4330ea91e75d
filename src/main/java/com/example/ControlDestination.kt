/*
 * Names the three destinations: LOGIN, ADMIN_PANEL and AGENT_PANEL.
 */
package com.example

enum class ControlDestination {
    LOGIN,
    ADMIN_PANEL,
    AGENT_PANEL
}
