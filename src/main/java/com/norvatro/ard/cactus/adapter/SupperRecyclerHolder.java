package com.norvatro.ard.cactus.adapter;

import android.support.v7.widget.RecyclerView;

public class SupperRecyclerHolder extends RecyclerView.ViewHolder {

    protected SupperRecyclerHolder() {
        super(null);
    }
}
