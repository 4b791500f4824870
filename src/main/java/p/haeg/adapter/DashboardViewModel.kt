/*
 * Builds the data behind a four-tab integration dashboard (general info, mediation status, ad
 * networks and feature switches) and publishes each tab as a StateFlow holding a list of
 * InfoSection. initialize() launches one setup coroutine per tab on CoroutineScopes.sharedScope.
 * Each setup returns early if its flow is already non-empty, so an empty list means "not built
 * yet", and emptying a flow then calling its setup forces a rebuild. The time-limit switches in
 * the features tab do exactly that for the general-info and ad-network tabs.
 * reportIntegrationInfo() flattens whatever the four flows hold at that moment into a single JSON
 * upload.
 */
package p.haeg.adapter

import android.os.Build
import androidx.lifecycle.ViewModel
import com.mibefen.sdk.R
import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.MibeFen
import com.mibefen.sdk.engine.adformat.AdFormat
import com.mibefen.unity.mediation.AHUnityMediators
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import p.haeg.adapter.InfoItem.AdFormatHeader
import p.haeg.adapter.InfoItem.AdFormatItem
import p.haeg.adapter.InfoItem.AdFormatUnitIDs
import p.haeg.adapter.InfoItem.AdNetworkItem
import p.haeg.adapter.InfoItem.LabelValueItem
import p.haeg.adapter.InfoItem.SwitchItem
import p.haeg.adapter.UiText.DynamicString
import p.haeg.adapter.UiText.StringResource

/**
 * Each tab has a private MutableStateFlow that only this class writes and a read-only StateFlow
 * view for observers, and every flow starts as an empty list.
 */
class DashboardViewModel : ViewModel() {

    private val _generalInfoFlow = MutableStateFlow<List<InfoSection>>(emptyList())
    val generalInfoFlow = _generalInfoFlow.asStateFlow()

    private val _mediationStatusFlow = MutableStateFlow<List<InfoSection>>(emptyList())
    val mediationStatusFlow = _mediationStatusFlow.asStateFlow()

    private val _adNetworksFlow = MutableStateFlow<List<InfoSection>>(emptyList())
    val adNetworksFlow = _adNetworksFlow.asStateFlow()

    private val _featuresFlow = MutableStateFlow<List<InfoSection>>(emptyList())
    val featuresFlow = _featuresFlow.asStateFlow()

    /**
     * Read when the mediation section is built, where a null value gives an empty title, and again
     * when the report is assembled, so it needs to be set before initialize() for the title to
     * show.
     */
    var adSdk: AdSdk? = null
    /**
     * Holds the job started by initialize(), and each call overwrites the previous reference.
     */
    private var initJob: Job? = null

    // Only available when the Unity mediation plugin is on the classpath
    private val unityVersion: String?
        get() = if (ClassChecker.isClassAvailable("com.mibefen.unity.mediation.AHUnityMediators")) {
            AHUnityMediators.getUnityVersion()
        } else {
            null
        }

    /**
     * Recomputed on every access, and a null build number stays null through the safe call instead
     * of becoming the string "null".
     */
    private val appIds: AppInfo
        get() {
                return AppInfo(
                version = AdConfigHolder.version,
                build = AdConfigHolder.build?.toString(),
            )
        }

    /**
     * Manufacturer and model are joined by one space, so manufacturer "X" with model "Y" gives "X
     * Y".
     */
    private val deviceInfo: DeviceInfo3
        get() {
                return DeviceInfo3(
                model = Build.MANUFACTURER + " " + Build.MODEL,
                systemVersion = android.os.Build.VERSION.RELEASE
            )
        }

    private fun buildSdkInfoSection(): InfoSection {
        // Both values are read fresh on each build; a missing config value falls back to the
        // empty-string default and still produces a row.
        val blockListVersion = AhConfig.serviceHolder.getLongOrZero("bdTs")
        val configVersion = AhConfig.secondaryHolder.getString("config_js", "")
        val debugInfo = mutableListOf(
            LabelValueItem(
                label = StringResource(R.string.ah_sdk_version),
                value = DynamicString("2.41.0")
            ),
            LabelValueItem(
                label = StringResource(R.string.ah_blocklist_version),
                value = DynamicString(blockListVersion.toString())
            ),
            LabelValueItem(
                label = StringResource(R.string.ah_config_version),
                value = DynamicString(configVersion)
            )
        )

        // The Unity row is appended last and only for a non-null, non-blank version, so this
        // section has either three or four rows.
        unityVersion?.let {
            if (it.isNotBlank()) {
                debugInfo.add(
                    LabelValueItem(
                        label = StringResource(R.string.unity_plugin_version),
                        value = DynamicString(it)
                    )
                )
            }
        }

        return InfoSection(
            title = StringResource(R.string.ah_mibefen_info),
            items = debugInfo,
            sectionId = DebugInfoSection.GENERAL_INFO
        )
    }

