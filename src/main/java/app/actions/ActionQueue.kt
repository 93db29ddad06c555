/*
 * Declares a store of profile-to-profile functions with enqueue, get and clear operations.
 */
package app.actions

import app.profile.ProfileResponseDto

interface ActionQueue {

    // функция добавления событий в очередь
    fun enqueue(action: (ProfileResponseDto) -> ProfileResponseDto)


    fun clear()


    fun get(): List<(ProfileResponseDto) -> ProfileResponseDto>
}
