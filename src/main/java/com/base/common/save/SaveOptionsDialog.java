/*
 * Builds a save dialog in which the user picks one of the supplied quality options and a file
 * format, then hands the choice to a SaveCallback. The constructor builds the dialog at once, and
 * show() then displays it, or reports failure if building rejected the input. Two popup windows,
 * one for quality and one for format, are created on the first tap of their button, reused while
 * the dialog lives and dropped when it closes. Until Save is tapped, the chosen values exist only
 * as the two button labels, which Save parses back into a SaveOption.
 */
package com.base.common.save;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.common.R;
import com.base.common.helper.DebugLog;
import com.camera.utilcode.util.DensityUtil;

import java.io.File;
import java.util.ArrayList;

public final class SaveOptionsDialog {

    /**
     * Receives onSave or onFailure. It has to be set before createDialog runs, because early
     * failures are reported through it.
     */
    SaveCallback callback;

    /**
     * Created on the first quality-button tap; reset to null when the dialog is dismissed, so the
     * next tap rebuilds it.
     */
    PopupWindow qualityPopup;

    /**
     * Drop-down offsets in pixels, converted from 7dp and 3dp and applied negated. At density 2.0
     * they are 14 and 6 px, shifting each popup left and up by that much.
     */
    int popupOffsetX;
    int popupOffsetY;

    /**
     * Null when createDialog rejected its input; show() then reports failure instead of showing
     * anything.
     */
    Dialog dialog;

    private String savePath;
    private String defaultFormat;
    private String fileName;

    Button qualityButton;
    Button formatButton;

    /**
     * Created on the first Save tap and reused afterwards, so a quality from an earlier tap stays
     * when the current label matches no option.
     */
    SaveOption saveSettings;

    /**
     * The quality popup has exactly three rows, and their texts are filled only when the list
     * holds this many options.
     */
    private final int qualityOptionCount = 3;
    private final int formatOptionCount = 2;

    PopupWindow formatPopup;
    /**
     * Always the inverse of the checkbox: checked means false.
     */
    boolean notShowAgain = false;

