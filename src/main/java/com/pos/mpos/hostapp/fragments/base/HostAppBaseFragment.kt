/*
 * An open base fragment that gives its subclasses empty defaults for every OnButtonCallBacks event
 * and keeps references to its host activity. On attach it casts the host to both SuperActivity and
 * HostAppActivity. In onResume it registers itself with SuperActivity as a fab click listener, and
 * in onDestroyView it unregisters. It also builds CommonBottomViewModel instances. The redemption
 * view helpers work only after initCommonRedemptionView has bound the three widgets; before that,
 * setCommonRedemptionStatus does nothing.
 */
package com.pos.mpos.hostapp.fragments.base

import android.app.Activity
import android.app.Fragment
import android.content.Context
import android.os.Build
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.pos.mpos.R
import com.pos.mpos.common.SuperActivity
import com.pos.mpos.hostapp.activities.HostAppActivity
import com.pos.mpos.hostapp.callbacks.OnButtonCallBacks
import com.pos.mpos.hostapp.model.CommonBottomViewModel
import com.pos.mpos.utils.NFCUtil

open class HostAppBaseFragment : Fragment(), OnButtonCallBacks {
    /**
     * Null until onAttach runs; the null-safe calls below depend on that.
     */
    var superActivity: SuperActivity? = null
    // Getter renamed so it does not clash with Fragment.getActivity()
    @get:JvmName("getActivity_2")
    val activity: SuperActivity? get() = superActivity
    var hostAppActivity: HostAppActivity? = null
    var tvRedemptionTitle: TextView? = null
    var ivRedemptionImage: ImageView? = null
    var tvRedemptionStatus: TextView? = null
    override fun onEditButtonClick() {}
    override fun onActiveButtonClick() {}
    override fun onShoppingCartClick() {}
    override fun onCheckBoxChanged() {}
    override fun onCustomView1Click() {}
    override fun onCustomView2Click() {


    }

    override fun onPositiveButtonClick() {
        Log.e("clicked", "positive")
    }

    override fun onNegativeButtonClick() {}
    override fun onFabClick() {}
    override fun onCodeRetrieved(code: String?, codeType: NFCUtil.CodeType?) {}


    /**
     * The host must be both a SuperActivity and a HostAppActivity, or a cast here throws
     * ClassCastException.
     */
    override fun onAttach(context: Context?) { //Attach on AndroidMarshMallow
        super.onAttach(context)
        superActivity = context as SuperActivity
        hostAppActivity = context as HostAppActivity

    }

    override fun onAttach(activity: Activity?) {
        super.onAttach(activity)
        // From M onward, super.onAttach(context) also calls this overload, so the version check
        // stops the casts from running twice.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            //Attach below AndroidMarshMallow
            superActivity = activity as SuperActivity
            hostAppActivity = activity as HostAppActivity
        }
    }

    override fun onStart() {
        super.onStart()

    }

    override fun onResume() {
        super.onResume()
        // The membership check keeps the fragment registered only once across repeated resumes; it
        // stays registered while paused.
        if (!superActivity?.onfabclick!!.contains(this))
            superActivity?.addFabClickListener(this)
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onDestroyView() {
        // Unregistering before super stops fab events from reaching a fragment whose view is being
        // torn down.
        superActivity?.removeFabClickListener(this)
        super.onDestroyView()
    }


    /**
     * Builds the bottom view model; a disabled custom view gets its grey icon.
     **/
    fun createCommonRoundedViewModel(
        isVisible: Boolean = false,
        buttonAVisible: Boolean = true,
        bottomViewVisible: Boolean = true,
        drawableCustom1: Int = R.drawable.ic_add_to_pass,
        drawableCustom2: Int = R.drawable.ic_redeem,
        textAMessage: String? = getString(R.string.add_to_pass),
        textBMessage: String? = getString(R.string.redeem),
        aEnabled: Boolean = true,
        bEnabled: Boolean = true,
        imgVisible: Boolean = true,
        isAnimate: Boolean = false,
        isLastHomeActivity: Boolean = false
    ): CommonBottomViewModel {
        val viewModel = CommonBottomViewModel()
        viewModel.showRoundedButton = isVisible
        viewModel.showCustomView1 = buttonAVisible
        viewModel.showCustomView2 = bottomViewVisible
        // A disabled flag replaces whatever drawable was passed, e.g. aEnabled = false yields
        // ic_add_to_pass_grey even when drawableCustom1 is given.
        if (aEnabled) {
            viewModel.drawableCustom1 = drawableCustom1
        } else {
            viewModel.drawableCustom1 = R.drawable.ic_add_to_pass_grey
        }
        if (bEnabled) {
            viewModel.drawableCustom2 = drawableCustom2
        } else {
            viewModel.drawableCustom2 = R.drawable.ic_redeem_grey
        }

        // A null text becomes "", so the getString defaults apply only when the argument is
        // omitted.
        viewModel.textCustom1 = textAMessage ?: ""
        viewModel.textCustom2 = textBMessage ?: ""
        viewModel.enableCustom1 = aEnabled
        viewModel.enableCustom2 = bEnabled
        return viewModel
    }

    /**
     * Set dynamic common view for redemption status
     */
    fun setCommonRedemptionStatus(name: String, image: Int, message: String) {
        if (name.isEmpty())
            tvRedemptionTitle?.text = ""
        else
            tvRedemptionTitle?.text = name

        // The image argument is a drawable resource id.
        ivRedemptionImage?.setImageResource(image)

        if (message.isEmpty())
            tvRedemptionStatus?.text = ""
        else
            tvRedemptionStatus?.text = message

    }

    /**
     * set findviewbyID for custom redemption view
     */
    fun initCommonRedemptionView(view: View) {
        // The passed view must contain these ids with matching widget types, otherwise the casts
        // throw.
        tvRedemptionTitle = view.findViewById<View>(R.id.tvRedemptionTitle) as TextView
        ivRedemptionImage = view.findViewById<View>(R.id.ivRedemptionImage) as ImageView
        tvRedemptionStatus = view.findViewById<View>(R.id.tvRedemptionStatus) as TextView
    }
}
