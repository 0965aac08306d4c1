package com.norvatro.ard.cactus.adapter.callback;

/** Hears a SupperRecyclerAdapter's loading state. */
public interface RecyclerListener {
}