    private fun buildAppInfoSection(): InfoSection {
        // Null bundle id or version become empty strings, so both rows always appear, possibly
        // with blank values.
        val bundleId = AdConfigHolder.bundleId ?: ""
        val appVersion: String = AdConfigHolder.version ?: ""
        return InfoSection(
            title = StringResource(R.string.ah_app_info),
            items = listOf(
                LabelValueItem(
                    label = StringResource(R.string.ah_bundle_id),
                    value = DynamicString(bundleId)
                ),
                LabelValueItem(
                    label = StringResource(R.string.ah_app_version),
                    value = DynamicString(appVersion)
                )
            ),
            sectionId = DebugInfoSection.GENERAL_INFO
        )
    }

    private fun formatNow(): String {
        val now = Date()
        // A new formatter is created on every call because SimpleDateFormat instances are not
        // thread-safe, and the Z pattern appends the numeric zone offset, such as +0000.
        val formatter = SimpleDateFormat("yyyy-MM-dd HH:mm:ss Z", Locale.getDefault())
        val dateString = formatter.format(now)
        return dateString
    }

    private fun buildInitStatusSection(): InfoSection {
        val initState = AdUnitRegistry.getProvider().toString()
        val muteSoundEnabled = IntegrationStatus.fromBoolean(ConfigChecker.isEnabled()).value

        // Picks a status in order: Disabled when the limit is off, Integrated when it applies to
        // all, otherwise the first entry of the limits map with a unit, so 1 gives "1 second", 30
        // gives "30 seconds" and 0 gives "0 second". A null or empty map yields null and the row
        // is left out. The entry used is whichever one the map iterates first.
        val tli = MibeFenInternal.stateTracker.let { currentStateTracker ->
            when {
                !currentStateTracker.isInterstitialTimeLimitOn -> {
                    IntegrationStatus.Disabled
                }
                currentStateTracker.isInterstitialTimeLimitAll -> {
                    IntegrationStatus.Integrated
                }
                else -> {
                    currentStateTracker.interstitialTimeLimits?.values
                        ?.firstOrNull()
                        ?.let { value ->
                            val timeUnit = if (value < 2) "second" else "seconds"
                            IntegrationStatus.Other(
                                "$value $timeUnit"
                            )
                        }
                }
            }
        }?.value

        // Same three-way choice as the interstitial limit above, driven by the rewarded flags and
        // map.
        val tlr = MibeFenInternal.stateTracker.let { currentStateTracker ->
            when {
                !currentStateTracker.isRewardedTimeLimitOn -> {
                    IntegrationStatus.Disabled
                }
                currentStateTracker.isRewardedTimeLimitAll -> {
                    IntegrationStatus.Integrated
                }
                else -> {
                    currentStateTracker.rewardedTimeLimits?.values
                        ?.firstOrNull()
                        ?.let { value ->
                            val timeUnit = if (value < 2) "second" else "seconds"
                            IntegrationStatus.Other(
                                "$value $timeUnit"
                            )
                        }
                }
            }
        }?.value

        // Read at build time, so later changes to the flag show up only after this tab is rebuilt.
        val debugEnabled = IntegrationStatus.fromBoolean(MibeFenInternal.isDebugEnabled).value

        val debugInfo = mutableListOf(
            LabelValueItem(
                label = StringResource(R.string.ah_initialization_state),
                value = DynamicString(initState)
            ),
            LabelValueItem(
                label = StringResource(R.string.ah_mute_auto_play_sound),
                value = muteSoundEnabled
            )
        )

        // A time-limit row is added only when its value exists and passes isValid(), so the rows
        // run in the order init state, mute, interstitial limit, rewarded limit, debug, with
        // either limit row possibly absent.
        tli?.let {
            if (it.isValid()) {
                debugInfo.add(
                    LabelValueItem(
                        label = StringResource(R.string.ah_interstitial_time_limit),
                        value = it
                    )
                )
            }
        }

        tlr?.let {
            if (it.isValid()) {
                debugInfo.add(
                    LabelValueItem(
                        label = StringResource(R.string.ah_rewarded_time_limit),
                        value = it
                    )
                )
            }
        }

        debugInfo.add(
            LabelValueItem(
                label = StringResource(R.string.ah_debug_enabled),
                value = debugEnabled
            )
        )

        return InfoSection(
            title = StringResource(R.string.ah_sdk_initialization_status),
            items = debugInfo,
            sectionId = DebugInfoSection.GENERAL_INFO
        )
    }

