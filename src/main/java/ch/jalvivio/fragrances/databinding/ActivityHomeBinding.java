/*
 * Holds typed references to the views of the home screen layout, whose root is a DrawerLayout, so
 * callers can reach each widget without repeated lookups. Both inflate methods inflate the layout
 * and hand the root to bind. bind looks up each child view by ID in a fixed order and builds the
 * binding only if every one is found. If any lookup fails, it throws instead of returning a
 * partially filled binding, so every public field of a returned instance is non-null.
 */
package ch.jalvivio.fragrances.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ch.jalvivio.fragrances.R;

import com.google.android.material.navigation.NavigationView;

public final class ActivityHomeBinding implements ViewBinding {
    /**
     * Kept private and exposed only through getRoot. It is the same object as the public
     * drawerLayout field, because bind casts the one root view into both.
     */
    @NonNull
    private final DrawerLayout rootView;

    @NonNull
    public final Button btnTapNfc;

    /**
     * Not looked up by ID: bind fills it by casting the root view itself, so it always equals
     * getRoot().
     */
    @NonNull
    public final DrawerLayout drawerLayout;

    @NonNull
    public final ImageView imgBottomBackground;

    @NonNull
    public final ImageButton imgFindByPhoto;

    @NonNull
    public final ImageButton imgLibrary;

    @NonNull
    public final ImageView imgPhone;

    @NonNull
    public final ImageButton imgReadingHistory;

    @NonNull
    public final NavigationView navView;

    @NonNull
    public final Space space;

    @NonNull
    public final FrameLayout toolbarFragment;

    @NonNull
    public final TextView tvBonusAmount;

    @NonNull
    public final TextView tvBonusEnd;

    @NonNull
    public final TextView tvBonusStart;

    @NonNull
    public final TextView tvFindByPhoto;

    @NonNull
    public final TextView tvGetStartedLabel;

    @NonNull
    public final TextView tvLibrary;

    @NonNull
    public final TextView tvReadingHistory;

    @NonNull
    public final TextView tvSubTitle;

    @NonNull
    public final TextView tvTapNfcDescription;

    @NonNull
    public final TextView tvTitle;

    /**
     * vLeft and vRight are typed as plain View, so any widget type carrying those IDs satisfies
     * the lookup.
     */
    @NonNull
    public final View vLeft;

    @NonNull
    public final View vRight;

    /**
     * Private, so bind is the only way to build an instance, and it calls this only after every
     * lookup has succeeded.
     */
    private ActivityHomeBinding(@NonNull DrawerLayout rootView, @NonNull Button btnTapNfc,
            @NonNull DrawerLayout drawerLayout, @NonNull ImageView imgBottomBackground,
            @NonNull ImageButton imgFindByPhoto, @NonNull ImageButton imgLibrary, @NonNull ImageView imgPhone,
            @NonNull ImageButton imgReadingHistory, @NonNull NavigationView navView, @NonNull Space space,
            @NonNull FrameLayout toolbarFragment, @NonNull TextView tvBonusAmount, @NonNull TextView tvBonusEnd,
            @NonNull TextView tvBonusStart, @NonNull TextView tvFindByPhoto, @NonNull TextView tvGetStartedLabel,
            @NonNull TextView tvLibrary, @NonNull TextView tvReadingHistory, @NonNull TextView tvSubTitle,
            @NonNull TextView tvTapNfcDescription, @NonNull TextView tvTitle, @NonNull View vLeft,
            @NonNull View vRight) {
        this.rootView = rootView;
        this.btnTapNfc = btnTapNfc;
        this.drawerLayout = drawerLayout;
        this.imgBottomBackground = imgBottomBackground;
        this.imgFindByPhoto = imgFindByPhoto;
        this.imgLibrary = imgLibrary;
        this.imgPhone = imgPhone;
        this.imgReadingHistory = imgReadingHistory;
        this.navView = navView;
        this.space = space;
        this.toolbarFragment = toolbarFragment;
        this.tvBonusAmount = tvBonusAmount;
        this.tvBonusEnd = tvBonusEnd;
        this.tvBonusStart = tvBonusStart;
        this.tvFindByPhoto = tvFindByPhoto;
        this.tvGetStartedLabel = tvGetStartedLabel;
        this.tvLibrary = tvLibrary;
        this.tvReadingHistory = tvReadingHistory;
        this.tvSubTitle = tvSubTitle;
        this.tvTapNfcDescription = tvTapNfcDescription;
        this.tvTitle = tvTitle;
        this.vLeft = vLeft;
        this.vRight = vRight;
    }

