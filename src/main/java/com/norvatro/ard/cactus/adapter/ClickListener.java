package com.norvatro.ard.cactus.adapter;

/** Hears clicks on a SupperRecyclerAdapter's rows. */
public interface ClickListener {
}
