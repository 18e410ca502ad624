/*
 * A frame layout that works as a launcher tile: a click either opens the membership screen or
 * starts the activity named in its content description. Whether a membership is needed is decided
 * once, in the two-argument constructor used for XML inflation: a view with any tag needs one
 * unless the default preferences hold is_prime_month as true. The content description is read
 * again on each click, but the membership check is not, so a purchase made later only counts once
 * the view is inflated again.
 */
package io.s21camera.galaxyx.UI.custom;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.gallery.editimagesingleselector.ImageSingleSelectorActivity;

import io.s21camera.galaxyx.billing.PrimeActivity;

public class FrameLayout extends android.widget.FrameLayout {
    private SharedPreferences sharedPreferences;
    /**
     * Editor of the default preferences, whatever its name says; the click handler uses it to
     * store a flag on the image selector path.
     */
    private SharedPreferences.Editor preferenceManager;
    private Boolean needVip=false;
    /**
     * Built from code this way, the view gets no preferences and no click listener, so a click
     * does nothing.
     */
    public FrameLayout(@NonNull final Context context) {
        super(context);
    }

    public FrameLayout(@NonNull final Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        preferenceManager = sharedPreferences.edit();
        // The View constructor has already applied android:tag from the XML attributes, so a tag
        // set in the layout is visible here.
        String tag = (String) getTag();
        if (tag!=null) {
            needVip=true;
            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
            boolean is_prime_month = sp.getBoolean("is_prime_month",false);
            if (is_prime_month){//判断Vip
                needVip=false;
            }
        }
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (needVip){
                    Toast.makeText(context, "You need to become a member to use this feature!", Toast.LENGTH_SHORT).show();
                    context.startActivity(new Intent(context,PrimeActivity.class));
                }else{
                    try {
                        String classPath = (String) getContentDescription();
                        // Image selector entries use the form name;number;key. For example
                        // "ImageSingleSelectorActivity;2;flag_a" stores flag_a as true and then
                        // starts the selector with 2. The third field is optional, and the context
                        // must be an Activity for the cast below.
                        if (classPath.contains("ImageSingleSelectorActivity")){
                            String[] data = classPath.split(";");
                            if (data.length>2){
                                if (data[2]!=null){
                                    preferenceManager.putBoolean(data[2],true).apply();//应用
                                }

                            }
                            ImageSingleSelectorActivity.start((Activity) context,Integer.parseInt(data[1]));
                            System.out.println("####"+data[0]);
                            System.out.println("####"+data[1]);
                        }else{
                            // Any other content description must be a fully qualified activity
                            // class name. A name that cannot be loaded is only printed, and
                            // nothing opens.
                            Class<?> aClass = Class.forName(classPath);
                            Intent intent = new Intent(context,aClass);
                            context.startActivity(intent);
                        }
                    } catch (ClassNotFoundException e) {
                        e.printStackTrace();
                    }
                }

            }
        });
    }

}
