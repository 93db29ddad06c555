package favorites;

import com.priravik.priravik.feature.main.favorites.AddFavoritePanel;

/** Implemented by the fragment component: injects the favourites tab's add panel. */
public interface AddFavoritePanelInjector {
  void inject(AddFavoritePanel panel);
}
