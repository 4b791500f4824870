/*
 * Shows a debug dashboard whose four tabs each show one list section, fed by its own adapter.
 * Launcher passes the mediation as an int extra, and onCreate maps it back to AdSdk on the view
 * model, initializes the model and binds click handlers. A tab click stores the chosen section,
 * then updateTabs restyles the tabs, shows only that section's list and sets the separators.
 * Between onStart and onStop, one parent job collects the model's four flows into the matching
 * adapters. onDestroy asks the model to report integration info.
 */
package com.mibefen.sdk.configuration.dashboard.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView
import com.mibefen.sdk.R
import com.mibefen.sdk.engine.AdSdk
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import p.haeg.adapter.CoroutineScopes
import p.haeg.adapter.DashboardViewModel
import p.haeg.adapter.DebugInfoSection
import p.haeg.adapter.SectionsAdapter

internal class DashboardActivity : Activity() {

    /**
     * Pairs a section's list view, which may be absent from the layout, with the adapter that
     * receives that section's items.
     */
    private data class SectionRecyclerAndAdapter(
        val rv: RecyclerView?,
        val adapter: SectionsAdapter,
    )

    /**
     * Parent of the four collectors launched in onStart, so cancelling it stops all of them at
     * once.
     */
    private var loadJob: Job? = null

    private val sdkState: DashboardViewModel by lazy { DashboardViewModel() }
    /**
     * Lazy so findViewById runs after setContentView, on first access in bindListeners; the same
     * four adapters then receive data on every later start.
     */
    private val sections: Map<DebugInfoSection, SectionRecyclerAndAdapter> by lazy {
        mapOf(
            DebugInfoSection.GENERAL_INFO to SectionRecyclerAndAdapter(
                findViewById(R.id.rv_general_info_section),
                SectionsAdapter(),
            ),
            DebugInfoSection.MEDIATIONS to SectionRecyclerAndAdapter(
                findViewById(R.id.rv_mediations_section),
                SectionsAdapter(),
            ),
            DebugInfoSection.AD_NETWORKS to SectionRecyclerAndAdapter(
                findViewById(R.id.rv_ad_networks_section),
                SectionsAdapter(),
            ),
            DebugInfoSection.FEATURES to SectionRecyclerAndAdapter(
                findViewById(R.id.rv_features_test_section),
                SectionsAdapter(),
            ),
        )
    }

    private val doneButton: TextView? by lazy { findViewById(R.id.btn_done) }
    private val generalInfoTab by lazy { findViewById<TextView>(R.id.tab_general_info) }
    private val mediationsTab by lazy { findViewById<TextView>(R.id.tab_mediations) }
    private val adNetworksTab by lazy { findViewById<TextView>(R.id.tab_ad_networks) }
    private val featuresTab by lazy { findViewById<TextView>(R.id.tab_features) }
    private val tabSeparator1: View? by lazy { findViewById(R.id.tab_separator1) }
    private val tabSeparator2: View? by lazy { findViewById(R.id.tab_separator2) }
    private val tabSeparator3: View? by lazy { findViewById(R.id.tab_separator3) }
    private val featuresDisclaimer: TextView? by lazy { findViewById(R.id.tv_features_test_disclaimer) }

    /**
     * Only a field, not written to the saved bundle, so a recreated activity starts again at
     * general info.
     */
    private var selectedSection: DebugInfoSection = DebugInfoSection.GENERAL_INFO

    private fun onDoneClick(view: View) {
        finish()
    }

    private fun selectSection(section: DebugInfoSection, view: TextView?) {
        selectedSection = section
        updateTabs()
    }

    private fun bindListeners() {
        doneButton?.setOnClickListener { onDoneClick(it) }

        // A section whose list view is missing still gets adapter updates from its flow but shows
        // nothing.
        sections.values.forEach { (rv, adapter) ->
            rv?.adapter = adapter
        }

        listOf(
            generalInfoTab to DebugInfoSection.GENERAL_INFO,
            mediationsTab to DebugInfoSection.MEDIATIONS,
            adNetworksTab to DebugInfoSection.AD_NETWORKS,
            featuresTab to DebugInfoSection.FEATURES,
        ).forEach { (view, section) ->
            view.setOnClickListener { selectSection(section, view) }
        }
    }

