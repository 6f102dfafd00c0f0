/*
 * Binds three table rows and three text views of the component_template_search layout, whose root
 * is a CardView. The inflate overloads create the tree and pass its root to bind, which finds the
 * six views by ID and constructs the instance; bind also accepts a root inflated elsewhere. The
 * fields are final and set once in the private constructor.
 */
package ch.jalvivio.fragrances.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ch.jalvivio.fragrances.R;

public final class ComponentTemplateSearchBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  /**
   * Layout IDs use underscores while fields use camel case, such as R.id.tr_customer for
   * trCustomer.
   */
  @NonNull
  public final TableRow trCustomer;

  @NonNull
  public final TableRow trDestination;

  @NonNull
  public final TableRow trInvoice;

  @NonNull
  public final TextView tvCustomerName;

  @NonNull
  public final TextView tvDestination;

  @NonNull
  public final TextView tvInvoice;

  private ComponentTemplateSearchBinding(@NonNull CardView rootView, @NonNull TableRow trCustomer,
      @NonNull TableRow trDestination, @NonNull TableRow trInvoice,
      @NonNull TextView tvCustomerName, @NonNull TextView tvDestination,
      @NonNull TextView tvInvoice) {
    this.rootView = rootView;
    this.trCustomer = trCustomer;
    this.trDestination = trDestination;
    this.trInvoice = trInvoice;
    this.tvCustomerName = tvCustomerName;
    this.tvDestination = tvDestination;
    this.tvInvoice = tvInvoice;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ComponentTemplateSearchBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means no container layout params and no attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ComponentTemplateSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only lends layout params. Attaching is done below and then needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.component_template_search, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ComponentTemplateSearchBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each lookup writes id first, so the first absent view breaks out with its ID kept. For
    // example, with tr_customer and tr_destination present but tr_invoice missing, id is
    // R.id.tr_invoice and the three text views are never looked up.
    missingId: {
      id = R.id.tr_customer;
      TableRow trCustomer = ViewBindings.findChildViewById(rootView, id);
      if (trCustomer == null) {
        break missingId;
      }

      id = R.id.tr_destination;
      TableRow trDestination = ViewBindings.findChildViewById(rootView, id);
      if (trDestination == null) {
        break missingId;
      }

      id = R.id.tr_invoice;
      TableRow trInvoice = ViewBindings.findChildViewById(rootView, id);
      if (trInvoice == null) {
        break missingId;
      }

      id = R.id.tv_customer_name;
      TextView tvCustomerName = ViewBindings.findChildViewById(rootView, id);
      if (tvCustomerName == null) {
        break missingId;
      }

      id = R.id.tv_destination;
      TextView tvDestination = ViewBindings.findChildViewById(rootView, id);
      if (tvDestination == null) {
        break missingId;
      }

      id = R.id.tv_invoice;
      TextView tvInvoice = ViewBindings.findChildViewById(rootView, id);
      if (tvInvoice == null) {
        break missingId;
      }

      // Throws ClassCastException unless rootView is a CardView.
      return new ComponentTemplateSearchBinding((CardView) rootView, trCustomer, trDestination,
          trInvoice, tvCustomerName, tvDestination, tvInvoice);
    }
    // Reached only by a break; the message gives the resource name of id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
