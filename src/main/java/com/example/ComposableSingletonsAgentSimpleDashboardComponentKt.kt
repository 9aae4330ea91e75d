/*
 * Holds reusable composable lambdas for the agent dashboard: a logout button body, a menu icon,
 * notification action labels and an empty-notifications card. Each is a val in a singleton object,
 * so callers pass one shared instance instead of building a new lambda each time. Visible texts
 * come from loc lookups, so they follow the active localization. The empty card takes
 * noNotificationsText as its content.
 */
package com.example

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ExitToApp
import androidx.compose.material.icons.filled.Menu
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.localization.loc

object `ComposableSingletons$AgentSimpleDashboardComponentKt` {

  /**
   * The RowScope receiver means this fills a row-scoped content slot; the icon and the bold label
   * share one red tint, with an 8 dp spacer between them.
   */
  internal val logoutButtonContent: @Composable RowScope.() -> Unit = {
    Icon(
      imageVector = Icons.Default.ExitToApp,
      contentDescription = null,
      tint = Color(0xFFEF4444),
    )
    Spacer(modifier = Modifier.size(8.dp))
    Text(
      text = loc("agent_logout"),
      color = Color(0xFFEF4444),
      fontWeight = FontWeight.Bold,
    )
  }

  /**
   * With contentDescription null, the icon gives accessibility services no label of its own, so
   * any description has to come from the enclosing element.
   */
  internal val menuIcon: @Composable () -> Unit = {
    Icon(
      imageVector = Icons.Default.Menu,
      contentDescription = null,
      tint = Color.White,
    )
  }

  internal val markAllReadLabel: @Composable RowScope.() -> Unit = {
    Text(
      text = loc("mark_all_read"),
      color = Color(0xFF38BDF8),
      fontSize = 11.sp,
    )
  }

  /**
   * The ColumnScope receiver fits a Card's content slot, and the 14 dp padding is applied inside
   * the card.
   */
  internal val noNotificationsText: @Composable ColumnScope.() -> Unit = {
    Text(
      text = loc("no_notifications"),
      modifier = Modifier.padding(14.dp),
      color = Color(0xFF94A3B8),
    )
  }

  /**
   * Empty-state item for a lazy list. Its body is noNotificationsText, so editing that text also
   * changes this card.
   */
  internal val noNotificationsCard: @Composable LazyItemScope.() -> Unit = {
    Card(
      shape = RoundedCornerShape(14.dp),
      colors = CardDefaults.cardColors(containerColor = Color(0xFF111827)),
      content = noNotificationsText,
    )
  }

  /**
   * Per-item counterpart of markAllReadLabel, with the same colour and 11 sp size.
   */
  internal val markReadLabel: @Composable RowScope.() -> Unit = {
    Text(
      text = loc("mark_read"),
      color = Color(0xFF38BDF8),
      fontSize = 11.sp,
    )
  }
}