    private fun buildMediationStatusSection(): InfoSection {
        val adSdkName = adSdk?.getDisplayLabel() ?: ""
        // The four formats are processed in a fixed order, and each contributes a header, a loaded
        // status (default WAITING_INIT), a pending status (default WAITING_IMPRESSION), a failed
        // status for interstitial and rewarded only (default WAITING_TIME_LIMIT), then its unit
        // IDs. That gives 4 items for banner and native and 5 for the others, 18 in all, flattened
        // into one section.
        val items = listOf(AdFormat.BANNER, AdFormat.INTERSTITIAL, AdFormat.REWARDED, AdFormat.NATIVE)
            .map { adFormat ->
                val status = AdUnitRegistry.getLoadedAds()[adFormat] ?: AdFormatStatus.WAITING_INIT
                val pendingAd = AdUnitRegistry.getPendingAds()[adFormat] ?: AdFormatStatus.WAITING_IMPRESSION
                val adFormatItems = mutableListOf(
                    AdFormatHeader(adFormat),
                    AdFormatItem(status),
                    AdFormatItem(pendingAd)
                )
                if (adFormat == AdFormat.INTERSTITIAL || adFormat == AdFormat.REWARDED) {
                    val failedAd = AdUnitRegistry.getFailedAds()[adFormat] ?: AdFormatStatus.WAITING_TIME_LIMIT
                    adFormatItems.add(AdFormatItem(failedAd))
                }
                // A format with no registered unit IDs still gets an AdFormatUnitIDs item, holding
                // an empty list.
                val items = AdUnitRegistry.getAdUnitIds()[adFormat] ?: emptySet()
                adFormatItems.add(AdFormatUnitIDs(items.toList()))
                adFormatItems
            }.flatten()
        return InfoSection(
            title = DynamicString(adSdkName),
            items = items,
            sectionId = DebugInfoSection.MEDIATIONS
        )
    }

    /**
     * Builds one row per entry in AdapterRegistry.adapters. Per-SDK time limits come from the
     * state tracker maps and are null when the map or the key is absent. Rows are sorted by
     * display name so the order does not depend on map iteration.
     */
    private fun setupAdNetworkTab() = CoroutineScopes.sharedScope.launch {
        if (_adNetworksFlow.value.isNotEmpty()) return@launch
        _adNetworksFlow.update {
            val items = AdapterRegistry.adapters.map { (adSdk, adSdkAdapter) ->
                val name = adSdk.getDisplayLabel()
                val version = adSdkAdapter.getSdkVersion()
                val supportedVersionRange = adSdkAdapter.supportedVersionRange
                val tli = MibeFenInternal.stateTracker.interstitialTimeLimits?.get(adSdk)?.toString()
                val tlr = MibeFenInternal.stateTracker.rewardedTimeLimits?.get(adSdk)?.toString()
                val integration = adSdkAdapter.status
                AdNetworkItem(
                    name = name,
                    sdkVersion = version,
                    supportedVersionRange = supportedVersionRange,
                    interstitialTimeLimit = tli,
                    rewardedTimeLimit = tlr,
                    status = integration
                )
            }.sortedBy { it.name }
            listOf(
                InfoSection(
                    title = StringResource(R.string.ah_ad_networks),
                    items = items,
                    sectionId = DebugInfoSection.AD_NETWORKS
                )
            )
        }
    }

