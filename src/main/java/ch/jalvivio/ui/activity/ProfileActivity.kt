/*
 * Shows and edits the signed-in user's profile. Each onStart fetches the profile from the server
 * with authToken and fills the form. A completion bar and a rank label follow how many of the
 * sixteen fields hold text. The birthday comes from a date picker, and the address comes from a
 * Places autocomplete fragment whose parsed parts are written into uploadProfileModel. Save
 * validates the form, copies field text into that same model and sends it. Logout and account
 * deletion both end in a logout request that, on success, restarts at SignUpActivity in a cleared
 * task.
 */
package ch.jalvivio.ui.activity

import android.app.AlertDialog
import android.app.DatePickerDialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import ch.jalvivio.core.setSafeOnClickListener
import ch.jalvivio.fragrances.R
import ch.jalvivio.fragrances.databinding.ActivityProfileBinding
import ch.jalvivio.model.BaseResponseModel
import ch.jalvivio.model.LoginCredential
import ch.jalvivio.model.Profile
import ch.jalvivio.network.controller.AccountController
import ch.jalvivio.network.listener.HttpResponseListener
import ch.jalvivio.service.AuthenticationService
import ch.jalvivio.ui.fragment.ToolBarFragment
import ch.jalvivio.ui.view.ProfileFieldView
import ch.jalvivio.util.FormatUtil
import ch.jalvivio.util.SharedManager
import ch.jalvivio.util.SnackBarUtil
import ch.jalvivio.util.TimeUtil
import ch.jalvivio.util.ValidationUtil
import com.google.android.gms.common.api.Status
import com.google.android.libraries.places.api.Places
import com.google.android.libraries.places.api.model.AddressComponent
import com.google.android.libraries.places.api.model.AddressComponents
import com.google.android.libraries.places.api.model.Place
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsRequest
import com.google.android.libraries.places.api.net.PlacesClient
import com.google.android.libraries.places.widget.AutocompleteSupportFragment
import com.google.android.libraries.places.widget.listener.PlaceSelectionListener
import com.google.android.material.snackbar.Snackbar
import com.google.gson.Gson
import java.util.Calendar
import java.util.GregorianCalendar
import java.util.Locale
import kotlin.ranges.IntRange
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Every server call here passes authToken, which this class reads but never sets.
 */
class ProfileActivity : BaseBonusActivity() {

    companion object {
        /**
         * Kept in the companion, so all instances share it. initViews sets it to fieldList.size
         * times 100, which is 1600 for the sixteen fields, and changeCurrentProgress compares
         * against it for the complete state.
         */
        private var progressValueMax = 0

        /**
         * Both ranges are in progress units of 100 per filled field. Zero to two fields count as
         * novice, three to fifteen as beginner, and only all sixteen (1600) reach the complete
         * branch. Because values move in steps of 100, nothing falls between 200 and 300.
         */
        private val PROGRESS_NOVICE_RANGE = IntRange(0, 200)
        private val PROGRESS_BEGINNER_RANGE = IntRange(300, 1500)

        /**
         * Each filled field is worth this many units, so the bar's maximum is the field count
         * times 100.
         */
        private const val PROGRESS_VALUE_MULTIPLIER = 100
        private const val PROGRESS_VALUE_MIN = 200

        /**
         * These are Places address-component type strings. Country, region and city count only
         * when the component also carries the political type, while street, street number and
         * postal code match on their own type alone.
         */
        private const val TYPE_POLITICAL = "political"

        private const val TYPE_COUNTRY = "country"
        private const val TYPE_REGION = "administrative_area_level_1"
        private const val TYPE_CITY = "locality"
        private const val TYPE_STREET = "route"
        private const val TYPE_STREET_NUMBER = "street_number"
        private const val TYPE_ZIP_CODE = "postal_code"

        /**
         * Delay after which the task posted by showProgressBar hides the overlay, whether or not
         * the request has answered.
         */
        private const val HIDE_PROGRESS_MS = 1000L
    }

    /**
     * One controller instance serves the load, update and delete calls.
     */
    private val accountController = AccountController()

