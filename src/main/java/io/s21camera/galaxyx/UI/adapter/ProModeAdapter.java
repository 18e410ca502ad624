/*
 * Drives a four-item strip of pro camera controls: white balance, scene, ISO and exposure. It
 * highlights the active control and rotates the icons to follow the device. Each row shows the
 * current value. For the first three controls it reads the value from shared preferences and maps
 * it through ParamLabels; exposure uses exposureValue. A tap makes that item the selected one. It
 * then fills and opens the matching option panel on MainActivity's uiController, or, for exposure,
 * shows the exposure seek bar. Finally it rebinds every row so the highlight moves.
 */
package io.s21camera.galaxyx.UI.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.camera.Analytics;

import io.s21camera.galaxyx.IsoListener;
import io.s21camera.galaxyx.MainActivity;
import io.s21camera.galaxyx.ParamLabels;
import io.s21camera.galaxyx.R;
import io.s21camera.galaxyx.SceneListener;
import io.s21camera.galaxyx.ScreenUtil;
import io.s21camera.galaxyx.UI.CameraUiController;
import io.s21camera.galaxyx.UI.MarqueeTextView;
import io.s21camera.galaxyx.UI.MySeekBar;
import io.s21camera.galaxyx.WhiteBalanceListener;

import java.util.ArrayList;
import java.util.List;

public final class ProModeAdapter extends RecyclerView.Adapter {
	private final String tag = "CameraXProAdapter";
	/**
	 * Any Context other than a MainActivity makes the constructor's cast throw ClassCastException.
	 */
	MainActivity activity;
	/**
	 * Target icon angle in degrees, applied on the next bind.
	 */
	public float rotation;

	/**
	 * Text shown as-is under the exposure item.
	 */
	public String exposureValue = "0";
	private String[] labels = { "WB", "Scene", "ISO", "Exp" };
	/**
	 * Index of the highlighted item, or -1 when none is highlighted.
	 */
	int selected = -1;

	/**
	 * The checks run in order, so the last non-"auto" setting wins. For example, white balance
	 * "daylight" with ISO "400" gives selected = 2. With all three set to "auto", selected stays
	 * -1 and nothing is highlighted.
	 */
	public ProModeAdapter(Context context) {
		activity = (MainActivity) context;
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
		String whiteBalanceFlag = prefs.getString("preference_white_balance", "auto");
		String sceneFlag = prefs.getString("preference_scene_mode", "auto");
		String isoFlag = prefs.getString("preference_iso", "auto");
		if (!"auto".equals(whiteBalanceFlag)) {
			selected = 0;
		}
		if (!"auto".equals(sceneFlag)) {
			selected = 1;
		}
		if (!"auto".equals(isoFlag)) {
			selected = 2;
		}
	}

	/**
	 * Parallel to selectedIcons and labels by position. Its length sets getItemCount, so all these
	 * arrays must keep the same order and size.
	 */
	private int[] icons = { R.drawable.ic_white_balance, R.drawable.ic_scene, R.drawable.ic_iso,
			R.drawable.ic_exposure_btn };
	private int[] selectedIcons = { R.drawable.ic_white_balance_slt, R.drawable.ic_scene_slt, R.drawable.ic_iso_slt,
			R.drawable.ic_exposure_btn_slt };

