package io.tellatro.poepoe.ui.settings

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.selection.toggleable
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import io.tellatro.poepoe.domain.Stone
import io.tellatro.poepoe.ui.home.StoneViewModel
import io.tellatro.poepoe.ui.theme.PoepoeTheme

/**
 * The settings screen: rename the stone, the notifications and music switches, and starting a
 * new stone after two confirmations. Rename and reset go through [StoneViewModel].
 */
@Composable
fun SettingsScreen(
    onBack: () -> Unit,
    model: SettingsViewModel = viewModel(factory = SettingsViewModel.Factory),
    stoneModel: StoneViewModel = viewModel(factory = StoneViewModel.Factory),
) {
    val state by model.uiState.collectAsStateWithLifecycle()
    SettingsContent(
        state.stone,
        state.notificationsEnabled,
        state.soundEnabled,
        onBack,
        stoneModel::rename,
        model::setNotificationsEnabled,
        model::setSoundEnabled,
        stoneModel::resetStone,
    )
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun SettingsContent(
    stone: Stone?,
    notificationsEnabled: Boolean,
    soundEnabled: Boolean,
    onBack: () -> Unit,
    onRename: (String) -> Unit,
    onNotificationsChange: (Boolean) -> Unit,
    onSoundChange: (Boolean) -> Unit,
    onReset: () -> Unit,
) {
    // The field restarts from the stored name whenever that name changes.
    var name by rememberSaveable(stone?.name) { mutableStateOf(stone?.name ?: "") }
    // 0: no dialog, 1: the first confirmation, 2: the second.
    var confirmStep by rememberSaveable { mutableIntStateOf(0) }

    Column(Modifier.fillMaxSize().background(MaterialTheme.colorScheme.background)) {
        TopAppBar(
            title = titleLambda,
            navigationIcon = { IconButton(onClick = onBack, content = backIconLambda) },
            colors = TopAppBarDefaults.topAppBarColors(containerColor = MaterialTheme.colorScheme.background),
        )
        Column(
            modifier = Modifier.padding(horizontal = 20.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp),
        ) {
            Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                OutlinedTextField(
                    value = name,
                    onValueChange = { name = it },
                    modifier = Modifier.weight(1f),
                    label = { Text("Name") },
                    singleLine = true,
                )
                Button(onClick = { if (name.isNotBlank()) onRename(name) }, content = saveButtonLambda)
            }
            SwitchRow("Notifications", notificationsEnabled, onNotificationsChange)
            SwitchRow("Sound", soundEnabled, onSoundChange)
            OutlinedButton(
                onClick = { confirmStep = 1 },
                modifier = Modifier.fillMaxWidth(),
                content = startNewStoneButtonLambda,
            )
        }
    }

    if (confirmStep == 1) {
        AlertDialog(
            onDismissRequest = { confirmStep = 0 },
            confirmButton = { TextButton(onClick = { confirmStep = 2 }, content = continueLambda) },
            dismissButton = { TextButton(onClick = { confirmStep = 0 }, content = cancelLambda) },
            title = startNewStoneTitleLambda,
            text = startNewStoneTextLambda,
        )
    } else if (confirmStep == 2) {
        AlertDialog(
            onDismissRequest = { confirmStep = 0 },
            confirmButton = {
                TextButton(onClick = { confirmStep = 0; onReset() }, content = resetButtonLambda)
            },
            dismissButton = { TextButton(onClick = { confirmStep = 0 }, content = keepButtonLambda) },
            title = reallySureLambda,
            text = progressLossLambda,
        )
    }
}

@Composable
private fun SwitchRow(label: String, checked: Boolean, onCheckedChange: (Boolean) -> Unit) {
    // The whole row is the switch, so that its label names it.
    Row(
        modifier = Modifier.fillMaxWidth().toggleable(checked, role = Role.Switch, onValueChange = onCheckedChange),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(label, Modifier.weight(1f), color = MaterialTheme.colorScheme.onBackground)
        Switch(checked = checked, onCheckedChange = null)
    }
}

@Preview
@Composable
private fun SettingsPreview() {
    PoepoeTheme { previewLambda() }
}
