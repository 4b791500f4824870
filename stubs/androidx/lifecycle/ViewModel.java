// Stand-in for AndroidX ViewModel: the base class of an object that holds a screen's data; the project's view model
// extends it and is kept by its screen itself.
package androidx.lifecycle;

/**
 * Unlike AndroidX, this stub has no onCleared to override when the owner goes away.
 */
public abstract class ViewModel {
}
