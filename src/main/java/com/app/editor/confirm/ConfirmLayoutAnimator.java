/*
 * Animates the confirm, filter and effect-power view groups in and out when their flags in a
 * ConfirmState store change. Each group has a container, a top layer that fades and a bottom layer
 * that slides. To show a group, the code makes all three views visible before it starts the
 * animations. To hide it, the views stay visible, and the Runnables handed to Animations set them
 * GONE. A subscribed listener keeps the last state it saw and acts on at most one flag edge per
 * notification.
 */
package com.app.editor.confirm;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.TranslateAnimation;

import com.app.anim.Animations;
import com.dorronia.gryffindor.feelm.natura.R;

import store.observer.StateListener;
import store.observer.StateStore;

public class ConfirmLayoutAnimator {

	private final View confirmLayout;
	private final View confirmHeader;
	private final View confirmBottom;

	private final View confirmFilterLayout;
	private final View confirmFilterTopLayer;
	private final View confirmFilterBottomLayer;

	private final View effectPowerLayer;
	private final View effectPowerTopLayer;
	private final View effectPowerBottomLayer;

	/**
	 * All nine views are looked up from v before subscribing, so they are set before any
	 * notification can reach the listener.
	 */
	public ConfirmLayoutAnimator(StateStore<ConfirmState> store, View v) {
		confirmLayout = v.findViewById(R.id.confirm_layout);
		confirmHeader =  v.findViewById(R.id.confirm_header);
		confirmBottom = v.findViewById(R.id.confirm_bottom);

		confirmFilterLayout = v.findViewById(R.id.confirm_filter_layout);
		confirmFilterTopLayer = v.findViewById(R.id.confirm_filter_top_layer);
		confirmFilterBottomLayer = v.findViewById(R.id.confirm_filter_bottom_layer);

		effectPowerLayer = v.findViewById(R.id.effect_power_layer);
		effectPowerTopLayer = v.findViewById(R.id.effect_power_top_layer);
		effectPowerBottomLayer = v.findViewById(R.id.effect_power_bottom_layer);

		store.subscribe(new StateListener<ConfirmState>() {

			// Starts from a default ConfirmState, so the first notification is compared against
			// its default flags.
			ConfirmState previousState = new ConfirmState();

			@Override
			public void onStateChanged(ConfirmState state) {
				// The else-if chain checks confirm, then filter, then effect, and animates only
				// the first edge it finds. previousState is still replaced in full, so another
				// edge in the same notification is not replayed later. For example, if
				// confirmVisible and filterVisible both turn false together, only hideConfirmLayer
				// runs.
				if(!previousState.confirmVisible && state.confirmVisible) {
					showConfirmLayer();
				} else if(previousState.confirmVisible && !state.confirmVisible) {
					hideConfirmLayer();
				} else if(!previousState.filterVisible && state.filterVisible) {
					showFilterLayer();
				} else if(previousState.filterVisible && !state.filterVisible) {
					hideFilterLayer();
				} else if(!previousState.effectVisible && state.effectVisible) {
					showEffectLayer();
				} else if(previousState.effectVisible && !state.effectVisible) {
					hideEffectLayer();
				}
				// Assigned after the animation is started, so the next notification is compared
				// against this state.
				previousState = state;
			}
		});
	}

	/**
	 * Views are made visible first so the animations have something to draw. The bottom bar slides
	 * and the header fades in.
	 */
	private void showConfirmLayer() {
		confirmLayout.setVisibility(View.VISIBLE);
		confirmHeader.setVisibility(View.VISIBLE);
		confirmBottom.setVisibility(View.VISIBLE);

		TranslateAnimation tranRight = Animations.createTranslate(0, 1,0, 0, null);
		confirmBottom.startAnimation(tranRight);

		AlphaAnimation alpha = Animations.createAlpha(0, 1, null);
		confirmHeader.startAnimation(alpha);
	}

	/**
	 * The bottom view is set GONE by the translate's Runnable, and the container and header by the
	 * alpha's Runnable. Until Animations runs these, the views stay visible.
	 */
	private void hideConfirmLayer() {
		TranslateAnimation tranRight = Animations.createTranslate(0, 0,0, 1,
				new Runnable() {
					@Override
					public void run() {
						confirmBottom.setVisibility(View.GONE);
					}
				}
		);
		confirmBottom.startAnimation(tranRight);

		AlphaAnimation alpha = Animations.createAlpha(1, 0,
				new Runnable() {
					@Override
					public void run() {
						confirmLayout.setVisibility(View.GONE);
						confirmHeader.setVisibility(View.GONE);
					}
				});
		confirmHeader.startAnimation(alpha);
	}

	/**
	 * Same steps as showConfirmLayer, applied to the filter container and its two layers.
	 */
	private void showFilterLayer() {
		confirmFilterLayout.setVisibility(View.VISIBLE);
		confirmFilterTopLayer.setVisibility(View.VISIBLE);
		confirmFilterBottomLayer.setVisibility(View.VISIBLE);

		TranslateAnimation tranRight = Animations.createTranslate(0, 1,0, 0, null);
		confirmFilterBottomLayer.startAnimation(tranRight);
		AlphaAnimation alpha = Animations.createAlpha(0, 1, null);
		confirmFilterTopLayer.startAnimation(alpha);
	}

	/**
	 * Same steps as hideConfirmLayer: the filter bottom layer is hidden by the slide's Runnable,
	 * and the container and top layer by the fade's.
	 */
	private void hideFilterLayer() {
		TranslateAnimation tranRight = Animations.createTranslate(0, 0,0, 1,
				new Runnable() {
					@Override
					public void run() {
						confirmFilterBottomLayer.setVisibility(View.GONE);
					}
				}
		);
		confirmFilterBottomLayer.startAnimation(tranRight);

		AlphaAnimation alpha = Animations.createAlpha(1, 0,
				new Runnable() {
					@Override
					public void run() {
						confirmFilterLayout.setVisibility(View.GONE);
						confirmFilterTopLayer.setVisibility(View.GONE);
					}
				});
		confirmFilterTopLayer.startAnimation(alpha);
	}

	/**
	 * Same steps as showConfirmLayer, applied to the effect-power container and its two layers.
	 */
	private void showEffectLayer() {
		effectPowerLayer.setVisibility(View.VISIBLE);
		effectPowerTopLayer.setVisibility(View.VISIBLE);
		effectPowerBottomLayer.setVisibility(View.VISIBLE);

		TranslateAnimation tranRight = Animations.createTranslate(0, 1,0, 0, null);
		effectPowerBottomLayer.startAnimation(tranRight);
		AlphaAnimation alpha = Animations.createAlpha(0, 1, null);
		effectPowerTopLayer.startAnimation(alpha);
	}

	/**
	 * Same steps as hideConfirmLayer, applied to the effect-power views.
	 */
	private void hideEffectLayer() {
		TranslateAnimation tranRight = Animations.createTranslate(0, 0,0, 1,
				new Runnable() {
					@Override
					public void run() {
						effectPowerBottomLayer.setVisibility(View.GONE);
					}
				}
		);
		effectPowerBottomLayer.startAnimation(tranRight);

		AlphaAnimation alpha = Animations.createAlpha(1, 0,
				new Runnable() {
					@Override
					public void run() {
						effectPowerLayer.setVisibility(View.GONE);
						effectPowerTopLayer.setVisibility(View.GONE);
					}
				});
		effectPowerTopLayer.startAnimation(alpha);
	}
}
