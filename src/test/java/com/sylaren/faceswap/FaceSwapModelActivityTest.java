/*
 * Robolectric tests for FaceSwapModelActivity, the chooser that lists face-swap models on a
 * hairstyle tab and a cartoon tab. Tapping a model starts SimpleCameraActivity with the model
 * index and the tab number. The tests also check that ItemDelegateAdapter picks a layout and a
 * binder for each item through the first delegate that claims it. Finally, they check that grid
 * and strip fragments rebuilt from parcelled arguments, as after process death, still show the
 * list they were created with.
 */
package com.sylaren.faceswap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.TextView;

import com.b.a.adapter.ItemDelegateAdapter;
import com.multitype.recycler.adapter.base.ItemDelegate;
import com.multitype.recycler.adapter.base.ItemViewHolder;

import io.s21camera.galaxyx.R;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FaceSwapModelActivityTest {

    /**
     * Finds the attached fragment of the given type and returns its RecyclerView, which has the id
     * rv. Fails with a message when that tab's fragment is not attached.
     */
    private static RecyclerView grid(FaceSwapModelActivity chooser, Class<? extends Fragment> type) {
        for (Fragment fragment : chooser.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return fragment.getView().findViewById(R.id.rv);
            }
        }
        throw new AssertionError(type.getSimpleName() + " is not shown");
    }

    @Test
    public void bothTabsListModelsAndATapOpensTheSwapScreenForThatModel() {
        FaceSwapModelActivity chooser = Robolectric.buildActivity(FaceSwapModelActivity.class).setup().get();
        // Idling lets the fragment transactions finish and the lists lay out, so their view
        // holders exist.
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView hairstyles = grid(chooser, HairstyleGridFragment.class);
        assertEquals(3, hairstyles.getAdapter().getItemCount());
        hairstyles.findViewHolderForAdapterPosition(2).itemView.performClick();
        Intent swap = shadowOf(chooser).getNextStartedActivity();
        assertEquals(SimpleCameraActivity.class.getName(), swap.getComponent().getClassName());
        // choosed_type is the tapped position. The hairstyle tab sends tabfragment 2 and the
        // cartoon tab sends 3.
        assertEquals(2, swap.getIntExtra("choosed_type", -1));
        assertEquals(2, swap.getIntExtra("tabfragment", -1));

        // Switching tabs attaches the cartoon fragment, which needs an idle pass before its grid
        // can be found.
        chooser.findViewById(R.id.tab_cartoon).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView cartoons = grid(chooser, CartoonGridFragment.class);
        assertEquals(3, cartoons.getAdapter().getItemCount());
        cartoons.findViewHolderForAdapterPosition(1).itemView.performClick();
        swap = shadowOf(chooser).getNextStartedActivity();
        assertEquals(1, swap.getIntExtra("choosed_type", -1));
        assertEquals(3, swap.getIntExtra("tabfragment", -1));
    }

    @Test
    public void eachRowIsDrawnAndBoundByTheDelegateThatTakesItsItem() {
        FaceSwapModelActivity chooser = Robolectric.buildActivity(FaceSwapModelActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView grid = grid(chooser, HairstyleGridFragment.class);
        // One Integer and one String give two view types, so each row must get the layout and
        // binding of the delegate whose isForViewType accepts its item.
        ItemDelegateAdapter<Object> adapter = new ItemDelegateAdapter<>(chooser, Arrays.<Object>asList(7, "Bob"));
        adapter.addItemDelegate(new ItemDelegate<Object>() {
            @Override
            public int getLayoutId() {
                return R.layout.item;
            }

            @Override
            public boolean isForViewType(Object item, int position) {
                return item instanceof Integer;
            }

            @Override
            public void bind(ItemViewHolder holder, Object item, int position) {
                // The Integer row's cover gets the item as its tag, which the assertion reads back
                // as 7.
                holder.getBindingView(R.id.iv_effectmore_cover).setTag(item);
            }
        });
        adapter.addItemDelegate(new ItemDelegate<Object>() {
            @Override
            public int getLayoutId() {
                return android.R.layout.simple_list_item_1;
            }

            @Override
            public boolean isForViewType(Object item, int position) {
                return item instanceof String;
            }

            @Override
            public void bind(ItemViewHolder holder, Object item, int position) {
                ((TextView) holder.getBindingView(android.R.id.text1)).setText((String) item);
            }
        });
        // The grid's own adapter is replaced, so only the two items given here are shown.
        grid.setAdapter(adapter);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(7, grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_effectmore_cover).getTag());
        TextView name = grid.findViewHolderForAdapterPosition(1).itemView.findViewById(android.R.id.text1);
        assertNotNull(name);
        assertEquals("Bob", name.getText().toString());
    }

    @Test
    public void aGridOrStripRebuiltFromItsArgumentsShowsItsOwnList() {
        ArrayList<Bean> cartoons = FaceSwapModelActivity.models(FaceSwapModelActivity.TAB_CARTOON);
        Fragment[] made = {CartoonGridFragment.newInstance(cartoons), CenterChooserFragment.newInstance(cartoons)};
        // Hairstyle fragments built after the cartoon ones are thrown away. The restored cartoon
        // fragments must still show the cartoon cover, so a later newInstance call must not change
        // what an earlier fragment restores.
        CartoonGridFragment.newInstance(FaceSwapModelActivity.models(FaceSwapModelActivity.TAB_HAIRSTYLE));
        CenterChooserFragment.newInstance(FaceSwapModelActivity.models(FaceSwapModelActivity.TAB_HAIRSTYLE));
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        for (Fragment fragment : made) {
            // As after process death: rebuilt from its class name and its parcelled arguments.
            Parcel parcel = Parcel.obtain();
            // Writing the arguments to a Parcel and reading them back copies them the way a saved
            // state would, instead of reusing the same Bundle object.
            parcel.writeBundle(fragment.getArguments());
            parcel.setDataPosition(0);
            // Bean's class loader is passed so that the Bean objects inside the bundle can be
            // unparcelled.
            Fragment restored = Fragment.instantiate(host, fragment.getClass().getName(), parcel.readBundle(Bean.class.getClassLoader()));
            // commitNow creates the view at once, and the idle pass then lets the list lay out row
            // 0.
            host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, restored).commitNow();
            shadowOf(Looper.getMainLooper()).idle();
            RecyclerView list = restored.getView().findViewById(R.id.rv);
            ImageView cover = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_effectmore_cover);
            // Row 0 of the cartoon list must show faceswap_cartoon_1.
            assertEquals(R.drawable.faceswap_cartoon_1, shadowOf(cover.getDrawable()).getCreatedFromResId());
        }
    }
}
