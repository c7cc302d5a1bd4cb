/*
 * Shows a dialog docked to the right side of the screen that lists one kind of category (channel,
 * VOD or show) for a given uid. The list is read from AppDatabase in a BackgroundTask and bound to
 * a single-column grid. onCreate restores uid and media type after re-creation, onStart sizes and
 * dims the window, and onViewCreated obtains the activity-scoped BrowserViewModel and loads the
 * list. A tap hands the model to CategoryItemClickTask, while deleteMenu removes a MenuModel and
 * asks the view model to refresh its menus. setupTransitions picks enter and exit animations from
 * the ui style argument.
 */
package com.ixsalin.iptv.android.fragments.l19

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.transition.Fade
import android.util.Log
import android.view.ContextThemeWrapper
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.leanback.transition.TransitionHelper
import androidx.leanback.widget.VerticalGridView
import androidx.lifecycle.ViewModelProviders
import com.ixsalin.iptv.android.database.AppDatabase
import com.ixsalin.iptv.android.models.BaseModel
import com.ixsalin.iptv.android.models.ConnectionInfoModel
import com.ixsalin.iptv.android.models.MenuModel
import com.ixsalin.iptv.android.utils.UtilMethods
import com.the.world.tv.R
import io.nn.lpop.BackgroundTask
import io.nn.lpop.BrowserViewModel
import io.nn.lpop.MediaType
import io.nn.lpop.MenuAdapter
import io.nn.lpop.ViewModelFactory

/**
 * Turns off lint's restricted-API check for the whole class, which covers the leanback
 * TransitionHelper calls in setupTransitions.
 */
@SuppressLint("RestrictedApi")
class CategoryAddFragment(private var uid: Long, private var mediaType: MediaType, private val connectionInfoModel: ConnectionInfoModel) : DialogFragment() {
    // The framework re-creates a shown dialog with this constructor; onCreate restores the saved
    // uid and media type.
    constructor() : this(0, MediaType.CHANNEL, ConnectionInfoModel())

    lateinit var mContext: Context
    private var mParam1: String? = null
    private var mParam2: String? = null
    private lateinit var mBrowserViewModel: BrowserViewModel

