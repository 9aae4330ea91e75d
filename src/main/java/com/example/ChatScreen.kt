package com.example

import android.content.Context
import android.widget.Toast
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.Send
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Groups
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Checkbox
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

private val quickReplies = listOf("تم الاستلام، جارٍ المطابقة", "تمت المطابقة بنجاح", "يرجى إرسال إثبات التحويل")

/**
 * The operations chat: the groups the user may see, the selected group's messages (or search
 * hits in it or in every group), its members, and the input bar. An agent gets its own direct
 * channel; a SUPER_ADMIN sees every group and may remove an agent's channel.
 */
@Composable
fun ChatScreen(currentUser: String, currentRole: UserRole, initialGroupId: String = "operations") {
    val context = LocalContext.current
    val selectedGroupId = remember { mutableStateOf(initialGroupId) }
    val searchQuery = remember { mutableStateOf("") }
    val isSearchGlobal = remember { mutableStateOf(false) }
    val viewingMediaMessage = remember { mutableStateOf<ChatMessage?>(null) }
    val inputMessage = remember { mutableStateOf("") }
    val isUrgent = remember { mutableStateOf(false) }
    val showMembers = remember { mutableStateOf(false) }
    val visibleGroups = remember { mutableStateOf<List<ChatGroup>>(emptyList()) }
    val listState = rememberLazyListState()

    // groupsForUser may add the user as a member, so it runs outside composition; a new or removed
    // group runs it again.
    val groupCount = ChatRepository.groups.size
    LaunchedEffect(currentUser, currentRole, groupCount) {
        if (currentRole == UserRole.AGENT) ChatRepository.ensurePrimaryGroupForAgent(currentUser)
        val groups = ChatRepository.groupsForUser(currentUser, currentRole)
        visibleGroups.value = groups
        if (groups.none { it.id == selectedGroupId.value }) {
            selectedGroupId.value = (groups.firstOrNull { !it.isNotificationOnly } ?: groups.firstOrNull())?.id ?: initialGroupId
        }
    }

    val group = ChatRepository.getGroup(selectedGroupId.value)
    val shown: List<ChatMessage> =
        if (searchQuery.value.isNotBlank()) {
            ChatRepository.searchMessages(searchQuery.value, if (isSearchGlobal.value) null else selectedGroupId.value)
        } else {
            ChatRepository.messages.filter { it.groupId == selectedGroupId.value }
        }
    val groupMessageCount = ChatRepository.messages.count { it.groupId == selectedGroupId.value }
    LaunchedEffect(selectedGroupId.value, groupMessageCount, searchQuery.value.isBlank()) {
        // The scroll index counts the group's messages, so it only fits the unfiltered list.
        if (searchQuery.value.isBlank()) scrollToLatestGroupMessage(listState, selectedGroupId)
    }

    Column(modifier = Modifier.fillMaxSize().background(Color(0xFF060911))) {
        LazyRow(
            contentPadding = PaddingValues(8.dp),
            horizontalArrangement = Arrangement.spacedBy(6.dp)
        ) {
            chatGroupList(visibleGroups.value, selectedGroupId, isSearchGlobal, searchQuery)
        }
        Row(modifier = Modifier.fillMaxWidth().padding(horizontal = 8.dp), verticalAlignment = Alignment.CenterVertically) {
            Text(
                group?.description ?: "",
                color = Color(0xFF94A3B8),
                fontSize = 11.sp,
                modifier = Modifier.weight(1f)
            )
            if (currentRole == UserRole.SUPER_ADMIN && selectedGroupId.value.startsWith("agent_")) {
                IconButton(onClick = {
                    if (ChatRepository.removeManagedGroup(selectedGroupId.value)) selectedGroupId.value = "operations"
                }) {
                    Icon(Icons.Default.Delete, contentDescription = "حذف القناة", tint = Color(0xFFEF4444))
                }
            }
            IconButton(onClick = { showMembers.value = !showMembers.value }) {
                Icon(Icons.Default.Groups, contentDescription = "الأعضاء", tint = Color(0xFF38BDF8))
            }
        }
        Row(modifier = Modifier.fillMaxWidth().padding(horizontal = 8.dp), verticalAlignment = Alignment.CenterVertically) {
            OutlinedTextField(
                value = searchQuery.value,
                onValueChange = { searchQuery.value = it },
                placeholder = { Text("بحث في الرسائل") },
                singleLine = true,
                modifier = Modifier.weight(1f)
            )
            FilterChip(
                selected = isSearchGlobal.value,
                onClick = { isSearchGlobal.value = !isSearchGlobal.value },
                label = { Text("كل المجموعات") },
                modifier = Modifier.padding(start = 6.dp)
            )
        }

        if (showMembers.value) {
            LazyColumn(
                modifier = Modifier.weight(1f).fillMaxWidth(),
                contentPadding = PaddingValues(8.dp),
                verticalArrangement = Arrangement.spacedBy(6.dp)
            ) {
                ChatMemberItemContent(ChatRepository.getGroupMembers(selectedGroupId.value))
            }
        } else {
            val content = ChatItemContent(shown, currentUser, searchQuery, isSearchGlobal, currentRole, viewingMediaMessage, context)
            LazyColumn(
                state = listState,
                modifier = Modifier.weight(1f).fillMaxWidth(),
                contentPadding = PaddingValues(8.dp),
                verticalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                items(shown.size, contentType = ChatItemContentType(NullContentType, shown)) { index ->
                    with(content) { Item(index) }
                }
            }
        }

        // The notifications group is read-only.
        if (group != null && !group.isNotificationOnly) {
            LazyRow(
                contentPadding = PaddingValues(horizontal = 8.dp),
                horizontalArrangement = Arrangement.spacedBy(6.dp)
            ) {
                QuickReplyItemContent(quickReplies, inputMessage)
            }
            Row(modifier = Modifier.fillMaxWidth().padding(8.dp), verticalAlignment = Alignment.CenterVertically) {
                Checkbox(checked = isUrgent.value, onCheckedChange = { isUrgent.value = it })
                Text("عاجل", color = Color(0xFFEF4444), fontSize = 12.sp)
                OutlinedTextField(
                    value = inputMessage.value,
                    onValueChange = { inputMessage.value = it },
                    placeholder = { Text("اكتب رسالة") },
                    modifier = Modifier.weight(1f).padding(start = 6.dp)
                )
                IconButton(onClick = {
                    ChatRepository.sendMessage(
                        senderName = currentUser,
                        senderRole = currentRole.name,
                        text = inputMessage.value,
                        isUrgent = isUrgent.value,
                        groupId = selectedGroupId.value
                    )
                    inputMessage.value = ""
                    isUrgent.value = false
                }) {
                    Icon(Icons.AutoMirrored.Filled.Send, contentDescription = "إرسال", tint = Color(0xFF38BDF8))
                }
            }
        }
    }

    viewingMediaMessage.value?.let { msg ->
        AlertDialog(
            onDismissRequest = { viewingMediaMessage.value = null },
            confirmButton = { TextButton(onClick = { viewingMediaMessage.value = null }) { Text("إغلاق") } },
            title = { Text(msg.attachmentName ?: "مرفق") },
            text = {
                Text(listOfNotNull(msg.attachmentType, msg.attachmentSizeStr, msg.attachmentDurationStr, msg.senderName).joinToString(" • "))
            }
        )
    }
}