    /**
     * Birthday candidate tested by validateFields. The picker replaces it only with a date that
     * lies before now.
     */
    private lateinit var calendar: Calendar
    private lateinit var fragmentPlaces: AutocompleteSupportFragment
    private lateinit var predictionRequestBuilder: FindAutocompletePredictionsRequest.Builder
    private lateinit var placesClient: PlacesClient
    private lateinit var toolBarFragment: ToolBarFragment

    /**
     * Formatted birthday text that Save uploads. It is set from the loaded profile or from an
     * accepted pick.
     */
    private var chosenDate: String? = null

    /**
     * Last server copy of the profile, or an empty Profile after a failed load or a non-401 error.
     * updateAddressTable and the change-password button read it.
     */
    private var receivedProfile: Profile? = null
    /**
     * The object that Save uploads. After a successful load it is the same instance as
     * receivedProfile, so any edit to it also changes receivedProfile.
     */
    private var uploadProfileModel: Profile = Profile()
    /**
     * Bonus lists moved out of the loaded profile by updateOptionLists. bonusmask is also
     * refreshed from a successful update response.
     */
    private var bonusPointList: ArrayList<Profile.BonusPoint>? = null
    private var bonusmask: ArrayList<String>? = null
    private lateinit var fieldList: List<ProfileFieldView>
    /**
     * Set only after a successful save. onBackPressed uses it to return RESULT_CODE_PROFILE to the
     * caller.
     */
    private var isProfileChanged: Boolean = false
    /**
     * Count from the last checkFilledFields run, which is fed to changeCurrentProgress.
     */
    private var filledFields: Int = 0

