/*
 * Base view holder that SupperRecyclerAdapter binds rows to.
 */
package com.norvatro.ard.cactus.adapter;

import androidx.recyclerview.widget.RecyclerView;

public class SupperRecyclerHolder extends RecyclerView.ViewHolder {

    protected SupperRecyclerHolder() {
        super(null);
    }
}
