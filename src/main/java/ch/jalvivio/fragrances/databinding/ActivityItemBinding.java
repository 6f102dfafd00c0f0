/*
 * Holds typed, non-null references to the views of the _activity_item layout, so callers reach
 * them through fields instead of repeated id lookups. Instances come only from bind, either called
 * directly on an already inflated view or through the two inflate methods, which inflate
 * R.layout._activity_item and pass the root to bind. bind looks up each required id beneath the
 * root in a fixed order and stops at the first one that is absent, throwing with that id's
 * resource name, so a returned object never has a null field. The root itself doubles as
 * itemScreenContainer, and the progress view is wrapped in its own ProgressBarBinding.
 */
package ch.jalvivio.fragrances.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ch.jalvivio.fragrances.R;
import ch.jalvivio.ui.view.ImageVideoView;
import ch.jalvivio.ui.view.ReviewListBlockView;
import ch.jalvivio.ui.view.ratingbar.BaseRatingBar;

/**
 * Final, with a private constructor, so bind is the only source of instances; every field is final
 * and assigned once, so a binding keeps referring to the same view objects for its whole life.
 */
public final class ActivityItemBinding implements ViewBinding {
  /**
   * The inflated top-level view; bind casts the passed view to ConstraintLayout, so a layout whose
   * root is another class fails in bind with ClassCastException and no binding is built.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Public fields named after a layout id hold the view bind found under that id inside the root;
   * none can be null, because bind throws rather than building an object when a lookup fails.
   */
  @NonNull
  public final BaseRatingBar avgRatingBar;

  @NonNull
  public final Button btnAddReview;

  @NonNull
  public final Button btnAuthInfo;

  @NonNull
  public final Button btnProductInfo;

  @NonNull
  public final LinearLayout containerBatchInfo;

  @NonNull
  public final LinearLayout containerCalendarFeatures;

  @NonNull
  public final LinearLayout containerFamilyFeatures;

  @NonNull
  public final LinearLayout containerFeatures;

  @NonNull
  public final LinearLayout containerGenderFeatures;

  @NonNull
  public final ConstraintLayout containerNotes;

  @NonNull
  public final LinearLayout containerParfumeFormat;

  @NonNull
  public final ConstraintLayout containerShortDescription;

  @NonNull
  public final ConstraintLayout headerContainer;

  @NonNull
  public final ImageView imgAddToFavorites;

  @NonNull
  public final ImageView imgAddToLibrary;

  @NonNull
  public final ImageView imgAddToOwned;

  @NonNull
  public final ImageView imgBackArrow;

  @NonNull
  public final ImageView imgBackArrowBackground;

  @NonNull
  public final ImageView imgBonus;

  @NonNull
  public final ImageView imgBonusBg;

  @NonNull
  public final ImageView imgBoxIndicator;

  @NonNull
  public final ImageView imgCalendar;

  @NonNull
  public final ImageView imgDescriptionLabel;

  @NonNull
  public final ImageView imgFamily;

  @NonNull
  public final ImageView imgGender;

  @NonNull
  public final ImageView imgProduct;

  @NonNull
  public final ImageView imgProductHeaderBackground;

  @NonNull
  public final ImageView imgProductShadow;

  /**
   * Not looked up by id: bind assigns the root itself here, so this is the same object getRoot
   * returns.
   */
  @NonNull
  public final ConstraintLayout itemScreenContainer;

  @NonNull
  public final ImageVideoView player;

  @NonNull
  public final LinearLayout productContainer;

  @NonNull
  public final LinearLayout productStatus;

  /**
   * Holds the binding for the progress view rather than the view itself, so that view is reached
   * through this nested binding.
   */
  @NonNull
  public final ProgressBarBinding progressBar;

  @NonNull
  public final ReviewListBlockView reviewListBlock;

  @NonNull
  public final NestedScrollView scrollView;

  @NonNull
  public final Space space;

  @NonNull
  public final LinearLayout totalRateContainer;

