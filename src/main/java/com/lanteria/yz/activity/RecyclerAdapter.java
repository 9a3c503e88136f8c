package com.lanteria.yz.activity;

import android.support.v7.widget.RecyclerView;

/**
 * Type of ContentActivity's recyclerAdapter field. The screen declares the field but never fills
 * it.
 */
abstract class RecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
}
