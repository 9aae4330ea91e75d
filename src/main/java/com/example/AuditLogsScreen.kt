/*
 * Builds the admin audit log list. Filter values live in remembered string states, where "الكل"
 * marks an unset filter, and each recomposition passes them all to AuditLogRepository.filterLogs
 * to get the entries shown. Chip rows, a search field and a date range dialog write those states,
 * and active filters reappear as removable chips. A LazyColumn puts the controls in its first item
 * and one card per entry after it, with expansion tracked as a set of entry ids. Expanded cards
 * show the entry's details and a payload that can be copied to the clipboard.
 */
package com.example

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.widget.Toast
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ExpandLess
import androidx.compose.material.icons.filled.ExpandMore
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.AssistChip
import androidx.compose.material3.Button
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.InputChip
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * The admin's audit log: AuditLogRepository's entries through AuditLogRepository.filterLogs, with
 * search, filter chips, a custom date range and entries that expand to their payload.
 */
@Composable
fun AuditLogsScreen() {
    // Passed down to the cards for clipboard access and toasts.
    val context = LocalContext.current
    val query = remember { mutableStateOf("") }
    val actionType = remember { mutableStateOf("الكل") }
    val username = remember { mutableStateOf("الكل") }
    val datePreset = remember { mutableStateOf("الكل") }
    val customStartDate = remember { mutableStateOf("") }
    val customEndDate = remember { mutableStateOf("") }
    val severity = remember { mutableStateOf("الكل") }
    val showRangeDialog = remember { mutableStateOf(false) }
    // Keyed by entry id rather than list position, so an entry stays expanded when filtering moves
    // it.
    val expandedLogIds = remember { mutableStateOf(setOf<String>()) }
    // Recomputed on every recomposition from all seven filter values.
    val logs = AuditLogRepository.filterLogs(query.value, actionType.value, username.value, datePreset.value, customStartDate.value, customEndDate.value, severity.value)
    // Chip options come from the unfiltered logs, so choices do not vanish as filters narrow the
    // list.
    val all = AuditLogRepository.initialLogs
    // Clearing the date also empties both custom bounds, so the range dialog next opens with blank
    // fields.
    val clearDate = { datePreset.value = "الكل"; customStartDate.value = ""; customEndDate.value = "" }
    // Leaves the expanded ids untouched, unlike resetAll.
    val clearFilters = { query.value = ""; actionType.value = "الكل"; username.value = "الكل"; severity.value = "الكل"; clearDate() }
    // Resetting the whole view also collapses the expanded entries.
    val resetAll = { clearFilters(); expandedLogIds.value = emptySet() }
    // A whitespace-only query counts as no filter. Custom bounds count only through the preset, so
    // a range applied from the dialog shows up as the date chip.
    val anyFilter = query.value.isNotBlank() || actionType.value != "الكل" || username.value != "الكل" || datePreset.value != "الكل" || severity.value != "الكل"
    // Example: a custom range with bounds A and B labels the chip "A → B"; any other preset shows
    // its own name.
    val dateLabel = if (datePreset.value == "نطاق مخصص") "${customStartDate.value} → ${customEndDate.value}" else datePreset.value

    // The controls are the list's first item, so they scroll away with the entries instead of
    // staying pinned.
    LazyColumn(modifier = Modifier.fillMaxSize().padding(12.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
        item {
            Column(verticalArrangement = Arrangement.spacedBy(6.dp)) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    SearchField(
                        query, `ComposableSingletons$AuditLogsComponentKt`.searchPlaceholder, `ComposableSingletons$AuditLogsComponentKt`.searchIcon, `ComposableSingletons$AuditLogsComponentKt`.clearSearchIcon,
                        modifier = Modifier.weight(1f)
                    )
                    IconButton(onClick = { showRangeDialog.value = true }, content = `ComposableSingletons$AuditLogsComponentKt`.dateRangeIcon)
                }
                // Options are "الكل" followed by each distinct value in first-seen order; for
                // example, action types LOGIN, PAYOUT, LOGIN give the row الكل, LOGIN, PAYOUT.
                FilterChipsRow(listOf("الكل") + all.map { it.actionType }.distinct(), actionType)
                FilterChipsRow(listOf("الكل") + all.map { it.username }.distinct(), username)
                // The custom range has no chip here, so while it is active none of these chips is
                // selected.
                FilterChipsRow(listOf("الكل", "اليوم", "أمس", "هذا الأسبوع"), datePreset)
                FilterChipsRow(listOf("الكل") + all.map { it.severity }.distinct(), severity)
                if (anyFilter) {
                    // One removable chip per active filter, in filterLogs' order, each with its own close icon.
                    Row(modifier = Modifier.horizontalScroll(rememberScrollState()), verticalAlignment = Alignment.CenterVertically) {
                        ActiveFilterChip(query.value.isNotBlank(), query.value, `ComposableSingletons$AuditLogsComponentKt`.removeQueryFilterIcon) { query.value = "" }
                        ActiveFilterChip(actionType.value != "الكل", actionType.value, `ComposableSingletons$AuditLogsComponentKt`.removeActionTypeFilterIcon) { actionType.value = "الكل" }
                        ActiveFilterChip(username.value != "الكل", username.value, `ComposableSingletons$AuditLogsComponentKt`.removeUsernameFilterIcon) { username.value = "الكل" }
                        // Removing the date chip calls clearDate, which drops the custom bounds
                        // along with the preset.
                        ActiveFilterChip(datePreset.value != "الكل", dateLabel, `ComposableSingletons$AuditLogsComponentKt`.removeDateFilterIcon, clearDate)
                        ActiveFilterChip(severity.value != "الكل", severity.value, `ComposableSingletons$AuditLogsComponentKt`.removeSeverityFilterIcon) { severity.value = "الكل" }
                        // Clears the filters but keeps expanded cards open.
                        TextButton(onClick = clearFilters, content = `ComposableSingletons$AuditLogsComponentKt`.clearAllFiltersLabel)
                    }
                }
                Row(verticalAlignment = Alignment.CenterVertically) {
                    // Counts the filtered entries, not all logs.
                    Text("${logs.size} سجل", color = Color(0xFF94A3B8), fontSize = 12.sp, modifier = Modifier.weight(1f))
                    TextButton(onClick = resetAll, content = `ComposableSingletons$AuditLogsComponentKt`.resetAllLabel)
                }
                // The empty state sits inside the header item and offers the same clear action as
                // the chip row.
                if (logs.isEmpty()) {
                    Text("لا توجد سجلات مطابقة", color = Color(0xFF94A3B8), fontSize = 13.sp)
                    Button(onClick = clearFilters, content = `ComposableSingletons$AuditLogsComponentKt`.clearFiltersButtonLabel)
                }
            }
        }
        // Items are addressed by index with no keys. Each row's content and content type come from
        // wrapper objects over the same logs list, and the default type makes every row's type
        // null.
        items(logs.size, contentType = AuditLogsContentTypeLambda(AuditLogsDefaultContentType, logs)) { i ->
            AuditLogsItemContent(logs, expandedLogIds, context)(this, i)
        }
    }

    // The dialog writes the three date states directly and closes itself through the callback.
    if (showRangeDialog.value) {
        AuditDateRangeDialog(datePreset, customStartDate, customEndDate) { showRangeDialog.value = false }
    }
}

