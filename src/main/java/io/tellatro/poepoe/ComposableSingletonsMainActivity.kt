/*
 * Builds the activity's Compose content: appContent wraps navigationScaffold in PoepoeTheme, and
 * the scaffold hosts a NavHost that starts at the home route. Both destinations share one
 * NavController, so home pushes settings onto the back stack and settings pops back to home.
 */
package io.tellatro.poepoe

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import io.tellatro.poepoe.ui.home.HomeScreen
import io.tellatro.poepoe.ui.settings.SettingsScreen
import io.tellatro.poepoe.ui.theme.PoepoeTheme

/**
 * Content composables for [MainActivity]: a scaffold hosting the home and settings
 * navigation graph, wrapped in the app theme.
 */
internal object ComposableSingletonsMainActivity {

    val navigationScaffold: @Composable () -> Unit = @Composable {
        // Remembered so the same controller and back stack survive recomposition instead of being
        // rebuilt on each pass.
        val navController = rememberNavController()
        // The scaffold's inner padding is passed to the NavHost so screen content stays clear of
        // the scaffold's insets.
        Scaffold(modifier = Modifier.fillMaxSize()) { padding ->
            NavHost(
                navController = navController,
                startDestination = Routes.HOME,
                modifier = Modifier.padding(padding)
            ) {
                composable(Routes.HOME) {
                    HomeScreen(
                        onOpenSettings = { navController.navigate(Routes.SETTINGS) }
                    )
                }
                composable(Routes.SETTINGS) {
                    SettingsScreen(onBack = { navController.popBackStack() })
                }
            }
        }
    }

    val appContent: @Composable () -> Unit = @Composable {
        PoepoeTheme {
            navigationScaffold()
        }
    }
}
