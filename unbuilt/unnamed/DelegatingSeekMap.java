package unnamed;

/** {@link SeekMap} that delegates all calls to another {@link SeekMap} instance. */
public
abstract class DelegatingSeekMap implements SeekMap {

  public final SeekMap delegate;

  /**
   * All queries are forwarded to this instance.
   */
  public DelegatingSeekMap(SeekMap delegate) {
    this.delegate = delegate;
  }

  @Override
  public final boolean isSeekable() {
    // This one method is final; subclasses can override only the duration and seek points.
    return delegate.isSeekable();
  }

  @Override
  public long getDurationUs() {
    return delegate.getDurationUs();
  }

  @Override
  public SeekPoints getSeekPoints(long timeUs) {
    return delegate.getSeekPoints(timeUs);
  }
}
