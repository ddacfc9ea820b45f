package app.shared.core.screen.home

import app.repository.AuthRepository

/**
 * Runs in the background after "login": reloads the user's profile and pro information.
 */
object LoginSyncAction : () -> Unit {
    override fun invoke() {
        AuthRepository.instance.refreshUserInfo()
        AuthRepository.instance.syncUserDataInBackground()
    }
}
