package ch.jalvivio.ui.view

import android.content.Context
import android.text.InputType
import android.util.AttributeSet
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import androidx.core.widget.doAfterTextChanged
import ch.jalvivio.fragrances.R

/**
 * One profile field: a label (fieldHint), the value (editHint as its hint, android:inputType), an
 * optional pencil (imgEditableVisibility) and an optional bonus badge worth bonusViewValue points
 * (bonusViewVisibility). Not editable fields only show their value; optionSelectable fields are
 * chosen by clicking the whole view (its click listener), not by typing.
 */
class ProfileFieldView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private val editField: EditText
    private var textChangedListener: (() -> Unit)? = null

    init {
        inflate(context, R.layout._component_profile_bonus_field, this)
        editField = findViewById(R.id.fieldEdit)
        val label = findViewById<TextView>(R.id.fieldHint)
        val pencil = findViewById<ImageView>(R.id.imgEditable)
        val bonus = findViewById<ExtraBonusImageView>(R.id.imgBonus)

        val a = context.obtainStyledAttributes(attrs, R.styleable.ProfileFieldView, defStyleAttr, 0)
        label.text = a.getString(R.styleable.ProfileFieldView_fieldHint)
        editField.hint = a.getString(R.styleable.ProfileFieldView_editHint)
        editField.inputType = a.getInt(R.styleable.ProfileFieldView_android_inputType, InputType.TYPE_CLASS_TEXT)
        val editable = a.getBoolean(R.styleable.ProfileFieldView_editable, true)
        val optionSelectable = a.getBoolean(R.styleable.ProfileFieldView_optionSelectable, false)
        pencil.isVisible = a.getBoolean(R.styleable.ProfileFieldView_imgEditableVisibility, editable)
        bonus.setValue(a.getInt(R.styleable.ProfileFieldView_bonusViewValue, 0))
        bonus.isVisible = a.getBoolean(R.styleable.ProfileFieldView_bonusViewVisibility, false)
        a.recycle()

        if (!editable || optionSelectable) {
            // No typing: touches pass through the text to this view and its click listener (a
            // movement method would take them).
            editField.keyListener = null
            editField.movementMethod = null
            editField.isFocusable = false
            editField.isClickable = false
            editField.isLongClickable = false
            editField.isCursorVisible = false
        }
        editField.doAfterTextChanged { textChangedListener?.invoke() }
    }

    var text: String?
        get() = editField.text.toString()
        set(value) = editField.setText(value)

    var error: CharSequence?
        get() = editField.error
        set(value) {
            editField.error = value
        }

    var imeOptions: Int
        get() = editField.imeOptions
        set(value) {
            editField.imeOptions = value
        }

    fun isNotEmpty(): Boolean = editField.text.isNotBlank()

    /** Called after every change of the value, typed or set. */
    fun setTextChangedListener(listener: () -> Unit) {
        textChangedListener = listener
    }
}
