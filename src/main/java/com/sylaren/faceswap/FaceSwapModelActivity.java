/*
 * A two-page chooser: onCreate builds the hairstyle and cartoon grids from models(), puts them in
 * a ViewPager, and keeps the two tab views' selected state in step with the page while a tab click
 * switches pages. SimpleCameraActivity calls models() with the same tab number, so a grid position
 * handed on as "choosed_type" indexes the same list there; both calls must build identical lists.
 * Taps are handled inside the grids, which is why onItemClick does nothing.
 */
package com.sylaren.faceswap;

import android.graphics.RectF;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import io.s21camera.galaxyx.R;

import java.util.ArrayList;

/**
 * The face-swap model chooser: the hairstyle and cartoon grids in two tabs. A tap on a model
 * opens SimpleCameraActivity for it (the grid does that itself).
 */
public class FaceSwapModelActivity extends AppCompatActivity
        implements HairstyleGridFragment.HairstyleItemListener, CartoonGridFragment.CartoonItemListener {
    /** The grids' "tabfragment" numbers. */
    static final int TAB_HAIRSTYLE = 2;
    /**
     * models() gives the hairstyle list for any number other than TAB_CARTOON.
     */
    static final int TAB_CARTOON = 3;

    private ViewPager pager;

    /** The models of a tab, in grid order; "choosed_type" is a position in this list. */
    static ArrayList<Bean> models(int tabfragment) {
        // The placeholder pictures leave the face's place in their middle.
        RectF faceArea = new RectF(0.3f, 0.26f, 0.7f, 0.74f);
        // Each list has three pictures that all share one face area; the fractions are later
        // multiplied by the picture's size, so 0.3-0.7 of a 600-pixel width gives left 180 and
        // width 240.
        int[] pictures = tabfragment == TAB_CARTOON
                ? new int[]{R.drawable.faceswap_cartoon_1, R.drawable.faceswap_cartoon_2, R.drawable.faceswap_cartoon_3}
                : new int[]{R.drawable.faceswap_hair_1, R.drawable.faceswap_hair_2, R.drawable.faceswap_hair_3};
        ArrayList<Bean> models = new ArrayList<>();
        for (int picture : pictures) {
            models.add(new Bean(picture, picture, faceArea));
        }
        return models;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_face_swap_model);
        final HairstyleGridFragment hairstyles = HairstyleGridFragment.newInstance(models(TAB_HAIRSTYLE));
        final CartoonGridFragment cartoons = CartoonGridFragment.newInstance(models(TAB_CARTOON));
        // The listeners are set before the pager can show the fragments.
        hairstyles.listener = this;
        cartoons.listener = this;
        pager = findViewById(R.id.faceswap_pager);
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Every call returns the same two fragment instances, one per page.
                return position == 0 ? hairstyles : cartoons;
            }

            @Override
            public int getCount() {
                return 2;
            }
        });
        final View[] tabs = {findViewById(R.id.tab_hairstyle), findViewById(R.id.tab_cartoon)};
        for (int i = 0; i < tabs.length; i++) {
            final int page = i;
            tabs[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pager.setCurrentItem(page);
                }
            });
        }
        // The pager starts on page 0 and onPageSelected is not called for that first page, so the
        // first tab is marked by hand.
        tabs[0].setSelected(true);
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                tabs[0].setSelected(position == 0);
                tabs[1].setSelected(position == 1);
            }
        });
        findViewById(R.id.faceswap_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onItemClick(int position) {
        // The grid opens the swap screen itself; the chooser has nothing more to do.
    }
}
