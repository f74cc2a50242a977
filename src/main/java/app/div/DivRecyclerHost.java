/*
 * Contract for a component that owns a RecyclerView and exposes its children, layout manager, item
 * data, binding context and visible range to callers that measure, lay out and refresh items. The
 * interface holds no state; each implementation decides how these calls map onto the underlying
 * view.
 */
package app.div;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.o0_2;

import java.util.HashSet;

import binding.BindingContext;

import divitems.DivItem;

import divmodel.DivModel;

/**
 * Hosts a RecyclerView and gives access to its individual child views.
 */
public interface DivRecyclerHost {
  void setChildVisibility(View view, boolean visible);

  void layoutChild(View view, int left, int top, int right, int bottom, boolean animate);

  void measureChild(View view, int screenWidth, int screenHeight, int paddingTop, int paddingBottom);

  int getChildPosition(View view);

  int getChildCount();

  o0_2 getLayoutManager();

  HashSet getActiveViews();

  DivItem getItemData(int position);

  BindingContext getBindingContext();

  DivModel getDiv();

  int getSpanCount();

  RecyclerView getView();

  void notifyItemRangeChanged(int positionStart, int itemCount, int payload);

  int getFirstVisiblePosition();

  int getLastVisiblePosition();

  int getItemCount();
}
