/*
 * Renders one selectable agent chip in a lazy list. Selection is not stored separately but is
 * derived from the shared agentIdInput state. Clicking a chip writes its id there, and every chip
 * reading that state recomposes, so only chips whose id matches appear highlighted.
 */
package com.example.deposit

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.AgentProfile

/**
 * 模拟充值对话框中的代理选择列表项：显示代理名称，点击后把代理 id 写入输入框状态。
 */
class SimulateDepositItemContent(
        private val items: List<AgentProfile>,
        private val agentIdInput: MutableState<String>
) {
    /** 作为 LazyListScope.items 的内容块调用，index 为列表项索引。 */
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        val agent = items[index]
        // 当前输入的代理 id 与该项相同时视为选中
        val isSelected = agentIdInput.value == agent.id
        // Selected chips use primaryGreen at 20% opacity as their fill, and the others use
        // surfaceDark.
        val containerColor = if (isSelected) primaryGreen.copy(alpha = 0.2f) else surfaceDark
        val shape = RoundedCornerShape(8.dp)
        // The 1dp border is primaryGreen when selected and a fixed colour otherwise.
        val border = BorderStroke(1.dp, if (isSelected) primaryGreen else Color(0xFF334155))
        // Clicking overwrites whatever id was typed into the input, so a chip also fills the field
        // directly.
        Surface(
                modifier = Modifier.clickable { agentIdInput.value = agent.id },
                shape = shape,
                color = containerColor,
                border = border
        ) {
            Text(
                text = agent.name,
                modifier = Modifier.padding(horizontal = 8.dp, vertical = 4.dp),
                color = if (isSelected) primaryGreen else textLight,
                fontSize = 11.sp
            )
        }
    }
}
