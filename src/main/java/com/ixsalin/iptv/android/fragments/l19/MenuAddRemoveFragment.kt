/*
 * Shows a dialog panel pinned to the bottom-end corner at 35% of the screen width, listing
 * MenuModel rows read from the database's hidden-menu DAO in a single-column VerticalGridView.
 * onCreate caches the context, onViewCreated gets the activity-scoped BrowserViewModel and loads
 * the rows on a BackgroundTask, then hands them to a MenuAddRemoveAdapter along with this
 * fragment. updateMenu saves one MenuModel the same way and, once saved, tells the view model to
 * refresh its menus, so it relies on onCreate and onViewCreated having run first. setupTransitions
 * picks enter and exit transitions from the uiStyle argument.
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
import androidx.fragment.app.DialogFragment
import androidx.leanback.transition.TransitionHelper
import androidx.leanback.widget.VerticalGridView
import androidx.lifecycle.ViewModelProviders
import com.ixsalin.iptv.android.database.AppDatabase
import com.ixsalin.iptv.android.models.MenuModel
import com.ixsalin.iptv.android.utils.UtilMethods
import com.the.world.tv.R
import io.nn.lpop.BackgroundTask
import io.nn.lpop.BrowserViewModel
import io.nn.lpop.ListListener
import io.nn.lpop.ViewModelFactory
import android.widget.TextView

/**
 * Suppresses lint's restricted-API check, which the leanback TransitionHelper calls in
 * setupTransitions would otherwise raise.
 */
@SuppressLint("RestrictedApi")
class MenuAddRemoveFragment : DialogFragment() {
    // TODO: Rename and change types of parameters
    private var param1: String? = null
    private var param2: String? = null

    /**
     * Backing field for mRecyclerView; stays null until onViewCreated finds the grid.
     */
    private var recyclerView: VerticalGridView? = null

    /**
     * Chooses between the two side-style enter transitions: zero gives fade plus slide, any other
     * value gives a bottom slide.
     */
    private var stepLayout = 0
    private var themeWrapper: ContextThemeWrapper? = null
    /**
     * Set in onCreate; reading it earlier throws UninitializedPropertyAccessException, and both
     * background tasks depend on it.
     */
    lateinit var mContext: Context
    /**
     * Assigned only in onViewCreated, so an updateMenu save that finishes before the view exists
     * would throw when it reads this.
     */
    private lateinit var mBrowserViewModel: BrowserViewModel

