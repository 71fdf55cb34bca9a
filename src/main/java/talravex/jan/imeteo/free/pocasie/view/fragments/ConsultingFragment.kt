/*
 * Shows a consulting request form and turns it into an email draft. When the send button is
 * tapped, `checkFieldsAndOpenEmailApp` checks the name, email, phone, location and question fields
 * in that order, and it stops at the first empty one. Each filled field becomes a "label: value"
 * line. `openEmailApp` then joins these lines under an application-name header and hands them to a
 * chooser of email apps.
 */
package talravex.jan.imeteo.free.pocasie.view.fragments

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button

import com.rengwuxian.materialedittext.MaterialEditText

import talravex.jan.imeteo.free.pocasie.R

class ConsultingFragment : AbsNavDrawCloserFragment() {

    companion object {
        fun newInstance(): ConsultingFragment {
            return ConsultingFragment()
        }

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.frg_consulting, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The form is not read until this click, so field errors only appear after the user tries
        // to send.
        requireView().findViewById<Button>(R.id.consulting_send_btn).setOnClickListener {
            checkFieldsAndOpenEmailApp()
        }
    }

    /**
     * Validation stops at the first empty field. Only that field gets the error mark, and later
     * empty fields are flagged one by one on later taps.
     */
    private fun checkFieldsAndOpenEmailApp() {
        val nameEditText = requireView().findViewById<MaterialEditText>(R.id.consulting_name_et)

        // `TextUtils.isEmpty` only rejects zero-length text, so a field holding only spaces passes
        // and is sent as is.
        if (TextUtils.isEmpty(nameEditText.text.toString())) {
            nameEditText.error = getString(R.string.consulting_all_fields_most_be_filled)
            return
        }
        // Each part ends in a newline, so `openEmailApp` can join the five parts straight together
        // into one line per field.
        val name = getString(R.string.consulting_name) + ": " + nameEditText.text.toString() + "\n"

        val emailEditText = requireView().findViewById<MaterialEditText>(R.id.consulting_email_et)

        if (TextUtils.isEmpty(emailEditText.text.toString())) {
            emailEditText.error = getString(R.string.consulting_all_fields_most_be_filled)
            return
        }
        val email = getString(R.string.consulting_email) + ": " + emailEditText.text.toString() + "\n"

        val phoneNumEditText = requireView().findViewById<MaterialEditText>(R.id.consulting_phone_num_et)

        if (TextUtils.isEmpty(phoneNumEditText.text.toString())) {
            phoneNumEditText.error = getString(R.string.consulting_all_fields_most_be_filled)
            return
        }
        val phoneNum = getString(R.string.consulting_phone_num) + ": " + phoneNumEditText.text.toString() + "\n"

        val locationEditText = requireView().findViewById<MaterialEditText>(R.id.consulting_location_et)

        if (TextUtils.isEmpty(locationEditText.text.toString())) {
            locationEditText.error = getString(R.string.consulting_all_fields_most_be_filled)
            return
        }
        val location = getString(R.string.consulting_location) + ": " + locationEditText.text.toString() + "\n"

        val textOrQuestionEditText = requireView().findViewById<MaterialEditText>(R.id.consulting_text_or_question_et)

        if (TextUtils.isEmpty(textOrQuestionEditText.text.toString())) {
            textOrQuestionEditText.error = getString(R.string.consulting_all_fields_most_be_filled)
            return
        }
        val question = getString(R.string.consulting_text_or_question) + ": " + textOrQuestionEditText.text.toString() + "\n"

        // Reached only when all five fields are non-empty.
        openEmailApp(name, email, phoneNum, location, question)


    }

    private fun openEmailApp(name: String, email: String, phoneNum: String, location: String, question: String) {

        val textHolderForApplicationName = getString(R.string.application_name_text_holder)
        val nameOfApplication = getString(R.string.app_name)


        // The body is the localized application-name prefix and the app name on one line, then the
        // five field lines. For example, a name of "Eva" gives a line of the form "<name label>:
        // Eva".
        val emailIntent= Intent()
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.consulting_subject))
        emailIntent.putExtra(Intent.EXTRA_TEXT, textHolderForApplicationName + " " + nameOfApplication + "\n" + name + email + phoneNum + location + question)
        // `EXTRA_EMAIL` takes an array of addresses, so the single fixed recipient is wrapped in
        // an array.
        emailIntent.putExtra(Intent.EXTRA_EMAIL, arrayOf("consulting@weather-service.example"))

        // `ACTION_SEND` with a `text/plain` type is offered to any app that accepts shared plain
        // text. The chooser lets the user pick one each time instead of using a saved default.
        emailIntent.action = Intent.ACTION_SEND
        emailIntent.type = "text/plain"
        this.startActivity(Intent.createChooser(emailIntent, getString(R.string.consulting_choose_email_app)))
    }


}