    /**
     * Order matters here: the callback is assigned before createDialog, which may call onFailure
     * through it. directoryPath is later cut to its parent directory for display.
     */
    public SaveOptionsDialog(Context context, String defaultName, String format, String directoryPath, ArrayList<QualityOption> optionsList,
                      SaveCallback saveCallback) {
        this.fileName = defaultName;
        this.defaultFormat = format;
        this.savePath = directoryPath;
        popupOffsetX = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 7, context.getResources().getDisplayMetrics());
        popupOffsetY = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, context
                .getResources().getDisplayMetrics());
        this.callback = saveCallback;
        this.dialog = this.createDialog(context, optionsList);
    }

    /**
     * If context is null or the list is null or empty, it reports onFailure and returns null.
     * Otherwise it wires the buttons, popups, checkbox and Save button and returns a dialog that
     * has not been shown.
     */
    private Dialog createDialog(final Context context, final ArrayList<QualityOption> qualityOptionList) {

        if (context == null || qualityOptionList == null || qualityOptionList.size() == 0) {
            if (callback != null) {
                DebugLog.log();
                callback.onFailure();
            }
            return null;
        }

        // Entries 0 and 1 of this array match the two rows of the format popup and become the
        // format label text.
        final String[] formatOptionArray = context.getResources().getStringArray(R.array.save_format_options);

        View v = LayoutInflater.from(context).inflate(R.layout.dialog_save_options_layout, null);
        this.qualityButton = (Button) v.findViewById(R.id.save_quality);
        this.formatButton = (Button) v.findViewById(R.id.save_format);
        RelativeLayout notShowLayout = (RelativeLayout) v.findViewById(R.id.not_show_layout);
        TextView textView_save_path = (TextView) v.findViewById(R.id.tv_save_path);
        CheckBox cb_not_show = (CheckBox) v.findViewById(R.id.cb_not_show);
        Button save = (Button) v.findViewById(R.id.save);

        notShowLayout.setVisibility(View.VISIBLE);
        save.setAllCaps(false);
        save.setText(R.string.Save);

        // The label is the name, four spaces, then the resolution. Save splits on the same four
        // spaces to recover the name, so the separator must stay identical in every place that
        // builds or parses it.
        this.qualityButton.setText(qualityOptionList.get(0).name + "    " + qualityOptionList.get(0).getResolution());
        this.formatButton.setText(defaultFormat);

        this.qualityButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // Three states: if the popup exists but is hidden, it is shown; if it is showing,
                // it is dismissed; if it does not exist yet, it is built and shown. Repeated taps
                // therefore toggle it.
                if (qualityPopup != null && !qualityPopup.isShowing()) {
                    DebugLog.log();
                    qualityPopup.showAsDropDown(qualityButton, -popupOffsetX, -popupOffsetY);
                } else if (qualityPopup != null && qualityPopup.isShowing()) {
                    DebugLog.log();
                    qualityPopup.dismiss();
                } else {
                    DebugLog.log();
                    qualityPopup = new PopupWindow(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    final View v = LayoutInflater.from(context).inflate(R.layout.layout_save_size_options_popup_window, null);
                    qualityPopup.setContentView(v);
                    qualityPopup.setOutsideTouchable(true);
                    qualityPopup.setFocusable(true);
                    qualityPopup.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.layerlist_save_option_popup_window_background));

                    final TextView quality1 = (TextView) v.findViewById(R.id.quality1);
                    final TextView quality2 = (TextView) v.findViewById(R.id.quality2);
                    final TextView quality3 = (TextView) v.findViewById(R.id.quality3);

                    final TextView resolution1 = (TextView) v.findViewById(R.id.original_resolution);
                    final TextView resolution2 = (TextView) v.findViewById(R.id.middle_resolution);
                    final TextView resolution3 = (TextView) v.findViewById(R.id.low_resolution);

                    // With a list of any other size, the rows keep the texts from the layout.
                    if (qualityOptionList != null && qualityOptionList.size() == qualityOptionCount) {
                        quality1.setText(qualityOptionList.get(0).name);
                        quality2.setText(qualityOptionList.get(1).name);
                        quality3.setText(qualityOptionList.get(2).name);
                        resolution1.setText(qualityOptionList.get(0).getResolution());
                        resolution2.setText(qualityOptionList.get(1).getResolution());
                        resolution3.setText(qualityOptionList.get(2).getResolution());
                    }

                    final LinearLayout ll_original = (LinearLayout) v.findViewById(R.id.ll_original);
                    final LinearLayout ll_middle = (LinearLayout) v.findViewById(R.id.ll_middle);
                    final LinearLayout ll_low = (LinearLayout) v.findViewById(R.id.ll_low);

                    //原图
                    ll_original.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public final void onClick(final View view) {
                            DebugLog.log();
                            // Each row writes the same label format as the initial text, which is
                            // how Save later learns the choice.
                            qualityButton.setText(qualityOptionList.get(0).name + "    " + qualityOptionList.get(0).getResolution());
                            if (qualityPopup != null && qualityPopup.isShowing()) {
                                qualityPopup.dismiss();
                            }
                        }
                    });

                    //标清
                    ll_middle.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public final void onClick(final View view) {
                            DebugLog.log();
                            qualityButton.setText(qualityOptionList.get(1).name + "    " + qualityOptionList.get(1).getResolution());
                            if (qualityPopup != null && qualityPopup.isShowing()) {
                                qualityPopup.dismiss();
                            }
                        }
                    });

                    //低清
                    ll_low.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public final void onClick(final View view) {
                            DebugLog.log();
                            qualityButton.setText(qualityOptionList.get(2).name + "    " + qualityOptionList.get(2).getResolution());
                            if (qualityPopup != null && qualityPopup.isShowing()) {
                                qualityPopup.dismiss();
                            }
                        }
                    });

                    // A touch outside is consumed and closes the popup, so a tap beside it does
                    // not also act on the dialog underneath.
                    qualityPopup.setTouchInterceptor(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                                if (qualityPopup != null && qualityPopup.isShowing()) {
                                    qualityPopup.dismiss();
                                }
                                return true;
                            }
                            return false;
                        }
                    });
                    DebugLog.log();
                    qualityPopup.showAsDropDown(qualityButton, -popupOffsetX, -popupOffsetY);
                }
            }
        });

        this.formatButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // The same three-state toggle as the quality button, applied to the format popup.
                if (formatPopup != null && !formatPopup.isShowing()) {
                    formatPopup.showAsDropDown(formatButton, -popupOffsetX, -
                            popupOffsetY);

                } else if (formatPopup != null && formatPopup.isShowing()) {
                    formatPopup.dismiss();
                } else {
                    DebugLog.log();
                    formatPopup = new PopupWindow(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                    final View v2 = LayoutInflater.from(context).inflate(R.layout.layout_save_format_options_popup_window, null);
                    formatPopup.setContentView(v2);
                    formatPopup.update();
                    formatPopup.setOutsideTouchable(true);
                    formatPopup.setFocusable(true);
                    formatPopup.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.layerlist_save_option_popup_window_background));

                    final LinearLayout ll_jpg = (LinearLayout) v2.findViewById(R.id.ll_jpg_format);
                    final LinearLayout ll_png = (LinearLayout) v2.findViewById(R.id.ll_png_format);

                    ll_jpg.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public final void onClick(final View view) {
                            DebugLog.log();
                            // The array entry becomes the label, and Save passes it unchanged as
                            // SaveOption.format.
                            formatButton.setText(formatOptionArray[0]);
                            if (formatPopup != null && formatPopup.isShowing()) {
                                formatPopup.dismiss();
                            }
                        }
                    });


                    ll_png.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public final void onClick(final View v) {
                            DebugLog.log();
                            formatButton.setText(formatOptionArray[1]);
                            if (formatPopup != null && formatPopup.isShowing()) {
                                formatPopup.dismiss();
                            }
                        }
                    });

                    formatPopup.setTouchInterceptor(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(final View view, final MotionEvent event) {
                            if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                                if (formatPopup != null && formatPopup.isShowing()) {
                                    formatPopup.dismiss();
                                }
                                return true;
                            }
                            return false;
                        }
                    });

                    DebugLog.log();
                    formatPopup.showAsDropDown(formatButton, -popupOffsetX, -popupOffsetY);
                }
            }
        });

        // The checkbox starts checked with notShowAgain false. The listener is attached
        // afterwards, so this initial setChecked does not fire it; unchecking later sets
        // notShowAgain to true.
        notShowAgain = false;
        cb_not_show.setChecked(true);

        cb_not_show.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                notShowAgain = !isChecked;
            }
        });

        try {
            // Shows the parent directory, e.g. "/sdcard/DCIM/a.jpg" shows "/sdcard/DCIM". With no
            // separator, lastIndexOf gives -1 and substring throws; a null savePath also throws.
            // Either way the label is left empty.
            int index = savePath.lastIndexOf(File.separator);
            String path = savePath.substring(0, index);
            "savePath: ".concat(String.valueOf(path));
            DebugLog.log();
            textView_save_path.setText(path);
        } catch (Exception exception) {
            textView_save_path.setText("");
        }

        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // The quality name is the label text before the four-space separator; the format
                // is the label text exactly as shown.
                String qualityName = qualityButton.getText().toString().split("    ")[0];
                String format = formatButton.getText().toString();

                if (saveSettings == null) {
                    saveSettings = new SaveOption();
                }

                // Options are matched by name; if two options share a name, the later one wins.
                for (int i = 0; i < qualityOptionList.size(); i++) {
                    QualityOption qualityOption = qualityOptionList.get(i);
                    if (qualityOption != null && qualityName.equals(qualityOption.name)) {
                        saveSettings.quality = qualityOption;
                    }
                }

                saveSettings.format = format;

                // This refers to the field, which already holds this dialog by the time Save can
                // be tapped. The dialog closes before the callback runs.
                if (dialog != null) {
                    dialog.dismiss();
                }

                if (callback != null) {
                    // saveSettings is never null here, since it is created above. Failure means no
                    // option matched the label or the format text is empty.
                    if (saveSettings == null || TextUtils.isEmpty(saveSettings.format) || saveSettings.quality == null) {
                        callback.onFailure();
                    } else {
                        callback.onSave(saveSettings, notShowAgain);
                    }
                }
            }
        });

        final Dialog dialog = new Dialog(context);
        dialog.setContentView(v);

        // A transparent background lets the layout's shape show. The divider is looked up by its
        // framework name and may not exist, hence the null check.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        final View titleDivider = dialog.findViewById(context.getResources().getIdentifier("android:id/titleDivider", null, null));
        if (titleDivider != null) {
            titleDivider.setBackgroundColor(Color.TRANSPARENT);
        }

        // Dropping both popups on dismiss makes the next tap rebuild them, so none stays tied to a
        // closed window.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                qualityPopup = null;
                formatPopup = null;
            }
        });

        // The back key can cancel the dialog, but an outside tap cannot; show() applies the same
        // settings again.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(true);
        return dialog;
    }

    /**
     * 显示保存图片对话框
     */
    public final void show() {
        // Window attributes can only be set after show(): 330dp wide, height wrapping its content.
        // Exceptions while showing are swallowed. When the dialog was never built, the caller gets
        // onFailure instead.
        if (this.dialog != null) {
            try {
                this.dialog.show();
                WindowManager.LayoutParams lp = this.dialog.getWindow().getAttributes();
                lp.width = Math.round(DensityUtil.dpToPx(330f));
                lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                lp.gravity = Gravity.CENTER_VERTICAL;
                this.dialog.setCancelable(true);
                this.dialog.setCanceledOnTouchOutside(false);
                this.dialog.getWindow().setAttributes(lp);

            } catch (Exception e) {
            }
        } else if (this.callback != null) {
            this.callback.onFailure();
        }
    }
}
