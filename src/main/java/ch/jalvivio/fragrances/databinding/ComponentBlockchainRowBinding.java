/*
 * Resolves the eight views of component_blockchain_row that bind needs, under a TableLayout root,
 * and holds them in final fields: a header container, a hidden container, an icon, texts and an
 * extra button. inflate creates the row and passes its root to bind. bind can equally take a root
 * that already holds the row's children. It returns only when all eight lookups succeed, and
 * otherwise throws, naming the first id missing in field order.
 */
package ch.jalvivio.fragrances.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ch.jalvivio.fragrances.R;

/**
 * Binds component_blockchain_row. BlockchainRowView, a TableLayout, inflates the row into itself
 * and binds itself, so the root type is TableLayout.
 */
public final class ComponentBlockchainRowBinding implements ViewBinding {
  /**
   * Typed as TableLayout, so any view passed to bind must be a TableLayout, or the final cast
   * fails.
   */
  @NonNull
  private final TableLayout rootView;

  @NonNull
  public final Button btnExtra;

  @NonNull
  public final LinearLayout headerContainer;

  @NonNull
  public final LinearLayout hiddenContainer;

  @NonNull
  public final ImageView imgIcon;

  @NonNull
  public final TextView tvDescription;

  @NonNull
  public final TextView tvLearnMore;

  @NonNull
  public final TextView tvMoreLess;

  @NonNull
  public final TextView tvTitle;

  /**
   * Private, so bind is the only way to create an instance, and it calls this only after every
   * lookup has passed.
   */
  private ComponentBlockchainRowBinding(@NonNull TableLayout rootView, @NonNull Button btnExtra,
      @NonNull LinearLayout headerContainer, @NonNull LinearLayout hiddenContainer,
      @NonNull ImageView imgIcon, @NonNull TextView tvDescription, @NonNull TextView tvLearnMore,
      @NonNull TextView tvMoreLess, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.btnExtra = btnExtra;
    this.headerContainer = headerContainer;
    this.hiddenContainer = hiddenContainer;
    this.imgIcon = imgIcon;
    this.tvDescription = tvDescription;
    this.tvLearnMore = tvLearnMore;
    this.tvMoreLess = tvMoreLess;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public TableLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ComponentBlockchainRowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ComponentBlockchainRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is never attached by the inflater; addView does that, so parent must be
    // non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.component_blockchain_row, parent, false);
    // The root is attached before bind runs, so a failure in bind leaves it inside parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The lookups search the root's children and their subtrees; a view carrying one of these ids on
   * the root itself would not be matched.
   */
  @NonNull
  public static ComponentBlockchainRowBinding bind(@NonNull View rootView) {
    // Lookups run in field order; a miss breaks out with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.btnExtra;
      Button btnExtra = ViewBindings.findChildViewById(rootView, id);
      if (btnExtra == null) {
        break missingId;
      }

      id = R.id.headerContainer;
      // headerContainer and hiddenContainer are both LinearLayout, and the typed lookup checks
      // only the class, so swapping their ids in the layout would still bind, with each field
      // holding the other view.
      LinearLayout headerContainer = ViewBindings.findChildViewById(rootView, id);
      if (headerContainer == null) {
        break missingId;
      }

      id = R.id.hiddenContainer;
      LinearLayout hiddenContainer = ViewBindings.findChildViewById(rootView, id);
      if (hiddenContainer == null) {
        break missingId;
      }

      id = R.id.imgIcon;
      ImageView imgIcon = ViewBindings.findChildViewById(rootView, id);
      if (imgIcon == null) {
        break missingId;
      }

      id = R.id.tvDescription;
      TextView tvDescription = ViewBindings.findChildViewById(rootView, id);
      if (tvDescription == null) {
        break missingId;
      }

      id = R.id.tvLearnMore;
      TextView tvLearnMore = ViewBindings.findChildViewById(rootView, id);
      if (tvLearnMore == null) {
        break missingId;
      }

      id = R.id.tvMoreLess;
      TextView tvMoreLess = ViewBindings.findChildViewById(rootView, id);
      if (tvMoreLess == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The root cast runs only here, so a root that is not a TableLayout but has every id fails
      // with ClassCastException.
      return new ComponentBlockchainRowBinding((TableLayout) rootView, btnExtra, headerContainer,
          hiddenContainer, imgIcon, tvDescription, tvLearnMore, tvMoreLess, tvTitle);
    }
    // getResourceName turns the integer id into its full name, so the message names the missing
    // view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