    private var _binding: ActivityProfileBinding? = null
    /**
     * Assigned in onCreate before anything else. Reading binding before that throws.
     */
    private val binding get() = _binding!!

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        _binding = ActivityProfileBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // initViews must run after setContentView, because it reads bound views and the
        // autocomplete fragment from the inflated layout.
        initViews()
        initPlacesClient()
    }

    override fun onStart() {
        super.onStart()
        // Runs on every start, including a return from PasswordRecoveryActivity or HomeActivity.
        // Each time, unsaved edits in the form are replaced by the server copy.
        getProfile()
    }

    override fun onBackPressed() {
        // Only a successful save sets the flag, so backing out after unsaved edits leaves the
        // default result.
        if (isProfileChanged) {
            setResult(MenuActivity.RESULT_CODE_PROFILE)
        }
        super.onBackPressed()
    }

    private fun initViews() {
        // The list size sets progressValueMax, but the rank ranges are fixed. With a seventeenth
        // field, sixteen filled fields (1600) would match no branch in changeCurrentProgress.
        fieldList = listOf(
            binding.fieldFirstname,
            binding.fieldLastname,
            binding.fieldBirthday,
            binding.fieldPhone,
            binding.fieldCountry,
            binding.fieldRegion,
            binding.fieldCity,
            binding.fieldStreet,
            binding.fieldHouseNumber,
            binding.fieldFlat,
            binding.fieldPostalCode,
            binding.fieldHeadNotes,
            binding.fieldHeartNotes,
            binding.fieldBaseNotes,
            binding.fieldFavoriteBrands,
            binding.fieldFavoritePerfumes
        )

        progressValueMax = (fieldList.size * PROGRESS_VALUE_MULTIPLIER)
        binding.pbProfile.max = progressValueMax
        binding.pbProfile.minValue = PROGRESS_VALUE_MIN

        // initAutoCompleteFragment must come before initListeners, which attaches a listener to
        // the fragmentPlaces it assigns. fieldList must already exist when the progress listeners
        // are attached.
        initAutoCompleteFragment()
        initListeners()
        initGenderView()
        initFieldsIme()

        val bundle = intent.extras
        // Set by the launching screen for a first-time run. The user cannot go back, log out or
        // change the password here, and tapping the notification label leads on to HomeActivity.
        if (bundle != null && bundle.getBoolean("is_first_time_launch")) {
            val listener = View.OnClickListener { HomeActivity.start(this) }
            binding.btnChangePassword.visibility = View.GONE
            binding.btnLogout.visibility = View.GONE
            binding.tvNotificationLabel.visibility = View.VISIBLE

            // Re-anchors the first-name field below the now visible notification label, using the
            // default_dimen_16 margin. Cloning the current constraints first keeps all other
            // constraints as laid out.
            val set = ConstraintSet().apply {
                clone(binding.clContent)
                connect(
                    R.id.fieldFirstname,
                    ConstraintSet.TOP,
                    R.id.tvNotificationLabel,
                    ConstraintSet.BOTTOM,
                    resources.getDimension(R.dimen.default_dimen_16).toInt()
                )
            }
            set.applyTo(binding.clContent)

            binding.tvNotificationLabel.setSafeOnClickListener(listener)
            // No click listener is attached to the arrow in this branch, and INVISIBLE keeps its
            // space in the layout.
            binding.imgBackArrowBackground.visibility = View.INVISIBLE
            binding.imgBackArrow.visibility = View.INVISIBLE
        } else {
            initBackArrowButton()
        }
    }

    private fun initBackArrowButton() {
        binding.imgBackArrowBackground.setSafeOnClickListener { onBackPressed() }
    }

    private fun initGenderView() {
        val genderOptions = resources.getStringArray(R.array.genders)
        // Titles are set only when the resource holds exactly two entries. updateFields still
        // reads index 0 as the default gender.
        if (genderOptions.size == 2) {
            binding.swGender.setTitles(Pair(genderOptions[0], genderOptions[1]))
        }
    }

    private fun initListeners() {
        calendar = GregorianCalendar.getInstance(Locale.getDefault())
        // Only an accepted pick is stored in the shared calendar field, and validateFields later
        // checks that same instance, so it holds the last accepted date. If nothing was picked, it
        // still holds the moment initListeners ran, which is already in the past at save time.
        val dateSetListener = DatePickerDialog.OnDateSetListener { _, year, month, dayOfMonth ->
            val picked = GregorianCalendar.getInstance(Locale.getDefault())
            // DatePicker months are 0-based like Calendar.MONTH, so the values go in unchanged.
            // The hour and minute keep the time at which the pick was made.
            picked.set(Calendar.YEAR, year)
            picked.set(Calendar.MONTH, month)
            picked.set(Calendar.DAY_OF_MONTH, dayOfMonth)
            // Example: picking today gives a moment created before the check's own current time,
            // so today is accepted unless both fall in the same millisecond. Tomorrow is always
            // rejected.
            if (isDateValid(picked)) {
                calendar = picked
                updateDate(calendar)
            } else {
                // A rejected date leaves calendar, chosenDate and the field text as they were.
                SnackBarUtil.show(this, getString(R.string.profile_date_in_past), Snackbar.LENGTH_SHORT, false)
            }
        }

        binding.fieldBirthday.setSafeOnClickListener {
            // Despite its name, this is the current moment, so the dialog always opens on today's
            // date rather than on the saved birthday.
            val currentBirthDayDate = getCurrentDate()
            DatePickerDialog(
                this, dateSetListener,
                currentBirthDayDate[Calendar.YEAR],
                currentBirthDayDate[Calendar.MONTH],
                currentBirthDayDate[Calendar.DAY_OF_MONTH]
            ).show()
        }

        binding.btnSaveChanges.setSafeOnClickListener { validateFields() }
        binding.btnDeleteAccount.setSafeOnClickListener { askToDeleteAccount() }
        binding.btnLogout.setSafeOnClickListener { logout() }
        binding.btnChangePassword.setSafeOnClickListener {
            // Falls back to an empty email while the profile has not loaded.
            PasswordRecoveryActivity.start(this, receivedProfile?.email ?: "")
        }

        // The Place carries address and addressComponents only because initAutoCompleteFragment
        // requested the ADDRESS and ADDRESS_COMPONENTS fields.
        fragmentPlaces.setOnPlaceSelectedListener(object : PlaceSelectionListener {
            override fun onPlaceSelected(place: Place) {
                // formattedAddress is set even when the components are null. In that case
                // parseAddressComponents changes nothing else.
                uploadProfileModel.formattedAddress = place.address
                setAddressText(place.address)
                parseAddressComponents(place.addressComponents)
            }

            override fun onError(status: Status) {
                Log.e("places", "Error. Place selected")
                Log.e("places", "Status - ${status.statusMessage}")
            }
        })

        initProfileProgressListener()
    }

    private fun checkFilledFields() {
        // Counts fields that hold text. With all sixteen filled the result is 16, which gives 1600
        // progress.
        var fieldCounter = 0
        fieldList.forEach { view ->
            if (view.isNotEmpty()) fieldCounter += 1
        }
        filledFields = fieldCounter
    }

    private fun initProfileProgressListener() {
        fieldList.forEach { view ->
            view.setTextChangedListener {
                checkFilledFields()
                changeCurrentProgress(filledFields)
            }
        }
    }

    private fun changeCurrentProgress(value: Int) {
        // Example: five filled fields give 500, which lies in the beginner range. The beginner
        // colours and label are set, the complete icon is hidden, and the bar then animates to
        // 500.
        val progressValue = (value * PROGRESS_VALUE_MULTIPLIER)

        when (progressValue) {
            in PROGRESS_NOVICE_RANGE -> {
                binding.pbProfile.setProgressColors(
                    getColor(R.color.profile_progress_novice_gradient_start),
                    getColor(R.color.profile_progress_novice_gradient_end)
                )
                binding.tvRank.text = getString(R.string.profile_progress_novice)
                binding.imgComplete.visibility = View.GONE
            }
            in PROGRESS_BEGINNER_RANGE -> {
                binding.pbProfile.setProgressColors(
                    getColor(R.color.profile_progress_beginner_gradient_start),
                    getColor(R.color.profile_progress_beginner_gradient_end)
                )
                binding.tvRank.text = getString(R.string.profile_progress_beginner)
                binding.imgComplete.visibility = View.GONE
            }
            // Matches only the exact maximum. The two ranges above cover every lower multiple of
            // 100 for sixteen fields.
            progressValueMax -> {
                binding.pbProfile.setProgressColors(
                    getColor(R.color.profile_progress_complete_gradient_start),
                    getColor(R.color.profile_progress_complete_gradient_end)
                )
                binding.tvRank.text = getString(R.string.profile_progress_complete)
                binding.imgComplete.visibility = View.VISIBLE
            }
        }

        // The 400 ms animation runs even when no branch matched, which leaves the previous colours
        // and label in place.
        binding.pbProfile.animateProgress(400L, progressValue)
    }

    private fun parseAddressComponents(addressComponents: AddressComponents?) {
        Log.i("places", "Address components - ${Gson().toJson(addressComponents)}")
        // When the place has no components, nothing is cleared or parsed. Otherwise country,
        // region, city, street and house number are cleared first, so parts missing from the new
        // place do not linger. Zip and flat are not cleared, so the old postal code stays when the
        // new place has none.
        addressComponents?.asList()?.let { list ->
            clearAddressRows()
            // A component can match several checks, and a later component of the same type
            // overwrites an earlier one.
            list.forEach { component ->
                if (component.types.contains(TYPE_POLITICAL) && component.types.contains(
                        TYPE_COUNTRY
                    )
                ) {
                    uploadProfileModel.country = component.name
                }

                if (component.types.contains(TYPE_POLITICAL) && component.types.contains(
                        TYPE_REGION
                    )
                ) {
                    uploadProfileModel.region = component.name
                }

                if (component.types.contains(TYPE_POLITICAL) && component.types.contains(TYPE_CITY)
                ) {
                    uploadProfileModel.city = component.name
                }

                if (component.types.contains(TYPE_STREET)) {
                    uploadProfileModel.street = component.name
                }

                if (component.types.contains(TYPE_STREET_NUMBER)) {
                    uploadProfileModel.houseNumber = component.name
                }

                if (component.types.contains(TYPE_ZIP_CODE)) {
                    uploadProfileModel.zip = component.name
                }
            }
            // Displays the parsed values through receivedProfile, which shows them only while it
            // is the same object as uploadProfileModel.
            updateAddressTable()
        }
    }

    private fun clearAddressRows() {
        uploadProfileModel.country = null
        uploadProfileModel.region = null
        uploadProfileModel.city = null
        uploadProfileModel.street = null
        uploadProfileModel.houseNumber = null
    }

    /**
     * Reads receivedProfile, not uploadProfileModel; after a successful load the two are one
     * object. The flat number is shown from the same source, although parsing never sets it.
     */
    private fun updateAddressTable() {
        binding.fieldCountry.text = receivedProfile?.country
        binding.fieldRegion.text = receivedProfile?.region
        binding.fieldCity.text = receivedProfile?.city
        binding.fieldStreet.text = receivedProfile?.street
        binding.fieldHouseNumber.text = receivedProfile?.houseNumber
        binding.fieldFlat.text = receivedProfile?.flatNumber
        binding.fieldPostalCode.text = receivedProfile?.zip

        setAddressText(receivedProfile?.formattedAddress)
    }

    private fun initPlacesClient() {
        placesClient = Places.createClient(this)
        predictionRequestBuilder = FindAutocompletePredictionsRequest.builder()
    }

    private fun initAutoCompleteFragment() {
        // Throws if the layout holds no fragment with this id, because the result is cast to a
        // non-null type.
        fragmentPlaces = supportFragmentManager.findFragmentById(R.id.autocompleteFragment)
                as AutocompleteSupportFragment
        ResourcesCompat.getFont(this, R.font.proxima_nova_regular)
        // Left, top and bottom padding are 8dp and the right padding is 0, all converted to pixels
        // for setPadding.
        val imageSearchLeft = FormatUtil.dpToPixels(8, resources)
        val imageSearchTop = FormatUtil.dpToPixels(8, resources)
        val imageSearchRight = FormatUtil.dpToPixels(0, resources)
        val imageSearchBottom = FormatUtil.dpToPixels(8, resources)

        fragmentPlaces.apply {
            setHint(this@ProfileActivity.getString(R.string.profile_location_hint))
            setPlaceFields(
                arrayListOf(Place.Field.ID, Place.Field.NAME, Place.Field.ADDRESS_COMPONENTS, Place.Field.ADDRESS)
            )

            // The search icon is the first child of the fragment's root layout
            val layoutImageSearch = view as LinearLayout
            val imageSearch = layoutImageSearch.getChildAt(0) as ImageView
            imageSearch.setImageDrawable(ContextCompat.getDrawable(this@ProfileActivity, R.drawable.ic_search_gray))
            imageSearch.setPadding(imageSearchLeft, imageSearchTop, imageSearchRight, imageSearchBottom)
        }
    }

    private fun resetErrors() {
        // Clears the messages from the previous save attempt. Only the phone check sets one again.
        binding.fieldBirthday.error = null
        binding.fieldPhone.error = null
        binding.fieldCity.error = null
        binding.fieldCountry.error = null
        binding.fieldPostalCode.error = null
        binding.fieldFirstname.error = null
        binding.fieldLastname.error = null
    }

    /**
     * True only for moments strictly before now. The caller's calendar is tested, not necessarily
     * the calendar field.
     */
    private fun isDateValid(calendar: Calendar): Boolean = calendar.before(getCurrentDate())

    private fun updateDate(calendar: Calendar) {
        // The same formatted string goes to the field and to chosenDate, which validateFields
        // uploads.
        val date = TimeUtil.formatDate(calendar)
        binding.fieldBirthday.text = date
        chosenDate = date
    }

    /**
     * A new GregorianCalendar already holds the current time; setting timeInMillis restates it
     * from System.currentTimeMillis.
     */
    private fun getCurrentDate(): Calendar = GregorianCalendar().apply {
        timeInMillis = System.currentTimeMillis()
    }

    private fun getProfile() {
        // The overlay blocks touches and is hidden by the success path, by onFailure, or by the
        // delayed task after HIDE_PROGRESS_MS. The error-code branch relies on the delayed task
        // alone.
        showProgressBar()
        accountController.getProfile(authToken, object : Callback<Profile> {

            override fun onResponse(call: Call<Profile>, response: Response<Profile>) {
                if (response.isSuccessful) {
                    // A successful response with no body changes nothing.
                    response.body()?.let { profile ->
                        receivedProfile = profile
                        // Both fields share this instance from here on, so updateOptionLists,
                        // address parsing and Save also edit receivedProfile.
                        uploadProfileModel = profile
                        updateOptionLists()
                        updateFields(profile)
                        hideProgressBar()
                    }
                } else if (response.code() != 401) {
                    receivedProfile = Profile()
                }
            }

            override fun onFailure(call: Call<Profile>, t: Throwable) {
                hideProgressBar()
                receivedProfile = Profile()
                SnackBarUtil.show(
                    this@ProfileActivity,
                    getString(R.string.toast_check_internet_connection),
                    Snackbar.LENGTH_LONG,
                    false
                )
            }

        })
    }

    private fun showProgressBar() {
        // The hide is posted before the overlay is shown, so the overlay and the touch block last
        // about one second at most even on a slow response. A callback that hides it again only
        // repeats the same state.
        hideProgressBarAfter(HIDE_PROGRESS_MS)
        binding.progressbar.visibility = View.VISIBLE
        // With FLAG_NOT_TOUCHABLE the window ignores all touches until hideProgressBar clears the
        // flag.
        window.setFlags(
            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
        )
    }

    private fun hideProgressBar() {
        binding.progressbar.visibility = View.GONE
        window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
    }

    private fun updateFields(profile: Profile) {
        binding.fieldFirstname.text = profile.firstname
        binding.fieldLastname.text = profile.lastname
        // chosenDate mirrors the stored text, so a save without a new pick sends the loaded date
        // back. calendar is not updated here, so validation then tests the moment initListeners
        // ran.
        binding.fieldBirthday.text = profile.dateOfBirth
        chosenDate = profile.dateOfBirth

        val genderOptions = resources.getStringArray(R.array.genders)
        // A null gender selects the first resource entry.
        binding.swGender.setState(profile.gender ?: genderOptions[0])

        binding.fieldPhone.text = profile.phone

        binding.fieldCountry.text = profile.country
        binding.fieldRegion.text = profile.region
        binding.fieldCity.text = profile.city
        binding.fieldStreet.text = profile.street
        binding.fieldHouseNumber.text = profile.houseNumber
        binding.fieldFlat.text = profile.flatNumber
        binding.fieldPostalCode.text = profile.zip

        setAddressText(profile.formattedAddress)
        // This count runs before the fragrance fields below are filled.
        checkFilledFields()
        changeCurrentProgress(filledFields)

        // Fragrance fields are left untouched when the profile has no vertical or no fragrances.
        profile.vertical?.fragrances?.let { fragrances ->
            binding.fieldFavoriteBrands.text = fragrances.favoriteBrands
            binding.fieldFavoritePerfumes.text = fragrances.favoritePerfumes
            binding.fieldHeadNotes.text = fragrances.favoriteHeadNotes
            binding.fieldHeartNotes.text = fragrances.favoriteHeartNotes
            binding.fieldBaseNotes.text = fragrances.favoriteBaseNotes
        }

        // The email label stays hidden unless the profile has an email.
        profile.email?.let {
            binding.tvEmail.visibility = View.VISIBLE
            binding.tvEmail.text = it
        }
    }

    private fun validateFields() {
        // Failures are collected without stopping, so all checks run and the profile is sent only
        // if none failed.
        var error = false

        resetErrors()

        // An empty birthday leaves dateOfBirth as loaded. Otherwise the date must lie in the past,
        // tested on calendar, and must also exist as text.
        if (binding.fieldBirthday.isNotEmpty()) {
            if (!isDateValid(calendar) || chosenDate.isNullOrEmpty()) {
                error = true
            } else {
                uploadProfileModel.dateOfBirth = chosenDate
            }
        }

        // Only a non-empty phone is validated. An empty one is copied as it is, so the upload
        // carries the empty text.
        if (binding.fieldPhone.isNotEmpty()) {
            if (!isPhoneNumberValid()) {
                error = true
            } else {
                uploadProfileModel.phone = binding.fieldPhone.text
            }
        } else {
            uploadProfileModel.phone = binding.fieldPhone.text
        }

        // These fields are copied without checks. Country, region, city and street are not read
        // from their fields; they come only from the loaded profile or a Places selection.
        uploadProfileModel.firstname = binding.fieldFirstname.text
        uploadProfileModel.lastname = binding.fieldLastname.text
        uploadProfileModel.gender = binding.swGender.getValue()
        uploadProfileModel.houseNumber = binding.fieldHouseNumber.text
        uploadProfileModel.flatNumber = binding.fieldFlat.text
        uploadProfileModel.zip = binding.fieldPostalCode.text

        // Replaces any vertical data in the model with a new one built only from the five
        // fragrance fields.
        uploadProfileModel.vertical = Profile.Vertical(
            fragrances = Profile.Fragrances(
                favoriteHeadNotes = binding.fieldHeadNotes.text,
                favoritePerfumes = binding.fieldFavoritePerfumes.text,
                favoriteBaseNotes = binding.fieldBaseNotes.text,
                favoriteBrands = binding.fieldFavoriteBrands.text,
                favoriteHeartNotes = binding.fieldHeartNotes.text,
            )
        )

        // On invalid input, the edits already copied into uploadProfileModel stay there and go out
        // with the next successful save.
        if (!error) {
            updateProfile(uploadProfileModel)
        }
    }

    private fun updateProfile(profile: Profile) {
        showProgressBar()
        hideKeyboard()

        // The bonus counters are nulled on the outgoing model. Because that model is shared with
        // receivedProfile after a load, they are nulled there too.
        profile.bonusBalance = null
        profile.bonusEventCount = null

        accountController.updateProfile(authToken, profile, true, object : Callback<Profile> {
            override fun onResponse(call: Call<Profile>, response: Response<Profile>) {
                if (response.isSuccessful) {
                    // Here profile is the server's answer and shadows the parameter. Only its
                    // bonusmask is kept, while the stored names come from uploadProfileModel.
                    response.body()?.let { profile ->
                        isProfileChanged = true
                        // Set here as well as in onBackPressed, so the caller sees the change
                        // however the screen closes.
                        setResult(MenuActivity.RESULT_CODE_PROFILE)
                        bonusmask = profile.bonusmask
                        hideProgressBar()
                        val mContext = this@ProfileActivity
                        SharedManager.writeUsername(mContext, uploadProfileModel.firstname)
                        SharedManager.writeFullUsername(mContext, FormatUtil.getFullname(uploadProfileModel.firstname, uploadProfileModel.lastname))
                        SnackBarUtil.show(
                            mContext,
                            getString(R.string.profile_updated), Snackbar.LENGTH_SHORT, false
                        )
                        // After a save the user is sent on to HomeActivity; this activity is not
                        // finished here.
                        HomeActivity.start(mContext)
                        scrollToTop()
                    }
                } else {
                    // On an error status the overlay is left for the delayed hide, and a snackbar
                    // appears only if the error body has a message.
                    FormatUtil.getErrorResponse(response.errorBody()).msg?.let {
                        SnackBarUtil.show(
                            this@ProfileActivity,
                            it, Snackbar.LENGTH_LONG, false
                        )
                    }
                }
            }

            override fun onFailure(call: Call<Profile>, t: Throwable) {
                hideProgressBar()
                SnackBarUtil.show(
                    this@ProfileActivity,
                    getString(R.string.toast_check_internet_connection),
                    Snackbar.LENGTH_LONG,
                    false
                )
                Log.e("profile", "Error - ${t.message}")
                scrollToTop()
            }
        })
    }

    private fun updateOptionLists() {
        // The bonus lists are kept in fields and removed, together with the three option lists,
        // from the model that Save uploads.
        bonusPointList = uploadProfileModel.bonusPointList
        bonusmask = uploadProfileModel.bonusmask
        uploadProfileModel.drinkFrequencyOptionList = null
        uploadProfileModel.buyingLocationOptionList = null
        uploadProfileModel.winePreferenceOptionList = null

        uploadProfileModel.bonusPointList = null
        uploadProfileModel.bonusmask = null
    }

    private fun hideProgressBarAfter(ms: Long) {
        // Handler() binds to the calling thread's looper, the main thread for every caller here,
        // so hideProgressBar runs on the UI thread.
        Handler().postDelayed({
            hideProgressBar()
        }, ms)
    }

    private fun isPhoneNumberValid(): Boolean {
        // The field error is set only on failure, and the caller treats false as a blocking error.
        if (!ValidationUtil.isPhoneNumberValid(binding.fieldPhone.text)) {
            binding.fieldPhone.error = getString(R.string.invalidNumber)
            return false
        }
        return true
    }

    private fun initToolbarFragment() {
        val fragmentManager = supportFragmentManager
        val fragmentTransaction = fragmentManager.beginTransaction()

        toolBarFragment = ToolBarFragment.newInstance(
            getString(R.string.profile_activity_title),
            true
        )

        fragmentTransaction.replace(
            R.id.toolbar_fragment,
            toolBarFragment
        )

        fragmentTransaction.commit()
    }

    private fun logout() {
        // Both buttons end with System.gc(); only Yes sends the logout request.
        AlertDialog.Builder(this)
            .setMessage(getString(R.string.alert_dialog_message_logout))
            .setPositiveButton(
                getString(R.string.alert_dialog_yes_button)
            ) { _, _ ->
                doLogoutRequest()
                System.gc()
            }
            .setNegativeButton(
                getString(R.string.alert_dialog_no_button)
            ) { alertDialog: DialogInterface, _: Int ->
                alertDialog.dismiss()
                System.gc()
            }
            .show()
    }

    private fun doLogoutRequest() {
        val loginCredentials = LoginCredential().apply {
            // The stored FCM token is sent with the logout request.
            fcmToken = SharedManager.readFcmToken(this@ProfileActivity)
        }
        AuthenticationService.getInstance()
            .executeLogout(authToken, loginCredentials, this, object : HttpResponseListener<BaseResponseModel?> {

                override fun onPositiveResult(
                    code: Int,
                    response: BaseResponseModel?
                ) {
                    val intent = Intent(
                        this@ProfileActivity,
                        SignUpActivity::class.java
                    )
                    // NEW_TASK combined with CLEAR_TASK removes every activity in the task, so
                    // back cannot return to the signed-in screens.
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                    startActivity(intent)
                    finish()
                }

                override fun onNegativeResult(errorResponse: BaseResponseModel?) {
                    // A failure response without a message shows nothing.
                    errorResponse?.msg?.let {
                        SnackBarUtil.show(
                            this@ProfileActivity,
                            it, Snackbar.LENGTH_LONG, false
                        )
                    }
                }

                override fun onError(t: Throwable) {
                    SnackBarUtil.show(
                        this@ProfileActivity,
                        getString(R.string.toast_check_internet_connection),
                        Snackbar.LENGTH_LONG,
                        false
                    )
                }
            })
    }

    private fun askToDeleteAccount() {
        // Declining only closes the dialog.
        AlertDialog.Builder(this)
            .setTitle(R.string.ask_delete_account)
            .setPositiveButton(R.string.alert_dialog_yes_button) { _, _ ->
                deleteAccount()
            }
            .setNegativeButton(R.string.alert_dialog_no_button, null)
            .show()
    }

    private fun deleteAccount() {
        // No overlay is shown here. A successful answer with a body shows a toast and then logs
        // out through doLogoutRequest, which moves to SignUpActivity. A successful empty body does
        // nothing.
        accountController.deleteProfile(authToken, object : Callback<Profile?> {

            override fun onResponse(call: Call<Profile?>, response: Response<Profile?>) {
                if (response.isSuccessful) {
                    if (response.body() != null) {
                        Toast.makeText(this@ProfileActivity, getString(R.string.account_deleted_successfully),
                            Toast.LENGTH_SHORT).show()
                        doLogoutRequest()
                    }
                } else {
                    Toast.makeText(this@ProfileActivity, FormatUtil.getErrorResponse(response.errorBody()).msg,
                        Toast.LENGTH_LONG).show()
                }
            }

            override fun onFailure(call: Call<Profile?>, t: Throwable) {
                Toast.makeText(this@ProfileActivity, resources.getString(R.string.toast_check_internet_connection), Toast.LENGTH_LONG).show()
                Log.e("profile", "Error - ${t.message}")
            }
        })
    }

    private fun scrollToTop() {
        binding.scrollView.smoothScrollTo(0, 0)
    }

    private fun hideKeyboard() {
        // The keyboard is hidden only when some view has focus. Focus is then cleared from the
        // whole window.
        val inputMethodManager = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
        currentFocus?.windowToken?.let { windowToken ->
            inputMethodManager.hideSoftInputFromWindow(windowToken, 0)
        }
        window.decorView.clearFocus()
    }

    private fun setAddressText(address: String?) {
        // Null or empty text leaves whatever the search box already shows.
        if (!address.isNullOrEmpty()) fragmentPlaces.setText(address)
    }

    private fun initFieldsIme() {
        // The Done action is set on the postal code and on the three note fields.
        binding.fieldPostalCode.imeOptions = EditorInfo.IME_ACTION_DONE
        binding.fieldHeadNotes.imeOptions = EditorInfo.IME_ACTION_DONE
        binding.fieldHeartNotes.imeOptions = EditorInfo.IME_ACTION_DONE
        binding.fieldBaseNotes.imeOptions = EditorInfo.IME_ACTION_DONE
    }
}
