/*
 * Routes web view callbacks to an MraidController, with kind choosing the target: 0 is the main
 * web view. On the first main-page load it pushes placement type, supported features and screen
 * metrics into the page, moves the controller from LOADING to DEFAULT and fires the ready event
 * once. The secondary path repeats that setup on every load and also passes the current view
 * state. Main-view clicks may launch an engaged-click report in the background, and page events,
 * loads and readiness are forwarded to the controller's listener.
 */
package unnamed;

import android.os.SystemClock;
import android.webkit.WebView;

import java.lang.ref.Reference;

public final class MraidCallbackAdapter extends BoxParent {
    /**
     * onCreativeClicked, onPageEvent, onPageLoaded and onPageReady act on the main view only when
     * this is 0; onPageLoaded and onPageReady treat any other value as the secondary view, while
     * onPageStarted resets state only for 1.
     */
    public final int kind;
    public final MraidController controller;

    public MraidCallbackAdapter(MraidController mraidController, int n) {
        super(mraidController);
        this.kind = n;
        this.controller = mraidController;
    }

    private final void releaseResources() {
    }

    @Override
    public final void onCreativeClicked() {
        // Clicks are tracked only for the main view while it is not expanded; each nested check
        // below returns silently when its condition fails.
        if (this.kind == 0) {
            MraidController mraidController = this.controller;
            if (mraidController.viewState != ViewState.EXPANDED) {
                EngagedClickTracker tracker = mraidController.engagedClickTracker;
                if (tracker != null) {
                    ClickReporter reporter = tracker.ad.clickReporter;
                    if (reporter != null) {
                        DebugLog.debug("EngagedClick", "Creative clicked", false);
                        // A click counts only while the tracker's current phase is one of its
                        // active phases, and once visualPathReported is set, further clicks are
                        // ignored.
                        if (EngagedClickTracker.ACTIVE_PHASES.contains(tracker.currentPhase.kind)) {
                            if (tracker.visualPathReported) {
                                DebugLog.debug("EngagedClick",
                                        "Visual path already reported in this phase, input ignored", false);
                            } else {
                                BackgroundJob clickJob = tracker.clickJob;
                                // only one report may run at a time
                                if (clickJob == null || !clickJob.isActive()) {
                                    // The web view is held through a reference; if there is none
                                    // or it has been cleared, no report is launched.
                                    Reference webViewRef = tracker.webViewRef;
                                    WebView view;
                                    if (webViewRef != null) {
                                        view = (WebView) webViewRef.get();
                                    } else {
                                        view = null;
                                    }
                                    if (view != null) {
                                        // The click time is read now from the monotonic clock
                                        // since boot and passed to the task, so the report carries
                                        // the moment of the click and not the moment the task
                                        // runs.
                                        long elapsedRealtime = SystemClock.elapsedRealtime();
                                        // Keeping the job lets the active-job check above drop
                                        // clicks while this report is still running.
                                        tracker.clickJob = Coroutines.launch(tracker.scope, null, null,
                                                new ClickReportTask(tracker, view, reporter, elapsedRealtime, null), 3);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public final void onPageEvent() {
        if (this.kind == 0) {
            MraidController mraidController = this.controller;
            mraidController.listener.onPageEvent(mraidController);
        }
    }

    @Override
    public final void onPageLoaded(String urlOrHtml) {
        int kind = this.kind;
        MraidController controller2 = this.controller;
        if (kind == 0) {
            MraidWebViewController mainMraidWebViewController = controller2.mainMraidWebViewController;
            // The LOADING check together with compareAndSet lets the main-page setup run at most
            // once, even if load callbacks repeat or overlap.
            if (controller2.viewState == ViewState.LOADING) {
                if (controller2.pageLoaded.compareAndSet(false, true)) {
                    mainMraidWebViewController.setPlacementType(controller2.placementType);
                    mainMraidWebViewController.setSupportedFeatures(controller2.supportedFeatures);
                    mainMraidWebViewController.setScreenMetrics(controller2.screenMetrics);
                    mainMraidWebViewController.evaluateJavascript(null);
                    // The view state leaves LOADING here, which also keeps this block from running
                    // again through the check above.
                    controller2.setViewState(ViewState.DEFAULT);
                    controller2.refreshState();
                    // mraid.fireReadyEvent() is evaluated only if readyEventFired was still false,
                    // and the flag is set in the same atomic step.
                    if (controller2.readyEventFired.compareAndSet(false, true)) {
                        mainMraidWebViewController.evaluateJavascript("mraid.fireReadyEvent();");
                    }
                    // The listener gets the value passed to this callback together with the URL
                    // and web view recorded by the main web view controller.
                    controller2.listener.onPageLoaded(controller2, urlOrHtml, mainMraidWebViewController.loadedUrl,
                            mainMraidWebViewController.webView);
                }
            }
        } else {
            // The secondary view has no once-only guard, so this setup and the ready event repeat
            // on each load, and it is also given the controller's current view state.
            MraidWebViewController mraidWebViewController = controller2.secondaryMraidWebViewController;
            if (mraidWebViewController != null) {
                mraidWebViewController.setPlacementType(controller2.placementType);
                mraidWebViewController.setSupportedFeatures(controller2.supportedFeatures);
                mraidWebViewController.setScreenMetrics(controller2.screenMetrics);
                mraidWebViewController.setState(controller2.viewState);
                mraidWebViewController.evaluateJavascript(null);
                mraidWebViewController.evaluateJavascript("mraid.fireReadyEvent();");
            }
            // The listener is notified even when no secondary web view controller exists.
            controller2.listener.onSecondaryPageLoaded(controller2);
        }
    }

    @Override
    public final void onPageReady() {
        if (this.kind == 0) {
            MraidController controller2 = this.controller;
            controller2.listener.onPageReady(controller2, controller2.mainMraidWebViewController.webView);
        } else {
            MraidController controller4 = this.controller;
            MraidWebViewController secondaryMraidWebViewController = controller4.getSecondaryMraidWebViewController();
            // Without a secondary web view controller, readiness is not reported.
            if (secondaryMraidWebViewController != null) {
                controller4.listener.onPageReady(controller4, secondaryMraidWebViewController.webView);
            }
        }
    }

    @Override
    public void onPageStarted(PageResource pageResource) {
        switch (this.kind) {
            case 1: {
                // A new page starting in the secondary view clears secondaryPageLoaded before the
                // base class handles the start.
                this.controller.secondaryPageLoaded.set(false);
            }
        }
        super.onPageStarted(pageResource);
    }

    private final void resetState() {
    }
}
