/*
 * Abstract RecyclerView adapter base whose rows are SupperRecyclerHolder instances. It declares
 * the state rows draw on: an item list, named extras, optional holder, click and loading
 * callbacks, a default view type, the attached RecyclerView with an inflater, and visible and
 * refreshing flags.
 */
package com.norvatro.ard.cactus.adapter;

import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;

import com.norvatro.ard.cactus.adapter.callback.RecyclerCallback;
import com.norvatro.ard.cactus.adapter.callback.RecyclerListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class SupperRecyclerAdapter extends RecyclerView.Adapter<SupperRecyclerHolder> {
    /**
     * Typed as Object, so entries of any type can share one list.
     */
    private List<Object> items = new ArrayList<>();
    /**
     * Extra values looked up by string key, kept beside the items.
     */
    private Map<String, Object> extras = new HashMap<>();
    private RecyclerCallback holderCallback = null;
    private ClickListener clickListener = null;
    private RecyclerListener loadingListener = null;
    private int defaultViewType = 291;
    private RecyclerView recyclerView = null;
    private LayoutInflater inflater = null;

    private boolean visible = true;
    private boolean refreshing = false;
}