    /**
     * list listener
     */
    var listener: ListListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // requireContext throws IllegalStateException if the fragment is not attached at this
        // point.
        mContext = requireContext()
        // Arguments are null when the fragment is built without newInstance; both params then stay
        // null.
        if (arguments != null) {
            param1 = arguments!!.getString(ARG_PARAM1)
            param2 = arguments!!.getString(ARG_PARAM2)
        }
    }


    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)

        // Must run before any content is set on the dialog, which is why it happens right after
        // creation.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        val wlp = dialog.window!!.attributes
        wlp.windowAnimations = R.style.WindowsAnimation
        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        Log.e(TAG, "onCreateView: ")
        return inflater.inflate(R.layout.fragment_menu_add_remove, container, false)
    }

    override fun onStart() {
        super.onStart()
        Log.e(TAG, "onStart: called")

        // dialog is null when the fragment is embedded rather than shown as a dialog, so the
        // sizing is skipped.
        val dlg = dialog
        if (dlg != null) {
            val sWidth = UtilMethods.getScreenWidth(context)
            // Multiplying before dividing keeps precision: a 1920 px screen gives 1920*35/100 =
            // 672 px, whereas 1920/100*35 would give 665.
            dlg.window!!.setLayout((sWidth * 35) / 100, ViewGroup.LayoutParams.MATCH_PARENT)
            dlg.window!!.setGravity(Gravity.END or Gravity.BOTTOM)

            var wlp = dlg.window!!.attributes
            wlp.dimAmount = 0.5f
            // Assigning the attributes back makes the window apply the new dim amount.
            dlg.window!!.attributes = wlp
            dlg.window!!.setWindowAnimations(R.style.WindowsAnimation)
        }
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val activity = activity
            ?: throw Exception("Invalid Activity")
        // Scoping to the activity returns the same BrowserViewModel instance to everything in that
        // activity asking for it, so refreshMenus here reaches its other users.
        mBrowserViewModel = ViewModelProviders.of(
            activity,
            ViewModelFactory.getInstance(activity)
        ).get(BrowserViewModel::class.java)
        view.findViewById<TextView>(R.id.tv_title)?.text = mContext.resources.getString(R.string.select_menu)

        recyclerView = view.findViewById(R.id.recycler_sf)
        recyclerView?.setNumColumns(1)
        recyclerView?.setHorizontalSpacing(10)
        recyclerView?.setVerticalSpacing(10)

        // Loads the menu entries in the background, then shows them in the grid
        var categoryList = ArrayList<MenuModel>()
        // doInBackground fills categoryList off the main thread, and onPostExecute builds the
        // adapter afterwards, so the adapter never sees a half-filled list; an empty table yields
        // an empty grid.
        object : BackgroundTask<Void, Void>() {
            override fun doInBackground(vararg params: Void): Void? {
                categoryList.addAll(AppDatabase.getInstance(mContext).hiddenMenuDao().all)
                return null;
            }

            override fun onPostExecute(result: Void?) {
                super.onPostExecute(result)
                mRecyclerView?.adapter = MenuAddRemoveAdapter(mContext, categoryList, this@MenuAddRemoveFragment)
            }
        }.execute()
    }

    /**
     * Saves menuModel on a background task and only then asks the view model to refresh, so the
     * refresh reads the stored change.
     */
    fun updateMenu(menuModel: MenuModel){

        object : BackgroundTask<Void, Void>() {
            override fun doInBackground(vararg params: Void): Void? {
                AppDatabase.getInstance(mContext).saveMenu(menuModel)
                return null;
            }

            override fun onPostExecute(result: Void?) {
                super.onPostExecute(result)
                mBrowserViewModel.refreshMenus()
            }
        }.execute()
    }

    fun setupTransitions() {
        Log.e(TAG, "onProvideFragmentTransitions: .......1")
        Log.e(TAG, "onProvideFragmentTransitions: .......2")
        // Only 0, 1 and 2 match a branch; any other value leaves the enter transitions as they
        // were.
        when (uiStyle()) {
            UI_STYLE_SIDE -> {
                Log.e(TAG, "onProvideFragmentTransitions: .......4")
                if (stepLayout == 0) {
                    Log.e(TAG, "onProvideFragmentTransitions: .......5")
                    val fade = TransitionHelper.createFadeTransition(Fade.IN or Fade.OUT)
                    TransitionHelper.include(fade, R.id.guidedstep_background)
                    // Content and action roots slide in while the background only fades.
                    val slide = TransitionHelper.createFadeAndShortSlide(Gravity.END or Gravity.START)
                    TransitionHelper.include(slide, R.id.content_fragment)
                    TransitionHelper.include(slide, R.id.action_fragment_root)
                    val set = TransitionHelper.createTransitionSet(false)
                    TransitionHelper.addTransition(set, fade)
                    TransitionHelper.addTransition(set, slide)
                    enterTransition = set
                } else {
                    Log.e(TAG, "onProvideFragmentTransitions: .......6")
                    val slide = TransitionHelper.createFadeAndShortSlide(Gravity.BOTTOM)
                    TransitionHelper.include(slide, R.id.guidedstep_background_view_root)
                    val set = TransitionHelper.createTransitionSet(false)
                    TransitionHelper.addTransition(set, slide)
                    enterTransition = set
                }
                // The side style uses no shared-element animation.
                sharedElementEnterTransition = null
            }
            UI_STYLE_FULL -> {
                Log.e(TAG, "onProvideFragmentTransitions: .......3")
                val slide = TransitionHelper.createFadeAndShortSlide(Gravity.END)
                // Background views are excluded so they stay put while the content slides in from
                // the end.
                TransitionHelper.exclude(slide, R.id.guidedstep_background, true)
                TransitionHelper.exclude(slide, R.id.guidedactions_sub_list_background, true)
                enterTransition = slide
                var fade = TransitionHelper.createFadeTransition(Fade.IN or Fade.OUT)
                TransitionHelper.include(fade, R.id.guidedactions_sub_list_background)
                // Shared elements fade the sub-list background and animate their bounds together.
                val changeBounds = TransitionHelper.createChangeBounds(false)
                val set = TransitionHelper.createTransitionSet(false)
                TransitionHelper.addTransition(set, fade)
                TransitionHelper.addTransition(set, changeBounds)
                sharedElementEnterTransition = set

            }
            DEFAULT_UI_STYLE -> {
                Log.e(TAG, "onProvideFragmentTransitions: .......7")
                enterTransition = null
                sharedElementEnterTransition = null
            }
        }
        // Every style gets the same exit: a slide toward the start edge that leaves the background
        // views still.
        val slide = TransitionHelper.createFadeAndShortSlide(Gravity.START)
        TransitionHelper.exclude(slide, R.id.guidedstep_background, true)
        TransitionHelper.exclude(slide, R.id.guidedactions_sub_list_background, true)
        exitTransition = slide
        Log.e(TAG, "onProvideFragmentTransitions: .......8")
    }

    private fun uiStyle(): Int {
        // Falls back to DEFAULT_UI_STYLE both when there are no arguments and when the key is
        // absent; newInstance never sets this key, so its instances get the default.
        return arguments?.getInt(ARG_UI_STYLE, DEFAULT_UI_STYLE) ?: DEFAULT_UI_STYLE
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private fun noIndex(): Int {
        return -1
    }

    /**
     * Public accessor over recyclerView, used by the load task to attach the adapter.
     */
    var mRecyclerView: VerticalGridView?
        get() = recyclerView
        set(value) {
            recyclerView = value
        }


    companion object {
        const val TAG = "MenuAddRemoveFragment"
        /**
         * Kept apart from UI_STYLE_FULL and UI_STYLE_SIDE so the default maps to its own branch.
         */
        private const val DEFAULT_UI_STYLE = 2

        const val ARG_UI_STYLE: String = "uiStyle"
        const val UI_STYLE_SIDE: Int = 1
        const val UI_STYLE_FULL: Int = 0
        private const val ARG_PARAM1 = "param1"
        private const val ARG_PARAM2 = "param2"


        /**
         * Stores both strings in the arguments bundle so they survive recreation and are read back
         * in onCreate.
         */
        fun newInstance(param1: String?, param2: String?) =
            MenuAddRemoveFragment().apply {
                arguments = Bundle().apply {
                    putString(ARG_PARAM1, param1)
                    putString(ARG_PARAM2, param2)
                }
            }
    }
}
