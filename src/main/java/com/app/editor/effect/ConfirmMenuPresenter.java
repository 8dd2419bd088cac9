/*
 * Pushes EffectState changes to the CameraRenderer host and to the confirm menu views. One
 * listener on the effect store compares each field with the previous state and calls the matching
 * updater. ConfirmState and EditSessionState are only read at notification time, to decide the
 * square crop on save. Fields are compared with !=, so arrays, callbacks and the path string must
 * be replaced, not mutated, to trigger an update. Filter changes are applied in a task queued on
 * the host. The task edits the filter group's list: the first slot's lookup intensity is set, then
 * the effect filters are inserted, updated or removed in item order.
 */
package com.app.editor.effect;

import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import com.app.core.Callback;
import com.app.core.Task;
import com.app.model.EditResult;
import com.app.editor.confirm.ConfirmState;
import com.app.camera.control.EditSessionState;
import com.dorronia.feelm.natura.CameraRenderer;
import com.dorronia.feelm.natura.view.ConfirmBottomMenuView;
import com.dorronia.feelm.natura.view.PowerScrollView;
import com.dorronia.gryffindor.feelm.natura.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageBrightnessFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageHighlightShadowFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageLookupFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSaturationFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSharpenFilter;
import store.observer.StateListener;
import store.observer.StateStore;

public class ConfirmMenuPresenter {


	private final CameraRenderer host;
	private final ConfirmBottomMenuView menuList;
	private final PowerScrollView powerScroll;
	private final TextView powerText;

	public ConfirmMenuPresenter(StateStore<EffectState> effectStore,
								StateStore<ConfirmState> confirmStore,
								StateStore<EditSessionState> cameraStore,
								CameraRenderer host, View v) {
		this.host = host;
		menuList = v.findViewById(R.id.confirm_menu_list);
		powerText = v.findViewById(R.id.confirm_filter_power_percent_text);
		powerScroll = v.findViewById(R.id.confirm_filter_power_scroll_view);

		effectStore.subscribe(new StateListener<EffectState>() {

			// Starts from a default EffectState, so the first notification is compared against its
			// defaults.
			EffectState previousState = new EffectState();

			@Override
			public void onStateChanged(EffectState state) {
				applyStateChanges(previousState, state, confirmStore.getState(), cameraStore.getState());
				previousState = state;
			}
		});

	}

	private void selectMenuItem(int index) {

	}

	private void saveImage(final Callback<String> callback, boolean square) {
		// The name is fourteen digits, from year down to seconds, plus .jpg, so two saves within
		// the same second get the same name. Locale.ENGLISH keeps the digits ASCII.
		long systemTime = System.currentTimeMillis() ;
		Date date = new Date(systemTime) ;
		SimpleDateFormat sdf = new SimpleDateFormat( "yyyyMMddHHmmss", Locale.ENGLISH);
		String fileName= sdf.format(date) + ".jpg";

		//  DCIMに保存
		host.saveImage(Environment.DIRECTORY_DCIM,
				fileName,
				square,
				new Callback<String>() {
					@Override
					public void onResult(String output) {
						callback.onResult(output);
					}
				});
	}

	private void applyEditResult(EditResult result) {
		// The four crop bounds are passed to the host in the order left, right, top, bottom.
		host.setEditParams(result.left, result.right, result.top, result.bottom);
	}

	private void applyStateChanges(EffectState previousState, EffectState state, ConfirmState confirmState, EditSessionState cameraState) {

		// Each check compares references or primitive values. A new array or callback with equal
		// contents still triggers an update, while an in-place change to the same object does not.
		if(previousState.selectedIndex != state.selectedIndex) {
			selectMenuItem(state.selectedIndex);
		}
		if(previousState.effectVisible != state.effectVisible) {
			setEditVisible(state.effectVisible);
		}
		if(previousState.filterVisible != state.filterVisible) {
			setToolbarEnabled(state.filterVisible);
		}
		if(previousState.editParams != state.editParams) {
			applyEditResult(state.editParams);
		}
		if(previousState.outputPath != state.outputPath) {
			setOutputPath(state.outputPath);
		}
		if(previousState.saveCallback != state.saveCallback) {
			// A save starts whenever a new callback object arrives. square asks for the centred
			// square crop: true only with 1:1 on and the confirm menu hidden (camera mode).
			saveImage(state.saveCallback,  cameraState.ratioEnabled && !confirmState.confirmVisible );
		}
		// The pipeline update is only queued, while the menu, text and bar update at once from the
		// same array. Each of them reads index 0, so the array must not be empty.
		if(previousState.filterItems != state.filterItems) {
			applyFiltersToPipeline(state.filterItems);
			updateMenuItems(state.filterItems);
			updatePowerText(state.filterItems);
			updatePowerBar(state.filterItems);
		}
	}

