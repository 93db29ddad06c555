package favorites;

import com.priravik.priravik.feature.main.favorites.FavoritesFragment;

/** Implemented by the fragment component: injects the favourites tab. */
public interface FavoritesFragmentInjector {
  void inject(FavoritesFragment fragment);
}
