/*
 * Shows the items in a horizontal single-row list where the entry at selectedIndex gets a stroked
 * background and the rest stay transparent. A tap moves the selection, rebinds every row so the
 * old outline disappears, passes the index to the custom recycler view's centerItem, and finally
 * reports it to the listener. Like the grid fragments, it reads its list from the arguments
 * written by newInstance, so it must be created through that factory.
 */
package com.sylaren.faceswap;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.b.a.adapter.ItemDelegateAdapter;
import com.base.recycler.adapter.SingleLayoutAdapter;
import com.base.recycler.adapter.holder.ViewHolder;

import io.s21camera.galaxyx.R;

import java.util.ArrayList;

public final class CenterChooserFragment extends Fragment {
    /**
     * This instance's list, kept in its arguments so that a restored fragment shows it too.
     */
    private ArrayList items = new ArrayList();
    /**
     * Adapter position of the outlined item; it starts at 0, so the first entry is outlined before
     * any tap, and it is not written to any bundle, so recreation resets it.
     */
    int selectedIndex=0;
    ChooseCenterRecyclerview recyclerView;
    SingleLayoutAdapter<Bean> adapter;
    /**
     * Nothing in this class assigns it; with none set, the tap handler's catch swallows the
     * resulting exception after the selection has already moved.
     */
    OnItemSelectListener listener;

    public interface OnItemSelectListener {
         void onItemSelected(int itemIndex);
    }
    /**
     * The list goes into the fragment's arguments.
     */
    public static CenterChooserFragment newInstance(ArrayList contentArrayList) {
        CenterChooserFragment fragment = new CenterChooserFragment();
        Bundle arguments = new Bundle();
        arguments.putParcelableArrayList("items", contentArrayList);
        fragment.setArguments(arguments);
        return fragment;
    }
    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        items = getArguments().getParcelableArrayList("items");
        View view = layoutInflater.inflate(R.layout.fragment_tab, viewGroup, false);
        this.recyclerView = view.findViewById(R.id.rv);
        LinearLayoutManager lm = new LinearLayoutManager(this.getActivity());
        lm.setOrientation(LinearLayoutManager.HORIZONTAL);
        this.recyclerView.setLayoutManager(lm);
        // Rows use R.layout.result_item; both branches of the background choice are needed because
        // recycled row views would otherwise keep a stale outline.
        adapter = new SingleLayoutAdapter<Bean>(this
                .getActivity(), R.layout.result_item, items) {
            @Override
            public final void bindItem(ViewHolder viewHolder, Object contentItem, int position) {
                Bean item = (Bean) contentItem;
                ImageView coverView = (ImageView) viewHolder.getBindingView(R.id.iv_effectmore_cover);
                coverView.setImageResource(item.getCover());
                RelativeLayout background = (RelativeLayout) viewHolder.getBindingView(R.id.rl_background);
                // the selected item gets a stroke, the others a transparent background
                if(selectedIndex == position) {
                    background.setBackgroundResource(R.drawable.round_stroke_shape);
                }
                else {
                    background.setBackgroundColor(Color.TRANSPARENT);
                }
            }
        };
        this.recyclerView.setAdapter(this.adapter);
        adapter.setOnItemClickListener(new ItemDelegateAdapter.OnItemClickListener() {
            @Override
            public final void onItemClick(int index) {
                try {
                    selectedIndex = index;
                    // A full refresh is used because both the previously selected row and the
                    // newly selected one have to be rebound.
                    adapter.notifyDataSetChanged();
                    recyclerView.centerItem(index);
                    // Called last, so a missing or throwing listener leaves the new highlight and
                    // centering in place; every exception in this block is discarded.
                    listener.onItemSelected(index);
                }catch(Exception e){}
            }
        });
        // When the list itself gains focus, focus is handed on to the child at index 0 of the view
        // group, which is the first attached row and not always adapter position 0.
        recyclerView.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                // With no rows attached, focus stays on the list.
                if (this.recyclerView.getChildCount() > 0) {
                    lm.findFirstVisibleItemPosition();
                    this.recyclerView.getChildAt(0).requestFocus();
                }
            }
        });
        return view;
    }
}
