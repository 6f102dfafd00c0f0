/*
 * Looks up the 31 views of _activity_profile that bind needs, under a ConstraintLayout root, and
 * holds them in final fields so a screen can reach each one without its own findViewById calls.
 * Callers use inflate, which inflates the layout, optionally adds it to a parent and then hands
 * the root to bind. bind can also be called on a view inflated elsewhere. bind either finds every
 * view and builds the binding through the private constructor, or throws before any binding
 * exists, so a returned instance never has a null field.
 */
package ch.jalvivio.fragrances.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ch.jalvivio.fragrances.R;
import ch.jalvivio.ui.view.ProfileFieldView;
import ch.jalvivio.ui.view.RoundedHorizontalProgressBar;
import ch.jalvivio.ui.view.SwitchView;

/**
 * Binds _activity_profile. The profile fields are children of clContent, which the screen
 * re-constrains with a ConstraintSet, and clContent scrolls inside scrollView.
 */
public final class ActivityProfileBinding implements ViewBinding {
  /**
   * Same object that bind received, cast to ConstraintLayout; it is kept private and exposed only
   * through getRoot, whose return type narrows the ViewBinding contract to ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Fields, constructor parameters and lookups in bind all follow the alphabetical order of the
   * view names, which fixes which id is reported when several views are missing.
   */
  @NonNull
  public final Button btnChangePassword;

  @NonNull
  public final Button btnDeleteAccount;

  @NonNull
  public final Button btnLogout;

  @NonNull
  public final Button btnSaveChanges;

  /**
   * Held so the screen can reach the container of the profile fields; those fields are also bound
   * one by one below, so the binding holds both the container and its children.
   */
  @NonNull
  public final ConstraintLayout clContent;

  /**
   * Each of the sixteen ProfileFieldView fields has its own id; if the layout repeats an id, the
   * lookup binds only the first match found while searching the children in order.
   */
  @NonNull
  public final ProfileFieldView fieldBaseNotes;

  @NonNull
  public final ProfileFieldView fieldBirthday;

  @NonNull
  public final ProfileFieldView fieldCity;

  @NonNull
  public final ProfileFieldView fieldCountry;

  @NonNull
  public final ProfileFieldView fieldFavoriteBrands;

  @NonNull
  public final ProfileFieldView fieldFavoritePerfumes;

  @NonNull
  public final ProfileFieldView fieldFirstname;

  @NonNull
  public final ProfileFieldView fieldFlat;

  @NonNull
  public final ProfileFieldView fieldHeadNotes;

  @NonNull
  public final ProfileFieldView fieldHeartNotes;

  @NonNull
  public final ProfileFieldView fieldHouseNumber;

  @NonNull
  public final ProfileFieldView fieldLastname;

  @NonNull
  public final ProfileFieldView fieldPhone;

  @NonNull
  public final ProfileFieldView fieldPostalCode;

  @NonNull
  public final ProfileFieldView fieldRegion;

  @NonNull
  public final ProfileFieldView fieldStreet;

  @NonNull
  public final ImageView imgBackArrow;

  @NonNull
  public final ImageView imgBackArrowBackground;

  @NonNull
  public final ImageView imgComplete;

  /**
   * Kept apart from progressbar, which has its own id and type; a view of the wrong class under
   * either id fails at the typed assignment in bind rather than being reported as missing.
   */
  @NonNull
  public final RoundedHorizontalProgressBar pbProfile;

  @NonNull
  public final ProgressBar progressbar;

  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final SwitchView swGender;

  @NonNull
  public final TextView tvEmail;

  @NonNull
  public final TextView tvNotificationLabel;

  @NonNull
  public final TextView tvRank;