	@Override
	public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(activity).inflate(R.layout.camera2_pro_item, parent, false);
		LinearLayout layout = (LinearLayout) view.findViewById(R.id.ll_pro_root);
		RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) layout.getLayoutParams();
		// Each item gets a quarter of the first value from ScreenUtil.getScreenSize. For example,
		// 1080 gives 270 px per item.
		lp.width = ScreenUtil.getScreenSize(activity)[0] / 4;
		view.setLayoutParams(lp);
		RecyclerView.ViewHolder holder = new ProModeViewHolder(view);
		return holder;
	}

	@Override
	public final void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
		if (selected == position) {
			((ProModeViewHolder) holder).icon.setImageResource(selectedIcons[position]);
			((ProModeViewHolder) holder).value.setTextColor(0xffffd900);
		} else {
			((ProModeViewHolder) holder).icon.setImageResource(icons[position]);
			((ProModeViewHolder) holder).value.setTextColor(0xffffffff);
		}

		View iconLabel = ((ProModeViewHolder) holder).icon;
		// Turns the icon the short way round. With rotation 270 and a current angle of 0, diff is
		// 270, which is more than 181, so it becomes -90. A diff of exactly 180 or 181 is left
		// unchanged.
		float diff = rotation - iconLabel.getRotation();
		if (diff > 180 + 1) {
			diff -= 360;
		} else if (diff < -180 - 1) {
			diff += 360;
		}
		iconLabel.animate().rotationBy(diff).setDuration(100).setInterpolator(new AccelerateDecelerateInterpolator())
				.start();
		SharedPreferences prefs;
		String tvValue;
		// Positions 0 to 2 share one pattern: read the saved setting, which defaults to "auto",
		// and show it through ParamLabels.
		switch (position) {
		case 0:
			// 白平衡
			prefs = PreferenceManager.getDefaultSharedPreferences(activity);
			tvValue = prefs.getString("preference_white_balance", "auto");
			((ProModeViewHolder) holder).value.setText(ParamLabels.getLabel(tvValue));
			break;
		case 1:
			// 场景
			prefs = PreferenceManager.getDefaultSharedPreferences(activity);
			tvValue = prefs.getString("preference_scene_mode", "auto");
			((ProModeViewHolder) holder).value.setText(ParamLabels.getLabel(tvValue));
			break;
		case 2:
			// ISO
			prefs = PreferenceManager.getDefaultSharedPreferences(activity);
			tvValue = prefs.getString("preference_iso", "auto");
			((ProModeViewHolder) holder).value.setText(ParamLabels.getLabel(tvValue));
			break;
		case 3:
			// 曝光补偿
			((ProModeViewHolder) holder).value.setText(exposureValue);
			break;
		}

		((ProModeViewHolder) holder).root.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Stored before the panel work so that the notifyDataSetChanged at the end moves
				// the highlight to this item.
				selected = position;

				MySeekBar seekBar = (MySeekBar) activity.findViewById(R.id.exposure_seekbar);
				switch (position) {
				case 0:
					// 选择白平衡
					if (seekBar.isShown()) {
						seekBar.setVisibility(View.INVISIBLE);
					}

					if (TextUtils.equals("io.s21camera.galaxyx", "io.s21camera.galaxyx")) {
						// The list is created the first time it is needed; after that the existing
						// adapter is reused.
						if (activity.uiController.whiteBalanceAdapter == null) {
							activity.uiController.initWhiteBalanceList();
						}
						Analytics.onEvent(activity, "main_click_wb");
						List<String> wbSupported = activity.preview.supportedWhiteBalances;
						CameraUiController controller = activity.uiController;
						// keep only the white balances the list can display
						if (controller.whiteBalanceAdapter != null && controller.whiteBalanceList.size() == 0
								&& wbSupported != null) {
							// This runs only while whiteBalanceList is empty, so the supported
							// values are copied once and later taps reuse them.
							for (String wb : wbSupported) {
								if (controller.whiteBalanceAdapter.iconResources.containsKey(wb)) {
									controller.whiteBalanceList.add(wb);
								}
							}
							controller.whiteBalanceAdapter.notifyDataSetChanged();
						}
						List<String> supportValues = controller.whiteBalanceList;
						// An empty list means no white balance the list can display is supported,
						// so a toast is shown instead of the panel.
						if (supportValues.size() != 0) {
							CameraUiController current = activity.uiController;
							WhiteBalanceListener wbListener = new WhiteBalanceListener(
									activity, supportValues);
							// A listener that is already set is kept, so the values passed to the
							// first WhiteBalanceListener stay in use.
							if (current.whiteBalanceAdapter != null && current.whiteBalanceAdapter.listener == null) {
								current.whiteBalanceAdapter.listener = wbListener;
							}
							activity.showPanel(R.id.rv_white_balance);
							TextUtils.equals("io.s21camera.galaxyx", "io.s21camera.galaxyx");
						} else {
							activity.preview.showToast(activity.messageToast,
									activity.getResources().getString(R.string.do_not_support_white_balance));
						}
						// Runs on both branches, so other panels close even when only the toast is
						// shown.
						activity.hideOtherPanels(R.id.rv_white_balance);
					}
					break;
				case 1:
					// 选择场景
					if (seekBar.isShown()) {
						seekBar.setVisibility(View.INVISIBLE);
					}

					if (TextUtils.equals("io.s21camera.galaxyx", "io.s21camera.galaxyx")) {
						if (activity.uiController.sceneAdapter == null) {
							activity.uiController.initSceneList();
						}
						Analytics.onEvent(activity, "main_click_scn");
						List<String> sceneSupported = activity.preview.supportedSceneModes;
						CameraUiController controller = activity.uiController;
						// keep only the scenes the list can display, without hdr
						if (controller.sceneAdapter != null && controller.sceneList.size() == 0
								&& sceneSupported != null) {
							// Like the white balance branch, this fills sceneList only once, while
							// it is still empty.
							for (String scene : sceneSupported) {
								if (controller.sceneAdapter.labelMap.containsKey(scene) && !scene.equals("hdr")) {
									controller.sceneList.add(scene);
								}
							}
							controller.sceneAdapter.notifyDataSetChanged();
						}
						List<String> sceneValues = controller.sceneList;
						if (sceneValues.size() != 0) {
							CameraUiController current = activity.uiController;
							SceneListener sceneListener = new SceneListener(activity,
									sceneValues);
							if (current.sceneAdapter != null && current.sceneAdapter.listener == null) {
								current.sceneAdapter.listener = sceneListener;
							}
							activity.showPanel(R.id.rv_scene);
							TextUtils.equals("io.s21camera.galaxyx", "io.s21camera.galaxyx");
						} else {
							activity.preview.showToast(activity.messageToast,
									activity.getResources().getString(R.string.do_not_support_scene));
						}
						activity.hideOtherPanels(R.id.rv_scene);
					}
					break;
				case 2:
					// 选择ISO
					if (seekBar.isShown()) {
						seekBar.setVisibility(View.INVISIBLE);
					}

					if (TextUtils.equals("io.s21camera.galaxyx", "io.s21camera.galaxyx")) {
						if (activity.uiController.isoAdapter == null) {
							activity.uiController.initIsoList();
						}
						Analytics.onEvent(activity, "main_click_iso");
						List<String> isoValues;
						// Devices that report an ISO range get a list built from it; otherwise the
						// preview's discrete ISO list is used.
						if (activity.preview.supportsIsoRange) {
							// build the list from the supported range and the standard steps inside it
							int minIso = activity.preview.minIso;
							int maxIso = activity.preview.maxIso;
							isoValues = new ArrayList<>();
							isoValues.add("auto");
							isoValues.add("m");
							// Only steps strictly between the limits are added, so min and max
							// never appear twice. With min 100 and max 3200 the list is auto, m,
							// 100, 200, 400, 800, 1600, 3200. With min 64 and max 1600 it is auto,
							// m, 64, 100, 200, 400, 800, 1600.
							int[] standardIsos = { 50, 100, 200, 400, 800, 1600, 3200, 6400 };
							isoValues.add(String.valueOf(minIso));
							for (int i = 0; i < standardIsos.length; i++) {
								int iso = standardIsos[i];
								if (iso > minIso && iso < maxIso) {
									isoValues.add(String.valueOf(iso));
								}
							}
							isoValues.add(String.valueOf(maxIso));
						} else {
							isoValues = activity.preview.supportedIsos;
						}
						// Whichever list was chosen still goes through filterSupportedIsos, and an
						// empty result shows the toast.
						List<String> supportedIsos = activity.uiController.filterSupportedIsos(isoValues);
						if (supportedIsos.size() != 0) {
							CameraUiController current = activity.uiController;
							IsoListener isoListener = new IsoListener(activity,
									supportedIsos);
							// As with the other panels, an existing ISO listener is kept rather
							// than replaced.
							if (current.isoAdapter != null && current.isoAdapter.listener == null) {
								current.isoAdapter.listener = isoListener;
							}
							activity.showPanel(R.id.rv_iso);
							TextUtils.equals("io.s21camera.galaxyx", "io.s21camera.galaxyx");
						} else {
							activity.preview.showToast(activity.messageToast,
									activity.getResources().getString(R.string.do_not_support_iso));
						}
						activity.hideOtherPanels(R.id.rv_iso);
					}
					break;
				case 3:
					// Exposure opens no list panel. It hides hide_mode, shows the seek bar, then
					// lets the activity react before the other panels are closed.
					activity.findViewById(R.id.hide_mode).setVisibility(View.GONE);
					seekBar.setVisibility(View.VISIBLE);
					activity.onExposureShown();
					activity.hideOtherPanels(R.id.exposure_seekbar);
					break;
				}
				// Rebinds all four rows, which redraws the highlight and also reapplies rotation
				// and the displayed values.
				notifyDataSetChanged();
			}
		});

	}

	@Override
	public final int getItemCount() {
		// Always four, the length of icons.
		return icons.length;
	}

	final class ProModeViewHolder extends RecyclerView.ViewHolder {
		LinearLayout root;
		ImageView icon;
		MarqueeTextView value;

		public ProModeViewHolder(View view) {
			super(view);
			root = (LinearLayout) view.findViewById(R.id.ll_pro_root);
			icon = (ImageView) view.findViewById(R.id.tv_pro_name);
			value = (MarqueeTextView) view.findViewById(R.id.tv_pro_value);
		}
	}
}
