/*
 * HiltViewPhotoActivity casts its generated component to this, then injects once.
 */
package com.priravik.priravik.feature.photo;

public interface ViewPhotoInjector {
	void inject(ViewPhotoActivity viewPhotoActivity);
}
