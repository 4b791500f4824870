/*
 * Runnable that either loads MRAID content into the controller's view (action 0) or, for any other
 * action, prepares the controller and then loads at once or holds the content until shown. Errors
 * on either path are sent to ErrorReporter and then to the listener's onError.
 */
package unnamed;

public
final class MraidTask implements Runnable {
  public final int action;
  public final MraidAdController adView;
  public final String content;

  public MraidTask(MraidAdController adView, String content, int action) {
    this.action = action;
    this.adView = adView;
    this.content = content;
  }

  @Override
  public final void run() {
    switch (this.action) {
      case 0: {
        MraidAdListener listener = adView.listener;
        try {
          MraidAdView mraidAdView = this.adView.mraidView;
          if (mraidAdView == null) {
            // A missing view is reported to the listener as an error rather than thrown.
            listener.onError(adView, new ErrorValue("MraidAdView is null"));
          } else {
            mraidAdView.load(content);
          }
        } catch (Throwable e) {
          ErrorReporter.report(e);
          listener.onError(adView, new ErrorValue(e));
        }
        break;
      }
      default: {
        MraidAdListener listener = adView.listener;
        try {
          this.adView.prepare();
          if (adView.options.loadImmediately) {
            // Loading is posted to the main thread as a new action 0 task instead of running
            // inline.
            MainThreadRunner.post(new MraidTask(adView, this.content, 0));
          } else {
            // Keep the content until the view is shown.
            adView.pendingContent = content;
            listener.onLoaded(adView);
          }
        } catch (Throwable e) {
          ErrorReporter.report(e);
          listener.onError(adView, new ErrorValue(e));
        }
        break;
      }
    }
  }
}
