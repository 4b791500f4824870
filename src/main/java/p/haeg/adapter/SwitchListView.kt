/*
 * Renders an InfoSection into a LinearLayout root. bindSection sets the header text, hiding it for
 * a blank title, then renderItems clears the items container and inflates one child view per
 * InfoItem kind, with a separator between neighbouring items. Switch rows read their state through
 * getter; on click they flip it through setter and call onItemsChanged, and the row's image is not
 * updated here, so any redraw is up to the caller. The header and container views are looked up by
 * id on first use.
 */
package p.haeg.adapter

import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.o
import com.mibefen.sdk.R

class SwitchListView(
    private val root: LinearLayout
) : o(root) {

    /**
     * lazy runs each findViewById once, on first access, and reuses the result afterwards.
     */
    private val headerLazy = lazy { root.findViewById<TextView>(R.id.tv_header) }
    private val itemsLazy = lazy { root.findViewById<LinearLayout>(R.id.ll_items) }
    /**
     * Declared non-null, so root must contain ll_items; headerView is nullable and its uses below
     * skip a missing header.
     */
    val itemsContainer: LinearLayout get() = itemsLazy.value
    val headerView: TextView? get() = headerLazy.value

    fun renderItems(
        items: List<InfoItem>,
        onItemsChanged: () -> Unit,
    ) {
        val context = root.context
        // Clearing first lets the caller run renderItems again, for example after onItemsChanged,
        // without appending a second copy of every row.
        itemsContainer.removeAllViews()
        val inflater = LayoutInflater.from(root.context)

        items.forEachIndexed { index, item ->
            when (item) {
                is InfoItem.SwitchItem -> {
                    // root supplies the layout params, but attachToRoot is false because the row
                    // is added to itemsContainer by hand below.
                    val switchView = inflater.inflate(R.layout.switch_item, root, false)

                    val titleText = switchView.findViewById<TextView>(R.id.tv_switch_title)
                    val descriptionText = switchView.findViewById<TextView>(R.id.tv_switch_description)
                    val imageSwitch = switchView.findViewById<ImageView>(R.id.iv_switch)

                    // The state is read once here, only to choose between the switch_on and
                    // switch_off drawables.
                    val isChecked = item.getter()

                    val switchDrawable = if (isChecked) {
                        context.getDrawable(R.drawable.switch_on)
                    } else {
                        context.getDrawable(R.drawable.switch_off)
                    }

                    val title = item.headline.resolve(context)
                    titleText.text = title
                    descriptionText.text = item.description.resolve(context)
                    imageSwitch.setImageDrawable(switchDrawable)

                    switchView.setOnClickListener {
                        // getter is read again at click time rather than reusing isChecked, so the
                        // toggle starts from the current value even if it changed after binding.
                        item.setter(!item.getter())
                        onItemsChanged()
                    }

                    itemsContainer.addView(switchView)
                }
                is InfoItem.AdFormatHeader -> {
                    val headerItem =
                        inflater.inflate(R.layout.ad_format_header, root, false)

                    // The header shows the ad format's toString text.
                    headerItem.findViewById<TextView>(R.id.tv_ad_format_header).text =
                        item.adFormat.toString()
                    itemsContainer.addView(headerItem)
                }
                is InfoItem.AdFormatItem -> {
                    val labelValueView =
                        LayoutInflater.from(context).inflate(R.layout.label_value_item, root, false)

                    val label = labelValueView.findViewById<TextView>(R.id.tv_label)
                    val valueText = labelValueView.findViewById<TextView>(R.id.tv_value)
                    label.text = item.adFormatStatus.label.resolve(context)
                    valueText.text = item.adFormatStatus.value.resolve(context)
                    // The status icon goes after the value text (right side, left-to-right), at
                    // the drawable's intrinsic size.
                    valueText.setCompoundDrawablesWithIntrinsicBounds(
                        null,
                        null,
                        context.getDrawable(item.adFormatStatus.iconRes),
                        null
                    )

                    itemsContainer.addView(labelValueView)
                }

                is InfoItem.AdFormatUnitIDs -> {
                    val labelValueView =
                        LayoutInflater.from(context).inflate(R.layout.ad_unit_ids_item, root, false)

                    val label = labelValueView.findViewById<TextView>(R.id.tv_label)
                    val valueText = labelValueView.findViewById<TextView>(R.id.tv_value)

                    // The label is the same string resource for every unit-id row; only the value
                    // comes from the item.
                    label.text = context.getString(R.string.ah_ad_unit_ids)

                    valueText.text = item.getUnitIdsText(context)
                    itemsContainer.addView(labelValueView)
                }

                is InfoItem.LabelValueItem -> {
                    val labelValueView =
                        LayoutInflater.from(context).inflate(R.layout.label_value_item, root, false)

                    val label = labelValueView.findViewById<TextView>(R.id.tv_label)
                    val valueText = labelValueView.findViewById<TextView>(R.id.tv_value)

                    label.text = item.label.resolve(context)
                    valueText.text = item.value.resolve(context)

                    itemsContainer.addView(labelValueView)
                }

                is InfoItem.AdNetworkItem -> {
                    val networkView =
                        LayoutInflater.from(context).inflate(R.layout.ad_network_item, root, false)

                    val networkName = networkView.findViewById<TextView>(R.id.tv_network_name)
                    val sdkVersion = networkView.findViewById<TextView>(R.id.tv_sdk_version)
                    val supportedVersions =
                        networkView.findViewById<TextView>(R.id.tv_supported_sdk_versions)
                    val interstitialTimeLimit =
                        networkView.findViewById<TextView>(R.id.tv_interstitial_time_limit)
                    val rewardedTimeLimit = networkView.findViewById<TextView>(R.id.tv_rewarded_time_limit)
                    val statusText = networkView.findViewById<TextView>(R.id.tv_status)

                    networkName.text = item.name
                    sdkVersion.text =
                        context.getString(R.string.ah_sdk_version_arg, item.sdkVersion)
                    supportedVersions.text =
                        context.getString(
                            R.string.ah_supported_sdk_versions_arg,
                            item.supportedVersionRange
                        )
                    // A time-limit row is hidden when its value is null or empty; its text is
                    // still set either way.
                    interstitialTimeLimit.visibility =
                        if (item.interstitialTimeLimit.isNullOrEmpty()) View.GONE else View.VISIBLE
                    interstitialTimeLimit.text =
                        context.getString(
                            R.string.ah_interstitial_time_limit_arg,
                            item.interstitialTimeLimit
                        )
                    rewardedTimeLimit.visibility =
                        if (item.rewardedTimeLimit.isNullOrEmpty()) View.GONE else View.VISIBLE
                    rewardedTimeLimit.text =
                        context.getString(R.string.ah_rewarded_time_limit_arg, item.rewardedTimeLimit)

                    // Both the colour and the text come from the item's status, resolved against
                    // the same context.
                    statusText.setTextColor(item.status.getStatusColor(context))
                    statusText.text = context.getString(
                        R.string.ah_status_arg,
                        item.status.getStatusText(context)
                    )

                    itemsContainer.addView(networkView)
                }
            }

            // A separator follows every item except the last: 3 items give 3 rows and 2
            // separators, 1 item gives none, and an empty list leaves the container empty.
            if (index != items.size - 1) {
                val separator =
                    LayoutInflater.from(root.context).inflate(R.layout.separator, root, false)
                itemsContainer.addView(separator)
            }
        }
    }

    fun bindSection(section: InfoSection, onItemsChanged: () -> Unit) {
        val context = root.context
        val title = section.title.resolve(context)
        headerView?.text = title
        // isNotBlank treats a whitespace-only title as blank, so the header is hidden for it too.
        headerView?.visibility = if (title.isNotBlank()) View.VISIBLE else View.GONE
        renderItems(section.items, onItemsChanged)
    }
}