/**
 * filterLogs reads a custom range as inclusive "yyyy-MM-dd" bounds under the "نطاق مخصص" preset;
 * the quick chips fill both bounds, counted back from the seed log's today, 2026-09-11.
 */
@Composable
private fun AuditDateRangeDialog(
    datePreset: MutableState<String>,
    customStartDate: MutableState<String>,
    customEndDate: MutableState<String>,
    onDismiss: () -> Unit
) {
    // The drafts are seeded from the applied bounds when the dialog enters composition and are
    // written back only on apply, so cancelling or dismissing discards edits.
    val start = remember { mutableStateOf(customStartDate.value) }
    val end = remember { mutableStateOf(customEndDate.value) }
    val quickRanges = listOf(
        `ComposableSingletons$AuditLogsComponentKt`.todayRangeLabel to ("2026-09-11" to "2026-09-11"),
        `ComposableSingletons$AuditLogsComponentKt`.last3DaysRangeLabel to ("2026-09-09" to "2026-09-11"),
        `ComposableSingletons$AuditLogsComponentKt`.last7DaysRangeLabel to ("2026-09-05" to "2026-09-11"),
        `ComposableSingletons$AuditLogsComponentKt`.lastWeekRangeLabel to ("2026-08-31" to "2026-09-06")
    )
    AlertDialog(
        onDismissRequest = onDismiss,
        title = `ComposableSingletons$AuditLogsComponentKt`.customRangeDialogTitle,
        text = {
            Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                OutlinedTextField(value = start.value, onValueChange = { start.value = it }, label = `ComposableSingletons$AuditLogsComponentKt`.fromDateLabel, singleLine = true)
                OutlinedTextField(value = end.value, onValueChange = { end.value = it }, label = `ComposableSingletons$AuditLogsComponentKt`.toDateLabel, singleLine = true)
                Row(modifier = Modifier.horizontalScroll(rememberScrollState())) {
                    // Quick chips only fill the drafts; nothing is applied until the confirm
                    // button is pressed.
                    quickRanges.forEach { (label, range) ->
                        AssistChip(onClick = { start.value = range.first; end.value = range.second }, label = label)
                        Spacer(Modifier.width(6.dp))
                    }
                }
            }
        },
        confirmButton = {
            Button(
                onClick = {
                    customStartDate.value = start.value.trim()
                    customEndDate.value = end.value.trim()
                    datePreset.value = "نطاق مخصص"
                    onDismiss()
                },
                content = `ComposableSingletons$AuditLogsComponentKt`.applyRangeLabel
            )
        },
        dismissButton = { TextButton(onClick = onDismiss, content = `ComposableSingletons$AuditLogsComponentKt`.cancelRangeLabel) }
    )
}