    private fun setupFeaturesTestTab() = CoroutineScopes.sharedScope.launch {
        if (_featuresFlow.value.isNotEmpty()) return@launch
        _featuresFlow.update {
            // A single untitled section with four switches whose getters read live state each
            // time. The last two setters first empty the general-info and ad-network flows, which
            // is required because their setup functions return early on a non-empty flow and would
            // otherwise keep showing the old time limits.
            listOf(
                InfoSection(
                    title = DynamicString(""),
                    items = listOf(
                        SwitchItem(
                            headline = StringResource(R.string.ah_block_all),
                            description = StringResource(R.string.ah_block_all_desc),
                            getter = { MibeFenInternal.isReloadPending },
                            setter = { isChecked ->
                                MibeFenInternal.isReloadPending = isChecked
                                if (isChecked) {
                                    // Only switching on clears the other flag, so the first two
                                    // switches are never both on after a setter runs, but
                                    // switching one off leaves the other as it was.
                                    MibeFenInternal.isWasInBackground = false
                                }
                            }
                        ),
                        SwitchItem(
                            headline = StringResource(R.string.ah_report_all),
                            description = StringResource(R.string.ah_report_all_desc),
                            getter = { MibeFenInternal.isWasInBackground },
                            setter = { isChecked ->
                                MibeFenInternal.isWasInBackground = isChecked
                                if (isChecked) {
                                    MibeFenInternal.isReloadPending = false
                                }
                            }
                        ),
                        SwitchItem(
                            headline = StringResource(R.string.ah_dashboard_tli),
                            description = StringResource(R.string.ah_dashboard_tli_desc),
                            getter = { MibeFenInternal.isFormatEnabled(AdFormat.INTERSTITIAL) },
                            setter = { isChecked ->
                                MibeFenInternal.setFormatEnabled(AdFormat.INTERSTITIAL, isChecked)
                                // Time limits changed: rebuild the tabs that show them
                                _generalInfoFlow.update { emptyList() }
                                _adNetworksFlow.update { emptyList() }
                                setupGeneralInfoTab()
                                setupAdNetworkTab()
                            }
                        ),
                        SwitchItem(
                            headline = StringResource(R.string.ah_dashboard_tlr),
                            description = StringResource(R.string.ah_dashboard_tlr_desc),
                            getter = { MibeFenInternal.isFormatEnabled(AdFormat.REWARDED) },
                            setter = { isChecked ->
                                MibeFenInternal.setFormatEnabled(AdFormat.REWARDED, isChecked)
                                _generalInfoFlow.update { emptyList() }
                                _adNetworksFlow.update { emptyList() }
                                setupGeneralInfoTab()
                                setupAdNetworkTab()
                            }
                        )
                    ),
                    sectionId = DebugInfoSection.FEATURES
                )
            )
        }
    }

    /**
     * The three sections are built concurrently, and awaitAll returns results in argument order,
     * so the tab always shows app info, then SDK info, then init status, whichever finishes first.
     */
    private fun setupGeneralInfoTab() = CoroutineScopes.sharedScope.launch {
        if (_generalInfoFlow.value.isNotEmpty()) return@launch
        _generalInfoFlow.update {
            awaitAll(
                async { buildAppInfoSection() },
                async { buildSdkInfoSection() },
                async { buildInitStatusSection() }
            )
        }
    }

    private fun setupMediationStatusTab() = CoroutineScopes.sharedScope.launch {
        if (_mediationStatusFlow.value.isNotEmpty()) return@launch
        _mediationStatusFlow.update {
            // The whole mediation tab is one section, titled with the current adSdk label.
            listOf(buildMediationStatusSection())
        }
    }


    /**
     * Safe to call repeatedly for the tabs, because each setup returns early when its flow is
     * filled; sampleIndex, however, is incremented on every call.
     */
    fun initialize() {
        initJob = CoroutineScopes.sharedScope.launch {
            awaitAll(
                async { setupGeneralInfoTab() },
                async { setupMediationStatusTab() },
                async { setupAdNetworkTab() },
                async { setupFeaturesTestTab() }
            )
            MibeFenInternal.sampleIndex++
        }
    }

    fun reportIntegrationInfo() {
        // Sections are concatenated in tab order (general, mediation, networks, features), and a
        // flow that is still empty contributes nothing, so a report sent before the setups finish
        // is partial.
        val allSections = listOf(_generalInfoFlow.value, _mediationStatusFlow.value, _adNetworksFlow.value, _featuresFlow.value).flatten()
        // launchCount reports sampleIndex as it is now, which initialize() increments, and the
        // date is formatted at send time, not at build time.
        val dashboardInfo = IntegrationDashboardInfo(
            mediation = adSdk,
            launchCount = MibeFenInternal.sampleIndex,
            date = formatNow(),
            deviceInfo = deviceInfo,
            appInfo = appIds,
            sections = allSections,
        )
        // The payload is serialized with the app context from MibeFen, so it depends on that
        // context being available when this runs.
        CrashUploader.upload(AdType.INTEGRATION_DASHBOARD_INFO, dashboardInfo.toJson(MibeFen.getContext()).toString())
    }
}