	private void setOutputPath(String outputPath) {
		host.setImagePath(outputPath);
	}

	private void setEditVisible(boolean visible) {
		if(visible) {
			host.showEdit();
		} else {
			host.hideEdit();
		}
	}

	/**
	 * The loop is bounded by the menu's ConfirmBottomMenuView.iconIds.length, not state.length, so
	 * the array must be at least that long.
	 */
	private void updateMenuItems(MenuItem[] state) {
		for(int i = 0;i < ConfirmBottomMenuView.iconIds.length;i++) {
			menuList.setSelected(i, state[i].selected);
		}
	}

	private void setToolbarEnabled(boolean enable) {
		host.setToolbarEnabled(enable);
	}

	private void updatePowerText(MenuItem[] filterItems) {
		// Only the first item's power is shown, rounded to the nearest percent. Examples: 0.9
		// becomes 90.5, truncated to 90, shown as +90%; 0.05 becomes 5.5, shown as +05%.
		float power = filterItems[0].power;
		powerText.setText(String.format(Locale.ENGLISH, "+%02d%%", (int)(power * 100 + 0.5)));
	}

	private void updatePowerBar(MenuItem[] filterItems) {
		// Only item 0's power drives the bar, the same value the text shows.
		float power = filterItems[0].power;
		powerScroll.setPower(power);
	}

