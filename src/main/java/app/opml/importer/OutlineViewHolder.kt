/*
 * Binds one outline row of an import list. Ticking the check box writes the choice straight into
 * the row's Outline. A tap on the content text opens the outline's xmlUrl, and a tap elsewhere on
 * the row toggles the check box. Every handler reads the Outline from rootView.tag, so the adapter
 * must set that tag before the row can be touched.
 */
package app.opml.importer

import android.view.View
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.sellara.rolly.R
import com.sellara.rolly.dto.Outline
import app.ui.helper.AppUtils

class OutlineViewHolder(
    @JvmField val rootView: View
) : RecyclerView.ViewHolder(rootView) {
    @JvmField val checkBox: CheckBox = rootView.findViewById(R.id.check)
    val contentText: TextView = rootView.findViewById(R.id.txtView)
    @JvmField val titleText: TextView = rootView.findViewById(R.id.txtTitle)
    @JvmField val urlText: TextView = rootView.findViewById(R.id.txtUrl)

    init {
        checkBox.setOnCheckedChangeListener(object: CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
                val outline = rootView.tag as Outline
                outline.checked = isChecked
            }
        })
        // contentText handles its own click, so a tap on it opens the URL without also toggling
        // the check box through the row listener.
        contentText.setOnClickListener(RowClickListener(this, 0))
        rootView.setOnClickListener(RowClickListener(this, 1))
    }

    private class RowClickListener(
        private val holder: OutlineViewHolder,
        private val type: Int
        ) : View.OnClickListener {
            override fun onClick(v: View?) {
                when (type) {
                    0 -> { // contentText click
                        val outline = holder.rootView.tag as Outline
                        // xmlUrl is asserted non-null, so an outline without one throws when its
                        // content text is tapped.
                        AppUtils.openUrl(holder.rootView.context, outline.xmlUrl!!)
                    }
                    1 -> { // rootView click
                        val checkBox = holder.checkBox
                        // Setting isChecked here fires the change listener registered in init, so
                        // a row tap also updates Outline.checked, just like ticking the box
                        // directly.
                        checkBox.isChecked = !checkBox.isChecked
                    }
                    else -> {
                        throw NullPointerException()
                    }
                }
            }
        }
}
