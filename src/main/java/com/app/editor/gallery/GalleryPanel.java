/*
 * Fades the gallery layout in and out as GalleryState.visible changes, comparing each notification
 * with the last state the listener saw.
 */
package com.app.editor.gallery;

import android.view.View;
import android.view.animation.AlphaAnimation;

import com.dorronia.feelm.natura.view.GalleryView;
import com.dorronia.gryffindor.feelm.natura.R;

import store.observer.StateListener;
import store.observer.StateStore;

public class GalleryPanel {

	private final GalleryView galleryView;
	private final View galleryLayout;

	public GalleryPanel(StateStore<GalleryState> sender, View v) {
		galleryView = v.findViewById(R.id.gallery_view);
		galleryLayout = v.findViewById(R.id.gallery_layout);

		sender.subscribe(new StateListener<GalleryState>() {

			GalleryState previousState = new GalleryState();

			@Override
			public void onStateChanged(GalleryState state) {
				// Only edges of visible act, so repeated notifications with the same value do
				// nothing.
				if(!previousState.visible && state.visible) {
					showGallery();

				} else if(previousState.visible && !state.visible) {
					hideGallery();
				}
				previousState = state;
			}
		});
	}

	private void showGallery() {

		AlphaAnimation alpha = new AlphaAnimation(0, 1);
		// Both fades last 300 ms.
		alpha.setDuration(300);

		galleryLayout.setVisibility(View.VISIBLE);
		galleryLayout.startAnimation(alpha);
	}

	private void hideGallery() {
		AlphaAnimation alpha = new AlphaAnimation(1, 0);
		alpha.setDuration(300);

		// Here GONE is set before the fade-out starts, the opposite order to showGallery, which
		// makes the layout visible before fading in.
		galleryLayout.setVisibility(View.GONE);
		galleryLayout.startAnimation(alpha);
	}
}
