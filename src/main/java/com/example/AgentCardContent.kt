/*
 * Draws one agent's card as a stack of sections: a header with the agent's name, id and traffic
 * figures, a coloured working-balance badge, a capital progress bar, a deposit section, a
 * wallet-assignment section, and a row of four action buttons. The card reads only fields of
 * `agent` directly. Every other parameter is owned by the caller and is handed on unchanged to a
 * section composable or an action factory, so the dialogs those open share the same state holders.
 * Sections appear top to bottom in call order, separated by fixed spacers.
 */
package com.example

import android.content.Context
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.data.repository.SystemWallet

/**
 * Declared on ColumnScope, so it can only be called from inside a Column, and its sections stack
 * vertically in that column. It creates no state of its own apart from the remembered click
 * callbacks. The dialog flags, input strings and `selectedAgentForAction` all live with the
 * caller, so they outlive this card's recompositions. `context` is used only by the deposit
 * section.
 */
@Composable
fun ColumnScope.AgentCardContent(
    agent: AgentProfile,
    progress: Float,
    context: Context,
    selectedAgentForAction: androidx.compose.runtime.MutableState<AgentProfile?>,
    depositAmountInput: androidx.compose.runtime.MutableState<String>,
    depositTxHashInput: androidx.compose.runtime.MutableState<String>,
    showDepositToAgentDialog: androidx.compose.runtime.MutableState<Boolean>,
    editDepositAddress: androidx.compose.runtime.MutableState<String>,
    editDepositNetwork: androidx.compose.runtime.MutableState<String>,
    editDepositQrData: androidx.compose.runtime.MutableState<String>,
    showDepositConfigDialog: androidx.compose.runtime.MutableState<Boolean>,
    assignedWallets: List<SystemWallet>,
    systemWallets: State<List<SystemWallet>>,
    showAssignWorkWalletsDialog: androidx.compose.runtime.MutableState<Boolean>,
    transferFromWalletId: androidx.compose.runtime.MutableState<String>,
    transferToWalletId: androidx.compose.runtime.MutableState<String>,
    transferAmountInput: androidx.compose.runtime.MutableState<String>,
    showInterWalletTransferDialog: androidx.compose.runtime.MutableState<Boolean>,
    editAgentName: androidx.compose.runtime.MutableState<String>,
    editAgentLocation: androidx.compose.runtime.MutableState<String>,
    editAgentTargetCapital: androidx.compose.runtime.MutableState<String>,
    editAgentDepositWalletName: androidx.compose.runtime.MutableState<String>,
    editAgentDepositAddress: androidx.compose.runtime.MutableState<String>,
    editAgentDepositQrData: androidx.compose.runtime.MutableState<String>,
    editAgentNetwork: androidx.compose.runtime.MutableState<String>,
    editAgentWorkingBalance: androidx.compose.runtime.MutableState<String>,
    editAgentTrafficEnabled: androidx.compose.runtime.MutableState<Boolean>,
    editAgentWorkWalletIds: androidx.compose.runtime.MutableState<List<String>>,
    editAgentTrafficSpeed: androidx.compose.runtime.MutableState<String>,
    editAgentMaxConcurrent: androidx.compose.runtime.MutableState<String>,
    editAgentNewChatGroupName: androidx.compose.runtime.MutableState<String>,
    showEditAgentDialog: androidx.compose.runtime.MutableState<Boolean>,
    agentLogsSearch: androidx.compose.runtime.MutableState<String>,
    showAgentLogsDialog: androidx.compose.runtime.MutableState<Boolean>,
    passwordAgentTargetUsername: androidx.compose.runtime.MutableState<String>,
    passwordAgentTargetName: androidx.compose.runtime.MutableState<String>,
    newPasswordInput: androidx.compose.runtime.MutableState<String>,
    confirmPasswordInput: androidx.compose.runtime.MutableState<String>,
    showChangePasswordDialog: androidx.compose.runtime.MutableState<Boolean>,
    newInsuranceAmount: androidx.compose.runtime.MutableState<String>,
    showAdjustDialog: androidx.compose.runtime.MutableState<Boolean>
) {
                                    // The 18dp inner padding wraps every section below, so the
                                    // header, progress bar, deposit and wallet surfaces and the
                                    // action row all share the same left and right edges.
                                    Column(modifier = Modifier.padding(18.dp)) {
                                        // Agent Header
                                        Row(
                                            modifier = Modifier.fillMaxWidth(),
                                            horizontalArrangement = Arrangement.SpaceBetween,
                                            verticalAlignment = Alignment.Top
                                        ) {
                                            // Inside the header Row, the weighted column is
                                            // measured after the unweighted balance badge. The
                                            // name and id text therefore take only the width the
                                            // badge leaves, and a long name cannot push the badge
                                            // off the card.
                                            Column(modifier = Modifier.weight(1f)) {
                                                Row(verticalAlignment = Alignment.CenterVertically) {
                                                    // The agent name sits on the same centred line as
                                                    // its chip. This line is laid out ahead of the id
                                                    // and traffic lines below it.
                                                    Text(
                                                        text = agent.name,
                                                        color = Color.White,
                                                        fontSize = 16.sp,
                                                        fontWeight = FontWeight.ExtraBold
                                                    )
                                                    Spacer(modifier = Modifier.width(8.dp))
                                                    // The chip gets a dark rounded background here,
                                                    // while AgentNameChip decides what to show from the
                                                    // whole agent.
                                                    Surface(
                                                        color = Color(0xFF1E293B),
                                                        shape = RoundedCornerShape(6.dp)
                                                    ) {

                                                        AgentNameChip(agent)
                                                    }
                                                }
                                                Spacer(modifier = Modifier.height(4.dp))
                                                // Arabic label "identifier:" followed by the raw
                                                // agent id. A monospaced font keeps the id's
                                                // characters aligned.
                                                Text(
                                                    text = "المعرف: ${agent.id}",
                                                    color = Color(0xFF64748B),
                                                    fontSize = 11.sp,
                                                    fontFamily = FontFamily.Monospace
                                                )
                                                // Arabic for "traffic: N/minute • concurrency: M".
                                                // For example, trafficSpeedPerMinute 30 and
                                                // maxConcurrentOrders 5 render as "المرور: 30/دقيقة
                                                // • التزامن: 5".
                                                Text(
                                                    text = "المرور: ${agent.trafficSpeedPerMinute}/دقيقة • التزامن: ${agent.maxConcurrentOrders}",
                                                    color = Color(0xFF38BDF8),
                                                    fontSize = 10.sp
                                                )
                                            }

                                            // Only a strictly positive working balance gets the
                                            // green badge. A balance of exactly zero, like any
                                            // negative value, falls through to the red branch. For
                                            // example, 0 shows the red badge and 0.01 shows the
                                            // green one.
                                            if (agent.currentWorkingBalance > 0) {
                                                Surface(
                                                    color = Color(0xFF064E3B),
                                                    shape = RoundedCornerShape(8.dp),
                                                    border = BorderStroke(1.dp, Color(0xFF10B981).copy(alpha = 0.5f))
                                                ) {
                                                    PositiveBalanceLabel()
                                                }
                                            } else {
                                                // Red styling mirrors the green badge's shape and
                                                // border alpha, so switching branches changes colour
                                                // only, not the header layout.
                                                Surface(
                                                    color = Color(0xFF7F1D1D),
                                                    shape = RoundedCornerShape(8.dp),
                                                    border = BorderStroke(1.dp, Color(0xFFEF4444).copy(alpha = 0.5f))
                                                ) {
                                                    NegativeBalanceLabel()
                                                }
                                            }
                                        }

                                        // Spacer heights (14, 12, 12, 10 dp) are the only vertical
                                        // spacing between sections. Removing one makes the
                                        // neighbouring bordered surfaces touch.
                                        Spacer(modifier = Modifier.height(14.dp))

                                        // Capital Progress Bar
                                        Surface(
                                            color = Color(0xFF0B132B),
                                            shape = RoundedCornerShape(12.dp),
                                            border = BorderStroke(1.dp, Color(0xFF1E293B)),
                                            modifier = Modifier.fillMaxWidth()
                                        ) {
                                            // progress is computed by the caller and passed
                                            // through unchanged. This card does no clamping or
                                            // scaling of its own.
                                            AgentProgressBar(progress, agent)
                                        }

                                        Spacer(modifier = Modifier.height(12.dp))

                                        // SMART DEPOSIT SECTION
                                        Surface(
                                            color = Color(0xFF1E293B).copy(alpha = 0.7f),
                                            shape = RoundedCornerShape(12.dp),
                                            border = BorderStroke(1.dp, Color(0xFF10B981).copy(alpha = 0.35f)),
                                            modifier = Modifier.fillMaxWidth()
                                        ) {
                                            // The deposit section receives the agent, `context`,
                                            // the shared selected-agent holder and the deposit and
                                            // deposit-config dialog states. Whatever it writes
                                            // into these holders is what the caller's dialogs
                                            // read.
                                            AgentDepositSection(
                                                agent, context, selectedAgentForAction, depositAmountInput,
                                                depositTxHashInput, showDepositToAgentDialog, editDepositAddress,
                                                editDepositNetwork, editDepositQrData, showDepositConfigDialog
                                            )
                                        }

                                        Spacer(modifier = Modifier.height(12.dp))

                                        // AGENT SYSTEM WALLETS ASSIGNMENT SECTION
                                        Surface(
                                            color = Color(0xFF131D31),
                                            shape = RoundedCornerShape(12.dp),
                                            border = BorderStroke(1.dp, Color(0xFF38BDF8).copy(alpha = 0.35f)),
                                            modifier = Modifier.fillMaxWidth()
                                        ) {
                                            // `assignedWallets` arrives as a plain list, while
                                            // `systemWallets` is passed as the State object
                                            // itself. The full wallet list is therefore read
                                            // inside AgentWalletSection, where its changes are
                                            // observed, rather than here. The transfer and
                                            // assign-dialog holders are passed through for that
                                            // section to fill.
                                            AgentWalletSection(
                                                assignedWallets, agent, systemWallets, selectedAgentForAction,
                                                showAssignWorkWalletsDialog, transferFromWalletId, transferToWalletId,
                                                transferAmountInput, showInterWalletTransferDialog
                                            )
                                        }

                                        Spacer(modifier = Modifier.height(10.dp))

                                        // Operational options row
                                        Row(
                                            modifier = Modifier.fillMaxWidth(),
                                            horizontalArrangement = Arrangement.SpaceBetween,
                                            verticalAlignment = Alignment.CenterVertically
                                        ) {
                                            // Each onClick is built once per `agent` value by
                                            // remember(agent). Recompositions with an equal agent
                                            // reuse the same lambda, together with the state
                                            // holders it captured when it was built. A different
                                            // agent builds a new one. The edit action is given the
                                            // agent plus every edit-agent field holder and
                                            // showEditAgentDialog.
                                            TextButton(
                                                onClick = remember(agent) { OpenEditAgentAction(agent, selectedAgentForAction, editAgentName, editAgentLocation, editAgentTargetCapital, editAgentDepositWalletName, editAgentDepositAddress, editAgentDepositQrData, editAgentNetwork, editAgentWorkingBalance, editAgentTrafficEnabled, editAgentWorkWalletIds, editAgentTrafficSpeed, editAgentMaxConcurrent, editAgentNewChatGroupName, showEditAgentDialog) }
                                            ) {
                                                EditAgentLabel()
                                            }
                                            // The logs action gets the agent, the shared selection
                                            // holder, the logs search text and the logs dialog
                                            // flag. It is cached by the same remember(agent) rule
                                            // as the edit button.
                                            TextButton(onClick = remember(agent) { OpenAgentLogsAction(agent, selectedAgentForAction, agentLogsSearch, showAgentLogsDialog) }) {
                                                AgentLogsLabel()
                                            }
                                            // The password action gets the holders for the target
                                            // username and display name, both password inputs and
                                            // the dialog flag. It is rebuilt only when `agent`
                                            // changes.
                                            TextButton(onClick = remember(agent) { OpenChangePasswordAction(agent, selectedAgentForAction, passwordAgentTargetUsername, passwordAgentTargetName, newPasswordInput, confirmPasswordInput, showChangePasswordDialog) }) {
                                                ChangePasswordLabel()
                                            }
                                            // The last button in the SpaceBetween row, so it sits
                                            // at the right edge. Its action gets only the
                                            // insurance-amount input and the adjust dialog flag,
                                            // besides the agent and selection holder.
                                            TextButton(
                                                onClick = remember(agent) { OpenAdjustAction(agent, selectedAgentForAction, newInsuranceAmount, showAdjustDialog) }
                                            ) {
                                                AdjustInsuranceLabel()
                                            }
                                        }
                                    }
}
