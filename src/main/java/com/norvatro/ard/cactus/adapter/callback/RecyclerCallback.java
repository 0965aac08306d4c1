package com.norvatro.ard.cactus.adapter.callback;

/** Binds the rows of a SupperRecyclerAdapter. */
public interface RecyclerCallback {
}