    /**
     * Every tab is reset to black on transparent first, so a previously selected tab never keeps
     * the highlight.
     */
    private fun updateTabs() {
        listOf(
            generalInfoTab,
            mediationsTab,
            adNetworksTab,
            featuresTab
        ).forEach {
            it.setTextColor(
                ResourcesCompat.getColor(
                    resources,
                    android.R.color.black,
                    null
                )
            )
            it.setBackgroundResource(android.R.color.transparent)
        }

        // Used as an expression with no else branch, so the compiler needs a branch for each
        // DebugInfoSection value.
        val activeTab = when (selectedSection) {
            DebugInfoSection.GENERAL_INFO -> generalInfoTab
            DebugInfoSection.MEDIATIONS -> mediationsTab
            DebugInfoSection.AD_NETWORKS -> adNetworksTab
            DebugInfoSection.FEATURES -> featuresTab
        }

        sections.forEach {
            it.value.rv?.visibility =
                if (it.key == selectedSection) View.VISIBLE else View.GONE
        }
        featuresDisclaimer?.visibility =
            if (selectedSection == DebugInfoSection.FEATURES) View.VISIBLE else View.GONE

        // A separator is hidden when one of the two tabs it sits between is selected
        tabSeparator1?.visibility =
            if (!listOf(
                    DebugInfoSection.GENERAL_INFO,
                    DebugInfoSection.MEDIATIONS
                ).contains(selectedSection)
            ) View.VISIBLE else View.GONE
        // For example, selecting MEDIATIONS hides separators 1 and 2 and keeps 3, while selecting
        // FEATURES hides only separator 3.
        tabSeparator2?.visibility =
            if (!listOf(
                    DebugInfoSection.MEDIATIONS,
                    DebugInfoSection.AD_NETWORKS
                ).contains(selectedSection)
            ) View.VISIBLE else View.GONE
        tabSeparator3?.visibility =
            if (!listOf(
                    DebugInfoSection.AD_NETWORKS,
                    DebugInfoSection.FEATURES
                ).contains(selectedSection)
            ) View.VISIBLE else View.GONE

        // Styled after the reset loop above, so the active tab ends up with white text on the
        // selected background.
        activeTab?.let {
            it.setTextColor(
                ResourcesCompat.getColor(
                    it.resources,
                    android.R.color.white,
                    null
                )
            )
            it.setBackgroundResource(R.drawable.dashboard_selected_tab_bg)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        actionBar?.hide()
        setContentView(R.layout.activity_dashboard)

        // A missing extra reads as -1. The int is the inverse of what Launcher writes,
        // mediation.id as Int, and is set before initialize runs.
        sdkState.adSdk = AdSdk.valueFrom(intent?.getIntExtra("MEDIATION", -1))
        sdkState.initialize()

        bindListeners()
    }

    override fun onDestroy() {
        // Called before super.onDestroy, while the view model is still reachable from this
        // activity.
        sdkState.reportIntegrationInfo()
        super.onDestroy()
    }

    override fun onStart() {
        super.onStart()
        // Drops a job left from an earlier start, so two sets of collectors never write to the
        // same adapters.
        loadJob?.cancel()
        // Each section's adapter follows its own data flow while the activity is started
        loadJob = CoroutineScopes.sharedScope.launch(Dispatchers.Main) {
            listOf(
                DebugInfoSection.GENERAL_INFO to sdkState.generalInfoFlow,
                DebugInfoSection.MEDIATIONS to sdkState.mediationStatusFlow,
                DebugInfoSection.AD_NETWORKS to sdkState.adNetworksFlow,
                DebugInfoSection.FEATURES to sdkState.featuresFlow,
            ).forEach { (section, flow) ->
                launch {
                    // A new emission cancels handling of the previous one, and a null list becomes
                    // empty, which clears that section's items.
                    flow.collectLatest { items ->
                        sections[section]?.adapter?.setSections(items.orEmpty())
                    }
                }
            }
        }
    }

    override fun onStop() {
        super.onStop()
        // Ends all four collectors together; the next onStart launches fresh ones.
        loadJob?.cancel()
    }

    companion object Launcher {
        fun launch(context: Context, mediation: AdSdk) {
            val intent = Intent(context, DashboardActivity::class.java)
            intent.putExtra("MEDIATION", mediation.id.toInt())
            // Needed so a context that is not an activity, such as the application context, can
            // start this activity.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            context.startActivity(intent)
        }
    }
}