  @NonNull
  public final TextView tvAverageRate;

  @NonNull
  public final TextView tvBaseNotes;

  @NonNull
  public final TextView tvBatchNumber;

  @NonNull
  public final TextView tvCalendarFeature;

  @NonNull
  public final TextView tvCountry;

  @NonNull
  public final TextView tvFamilyFeature;

  @NonNull
  public final TextView tvGenderFeature;

  @NonNull
  public final TextView tvHeadNotes;

  @NonNull
  public final TextView tvHeartNotes;

  @NonNull
  public final TextView tvNotesTitle;

  @NonNull
  public final TextView tvParfumeFormat;

  @NonNull
  public final TextView tvProducerName;

  @NonNull
  public final TextView tvProductName;

  @NonNull
  public final TextView tvShortDescription;

  @NonNull
  public final TextView tvTestWarning;

  @NonNull
  public final TextView tvTotalReviews;

  /**
   * Only bind calls this, and only after every lookup has succeeded; it stores each argument
   * unchanged and checks nothing itself, so the non-null guarantee rests entirely on bind.
   */
  private ActivityItemBinding(@NonNull ConstraintLayout rootView, @NonNull BaseRatingBar avgRatingBar,
      @NonNull Button btnAddReview, @NonNull Button btnAuthInfo, @NonNull Button btnProductInfo,
      @NonNull LinearLayout containerBatchInfo, @NonNull LinearLayout containerCalendarFeatures,
      @NonNull LinearLayout containerFamilyFeatures, @NonNull LinearLayout containerFeatures,
      @NonNull LinearLayout containerGenderFeatures, @NonNull ConstraintLayout containerNotes,
      @NonNull LinearLayout containerParfumeFormat,
      @NonNull ConstraintLayout containerShortDescription, @NonNull ConstraintLayout headerContainer,
      @NonNull ImageView imgAddToFavorites, @NonNull ImageView imgAddToLibrary,
      @NonNull ImageView imgAddToOwned, @NonNull ImageView imgBackArrow,
      @NonNull ImageView imgBackArrowBackground, @NonNull ImageView imgBonus,
      @NonNull ImageView imgBonusBg, @NonNull ImageView imgBoxIndicator,
      @NonNull ImageView imgCalendar, @NonNull ImageView imgDescriptionLabel,
      @NonNull ImageView imgFamily, @NonNull ImageView imgGender, @NonNull ImageView imgProduct,
      @NonNull ImageView imgProductHeaderBackground, @NonNull ImageView imgProductShadow,
      @NonNull ConstraintLayout itemScreenContainer, @NonNull ImageVideoView player,
      @NonNull LinearLayout productContainer, @NonNull LinearLayout productStatus,
      @NonNull ProgressBarBinding progressBar, @NonNull ReviewListBlockView reviewListBlock,
      @NonNull NestedScrollView scrollView, @NonNull Space space,
      @NonNull LinearLayout totalRateContainer, @NonNull TextView tvAverageRate,
      @NonNull TextView tvBaseNotes, @NonNull TextView tvBatchNumber,
      @NonNull TextView tvCalendarFeature, @NonNull TextView tvCountry,
      @NonNull TextView tvFamilyFeature, @NonNull TextView tvGenderFeature,
      @NonNull TextView tvHeadNotes, @NonNull TextView tvHeartNotes, @NonNull TextView tvNotesTitle,
      @NonNull TextView tvParfumeFormat, @NonNull TextView tvProducerName,
      @NonNull TextView tvProductName, @NonNull TextView tvShortDescription,
      @NonNull TextView tvTestWarning, @NonNull TextView tvTotalReviews) {
    this.rootView = rootView;
    this.avgRatingBar = avgRatingBar;
    this.btnAddReview = btnAddReview;
    this.btnAuthInfo = btnAuthInfo;
    this.btnProductInfo = btnProductInfo;
    this.containerBatchInfo = containerBatchInfo;
    this.containerCalendarFeatures = containerCalendarFeatures;
    this.containerFamilyFeatures = containerFamilyFeatures;
    this.containerFeatures = containerFeatures;
    this.containerGenderFeatures = containerGenderFeatures;
    this.containerNotes = containerNotes;
    this.containerParfumeFormat = containerParfumeFormat;
    this.containerShortDescription = containerShortDescription;
    this.headerContainer = headerContainer;
    this.imgAddToFavorites = imgAddToFavorites;
    this.imgAddToLibrary = imgAddToLibrary;
    this.imgAddToOwned = imgAddToOwned;
    this.imgBackArrow = imgBackArrow;
    this.imgBackArrowBackground = imgBackArrowBackground;
    this.imgBonus = imgBonus;
    this.imgBonusBg = imgBonusBg;
    this.imgBoxIndicator = imgBoxIndicator;
    this.imgCalendar = imgCalendar;
    this.imgDescriptionLabel = imgDescriptionLabel;
    this.imgFamily = imgFamily;
    this.imgGender = imgGender;
    this.imgProduct = imgProduct;
    this.imgProductHeaderBackground = imgProductHeaderBackground;
    this.imgProductShadow = imgProductShadow;
    this.itemScreenContainer = itemScreenContainer;
    this.player = player;
    this.productContainer = productContainer;
    this.productStatus = productStatus;
    this.progressBar = progressBar;
    this.reviewListBlock = reviewListBlock;
    this.scrollView = scrollView;
    this.space = space;
    this.totalRateContainer = totalRateContainer;
    this.tvAverageRate = tvAverageRate;
    this.tvBaseNotes = tvBaseNotes;
    this.tvBatchNumber = tvBatchNumber;
    this.tvCalendarFeature = tvCalendarFeature;
    this.tvCountry = tvCountry;
    this.tvFamilyFeature = tvFamilyFeature;
    this.tvGenderFeature = tvGenderFeature;
    this.tvHeadNotes = tvHeadNotes;
    this.tvHeartNotes = tvHeartNotes;
    this.tvNotesTitle = tvNotesTitle;
    this.tvParfumeFormat = tvParfumeFormat;
    this.tvProducerName = tvProducerName;
    this.tvProductName = tvProductName;
    this.tvShortDescription = tvShortDescription;
    this.tvTestWarning = tvTestWarning;
    this.tvTotalReviews = tvTotalReviews;
  }

