/*
 * Presents four subscription plans as radio buttons, remembers which one is picked, and starts a
 * Play Billing purchase for it. The picked plan lives in the view model's selectedItem as an index
 * from 0 to 3. The click handlers write that index and recolour the buttons, while
 * onActivityCreated reads it back to redraw the same state after the view is rebuilt. The purchase
 * button asks the billing client held by ActMain for subscription details of every id in
 * Constants.PREMIUM, then launches the flow for the id at the selected index. That index order
 * ties the buttons, selectedItem and Constants.PREMIUM together.
 */
package talravex.jan.imeteo.free.pocasie.view.fragments

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.RadioButton
import androidx.appcompat.widget.AppCompatRadioButton
import androidx.lifecycle.ViewModelProviders
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import com.android.billingclient.api.SkuDetailsResponseListener
import talravex.jan.imeteo.free.pocasie.R
import talravex.jan.imeteo.free.pocasie.helpers.Constants
import talravex.jan.imeteo.free.pocasie.helpers.methods.HelperMethods
import talravex.jan.imeteo.free.pocasie.view.activities.ActMain
import talravex.jan.imeteo.free.pocasie.viewmodel.PremiumViewModel

/**
 * Needs ActMain as its host activity, because the purchase code casts activity to ActMain to reach
 * the shared billingClient.
 */
class PremiumFragment : AbsNavDrawCloserFragment() {

    /**
     * Holds the result of the theme check and is read on every recolour to choose orange and black
     * tints instead of the primary colour and grey. It is assigned in onActivityCreated, so it
     * stays false until then.
     */
    var darkTheme: Boolean = false
    /**
     * Scoped to this fragment by ViewModelProviders.of(this), so selectedItem outlives a
     * configuration change. It is assigned in onActivityCreated. The radio listeners read it, and
     * they fire only on user clicks once the fragment is on screen, after that assignment.
     */
    private lateinit var viewModel: PremiumViewModel

    companion object {
        /**
         * Builds a fragment with no arguments; all its state comes from the view model and the
         * theme at runtime.
         */
        fun newInstance(): PremiumFragment = PremiumFragment()
    }