/**
 * Emits nothing, spacer included, when the filter is inactive, so inactive filters leave no gap.
 */
@Composable
private fun ActiveFilterChip(active: Boolean, label: String, removeIcon: @Composable () -> Unit, onRemove: () -> Unit) {
    if (active) {
        InputChip(selected = true, onClick = onRemove, label = { Text(label, fontSize = 11.sp) }, trailingIcon = removeIcon)
        Spacer(Modifier.width(6.dp))
    }
}

/** A scrollable row of single-choice chips over the given labels. */
@Composable
internal fun FilterChipsRow(options: List<String>, selected: MutableState<String>) {
    // Single choice: tapping the selected chip keeps it selected, and only picking "الكل" clears
    // the filter.
    Row(modifier = Modifier.horizontalScroll(rememberScrollState())) {
        options.forEach { option ->
            FilterChip(selected = selected.value == option, onClick = { selected.value = option }, label = { Text(option, fontSize = 11.sp) })
            Spacer(Modifier.width(6.dp))
        }
    }
}

/** One audit card's body: the entry's headline and, when expanded, its details panel. */
@Composable
fun ColumnScope.AuditLogCardContent(entry: AuditLogEntry, isExpanded: Boolean, context: Context) {
    // The severity label is red for CRITICAL, amber for WARNING and blue for any other value. The
    // arrow only reflects isExpanded, since this body has no click handling of its own.
    Column(modifier = Modifier.fillMaxWidth().padding(12.dp)) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text(entry.actionTitle, color = Color.White, fontSize = 14.sp, fontWeight = FontWeight.Bold, modifier = Modifier.weight(1f))
            Text(entry.severity, color = if (entry.severity == "CRITICAL") Color(0xFFEF4444) else if (entry.severity == "WARNING") Color(0xFFF59E0B) else Color(0xFF38BDF8), fontSize = 10.sp, fontWeight = FontWeight.Bold)
            Icon(if (isExpanded) Icons.Default.ExpandLess else Icons.Default.ExpandMore, contentDescription = null, tint = Color(0xFF94A3B8), modifier = Modifier.size(18.dp))
        }
        Text("${entry.username} · ${entry.actorRole} · ${entry.actionType}", color = Color(0xFF94A3B8), fontSize = 11.sp)
        Text("${entry.timestamp} · IP ${entry.ipAddress} · ${entry.id}", color = Color(0xFF64748B), fontSize = 10.sp)
        // The details panel animates in and out with isExpanded instead of being removed at once.
        AnimatedVisibility(isExpanded) { AuditLogEntryVisibilityContent(context, entry)(this) }
    }
}

/** The expanded details of an entry: its description and its JSON payload, which can be copied. */
@Composable
fun AuditLogEntryContent(context: Context, log: AuditLogEntry) {
    Column(modifier = Modifier.padding(10.dp), verticalArrangement = Arrangement.spacedBy(6.dp)) {
        Text(log.details, color = Color(0xFFCBD5E1), fontSize = 12.sp)
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text("Payload JSON", color = Color(0xFF38BDF8), fontSize = 11.sp, fontWeight = FontWeight.Bold, modifier = Modifier.weight(1f))
            IconButton(
                onClick = {
                    (context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).setPrimaryClip(ClipData.newPlainText(log.id, log.payloadJson))
                    Toast.makeText(context, "تم نسخ JSON", Toast.LENGTH_SHORT).show()
                },
                content = `ComposableSingletons$AuditLogsComponentKt`.copyJsonIcon
            )
        }
        // The payload is shown verbatim in monospace, with no formatting applied.
        Text(log.payloadJson, color = Color(0xFFA7F3D0), fontSize = 10.sp, fontFamily = FontFamily.Monospace)
    }
}
