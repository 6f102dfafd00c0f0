/*
 * Gives the library screen typed access to its search field, filter row and filter texts, list and
 * refresh layout. bind looks up nine ids in a fixed order and builds the binding only once all are
 * found. The first absent id ends the lookup, and its resource name is thrown in a
 * NullPointerException. The fields are plain references, so any behaviour of these views, such as
 * refresh listeners or adapters, is set up by the code that holds the binding.
 */
package ch.jalvivio.fragrances.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ch.jalvivio.fragrances.R;

/**
 * Binds _fragment_library: the search box, the filter row, and the library list inside its
 * SwipeRefreshLayout.
 */
public final class FragmentLibraryBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final EditText containerSearch;

  @NonNull
  public final LinearLayout filterContainer;

  @NonNull
  public final RecyclerView rvItems;

  /**
   * Looked up independently of rvItems, so the binding does not check that the list actually sits
   * inside this layout.
   */
  @NonNull
  public final SwipeRefreshLayout swipeRefresh;

  @NonNull
  public final TextView tvFilterAll;

  @NonNull
  public final TextView tvFilterFavorites;

  @NonNull
  public final TextView tvFilterOwned;

  @NonNull
  public final TextView tvFilterReviewed;

  @NonNull
  public final TextView tvFilters;

  /**
   * Takes ten views in field order, and bind passes them in the same order, so adding a view means
   * changing the field, the constructor and bind together.
   */
  private FragmentLibraryBinding(@NonNull ConstraintLayout rootView,
      @NonNull EditText containerSearch, @NonNull LinearLayout filterContainer,
      @NonNull RecyclerView rvItems, @NonNull SwipeRefreshLayout swipeRefresh,
      @NonNull TextView tvFilterAll, @NonNull TextView tvFilterFavorites,
      @NonNull TextView tvFilterOwned, @NonNull TextView tvFilterReviewed,
      @NonNull TextView tvFilters) {
    this.rootView = rootView;
    this.containerSearch = containerSearch;
    this.filterContainer = filterContainer;
    this.rvItems = rvItems;
    this.swipeRefresh = swipeRefresh;
    this.tvFilterAll = tvFilterAll;
    this.tvFilterFavorites = tvFilterFavorites;
    this.tvFilterOwned = tvFilterOwned;
    this.tvFilterReviewed = tvFilterReviewed;
    this.tvFilters = tvFilters;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentLibraryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentLibraryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is never attached by the inflater; addView does that, so parent must be
    // non-null when attachToParent is true.
    View root = inflater.inflate(R.layout._fragment_library, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Works on any root already inflated from _fragment_library, including one inflated by other
   * means, as long as it is a ConstraintLayout.
   */
  @NonNull
  public static FragmentLibraryBinding bind(@NonNull View rootView) {
    // Lookups run in field order; a miss breaks out with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.containerSearch;
      EditText containerSearch = ViewBindings.findChildViewById(rootView, id);
      if (containerSearch == null) {
        break missingId;
      }

      id = R.id.filterContainer;
      LinearLayout filterContainer = ViewBindings.findChildViewById(rootView, id);
      if (filterContainer == null) {
        break missingId;
      }

      id = R.id.rvItems;
      RecyclerView rvItems = ViewBindings.findChildViewById(rootView, id);
      if (rvItems == null) {
        break missingId;
      }

      id = R.id.swipeRefresh;
      // Each lookup scans rootView's children in order and returns the first descendant with the
      // id, so a duplicate id elsewhere in the tree would bind the earlier one.
      SwipeRefreshLayout swipeRefresh = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefresh == null) {
        break missingId;
      }

      // The four filter texts are checked one after another, so with tvFilterOwned missing the
      // message names that id even if tvFilterReviewed is also absent.
      id = R.id.tvFilterAll;
      TextView tvFilterAll = ViewBindings.findChildViewById(rootView, id);
      if (tvFilterAll == null) {
        break missingId;
      }

      id = R.id.tvFilterFavorites;
      TextView tvFilterFavorites = ViewBindings.findChildViewById(rootView, id);
      if (tvFilterFavorites == null) {
        break missingId;
      }

      id = R.id.tvFilterOwned;
      TextView tvFilterOwned = ViewBindings.findChildViewById(rootView, id);
      if (tvFilterOwned == null) {
        break missingId;
      }

      id = R.id.tvFilterReviewed;
      TextView tvFilterReviewed = ViewBindings.findChildViewById(rootView, id);
      if (tvFilterReviewed == null) {
        break missingId;
      }

      id = R.id.tvFilters;
      TextView tvFilters = ViewBindings.findChildViewById(rootView, id);
      if (tvFilters == null) {
        break missingId;
      }

      // rootView is cast only here, after all nine lookups, so a root that is not a
      // ConstraintLayout fails with ClassCastException rather than the missing-view message.
      return new FragmentLibraryBinding((ConstraintLayout) rootView, containerSearch,
          filterContainer, rvItems, swipeRefresh, tvFilterAll, tvFilterFavorites, tvFilterOwned,
          tvFilterReviewed, tvFilters);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