    /**
     * Only inflates the layout. Listeners are attached in onViewCreated, and the remembered
     * selection is applied in onActivityCreated, which the fragment lifecycle calls after it.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.frg_premium, container, false)
    }

    /**
     * Runs after onViewCreated, so requireView() already returns the inflated layout here. It
     * reads the theme and the selection, redraws the radio buttons to match, and wires the
     * purchase button.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        darkTheme = HelperMethods.isDarkTheme(activity!!)
        viewModel = ViewModelProviders.of(this).get(PremiumViewModel::class.java)
        // Restores the visual state from selectedItem: the chosen button gets the highlight tint
        // and is checked, and the other three get the neutral tint. Only the chosen button is set
        // checked here; the rest keep what the freshly inflated layout gives them. A null value,
        // or one outside 0..3, matches no branch and leaves the layout as inflated.
        when (viewModel.selectedItem.value) {
            0 -> {
                // The dark theme highlights with dark_theme_orange_bottom and dims with black,
                // while the light theme uses colorPrimary and darker_gray. The same pairs appear
                // in uncheckRadioButtons, so both places must change together.
                if (darkTheme) {
                    requireView().findViewById<AppCompatRadioButton>(R.id.premium_one_month_rb).buttonTintList = resources.getColorStateList(R.color.dark_theme_orange_bottom)
                    requireView().findViewById<RadioButton>(R.id.premium_three_months_rb).buttonTintList = resources.getColorStateList(R.color.black)
                    requireView().findViewById<AppCompatRadioButton>(R.id.premium_six_months_rb).buttonTintList = resources.getColorStateList(R.color.black)
                    requireView().findViewById<RadioButton>(R.id.premium_twelve_months_rb).buttonTintList = resources.getColorStateList(R.color.black)
                } else {
                    requireView().findViewById<AppCompatRadioButton>(R.id.premium_one_month_rb).buttonTintList = resources.getColorStateList(R.color.colorPrimary)
                    requireView().findViewById<RadioButton>(R.id.premium_three_months_rb).buttonTintList = resources.getColorStateList(R.color.darker_gray)
                    requireView().findViewById<AppCompatRadioButton>(R.id.premium_six_months_rb).buttonTintList = resources.getColorStateList(R.color.darker_gray)
                    requireView().findViewById<RadioButton>(R.id.premium_twelve_months_rb).buttonTintList = resources.getColorStateList(R.color.darker_gray)
                }
                requireView().findViewById<AppCompatRadioButton>(R.id.premium_one_month_rb).isChecked = true
            }
            // Each later branch mirrors branch 0 and moves the highlight and the check to the
            // button at that index: 1 is premium_three_months_rb, 2 is premium_six_months_rb, 3 is
            // premium_twelve_months_rb.
            1 -> {
                if (darkTheme) {
                    requireView().findViewById<AppCompatRadioButton>(R.id.premium_one_month_rb).buttonTintList = resources.getColorStateList(R.color.black)
                    requireView().findViewById<RadioButton>(R.id.premium_three_months_rb).buttonTintList = resources.getColorStateList(R.color.dark_theme_orange_bottom)
                    requireView().findViewById<AppCompatRadioButton>(R.id.premium_six_months_rb).buttonTintList = resources.getColorStateList(R.color.black)
                    requireView().findViewById<RadioButton>(R.id.premium_twelve_months_rb).buttonTintList = resources.getColorStateList(R.color.black)
                } else {
                    requireView().findViewById<AppCompatRadioButton>(R.id.premium_one_month_rb).buttonTintList = resources.getColorStateList(R.color.darker_gray)
                    requireView().findViewById<RadioButton>(R.id.premium_three_months_rb).buttonTintList = resources.getColorStateList(R.color.colorPrimary)
                    requireView().findViewById<AppCompatRadioButton>(R.id.premium_six_months_rb).buttonTintList = resources.getColorStateList(R.color.darker_gray)
                    requireView().findViewById<RadioButton>(R.id.premium_twelve_months_rb).buttonTintList = resources.getColorStateList(R.color.darker_gray)
                }
                requireView().findViewById<RadioButton>(R.id.premium_three_months_rb).isChecked = true
            }
            2 -> {
                if (darkTheme) {
                    requireView().findViewById<AppCompatRadioButton>(R.id.premium_one_month_rb).buttonTintList = resources.getColorStateList(R.color.black)
                    requireView().findViewById<RadioButton>(R.id.premium_three_months_rb).buttonTintList = resources.getColorStateList(R.color.black)
                    requireView().findViewById<AppCompatRadioButton>(R.id.premium_six_months_rb).buttonTintList = resources.getColorStateList(R.color.dark_theme_orange_bottom)
                    requireView().findViewById<RadioButton>(R.id.premium_twelve_months_rb).buttonTintList = resources.getColorStateList(R.color.black)
                } else {
                    requireView().findViewById<AppCompatRadioButton>(R.id.premium_one_month_rb).buttonTintList = resources.getColorStateList(R.color.darker_gray)
                    requireView().findViewById<RadioButton>(R.id.premium_three_months_rb).buttonTintList = resources.getColorStateList(R.color.darker_gray)
                    requireView().findViewById<AppCompatRadioButton>(R.id.premium_six_months_rb).buttonTintList = resources.getColorStateList(R.color.colorPrimary)
                    requireView().findViewById<RadioButton>(R.id.premium_twelve_months_rb).buttonTintList = resources.getColorStateList(R.color.darker_gray)
                }
                requireView().findViewById<AppCompatRadioButton>(R.id.premium_six_months_rb).isChecked = true
            }
            3 -> {
                if (darkTheme) {
                    requireView().findViewById<AppCompatRadioButton>(R.id.premium_one_month_rb).buttonTintList = resources.getColorStateList(R.color.black)
                    requireView().findViewById<RadioButton>(R.id.premium_three_months_rb).buttonTintList = resources.getColorStateList(R.color.black)
                    requireView().findViewById<AppCompatRadioButton>(R.id.premium_six_months_rb).buttonTintList = resources.getColorStateList(R.color.black)
                    requireView().findViewById<RadioButton>(R.id.premium_twelve_months_rb).buttonTintList = resources.getColorStateList(R.color.dark_theme_orange_bottom)
                } else {
                    requireView().findViewById<AppCompatRadioButton>(R.id.premium_one_month_rb).buttonTintList = resources.getColorStateList(R.color.darker_gray)
                    requireView().findViewById<RadioButton>(R.id.premium_three_months_rb).buttonTintList = resources.getColorStateList(R.color.darker_gray)
                    requireView().findViewById<AppCompatRadioButton>(R.id.premium_six_months_rb).buttonTintList = resources.getColorStateList(R.color.darker_gray)
                    requireView().findViewById<RadioButton>(R.id.premium_twelve_months_rb).buttonTintList = resources.getColorStateList(R.color.colorPrimary)
                }
                requireView().findViewById<RadioButton>(R.id.premium_twelve_months_rb).isChecked = true
            }
        }
        // The purchase button does nothing unless ActMain's billing client reports isReady, so a
        // click made before the connection is up is dropped without feedback.
        requireView().findViewById<Button>(R.id.onboarding_btn_green).setOnClickListener {
            if ((activity as ActMain).billingClient.isReady) {
                // Requests details for every id in Constants.PREMIUM in one query, typed as
                // subscriptions. The one to buy is picked from the response afterwards.
                val skuList: List<String> = Constants.PREMIUM.asList()
                val params = SkuDetailsParams.newBuilder()
                params.setSkusList(skuList).setType(BillingClient.SkuType.SUBS)
                (activity as ActMain).billingClient.querySkuDetailsAsync(params.build(), object : SkuDetailsResponseListener {
                    override fun onSkuDetailsResponse(billingResult: BillingResult, skuDetailsList: MutableList<SkuDetails>?) {
                        // Needs a non-null list; each entry is only logged before the match below.
                        for (s in skuDetailsList!!) {
                            Log.i("Billing", s.toString())
                        }

                        // Launch the purchase for the subscription matching the selected plan
                        val flowParams = BillingFlowParams.newBuilder()
                        // Looks up the id at the selected index and keeps the first detail whose
                        // sku equals it. For example, selectedItem 2 gives Constants.PREMIUM[2].
                        // The response must contain that id, since first() throws when the filter
                        // leaves nothing.
                        val skuDetails = skuDetailsList.filter { it.sku == Constants.PREMIUM[viewModel.selectedItem.value!!] }.first()
                        flowParams.setSkuDetails(skuDetails)
                        // Opens the purchase screen on the host activity. The code of the returned
                        // BillingResult is only logged, and this fragment does not act on the
                        // purchase outcome.
                        val responseCode = (activity as ActMain).billingClient.launchBillingFlow((activity as ActMain), flowParams.build())
                        Log.i("response", responseCode.responseCode.toString())
                    }
                })
            }
        }
    }

    /**
     * Attaches one click listener per plan button, and each passes its fixed index to
     * uncheckRadioButtons. These are the same indices that are stored in selectedItem and used
     * against Constants.PREMIUM.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<AppCompatRadioButton>(R.id.premium_one_month_rb).setOnClickListener {
            uncheckRadioButtons(0)
        }
        requireView().findViewById<RadioButton>(R.id.premium_three_months_rb).setOnClickListener {
            uncheckRadioButtons(1)
        }
        requireView().findViewById<AppCompatRadioButton>(R.id.premium_six_months_rb).setOnClickListener {
            uncheckRadioButtons(2)
        }
        requireView().findViewById<RadioButton>(R.id.premium_twelve_months_rb).setOnClickListener {
            uncheckRadioButtons(3)
        }
    }

    /**
     * Applies a user pick. It stores rbId in selectedItem, gives the picked button the highlight
     * tint and the rest the neutral one, then checks it and explicitly unchecks the other three.
     * For example, rbId 3 stores 3 and, in the light theme, gives premium_twelve_months_rb
     * colorPrimary and the others darker_gray. Any rbId outside 0..3 changes nothing.
     */
    private fun uncheckRadioButtons(rbId: Int) {
        when (rbId) {
            0 -> {
                // This branch stores the value before recolouring, while the others store it
                // after. The order has no effect because nothing in between reads selectedItem.
                viewModel.selectedItem.value = 0
                if (darkTheme) {
                    requireView().findViewById<AppCompatRadioButton>(R.id.premium_one_month_rb).buttonTintList = resources.getColorStateList(R.color.dark_theme_orange_bottom)
                    requireView().findViewById<RadioButton>(R.id.premium_three_months_rb).buttonTintList = resources.getColorStateList(R.color.black)
                    requireView().findViewById<AppCompatRadioButton>(R.id.premium_six_months_rb).buttonTintList = resources.getColorStateList(R.color.black)
                    requireView().findViewById<RadioButton>(R.id.premium_twelve_months_rb).buttonTintList = resources.getColorStateList(R.color.black)
                } else {
                    requireView().findViewById<AppCompatRadioButton>(R.id.premium_one_month_rb).buttonTintList = resources.getColorStateList(R.color.colorPrimary)
                    requireView().findViewById<RadioButton>(R.id.premium_three_months_rb).buttonTintList = resources.getColorStateList(R.color.darker_gray)
                    requireView().findViewById<AppCompatRadioButton>(R.id.premium_six_months_rb).buttonTintList = resources.getColorStateList(R.color.darker_gray)
                    requireView().findViewById<RadioButton>(R.id.premium_twelve_months_rb).buttonTintList = resources.getColorStateList(R.color.darker_gray)
                }
                // All four check states are written, so exactly one of the four is checked
                // afterwards, whatever the previous pick was.
                requireView().findViewById<AppCompatRadioButton>(R.id.premium_one_month_rb).isChecked = true
                requireView().findViewById<RadioButton>(R.id.premium_three_months_rb).isChecked = false
                requireView().findViewById<AppCompatRadioButton>(R.id.premium_six_months_rb).isChecked = false
                requireView().findViewById<RadioButton>(R.id.premium_twelve_months_rb).isChecked = false
            }
            1 -> {
                if (darkTheme) {
                    requireView().findViewById<AppCompatRadioButton>(R.id.premium_one_month_rb).buttonTintList = resources.getColorStateList(R.color.black)
                    requireView().findViewById<RadioButton>(R.id.premium_three_months_rb).buttonTintList = resources.getColorStateList(R.color.dark_theme_orange_bottom)
                    requireView().findViewById<AppCompatRadioButton>(R.id.premium_six_months_rb).buttonTintList = resources.getColorStateList(R.color.black)
                    requireView().findViewById<RadioButton>(R.id.premium_twelve_months_rb).buttonTintList = resources.getColorStateList(R.color.black)
                } else {
                    requireView().findViewById<AppCompatRadioButton>(R.id.premium_one_month_rb).buttonTintList = resources.getColorStateList(R.color.darker_gray)
                    requireView().findViewById<RadioButton>(R.id.premium_three_months_rb).buttonTintList = resources.getColorStateList(R.color.colorPrimary)
                    requireView().findViewById<AppCompatRadioButton>(R.id.premium_six_months_rb).buttonTintList = resources.getColorStateList(R.color.darker_gray)
                    requireView().findViewById<RadioButton>(R.id.premium_twelve_months_rb).buttonTintList = resources.getColorStateList(R.color.darker_gray)
                }
                // Same steps as branch 0, applied to premium_three_months_rb at index 1.
                viewModel.selectedItem.value = 1
                requireView().findViewById<AppCompatRadioButton>(R.id.premium_one_month_rb).isChecked = false
                requireView().findViewById<RadioButton>(R.id.premium_three_months_rb).isChecked = true
                requireView().findViewById<AppCompatRadioButton>(R.id.premium_six_months_rb).isChecked = false
                requireView().findViewById<RadioButton>(R.id.premium_twelve_months_rb).isChecked = false
            }
            2 -> {
                if (darkTheme) {
                    requireView().findViewById<AppCompatRadioButton>(R.id.premium_one_month_rb).buttonTintList = resources.getColorStateList(R.color.black)
                    requireView().findViewById<RadioButton>(R.id.premium_three_months_rb).buttonTintList = resources.getColorStateList(R.color.black)
                    requireView().findViewById<AppCompatRadioButton>(R.id.premium_six_months_rb).buttonTintList = resources.getColorStateList(R.color.dark_theme_orange_bottom)
                    requireView().findViewById<RadioButton>(R.id.premium_twelve_months_rb).buttonTintList = resources.getColorStateList(R.color.black)
                } else {
                    requireView().findViewById<AppCompatRadioButton>(R.id.premium_one_month_rb).buttonTintList = resources.getColorStateList(R.color.darker_gray)
                    requireView().findViewById<RadioButton>(R.id.premium_three_months_rb).buttonTintList = resources.getColorStateList(R.color.darker_gray)
                    requireView().findViewById<AppCompatRadioButton>(R.id.premium_six_months_rb).buttonTintList = resources.getColorStateList(R.color.colorPrimary)
                    requireView().findViewById<RadioButton>(R.id.premium_twelve_months_rb).buttonTintList = resources.getColorStateList(R.color.darker_gray)
                }
                // Index 2 pairs with premium_six_months_rb here and in the restore logic of
                // onActivityCreated.
                viewModel.selectedItem.value = 2
                requireView().findViewById<AppCompatRadioButton>(R.id.premium_one_month_rb).isChecked = false
                requireView().findViewById<RadioButton>(R.id.premium_three_months_rb).isChecked = false
                requireView().findViewById<AppCompatRadioButton>(R.id.premium_six_months_rb).isChecked = true
                requireView().findViewById<RadioButton>(R.id.premium_twelve_months_rb).isChecked = false
            }
            3 -> {
                if (darkTheme) {
                    requireView().findViewById<AppCompatRadioButton>(R.id.premium_one_month_rb).buttonTintList = resources.getColorStateList(R.color.black)
                    requireView().findViewById<RadioButton>(R.id.premium_three_months_rb).buttonTintList = resources.getColorStateList(R.color.black)
                    requireView().findViewById<AppCompatRadioButton>(R.id.premium_six_months_rb).buttonTintList = resources.getColorStateList(R.color.black)
                    requireView().findViewById<RadioButton>(R.id.premium_twelve_months_rb).buttonTintList = resources.getColorStateList(R.color.dark_theme_orange_bottom)
                } else {
                    requireView().findViewById<AppCompatRadioButton>(R.id.premium_one_month_rb).buttonTintList = resources.getColorStateList(R.color.darker_gray)
                    requireView().findViewById<RadioButton>(R.id.premium_three_months_rb).buttonTintList = resources.getColorStateList(R.color.darker_gray)
                    requireView().findViewById<AppCompatRadioButton>(R.id.premium_six_months_rb).buttonTintList = resources.getColorStateList(R.color.darker_gray)
                    requireView().findViewById<RadioButton>(R.id.premium_twelve_months_rb).buttonTintList = resources.getColorStateList(R.color.colorPrimary)
                }
                // Storing 3 makes the purchase button look up Constants.PREMIUM[3], so this index
                // must match that array's order.
                viewModel.selectedItem.value = 3
                requireView().findViewById<AppCompatRadioButton>(R.id.premium_one_month_rb).isChecked = false
                requireView().findViewById<RadioButton>(R.id.premium_three_months_rb).isChecked = false
                requireView().findViewById<AppCompatRadioButton>(R.id.premium_six_months_rb).isChecked = false
                requireView().findViewById<RadioButton>(R.id.premium_twelve_months_rb).isChecked = true
            }
        }
    }
}