    /**
     * Read only by setupTransitions; at 0 the side style fades the background and slides content
     * and actions together.
     */
    private var enterMode: Int = 0
    var gridView: VerticalGridView? = null
    var adapter: MenuAdapter? = null
    private var themeWrapper: ContextThemeWrapper? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mContext = requireContext()
        if (arguments != null) {
            mParam1 = requireArguments().getString(ARG_PARAM1)
            mParam2 = requireArguments().getString(ARG_PARAM2)
        }
        // Saved values overwrite whatever the constructor set, so a framework-recreated instance
        // gets back its real uid and media type instead of 0 and CHANNEL.
        if (savedInstanceState != null) {
            uid = savedInstanceState.getLong(ARG_UID)
            mediaType = savedInstanceState.getSerializable(ARG_MEDIA_TYPE) as MediaType
        }
    }

    /**
     * Writes the keys that onCreate reads back; both methods must keep the same keys and types.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putLong(ARG_UID, uid)
        outState.putSerializable(ARG_MEDIA_TYPE, mediaType)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // Title removal is requested here, before the dialog's content is set, because
        // requestWindowFeature has no effect once content exists.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)

        dialog.window!!.attributes.windowAnimations = R.style.WindowsAnimation
        return dialog
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        Log.e(TAG, "onCreateView: ")
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_menu_add_remove, container, false)
    }

    override fun onStart() {
        super.onStart()
        Log.e(TAG, "onStart: called")
        val dialog = dialog
        if (dialog != null) {
            val dialogWidth = UtilMethods.getScreenWidth(context)
            // Width uses integer math, multiplying before dividing: a 1920 px screen gives
            // 1920*35/100 = 672 px, and the height fills the screen.
            dialog.window!!.setLayout(dialogWidth * 35 / 100, ViewGroup.LayoutParams.MATCH_PARENT)
            dialog.window!!.setGravity(Gravity.END or Gravity.BOTTOM)
            val window = dialog.window!!
            val attributes = window.attributes
            // Dims what lies behind the dialog to half strength; the modified attributes must be
            // assigned back to the window to take effect.
            attributes.dimAmount = .5f
            window.attributes = attributes
            window.setWindowAnimations(R.style.WindowsAnimation)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The view model is scoped to the activity, so it is the same instance that other users of
        // that activity obtain. Without an activity the fragment cannot work and throws.
        val vm =
            activity?.let {
                ViewModelProviders.of(it, ViewModelFactory.getInstance(it)).get(
                    BrowserViewModel::class.java
                )
            }
        if (vm != null) {
            mBrowserViewModel = vm
        } else {
            throw Exception("Invalid Activity")
        }
        val tvTitle = requireView().findViewById<TextView>(R.id.tv_title)
        tvTitle?.text =
            mContext.resources.getString(R.string.select_category)

        // One column with 10 px spacing gives a plain vertical list.
        gridView = view.findViewById(R.id.recycler_sf)
        gridView?.setNumColumns(1)
        gridView?.setHorizontalSpacing(10)
        gridView?.setVerticalSpacing(10)


        // The list is filled inside doInBackground and passed to the adapter in onPostExecute. Any
        // media type other than the three handled leaves it empty, so the grid stays blank.
        val menuList = ArrayList<Any>()
        object : BackgroundTask<Void, Void>() {
            override fun doInBackground(vararg params: Void?): Void? {
                when (mediaType) {
                    MediaType.CHANNEL -> {
                        menuList.addAll(AppDatabase.getInstance(mContext).getChannelCategories(uid))
                    }

                    MediaType.VOD -> {
                        menuList.addAll(AppDatabase.getInstance(mContext).getVodCategories(uid))
                    }

                    MediaType.SHOW -> {
                        menuList.addAll(AppDatabase.getInstance(mContext).getShowCategories(uid))
                    }

                    else -> {}
                }
                return null
            }

            override fun onPostExecute(aVoid: Void?) {
                super.onPostExecute(aVoid)
                // The click callback indexes the same menuList, so positions must match the
                // adapter's order. Each element is cast to BaseModel.
                adapter = MenuAdapter(mContext, menuList) { _, position ->
                    onItemClicked(
                        menuList[position] as BaseModel, position
                    )
                }
                gridView?.adapter = adapter
            }
        }.execute()

    }

    /**
     * mBrowserViewModel is set in onViewCreated, so calling this earlier throws
     * UninitializedPropertyAccessException. The refresh runs only after the delete, so observers
     * reload without the removed menu.
     */
    fun deleteMenu(menu: MenuModel) {
        @SuppressLint("StaticFieldLeak")
        object : BackgroundTask<Void?, Void?>() {
            override fun onPostExecute(aVoid: Void?) {
                super.onPostExecute(aVoid)
                mBrowserViewModel.refreshMenus()
            }

            override fun doInBackground(vararg params: Void?): Void? {
                AppDatabase.getInstance(mContext).deleteMenu(menu)
                return null
            }
        }.execute()
    }

    /**
     * Passes this fragment along so the task can act back on the dialog.
     */
    fun onItemClicked(model: BaseModel, position: Int) {
        CategoryItemClickTask(model, this, position).execute()
    }

    /**
     * Falls back to UI_STYLE_MINIMAL when there are no arguments or the key is absent.
     */
    fun getUiStyle(): Int {
        val args: Bundle? = arguments
        if (args == null) {
            return UI_STYLE_MINIMAL
        }
        return args.getInt(ARG_UI_STYLE, UI_STYLE_MINIMAL)
    }

    /**
     * The enter transition depends on the style. MINIMAL has none, SIDE slides content sideways
     * (or up from the bottom when enterMode is nonzero), and FULL slides from the end with a
     * shared-element fade plus bounds change. For example, with no arguments the style is MINIMAL,
     * so there is no enter animation but the exit slide below is still set.
     */
    fun setupTransitions() {
        Log.e(TAG, "onProvideFragmentTransitions: .......1")
        Log.e(TAG, "onProvideFragmentTransitions: .......2")
        when (getUiStyle()) {
            UI_STYLE_MINIMAL -> {
                Log.e(TAG, "onProvideFragmentTransitions: .......7")
                setEnterTransition(null)
                setSharedElementEnterTransition(null)
            }

            UI_STYLE_SIDE -> {
                Log.e(TAG, "onProvideFragmentTransitions: .......4")
                if (enterMode == 0) {
                    Log.e(TAG, "onProvideFragmentTransitions: .......5")
                    val fade = TransitionHelper.createFadeTransition(Fade.IN or Fade.OUT)
                    TransitionHelper.include(fade, R.id.guidedstep_background)

                    val slide = TransitionHelper.createFadeAndShortSlide(Gravity.START or Gravity.END)
                    TransitionHelper.include(slide, R.id.content_fragment)
                    TransitionHelper.include(slide, R.id.action_fragment_root)
                    // Passing false builds a set whose fade and slide run together rather than one
                    // after the other.
                    val enterTransition = TransitionHelper.createTransitionSet(false)
                    TransitionHelper.addTransition(enterTransition, fade)
                    TransitionHelper.addTransition(enterTransition, slide)
                    setEnterTransition(enterTransition)
                } else {
                    Log.e(TAG, "onProvideFragmentTransitions: .......6")
                    val slide = TransitionHelper.createFadeAndShortSlide(Gravity.BOTTOM)
                    TransitionHelper.include(slide, R.id.guidedstep_background_view_root)
                    val enterTransition = TransitionHelper.createTransitionSet(false)
                    TransitionHelper.addTransition(enterTransition, slide)
                    setEnterTransition(enterTransition)
                }

                setSharedElementEnterTransition(null)
            }

            UI_STYLE_FULL -> {
                Log.e(TAG, "onProvideFragmentTransitions: .......3")
                val slide = TransitionHelper.createFadeAndShortSlide(Gravity.END)
                // The two background views are excluded from the slide so they only fade, through
                // the shared-element set below.
                TransitionHelper.exclude(
                    slide, R.id.guidedstep_background,
                    true
                )
                TransitionHelper.exclude(
                    slide,
                    R.id.guidedactions_sub_list_background, true
                )
                setEnterTransition(slide)

                val fade =
                    TransitionHelper.createFadeTransition(Fade.IN or Fade.OUT)
                TransitionHelper.include(
                    fade,
                    R.id.guidedactions_sub_list_background
                )

                // Fade and bounds change run together, so the sub-list background fades while
                // shared elements move to their new positions.
                val changeBounds = TransitionHelper.createChangeBounds(false)
                val sharedElementEnterTransition = TransitionHelper.createTransitionSet(false)
                TransitionHelper.addTransition(sharedElementEnterTransition, fade)
                TransitionHelper.addTransition(sharedElementEnterTransition, changeBounds)

                setSharedElementEnterTransition(sharedElementEnterTransition)
            }
        }
        // The exit slide toward the start is set for every style and leaves the same two
        // background views out.
        val slide = TransitionHelper.createFadeAndShortSlide(Gravity.START)
        TransitionHelper.exclude(
            slide, R.id.guidedstep_background,
            true
        )
        TransitionHelper.exclude(
            slide,
            R.id.guidedactions_sub_list_background, true
        )
        setExitTransition(slide)
        Log.e(TAG, "onProvideFragmentTransitions: .......8")
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * A getter that returns -1 on every read.
     */
    val unsetValue: Int
        get() = -1

    companion object {
        const val TAG: String = "CategoryAddFragment"

        /**
         * These three values are stored under ARG_UI_STYLE and read by getUiStyle.
         */
        const val UI_STYLE_FULL: Int = 0

        const val UI_STYLE_SIDE: Int = 1

        const val UI_STYLE_MINIMAL: Int = 2


        const val ARG_PARAM1 = "param1"
        const val ARG_PARAM2 = "param2"
        const val ARG_UI_STYLE = "uiStyle"
        /**
         * These keys serve only the saved-state bundle, not the fragment arguments.
         */
        const val ARG_UID = "uid"
        const val ARG_MEDIA_TYPE = "mediaType"

    }
}
