package com.ixsalin.iptv.android.fragments.l19

import android.util.Log
import androidx.lifecycle.ViewModelProviders
import com.ixsalin.iptv.android.database.AppDatabase
import com.ixsalin.iptv.android.models.BaseModel
import com.ixsalin.iptv.android.models.MenuModel
import io.nn.lpop.BackgroundTask
import io.nn.lpop.BrowserViewModel
import io.nn.lpop.ViewModelFactory

/**
 * Adds the clicked category to the menus, then refreshes the activity's view model.
 * The categories come from AppDatabase as menu rows ready to save.
 */
class CategoryItemClickTask(
    private val model: BaseModel,
    private val fragment: CategoryAddFragment,
    private val position: Int
) : BackgroundTask<Void, Void>() {
    // Taken at click time, while the fragment is attached; the task may end after it is gone.
    private val context = fragment.mContext
    private val browserViewModel = fragment.requireActivity().let {
        ViewModelProviders.of(it, ViewModelFactory.getInstance(it)).get(BrowserViewModel::class.java)
    }

    override fun doInBackground(vararg params: Void?): Void? {
        AppDatabase.getInstance(context).saveMenu(model as MenuModel)
        return null
    }

    override fun onPostExecute(result: Void?) {
        super.onPostExecute(result)
        Log.e(CategoryAddFragment.TAG, "onPostExecute: category at $position added to the menus")
        browserViewModel.refreshMenus()
    }
}