  /**
   * Private, so bind is the only way to create an instance; adding a view means changing the
   * field, this parameter list, the lookup and the constructor call in bind together, keeping
   * their order aligned.
   */
  private ActivityProfileBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button btnChangePassword, @NonNull Button btnDeleteAccount,
      @NonNull Button btnLogout, @NonNull Button btnSaveChanges,
      @NonNull ConstraintLayout clContent, @NonNull ProfileFieldView fieldBaseNotes,
      @NonNull ProfileFieldView fieldBirthday, @NonNull ProfileFieldView fieldCity,
      @NonNull ProfileFieldView fieldCountry, @NonNull ProfileFieldView fieldFavoriteBrands,
      @NonNull ProfileFieldView fieldFavoritePerfumes, @NonNull ProfileFieldView fieldFirstname,
      @NonNull ProfileFieldView fieldFlat, @NonNull ProfileFieldView fieldHeadNotes,
      @NonNull ProfileFieldView fieldHeartNotes, @NonNull ProfileFieldView fieldHouseNumber,
      @NonNull ProfileFieldView fieldLastname, @NonNull ProfileFieldView fieldPhone,
      @NonNull ProfileFieldView fieldPostalCode, @NonNull ProfileFieldView fieldRegion,
      @NonNull ProfileFieldView fieldStreet, @NonNull ImageView imgBackArrow,
      @NonNull ImageView imgBackArrowBackground, @NonNull ImageView imgComplete,
      @NonNull RoundedHorizontalProgressBar pbProfile, @NonNull ProgressBar progressbar,
      @NonNull ScrollView scrollView, @NonNull SwitchView swGender, @NonNull TextView tvEmail,
      @NonNull TextView tvNotificationLabel, @NonNull TextView tvRank) {
    this.rootView = rootView;
    this.btnChangePassword = btnChangePassword;
    this.btnDeleteAccount = btnDeleteAccount;
    this.btnLogout = btnLogout;
    this.btnSaveChanges = btnSaveChanges;
    this.clContent = clContent;
    this.fieldBaseNotes = fieldBaseNotes;
    this.fieldBirthday = fieldBirthday;
    this.fieldCity = fieldCity;
    this.fieldCountry = fieldCountry;
    this.fieldFavoriteBrands = fieldFavoriteBrands;
    this.fieldFavoritePerfumes = fieldFavoritePerfumes;
    this.fieldFirstname = fieldFirstname;
    this.fieldFlat = fieldFlat;
    this.fieldHeadNotes = fieldHeadNotes;
    this.fieldHeartNotes = fieldHeartNotes;
    this.fieldHouseNumber = fieldHouseNumber;
    this.fieldLastname = fieldLastname;
    this.fieldPhone = fieldPhone;
    this.fieldPostalCode = fieldPostalCode;
    this.fieldRegion = fieldRegion;
    this.fieldStreet = fieldStreet;
    this.imgBackArrow = imgBackArrow;
    this.imgBackArrowBackground = imgBackArrowBackground;
    this.imgComplete = imgComplete;
    this.pbProfile = pbProfile;
    this.progressbar = progressbar;
    this.scrollView = scrollView;
    this.swGender = swGender;
    this.tvEmail = tvEmail;
    this.tvNotificationLabel = tvNotificationLabel;
    this.tvRank = tvRank;
  }

  /**
   * Returns the view that was passed to bind; after inflate with attachToParent false it has no
   * parent yet, so the caller must attach it, for example with setContentView.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Same as inflate(inflater, null, false); with no parent, the inflater creates no layout
   * parameters for the root from its layout_ attributes.
   */
  @NonNull
  public static ActivityProfileBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Passing a parent with attachToParent false still lets the inflater build layout parameters of
   * the parent's type for the root without adding it.
   */
  @NonNull
  public static ActivityProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is never attached by the inflater; addView does that, so parent must be
    // non-null when attachToParent is true.
    View root = inflater.inflate(R.layout._activity_profile, parent, false);
    // The root is attached before bind runs, so if bind then throws, the root stays added to
    // parent.
    if (attachToParent) {
      parent.addView(root);
    }
    // Both inflate paths end in the same bind call, so they fail the same way when the layout does
    // not match.
    return bind(root);
  }

  /**
   * Resolves all 31 views by id below rootView. The root itself must be a ConstraintLayout, but
   * that is checked only by the cast at the end, after every lookup has succeeded.
   */
  @NonNull
  public static ActivityProfileBinding bind(@NonNull View rootView) {
    // Lookups run in field order; a miss breaks out with the id of the first missing view.
    int id;
    // The labeled block lets each miss leave with id still holding the failing lookup's id; a full
    // run returns from inside the block, so only a miss reaches the code after it.
    missingId: {
      id = R.id.btnChangePassword;
      // findChildViewById is generic, so its result is assigned to Button without a cast in
      // source; a view of an unrelated class under this id throws ClassCastException here instead
      // of the missing-view error.
      Button btnChangePassword = ViewBindings.findChildViewById(rootView, id);
      if (btnChangePassword == null) {
        break missingId;
      }

      id = R.id.btnDeleteAccount;
      Button btnDeleteAccount = ViewBindings.findChildViewById(rootView, id);
      if (btnDeleteAccount == null) {
        break missingId;
      }

      id = R.id.btnLogout;
      Button btnLogout = ViewBindings.findChildViewById(rootView, id);
      if (btnLogout == null) {
        break missingId;
      }

      id = R.id.btnSaveChanges;
      Button btnSaveChanges = ViewBindings.findChildViewById(rootView, id);
      if (btnSaveChanges == null) {
        break missingId;
      }

      id = R.id.clContent;
      // The profile fields below sit inside clContent, but their lookups still start from
      // rootView, because findViewById on the root's children searches their whole subtrees.
      ConstraintLayout clContent = ViewBindings.findChildViewById(rootView, id);
      if (clContent == null) {
        break missingId;
      }

      id = R.id.fieldBaseNotes;
      ProfileFieldView fieldBaseNotes = ViewBindings.findChildViewById(rootView, id);
      if (fieldBaseNotes == null) {
        break missingId;
      }

      id = R.id.fieldBirthday;
      ProfileFieldView fieldBirthday = ViewBindings.findChildViewById(rootView, id);
      if (fieldBirthday == null) {
        break missingId;
      }

      id = R.id.fieldCity;
      // Example: if fieldCity and fieldStreet are both missing, the lookups stop here at
      // fieldCity, which comes first, and the message names only that id.
      ProfileFieldView fieldCity = ViewBindings.findChildViewById(rootView, id);
      if (fieldCity == null) {
        break missingId;
      }

      id = R.id.fieldCountry;
      ProfileFieldView fieldCountry = ViewBindings.findChildViewById(rootView, id);
      if (fieldCountry == null) {
        break missingId;
      }

      id = R.id.fieldFavoriteBrands;
      ProfileFieldView fieldFavoriteBrands = ViewBindings.findChildViewById(rootView, id);
      if (fieldFavoriteBrands == null) {
        break missingId;
      }

      id = R.id.fieldFavoritePerfumes;
      ProfileFieldView fieldFavoritePerfumes = ViewBindings.findChildViewById(rootView, id);
      if (fieldFavoritePerfumes == null) {
        break missingId;
      }

      id = R.id.fieldFirstname;
      ProfileFieldView fieldFirstname = ViewBindings.findChildViewById(rootView, id);
      if (fieldFirstname == null) {
        break missingId;
      }

      id = R.id.fieldFlat;
      ProfileFieldView fieldFlat = ViewBindings.findChildViewById(rootView, id);
      if (fieldFlat == null) {
        break missingId;
      }

      id = R.id.fieldHeadNotes;
      ProfileFieldView fieldHeadNotes = ViewBindings.findChildViewById(rootView, id);
      if (fieldHeadNotes == null) {
        break missingId;
      }

      id = R.id.fieldHeartNotes;
      ProfileFieldView fieldHeartNotes = ViewBindings.findChildViewById(rootView, id);
      if (fieldHeartNotes == null) {
        break missingId;
      }

      id = R.id.fieldHouseNumber;
      ProfileFieldView fieldHouseNumber = ViewBindings.findChildViewById(rootView, id);
      if (fieldHouseNumber == null) {
        break missingId;
      }

      id = R.id.fieldLastname;
      ProfileFieldView fieldLastname = ViewBindings.findChildViewById(rootView, id);
      if (fieldLastname == null) {
        break missingId;
      }

      id = R.id.fieldPhone;
      ProfileFieldView fieldPhone = ViewBindings.findChildViewById(rootView, id);
      if (fieldPhone == null) {
        break missingId;
      }

      id = R.id.fieldPostalCode;
      ProfileFieldView fieldPostalCode = ViewBindings.findChildViewById(rootView, id);
      if (fieldPostalCode == null) {
        break missingId;
      }

      id = R.id.fieldRegion;
      ProfileFieldView fieldRegion = ViewBindings.findChildViewById(rootView, id);
      if (fieldRegion == null) {
        break missingId;
      }

      id = R.id.fieldStreet;
      ProfileFieldView fieldStreet = ViewBindings.findChildViewById(rootView, id);
      if (fieldStreet == null) {
        break missingId;
      }

      id = R.id.imgBackArrow;
      ImageView imgBackArrow = ViewBindings.findChildViewById(rootView, id);
      if (imgBackArrow == null) {
        break missingId;
      }

      id = R.id.imgBackArrowBackground;
      ImageView imgBackArrowBackground = ViewBindings.findChildViewById(rootView, id);
      if (imgBackArrowBackground == null) {
        break missingId;
      }

      id = R.id.imgComplete;
      ImageView imgComplete = ViewBindings.findChildViewById(rootView, id);
      if (imgComplete == null) {
        break missingId;
      }

      id = R.id.pbProfile;
      RoundedHorizontalProgressBar pbProfile = ViewBindings.findChildViewById(rootView, id);
      if (pbProfile == null) {
        break missingId;
      }

      id = R.id.progressbar;
      ProgressBar progressbar = ViewBindings.findChildViewById(rootView, id);
      if (progressbar == null) {
        break missingId;
      }

      id = R.id.scrollView;
      // scrollView is looked up after clContent even though it encloses it; the order follows the
      // field names, not the view tree, and each lookup is independent of the others.
      ScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.swGender;
      SwitchView swGender = ViewBindings.findChildViewById(rootView, id);
      if (swGender == null) {
        break missingId;
      }

      id = R.id.tvEmail;
      TextView tvEmail = ViewBindings.findChildViewById(rootView, id);
      if (tvEmail == null) {
        break missingId;
      }

      id = R.id.tvNotificationLabel;
      TextView tvNotificationLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvNotificationLabel == null) {
        break missingId;
      }

      id = R.id.tvRank;
      TextView tvRank = ViewBindings.findChildViewById(rootView, id);
      if (tvRank == null) {
        break missingId;
      }

      // The root cast runs only here, so a root of another type that has every id still throws
      // ClassCastException rather than the missing-view error.
      return new ActivityProfileBinding((ConstraintLayout) rootView, btnChangePassword,
          btnDeleteAccount, btnLogout, btnSaveChanges, clContent, fieldBaseNotes, fieldBirthday,
          fieldCity, fieldCountry, fieldFavoriteBrands, fieldFavoritePerfumes, fieldFirstname,
          fieldFlat, fieldHeadNotes, fieldHeartNotes, fieldHouseNumber, fieldLastname, fieldPhone,
          fieldPostalCode, fieldRegion, fieldStreet, imgBackArrow, imgBackArrowBackground,
          imgComplete, pbProfile, progressbar, scrollView, swGender, tvEmail, tvNotificationLabel,
          tvRank);
    }
    // getResourceName gives the full name in the form package:id/entry, so the message shows the
    // view name rather than the raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    // No binding is returned, and the views already found are dropped; callers see a
    // NullPointerException whose message carries the missing name.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
