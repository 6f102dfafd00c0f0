/*
 * Gives a map dialog typed access to its close icon, map and address text. inflate builds the tree
 * from dialog_map_view and passes it to bind, which looks up the three ids in turn. It builds the
 * binding only when all three are present. The MapView is handed over as found, and nothing here
 * forwards lifecycle calls to it.
 */
package ch.jalvivio.fragrances.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ch.jalvivio.fragrances.R;

import com.google.android.gms.maps.MapView;

/**
 * Binds dialog_map_view: the address, the map and the close icon.
 */
public final class DialogMapViewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView imgClose;

  @NonNull
  public final MapView mapView;

  @NonNull
  public final TextView tvAddress;

  private DialogMapViewBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView imgClose,
      @NonNull MapView mapView, @NonNull TextView tvAddress) {
    this.rootView = rootView;
    this.imgClose = imgClose;
    this.mapView = mapView;
    this.tvAddress = tvAddress;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, the inflated root gets no LayoutParams from its layout attributes until some
   * caller adds it to a container.
   */
  @NonNull
  public static DialogMapViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogMapViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is never attached by the inflater; addView does that, so parent must be
    // non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.dialog_map_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogMapViewBinding bind(@NonNull View rootView) {
    // Lookups run in field order; a miss breaks out with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.imgClose;
      ImageView imgClose = ViewBindings.findChildViewById(rootView, id);
      if (imgClose == null) {
        break missingId;
      }

      id = R.id.mapView;
      // The generic return is inferred as MapView, so a view with this id of another class throws
      // ClassCastException here instead of breaking out.
      MapView mapView = ViewBindings.findChildViewById(rootView, id);
      if (mapView == null) {
        break missingId;
      }

      id = R.id.tvAddress;
      TextView tvAddress = ViewBindings.findChildViewById(rootView, id);
      if (tvAddress == null) {
        break missingId;
      }

      return new DialogMapViewBinding((ConstraintLayout) rootView, imgClose, mapView, tvAddress);
    }
    // id still holds the lookup that broke out, so the message names that view, for example
    // ch.jalvivio.fragrances:id/mapView.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