    @Override
    @NonNull
    public DrawerLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityHomeBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityHomeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Always inflates with attachToRoot false so the returned view is the layout's own root
        // rather than the parent. Attaching is then done separately, so bind always receives the
        // DrawerLayout root.
        View root = inflater.inflate(R.layout._activity_home, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityHomeBinding bind(@NonNull View rootView) {
        // Holds the ID of the lookup in progress, so that after a break out of the labeled block
        // it still names the view that was not found.
        int id;
        // Each failed lookup breaks out of this labeled block to the error path below. Reaching
        // the return at the end of the block means every required view exists.
        missingId: {
            id = R.id.btnTapNfc;
            // Searches the children of rootView for the ID. The lookups run in a fixed order, so
            // only the first missing ID is reported even if several are absent.
            Button btnTapNfc = ViewBindings.findChildViewById(rootView, id);
            if (btnTapNfc == null) {
                break missingId;
            }

            // Assumes the root passed in is a DrawerLayout. A different root type fails here with
            // a ClassCastException, not with the missing-view error.
            DrawerLayout drawerLayout = (DrawerLayout) rootView;

            id = R.id.imgBottomBackground;
            ImageView imgBottomBackground = ViewBindings.findChildViewById(rootView, id);
            if (imgBottomBackground == null) {
                break missingId;
            }

            id = R.id.imgFindByPhoto;
            ImageButton imgFindByPhoto = ViewBindings.findChildViewById(rootView, id);
            if (imgFindByPhoto == null) {
                break missingId;
            }

            id = R.id.imgLibrary;
            ImageButton imgLibrary = ViewBindings.findChildViewById(rootView, id);
            if (imgLibrary == null) {
                break missingId;
            }

            id = R.id.imgPhone;
            ImageView imgPhone = ViewBindings.findChildViewById(rootView, id);
            if (imgPhone == null) {
                break missingId;
            }

            id = R.id.imgReadingHistory;
            ImageButton imgReadingHistory = ViewBindings.findChildViewById(rootView, id);
            if (imgReadingHistory == null) {
                break missingId;
            }

            id = R.id.navView;
            NavigationView navView = ViewBindings.findChildViewById(rootView, id);
            if (navView == null) {
                break missingId;
            }

            id = R.id.space;
            Space space = ViewBindings.findChildViewById(rootView, id);
            if (space == null) {
                break missingId;
            }

            // The layout ID toolbar_fragment maps to the camel-case field toolbarFragment.
            id = R.id.toolbar_fragment;
            FrameLayout toolbarFragment = ViewBindings.findChildViewById(rootView, id);
            if (toolbarFragment == null) {
                break missingId;
            }

            id = R.id.tvBonusAmount;
            TextView tvBonusAmount = ViewBindings.findChildViewById(rootView, id);
            if (tvBonusAmount == null) {
                break missingId;
            }

            id = R.id.tvBonusEnd;
            TextView tvBonusEnd = ViewBindings.findChildViewById(rootView, id);
            if (tvBonusEnd == null) {
                break missingId;
            }

            id = R.id.tvBonusStart;
            TextView tvBonusStart = ViewBindings.findChildViewById(rootView, id);
            if (tvBonusStart == null) {
                break missingId;
            }

            id = R.id.tvFindByPhoto;
            TextView tvFindByPhoto = ViewBindings.findChildViewById(rootView, id);
            if (tvFindByPhoto == null) {
                break missingId;
            }

            id = R.id.tvGetStartedLabel;
            TextView tvGetStartedLabel = ViewBindings.findChildViewById(rootView, id);
            if (tvGetStartedLabel == null) {
                break missingId;
            }

            id = R.id.tvLibrary;
            TextView tvLibrary = ViewBindings.findChildViewById(rootView, id);
            if (tvLibrary == null) {
                break missingId;
            }

            id = R.id.tvReadingHistory;
            TextView tvReadingHistory = ViewBindings.findChildViewById(rootView, id);
            if (tvReadingHistory == null) {
                break missingId;
            }

            id = R.id.tvSubTitle;
            TextView tvSubTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvSubTitle == null) {
                break missingId;
            }

            id = R.id.tvTapNfcDescription;
            TextView tvTapNfcDescription = ViewBindings.findChildViewById(rootView, id);
            if (tvTapNfcDescription == null) {
                break missingId;
            }

            id = R.id.tvTitle;
            TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvTitle == null) {
                break missingId;
            }

            id = R.id.vLeft;
            View vLeft = ViewBindings.findChildViewById(rootView, id);
            if (vLeft == null) {
                break missingId;
            }

            id = R.id.vRight;
            View vRight = ViewBindings.findChildViewById(rootView, id);
            if (vRight == null) {
                break missingId;
            }

            // The root is cast again for the private rootView field, so rootView and drawerLayout
            // refer to the same view.
            return new ActivityHomeBinding((DrawerLayout) rootView, btnTapNfc, drawerLayout, imgBottomBackground,
                    imgFindByPhoto, imgLibrary, imgPhone, imgReadingHistory, navView, space, toolbarFragment,
                    tvBonusAmount, tvBonusEnd, tvBonusStart, tvFindByPhoto, tvGetStartedLabel, tvLibrary,
                    tvReadingHistory, tvSubTitle, tvTapNfcDescription, tvTitle, vLeft, vRight);
        }
        // Only reached after a break, with id still set to the lookup that failed. For example, if
        // every view before imgPhone is found but imgPhone is absent, id is R.id.imgPhone.
        // getResourceName then yields the full name in package:id/imgPhone form for the message.
        String missingId = rootView.getResources().getResourceName(id);
        // Failing here means callers never receive a binding with null fields, which matches the
        // NonNull annotations on every field.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
