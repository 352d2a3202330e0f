/*
 * Exposes the stored stone to the home screen as a StateFlow and turns user actions into
 * repository calls. Each action, rename, reset and refresh starts its own coroutine in
 * viewModelScope, so calls return at once and results reach the screen only through uiState.
 */
package io.tellatro.poepoe.ui.home

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory

import io.tellatro.poepoe.PoepoeApplication
import io.tellatro.poepoe.data.Action
import io.tellatro.poepoe.data.StoneRepository

import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

class StoneViewModel(
    private val repository: StoneRepository,
) : ViewModel() {

    /**
     * Collection stops 5 seconds after the last subscriber leaves, so a brief configuration change
     * keeps it running; HomeUiState() shows until the first value arrives.
     */
    val uiState: StateFlow<HomeUiState> = repository.observe()
        .map { HomeUiState(stone = it) }
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), HomeUiState())

    init {
        // Make sure a stone exists, then bring it up to date.
        viewModelScope.launch {
            // Both calls share one coroutine, so the tick never starts before ensureExists
            // returns.
            repository.ensureExists()
            repository.tickAndPersist()
        }
    }

    fun onFeed() = act(Action.Feed)
    fun onWater() = act(Action.Water)
    fun onWash() = act(Action.Wash)

    fun refresh() {
        viewModelScope.launch { repository.tickAndPersist() }
    }

    fun rename(name: String) {
        viewModelScope.launch { repository.rename(name) }
    }

    fun resetStone() {
        viewModelScope.launch { repository.resetWithNewPebble() }
    }

    private fun act(action: Action) {
        viewModelScope.launch { repository.apply(action) }
    }

    companion object {
        val Factory: ViewModelProvider.Factory = viewModelFactory {
            initializer {
                // The cast throws ClassCastException unless the app's Application class is
                // PoepoeApplication.
                val application = this[ViewModelProvider.AndroidViewModelFactory.APPLICATION_KEY]
                    as PoepoeApplication
                StoneViewModel(application.repository)
            }
        }
    }
}
