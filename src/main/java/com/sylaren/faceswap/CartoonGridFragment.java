/*
 * Shows a two-column grid of cartoon entries, each cell drawn from its Bean's cover drawable, and
 * turns a tap on a cell into a launch of SimpleCameraActivity. newInstance stores the list in the
 * fragment arguments under "items", and onCreateView reads it back from there, so the fragment has
 * to be built through that factory. A tap first tells the package-private listener, then starts
 * the camera screen and logs an analytics event.
 */
package com.sylaren.faceswap;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.b.a.adapter.ItemDelegateAdapter;
import com.base.recycler.adapter.SingleLayoutAdapter;
import com.base.recycler.adapter.holder.ViewHolder;
import com.camera.Analytics;
import io.s21camera.galaxyx.CameraApplication;

import io.s21camera.galaxyx.R;

import java.util.ArrayList;

public final class CartoonGridFragment extends Fragment {
    /**
     * Nothing in this class assigns it, so it must be set from outside before a tap; a tap with
     * none set goes through the catch path below.
     */
    CartoonItemListener listener;
    /**
     * This instance's list, kept in its arguments so that a restored fragment shows it too.
     */
    private ArrayList items = new ArrayList();

    public interface CartoonItemListener {
         void onItemClick(int position);
    }
    private RecyclerView recyclerView;
    private SingleLayoutAdapter<Bean> adapter;

    public static CartoonGridFragment newInstance(ArrayList contentArrayList) {

        CartoonGridFragment fragment = new CartoonGridFragment();
        Bundle arguments = new Bundle();
        // The key must match the one onCreateView reads back.
        arguments.putParcelableArrayList("items", contentArrayList);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // Replaces the field's empty default with the list passed to newInstance; without
        // arguments getArguments() returns null and this line throws.
        items = getArguments().getParcelableArrayList("items");
        View view = layoutInflater.inflate(R.layout.fragment_tab, viewGroup, false);
        this.recyclerView = view.findViewById(R.id.rv);
        this.recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        // Each cell uses R.layout.item and shows only the cover image; every element is cast to
        // Bean, so the list must hold only Bean objects.
        this.adapter = new SingleLayoutAdapter<Bean>(this.getActivity(), R.layout.item, items) {
            @Override
            public final void bindItem(ViewHolder holder, Object contentItem, int position) {
                Bean item = (Bean) contentItem;
                ImageView coverView = (ImageView) holder.getBindingView(R.id.iv_effectmore_cover);
                coverView.setImageResource(item.getCover());

            }

        };
        this.recyclerView.setAdapter(this.adapter);
        adapter.setOnItemClickListener(new ItemDelegateAdapter.OnItemClickListener() {
            @Override
            public final void onItemClick(int position) {

                try {
                    listener.onItemClick(position);
                    Intent intent = new Intent(getActivity(), SimpleCameraActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // The tapped grid position and the cartoon tab constant travel to the camera
                    // screen as extras.
                    intent.putExtra("choosed_type", position);
                    intent.putExtra("tabfragment", FaceSwapModelActivity.TAB_CARTOON);
                    startActivity(intent);
                    // The label is the position followed by the character 1, so position 3 is
                    // logged as "31".
                    Analytics.onEvent(CameraApplication.getContext(), "faceswap_click_cartoon", position+"1");
                }catch(Exception ex){
                    Intent intent = new Intent(getActivity(), SimpleCameraActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("choosed_type", position);
                    intent.putExtra("tabfragment", FaceSwapModelActivity.TAB_CARTOON);
                    startActivity(intent);
                    Analytics.onEvent(CameraApplication.getContext(), "faceswap_click_cartoon", position+"1");
                }
            }
        });
        return view;
    }
}
