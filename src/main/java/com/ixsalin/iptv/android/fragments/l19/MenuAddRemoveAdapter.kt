/*
 * Binds each MenuModel of the given list to a row whose name and tick come from the model. A click
 * flips hidden on that same model object, re-binds the row through notifyItemChanged, and then
 * passes the model to fragment.updateMenu. The change lands on the shared object, so every holder
 * of the list sees it.
 */
package com.ixsalin.iptv.android.fragments.l19

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ixsalin.iptv.android.models.MenuModel
import com.the.world.tv.R

/** Every menu with a tick when it is shown; a click hides or shows it and has the fragment save it. */
class MenuAddRemoveAdapter(
    private val context: Context,
    private val menus: ArrayList<MenuModel>,
    private val fragment: MenuAddRemoveFragment
) : RecyclerView.Adapter<MenuAddRemoveAdapter.MenuViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MenuViewHolder =
        MenuViewHolder(LayoutInflater.from(context).inflate(R.layout.item_menu_toggle, parent, false))

    override fun onBindViewHolder(holder: MenuViewHolder, position: Int) {
        val menu = menus[position]
        holder.name.text = menu.name
        // The tick shows the opposite of hidden: ticked means the menu is shown.
        holder.shown.isChecked = !menu.isHidden
        holder.itemView.setOnClickListener {
            menu.isHidden = !menu.isHidden
            // adapterPosition is used, not the bound position, because a row can move after it was
            // bound; re-binding redraws the tick from the flipped flag.
            notifyItemChanged(holder.adapterPosition)
            fragment.updateMenu(menu)
        }
    }

    override fun getItemCount(): Int = menus.size

    class MenuViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * The !! throws as soon as the holder is made if the row layout lacks either view.
         */
        val name: TextView = itemView.findViewById<TextView>(R.id.text_menu)!!
        val shown: CheckBox = itemView.findViewById<CheckBox>(R.id.check_menu_shown)!!
    }
}