  /**
   * Returns the ConstraintLayout given to the constructor, narrowing ViewBinding's View return
   * type so callers can use it as a ConstraintLayout without a cast.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and without attaching, so the root gets no layout parameters from a
   * parent and the caller must add it to a hierarchy itself.
   */
  @NonNull
  public static ActivityItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When a parent is given, it is passed to LayoutInflater so the root's layout parameters are
   * built for that parent, but attaching is always left to the explicit addView below;
   * attachToParent true with a null parent reaches parent.addView and throws NullPointerException,
   * so a non-null parent is required in that case.
   */
  @NonNull
  public static ActivityItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout._activity_item, parent, false);
    // Adding the view here instead of letting inflate attach it keeps root pointing at the
    // inflated layout, since LayoutInflater returns the parent rather than the inflated view when
    // it attaches.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after attaching, so a missing id throws after the root has already been added to
    // the parent.
    return bind(root);
  }

  /**
   * Checks the required views one at a time in the order below and returns a binding only if all
   * are found; otherwise it throws NullPointerException naming the first missing id, and no partly
   * filled object escapes. It accepts any view inflated from this layout, not only one from
   * inflate.
   */
  @NonNull
  public static ActivityItemBinding bind(@NonNull View rootView) {
    // Declared outside the labeled block so that after a break it still holds the id of the lookup
    // that failed.
    int id;
    // Every failed lookup breaks out of this block to the throw below; the return at its end is
    // the only normal exit.
    missingId: {
      // Setting id before each lookup is what lets the error name the right view: if
      // R.id.tvCountry is absent, id equals R.id.tvCountry when the break runs, and no later id is
      // checked.
      id = R.id.avgRatingBar;
      // findChildViewById searches beneath rootView and gives null when nothing carries the id;
      // its generic result is cast to the declared type on assignment, so a view with the right id
      // but an incompatible class throws ClassCastException instead of breaking out.
      BaseRatingBar avgRatingBar = ViewBindings.findChildViewById(rootView, id);
      if (avgRatingBar == null) {
        break missingId;
      }

      id = R.id.btnAddReview;
      Button btnAddReview = ViewBindings.findChildViewById(rootView, id);
      if (btnAddReview == null) {
        break missingId;
      }

      id = R.id.btnAuthInfo;
      Button btnAuthInfo = ViewBindings.findChildViewById(rootView, id);
      if (btnAuthInfo == null) {
        break missingId;
      }

      id = R.id.btnProductInfo;
      Button btnProductInfo = ViewBindings.findChildViewById(rootView, id);
      if (btnProductInfo == null) {
        break missingId;
      }

      id = R.id.containerBatchInfo;
      LinearLayout containerBatchInfo = ViewBindings.findChildViewById(rootView, id);
      if (containerBatchInfo == null) {
        break missingId;
      }

      id = R.id.containerCalendarFeatures;
      LinearLayout containerCalendarFeatures = ViewBindings.findChildViewById(rootView, id);
      if (containerCalendarFeatures == null) {
        break missingId;
      }

      id = R.id.containerFamilyFeatures;
      LinearLayout containerFamilyFeatures = ViewBindings.findChildViewById(rootView, id);
      if (containerFamilyFeatures == null) {
        break missingId;
      }

      id = R.id.containerFeatures;
      LinearLayout containerFeatures = ViewBindings.findChildViewById(rootView, id);
      if (containerFeatures == null) {
        break missingId;
      }

      id = R.id.containerGenderFeatures;
      LinearLayout containerGenderFeatures = ViewBindings.findChildViewById(rootView, id);
      if (containerGenderFeatures == null) {
        break missingId;
      }

      id = R.id.containerNotes;
      ConstraintLayout containerNotes = ViewBindings.findChildViewById(rootView, id);
      if (containerNotes == null) {
        break missingId;
      }

      id = R.id.containerParfumeFormat;
      LinearLayout containerParfumeFormat = ViewBindings.findChildViewById(rootView, id);
      if (containerParfumeFormat == null) {
        break missingId;
      }

      id = R.id.containerShortDescription;
      ConstraintLayout containerShortDescription = ViewBindings.findChildViewById(rootView, id);
      if (containerShortDescription == null) {
        break missingId;
      }

      id = R.id.headerContainer;
      ConstraintLayout headerContainer = ViewBindings.findChildViewById(rootView, id);
      if (headerContainer == null) {
        break missingId;
      }

      id = R.id.imgAddToFavorites;
      ImageView imgAddToFavorites = ViewBindings.findChildViewById(rootView, id);
      if (imgAddToFavorites == null) {
        break missingId;
      }

      id = R.id.imgAddToLibrary;
      ImageView imgAddToLibrary = ViewBindings.findChildViewById(rootView, id);
      if (imgAddToLibrary == null) {
        break missingId;
      }

      id = R.id.imgAddToOwned;
      ImageView imgAddToOwned = ViewBindings.findChildViewById(rootView, id);
      if (imgAddToOwned == null) {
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

      id = R.id.imgBonus;
      ImageView imgBonus = ViewBindings.findChildViewById(rootView, id);
      if (imgBonus == null) {
        break missingId;
      }

      id = R.id.imgBonusBg;
      ImageView imgBonusBg = ViewBindings.findChildViewById(rootView, id);
      if (imgBonusBg == null) {
        break missingId;
      }

      id = R.id.imgBoxIndicator;
      ImageView imgBoxIndicator = ViewBindings.findChildViewById(rootView, id);
      if (imgBoxIndicator == null) {
        break missingId;
      }

      id = R.id.imgCalendar;
      ImageView imgCalendar = ViewBindings.findChildViewById(rootView, id);
      if (imgCalendar == null) {
        break missingId;
      }

      id = R.id.imgDescriptionLabel;
      ImageView imgDescriptionLabel = ViewBindings.findChildViewById(rootView, id);
      if (imgDescriptionLabel == null) {
        break missingId;
      }

      id = R.id.imgFamily;
      ImageView imgFamily = ViewBindings.findChildViewById(rootView, id);
      if (imgFamily == null) {
        break missingId;
      }

      id = R.id.imgGender;
      ImageView imgGender = ViewBindings.findChildViewById(rootView, id);
      if (imgGender == null) {
        break missingId;
      }

      id = R.id.imgProduct;
      ImageView imgProduct = ViewBindings.findChildViewById(rootView, id);
      if (imgProduct == null) {
        break missingId;
      }

      id = R.id.imgProductHeaderBackground;
      ImageView imgProductHeaderBackground = ViewBindings.findChildViewById(rootView, id);
      if (imgProductHeaderBackground == null) {
        break missingId;
      }

      id = R.id.imgProductShadow;
      ImageView imgProductShadow = ViewBindings.findChildViewById(rootView, id);
      if (imgProductShadow == null) {
        break missingId;
      }

      // The root is used directly with no lookup, so id is left unchanged and this step cannot
      // take the missing-id path; a root that is not a ConstraintLayout throws ClassCastException
      // here.
      ConstraintLayout itemScreenContainer = (ConstraintLayout) rootView;

      id = R.id.player;
      ImageVideoView player = ViewBindings.findChildViewById(rootView, id);
      if (player == null) {
        break missingId;
      }

      id = R.id.productContainer;
      LinearLayout productContainer = ViewBindings.findChildViewById(rootView, id);
      if (productContainer == null) {
        break missingId;
      }

      id = R.id.productStatus;
      LinearLayout productStatus = ViewBindings.findChildViewById(rootView, id);
      if (productStatus == null) {
        break missingId;
      }

      id = R.id.progressBar;
      // Looked up as a plain View because the field stores a binding for it rather than the view;
      // the null check still runs first, so a missing progress view is reported like any other.
      View progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }
      // The nested binding is built as soon as the view is found, so any exception from
      // ProgressBarBinding.bind propagates before the later lookups run.
      ProgressBarBinding binding_progressBar = ProgressBarBinding.bind(progressBar);

      id = R.id.reviewListBlock;
      ReviewListBlockView reviewListBlock = ViewBindings.findChildViewById(rootView, id);
      if (reviewListBlock == null) {
        break missingId;
      }

      id = R.id.scrollView;
      NestedScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.space;
      Space space = ViewBindings.findChildViewById(rootView, id);
      if (space == null) {
        break missingId;
      }

      id = R.id.totalRateContainer;
      LinearLayout totalRateContainer = ViewBindings.findChildViewById(rootView, id);
      if (totalRateContainer == null) {
        break missingId;
      }

      id = R.id.tvAverageRate;
      TextView tvAverageRate = ViewBindings.findChildViewById(rootView, id);
      if (tvAverageRate == null) {
        break missingId;
      }

      id = R.id.tvBaseNotes;
      TextView tvBaseNotes = ViewBindings.findChildViewById(rootView, id);
      if (tvBaseNotes == null) {
        break missingId;
      }

      id = R.id.tvBatchNumber;
      TextView tvBatchNumber = ViewBindings.findChildViewById(rootView, id);
      if (tvBatchNumber == null) {
        break missingId;
      }

      id = R.id.tvCalendarFeature;
      TextView tvCalendarFeature = ViewBindings.findChildViewById(rootView, id);
      if (tvCalendarFeature == null) {
        break missingId;
      }

      id = R.id.tvCountry;
      TextView tvCountry = ViewBindings.findChildViewById(rootView, id);
      if (tvCountry == null) {
        break missingId;
      }

      id = R.id.tvFamilyFeature;
      TextView tvFamilyFeature = ViewBindings.findChildViewById(rootView, id);
      if (tvFamilyFeature == null) {
        break missingId;
      }

      id = R.id.tvGenderFeature;
      TextView tvGenderFeature = ViewBindings.findChildViewById(rootView, id);
      if (tvGenderFeature == null) {
        break missingId;
      }

      id = R.id.tvHeadNotes;
      TextView tvHeadNotes = ViewBindings.findChildViewById(rootView, id);
      if (tvHeadNotes == null) {
        break missingId;
      }

      id = R.id.tvHeartNotes;
      TextView tvHeartNotes = ViewBindings.findChildViewById(rootView, id);
      if (tvHeartNotes == null) {
        break missingId;
      }

      id = R.id.tvNotesTitle;
      TextView tvNotesTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvNotesTitle == null) {
        break missingId;
      }

      id = R.id.tvParfumeFormat;
      TextView tvParfumeFormat = ViewBindings.findChildViewById(rootView, id);
      if (tvParfumeFormat == null) {
        break missingId;
      }

      id = R.id.tvProducerName;
      TextView tvProducerName = ViewBindings.findChildViewById(rootView, id);
      if (tvProducerName == null) {
        break missingId;
      }

      id = R.id.tvProductName;
      TextView tvProductName = ViewBindings.findChildViewById(rootView, id);
      if (tvProductName == null) {
        break missingId;
      }

      id = R.id.tvShortDescription;
      TextView tvShortDescription = ViewBindings.findChildViewById(rootView, id);
      if (tvShortDescription == null) {
        break missingId;
      }

      id = R.id.tvTestWarning;
      TextView tvTestWarning = ViewBindings.findChildViewById(rootView, id);
      if (tvTestWarning == null) {
        break missingId;
      }

      // The last lookup; reaching the return below means every id above was found.
      id = R.id.tvTotalReviews;
      TextView tvTotalReviews = ViewBindings.findChildViewById(rootView, id);
      if (tvTotalReviews == null) {
        break missingId;
      }

      // rootView is cast again for the private root field, and itemScreenContainer fills the
      // public one, so both name the same object. The arguments must follow the constructor's
      // parameter order exactly, since many parameters share a type and a swap would still
      // compile.
      return new ActivityItemBinding((ConstraintLayout) rootView, avgRatingBar, btnAddReview,
          btnAuthInfo, btnProductInfo, containerBatchInfo, containerCalendarFeatures,
          containerFamilyFeatures, containerFeatures, containerGenderFeatures, containerNotes,
          containerParfumeFormat, containerShortDescription, headerContainer, imgAddToFavorites,
          imgAddToLibrary, imgAddToOwned, imgBackArrow, imgBackArrowBackground, imgBonus, imgBonusBg,
          imgBoxIndicator, imgCalendar, imgDescriptionLabel, imgFamily, imgGender, imgProduct,
          imgProductHeaderBackground, imgProductShadow, itemScreenContainer, player,
          productContainer, productStatus, binding_progressBar, reviewListBlock, scrollView, space,
          totalRateContainer, tvAverageRate, tvBaseNotes, tvBatchNumber, tvCalendarFeature,
          tvCountry, tvFamilyFeature, tvGenderFeature, tvHeadNotes, tvHeartNotes, tvNotesTitle,
          tvParfumeFormat, tvProducerName, tvProductName, tvShortDescription, tvTestWarning,
          tvTotalReviews);
    }
    // Reached only through a break; getResourceName turns the failed id into its full resource
    // name in package:type/entry form, so the message names the view rather than a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    // bind never returns null: an absent required view always ends in this exception, with the
    // fixed prefix followed by the resource name found above.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
