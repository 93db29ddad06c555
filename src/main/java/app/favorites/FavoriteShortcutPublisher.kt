/*
 * Publishes the first favorite templates as Android dynamic launcher shortcuts. Each template
 * becomes a shortcut whose id is its templateId and whose label is its name or first route
 * address. Its icon is a badge showing the label's first letter on the template's marker colour.
 * Its intent reopens the app's launch activity with the template id as an extra. After the list is
 * built, old shortcuts missing from it are disabled and the dynamic set is replaced in one step.
 */
package app.favorites

import android.content.Context
import android.content.Intent
import android.content.pm.ShortcutInfo
import android.content.pm.ShortcutManager
import android.graphics.Color
import android.graphics.drawable.Icon
import app.mapping3.toModel
import app.ui.graphics.AvatarBitmaps
import com.priravik.priravik.struct.Template
import java.util.Locale

class FavoriteShortcutPublisher(private val applicationContext: Context) : ShortcutPublisher {

  override fun publishShortcuts(favorites: List<Template>, placeId: Int?) {
    // The method returns without doing anything when the system has no ShortcutManager.
    val manager = applicationContext.getSystemService(ShortcutManager::class.java) ?: return
    // An empty list clears all dynamic shortcuts and never reaches the disable step below.
    if (favorites.isEmpty()) {
      manager.removeAllDynamicShortcuts()
      return
    }

    val shortcuts = buildList {
      // take runs before the blank-label filter, so skipped templates are not replaced: with five
      // templates and a blank first one, only three shortcuts are published.
      favorites.take(PublishedShortcutsCount).forEach { template ->
        val routeStart = when (template.type) {
          // Templates of type 2 are labelled with the address of their first route point
          2 ->
            template.route.firstOrNull()
              ?.toModel()
              ?.getFormattedAddress(placeId)
              .orEmpty()

          else -> template.name.orEmpty()
        }

        // Skipping blank labels keeps routeStart[0] below in range and gives the builder a
        // non-empty short label.
        if (routeStart.isBlank()) return@forEach

        // Intent to launch the app
        val intent = applicationContext.packageManager.getLaunchIntentForPackage(applicationContext.packageName)!!.apply {
          // NEW_TASK with CLEAR_TASK discards any existing task, so the launch activity starts
          // fresh and reads template_id.
          flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_CLEAR_TASK
          putExtra("template_id", template.templateId)
        }

        // Using templateId as the shortcut id keeps a template's shortcut stable across calls,
        // which the disable step depends on.
        val info = ShortcutInfo.Builder(applicationContext, template.templateId.toString())
          .setShortLabel(routeStart)
          .setIntent(intent)
          .apply {
            // A missing colour falls back to white. A malformed value makes parseColor throw, and
            // this runs outside the runCatching below.
            val markerColorHex = template.markerColor ?: "#ffffff"
            val markerColor = Color.parseColor(markerColorHex)
            // The badge shows the label's first character uppercased, e.g. "home" gives "H".
            val label = routeStart[0].toString().uppercase(Locale.ROOT)
            val bitmap = AvatarBitmaps.createBadgeBitmap(
              44,
              markerColor,
              0,
              label,
              18,
              false,
              applicationContext
            )
            setIcon(Icon.createWithBitmap(bitmap))
          }
          .build()

        add(info)
      }
    }

    // Any exception from these manager calls is caught and dropped.
    runCatching {
      val existing = manager.dynamicShortcuts
      if (existing.isNotEmpty()) {
        // Old ids absent from the new list are disabled. For example, existing 1,2,3 and new 2,3,5
        // disable 1.
        val toDisable = existing
          .filterNot { old -> shortcuts.any { it.id == old.id } }
          .map { it.id }
        manager.disableShortcuts(toDisable)
      }
      // If every template was skipped, all old shortcuts are disabled above but remain registered
      // as dynamic.
      if (shortcuts.isNotEmpty()) {
        manager.removeAllDynamicShortcuts()
        manager.addDynamicShortcuts(shortcuts)
      }
    }
  }

  private companion object {
    const val PublishedShortcutsCount = 4
  }
}
