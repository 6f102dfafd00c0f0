/* Stand-in for Google Places (not served here): see com.google.android.libraries.places.api.Places. */
package com.google.android.libraries.places.widget;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.android.gms.common.api.Status;
import com.google.android.libraries.places.api.model.AddressComponent;
import com.google.android.libraries.places.api.model.AddressComponents;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.widget.listener.PlaceSelectionListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * An address field: a horizontal LinearLayout holding a search icon (child 0) and an EditText. When
 * the user presses Done, the listener gets a Place whose address is the typed text; its address
 * components come from Android's Geocoder (on a worker thread) where the device has one, else null.
 * An empty text reports Status.RESULT_CANCELED to onError.
 */
public class AutocompleteSupportFragment extends Fragment {
    private final ExecutorService geocoding = Executors.newSingleThreadExecutor();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private List<Place.Field> placeFields = Collections.emptyList();
    private PlaceSelectionListener listener;
    private CharSequence hint;
    private CharSequence text;
    private EditText input;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Context context = inflater.getContext();
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.HORIZONTAL);
        root.addView(new ImageView(context), new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        input = new EditText(context);
        input.setSingleLine(true);
        input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_POSTAL_ADDRESS);
        input.setImeOptions(EditorInfo.IME_ACTION_DONE);
        input.setHint(hint);
        input.setText(text);
        // Unlike the Places widget, which opens a search screen listing predictions from the
        // Places API, this stub has no prediction list: pressing Done or Enter reports the typed
        // text itself.
        input.setOnEditorActionListener((view, actionId, event) -> {
            boolean enter = event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER
                    && event.getAction() == KeyEvent.ACTION_DOWN;
            if (actionId != EditorInfo.IME_ACTION_DONE && !enter) return false;
            selectTypedPlace(view.getText().toString().trim());
            return true;
        });
        root.addView(input, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        return root;
    }

    @Override
    public void onDestroy() {
        geocoding.shutdownNow();
        super.onDestroy();
    }

    public void setHint(CharSequence hint) {
        this.hint = hint;
        if (input != null) input.setHint(hint);
    }

    public void setText(CharSequence text) {
        this.text = text;
        if (input != null) input.setText(text);
    }

    /** Which members the reported Place fills in. */
    public void setPlaceFields(List<Place.Field> placeFields) {
        this.placeFields = new ArrayList<>(placeFields);
    }

    public void setOnPlaceSelectedListener(PlaceSelectionListener listener) {
        this.listener = listener;
    }

    private void selectTypedPlace(String typed) {
        text = typed;
        if (listener == null) return;
        if (typed.isEmpty()) {
            listener.onError(Status.RESULT_CANCELED);
            return;
        }
        // The reported address is the typed text exactly as entered, not a formatted address from
        // the Places API.
        final String address = placeFields.contains(Place.Field.ADDRESS) ? typed : null;
        if (!placeFields.contains(Place.Field.ADDRESS_COMPONENTS) || !Geocoder.isPresent()) {
            listener.onPlaceSelected(new Place(address, null));
            return;
        }
        final Geocoder geocoder = new Geocoder(requireContext().getApplicationContext());
        // The components come from the device Geocoder's first match instead of the Places API,
        // and are null when it finds nothing or the lookup throws.
        geocoding.execute(() -> {
            final AddressComponents components = lookUp(geocoder, typed);
            mainHandler.post(() -> {
                if (isAdded() && listener != null) listener.onPlaceSelected(new Place(address, components));
            });
        });
    }

    /** The parts of the geocoder's best match, with the type names of the Places API; null if none. */
    @SuppressWarnings("deprecation")
    private static AddressComponents lookUp(Geocoder geocoder, String typed) {
        List<Address> found;
        try {
            found = geocoder.getFromLocationName(typed, 1);
        } catch (IOException | IllegalArgumentException e) {
            return null;
        }
        if (found == null || found.isEmpty()) return null;
        Address match = found.get(0);
        List<AddressComponent> parts = new ArrayList<>();
        add(parts, match.getSubThoroughfare(), "street_number");
        add(parts, match.getThoroughfare(), "route");
        add(parts, match.getLocality(), "locality", "political");
        add(parts, match.getAdminArea(), "administrative_area_level_1", "political");
        add(parts, match.getCountryName(), "country", "political");
        add(parts, match.getPostalCode(), "postal_code");
        return new AddressComponents(parts);
    }

    private static void add(List<AddressComponent> parts, String name, String... types) {
        if (name != null && !name.isEmpty()) parts.add(new AddressComponent(name, Arrays.asList(types)));
    }
}