/** A system or notification message: sender, severity, time and text. */
@Composable
fun NotifCardContent(msg: ChatMessage, searchQuery: MutableState<String>, isSearchGlobal: MutableState<Boolean>) {
    Column(modifier = Modifier.padding(10.dp)) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            if (searchQuery.value.isNotBlank() && isSearchGlobal.value) SenderBadgeContent(msg)
            Text(msg.senderName, color = Color(0xFF93C5FD), fontSize = 11.sp, fontWeight = FontWeight.Bold, modifier = Modifier.weight(1f))
            Text("${msg.severity} • ${msg.timestamp}", color = Color(0xFF64748B), fontSize = 10.sp)
        }
        Text(msg.text, color = Color.White, fontSize = 13.sp)
    }
}

/** During a global search: the group a hit comes from. */
@Composable
fun SenderBadgeContent(msg: ChatMessage) {
    Text(
        ChatRepository.getGroup(msg.groupId)?.tag ?: msg.groupId,
        color = Color(0xFF38BDF8),
        fontSize = 9.sp,
        modifier = Modifier.padding(horizontal = 4.dp, vertical = 1.dp)
    )
}

/** A message bubble's body: pinned mark, text, transaction ref, attachment and the pin action. */
@Composable
fun ChatMessageCardContent(msg: ChatMessage, viewingMediaMessage: MutableState<ChatMessage?>, context: Context) {
    Column(modifier = Modifier.padding(10.dp)) {
        if (msg.isPinned) Text("📌 رسالة مثبتة", color = Color(0xFF60A5FA), fontSize = 10.sp)
        if (msg.text.isNotBlank()) Text(msg.text, color = Color.White, fontSize = 13.sp)
        msg.txRef?.let { Text("المرجع: $it", color = Color(0xFFFBBF24), fontSize = 11.sp) }
        if (msg.attachmentUri != null) {
            Surface(
                onClick = { viewingMediaMessage.value = msg },
                color = Color(0xFF1E293B),
                modifier = Modifier.padding(top = 4.dp)
            ) {
                Text(
                    "📎 ${msg.attachmentName ?: msg.attachmentType ?: "مرفق"} ${msg.attachmentSizeStr ?: ""}",
                    color = Color(0xFFCBD5E1),
                    fontSize = 11.sp,
                    modifier = Modifier.padding(6.dp)
                )
            }
        }
        TextButton(onClick = {
            ChatRepository.togglePin(msg.id)
            Toast.makeText(context, if (msg.isPinned) "تم إلغاء التثبيت" else "تم تثبيت الرسالة", Toast.LENGTH_SHORT).show()
        }) {
            Text(if (msg.isPinned) "إلغاء التثبيت" else "تثبيت", fontSize = 11.sp)
        }
    }
}