	private void applyFiltersToPipeline(final MenuItem[] filterItems) {
		// The task captures filterItems now and runs when the host processes its queue. Its true
		// result is constant.
		host.queue(new Task<Boolean>() {

			@Override
			public Boolean execute() {
				GPUImageFilterGroup filterGroup = host.getFilterGroup();

				// This list is edited in place below, then updateMergedFilters is called on the
				// group.
				List<GPUImageFilter> filters = filterGroup.getFilters();

				// 先頭のフィルタには先頭の項目の強さを適用する
				if(filters.size() > 0	&&  filters.get(0) instanceof GPUImageLookupFilter) {
					((GPUImageLookupFilter)filters.get(0)).setIntensity(filterItems[0].power);
				}

				// 選択された項目のフィルタを順に追加・更新し、外れたものは破棄する
				int effectFilterIndex = 1;
				// Item 0 belongs to the lookup filter and is skipped here. Items past 6 fall to
				// the final else. Filters beyond the last index reached are left untouched.
				for(int i = 1;i < filterItems.length;i++) {
					final boolean selected = filterItems[i].selected;
					float power = filterItems[i].power;

					GPUImageFilter filter = null;
					if(1 == i) {
						// A slot is matched by type only. A missing or different type gets a new
						// filter inserted if the item is selected. A matching filter is updated,
						// or is destroyed and removed without advancing.
						if(effectFilterIndex >= filters.size()
								|| !(filters.get(effectFilterIndex) instanceof GPUImageBrightnessFilter)) {
							if(!selected) {
								continue;
							}
							// Brightness is half the power, so a power of 0.4 gives 0.2.
							filter = new GPUImageBrightnessFilter();
							((GPUImageBrightnessFilter)filter).setBrightness(0.5f * power);
							filter.ifNeedInit();
							filters.add(effectFilterIndex, filter);
						} else {
							if(!selected) {
								filters.get(effectFilterIndex).destroy();
								filters.remove(effectFilterIndex);
								continue;
							}
							((GPUImageBrightnessFilter)filters.get(effectFilterIndex)).setBrightness(0.5f * power);
						}
					}
					else if(2 == i) {
						if(effectFilterIndex >= filters.size()
								|| !(filters.get(effectFilterIndex) instanceof GPUImageContrastFilter)) {
							if(!selected) {
								continue;
							}
							// Contrast is 1 plus half the power, so a power of 0 gives 1.0 and 1
							// gives 1.5.
							filter = new GPUImageContrastFilter();
							((GPUImageContrastFilter)filter).setContrast(0.5f * power + 1.0f);
							filter.ifNeedInit();
							filters.add(effectFilterIndex, filter);
						} else {
							if(!selected) {
								filters.get(effectFilterIndex).destroy();
								filters.remove(effectFilterIndex);
								continue;
							}
							((GPUImageContrastFilter)filters.get(effectFilterIndex)).setContrast(0.5f * power + 1.0f);
						}
					}
					else if(3 == i) {
						if(effectFilterIndex >= filters.size()
								|| !(filters.get(effectFilterIndex) instanceof GPUImageSharpenFilter)) {
							if(!selected) {
								continue;
							}
							// Sharpness is twice the power, so a power of 0.5 gives 1.0.
							filter = new GPUImageSharpenFilter();
							((GPUImageSharpenFilter)filter).setSharpness(2f * power);
							filter.ifNeedInit();
							filters.add(effectFilterIndex, filter);
						} else {
							if(!selected) {
								filters.get(effectFilterIndex).destroy();
								filters.remove(effectFilterIndex);
								continue;
							}
							((GPUImageSharpenFilter)filters.get(effectFilterIndex)).setSharpness(2f * power);
						}
					}
					else if(4 == i) {
						if(effectFilterIndex >= filters.size()
								|| !(filters.get(effectFilterIndex) instanceof GPUImageHighlightShadowFilter)) {
							if(!selected) {
								continue;
							}
							// Highlights are the inverse of the power, so a power of 0.3 gives
							// 0.7. A new filter here only sets highlights.
							filter = new GPUImageHighlightShadowFilter();
							((GPUImageHighlightShadowFilter)filter).setHighlights(1 - power);
							filter.ifNeedInit();
							filters.add(effectFilterIndex, filter);
						} else {
							if(!selected) {
								filters.get(effectFilterIndex).destroy();
								filters.remove(effectFilterIndex);
								continue;
							}
							((GPUImageHighlightShadowFilter)filters.get(effectFilterIndex)).setHighlights(1 - power);
							// The slot may be item 5's filter, whose shadow item 5 then sets on its own.
							((GPUImageHighlightShadowFilter)filters.get(effectFilterIndex)).setShadows(0.0f);
						}
					}
					else if(6 == i) {
						if(effectFilterIndex >= filters.size()
								|| !(filters.get(effectFilterIndex) instanceof GPUImageSaturationFilter)) {
							if(!selected) {
								continue;
							}
							// Saturation is 1 plus half the power, so a power of 0.4 gives 1.2.
							filter = new GPUImageSaturationFilter();
							((GPUImageSaturationFilter)filter).setSaturation(1.0f + 0.5f * power);
							filter.ifNeedInit();
							filters.add(effectFilterIndex, filter);
						} else {
							if(!selected) {
								filters.get(effectFilterIndex).destroy();
								filters.remove(effectFilterIndex);
								continue;
							}
							((GPUImageSaturationFilter)filters.get(effectFilterIndex)).setSaturation(1.0f + 0.5f * power);
						}
					}
					else if(5 == i) {
						// Items 4 and 5 both use the highlight and shadow filter, and item 5 sets
						// shadows instead of highlights. Since slots are matched by type, they are
						// told apart by position alone.
						if(effectFilterIndex >= filters.size()
								|| !(filters.get(effectFilterIndex) instanceof GPUImageHighlightShadowFilter)) {
							if(!selected) {
								continue;
							}
							filter = new GPUImageHighlightShadowFilter();
							((GPUImageHighlightShadowFilter)filter).setShadows(0.0f + 0.5f * power);
							filter.ifNeedInit();
							filters.add(effectFilterIndex, filter);
						} else {
							if(!selected) {
								filters.get(effectFilterIndex).destroy();
								filters.remove(effectFilterIndex);
								continue;
							}
							((GPUImageHighlightShadowFilter)filters.get(effectFilterIndex)).setShadows(0.0f + 0.5f * power);
						}
					} else {
						continue;
					}

					effectFilterIndex++;
				}

				// Rebuilds the merged filter list and re-applies the current output size to the
				// changed group, then asks the host for a new frame.
				filterGroup.updateMergedFilters();
				filterGroup.onOutputSizeChanged(filterGroup.getOutputWidth(), filterGroup.getOutputHeight());

				host.requestRender();

				return true;
			}
		});
	}
}
