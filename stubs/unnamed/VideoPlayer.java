// Stand-in for the media player library's player interface (the older player package), under the shortened name that
// the project's code uses: a player that keeps the listeners it tells of its changes. Called members only.
package unnamed;

import java.util.Collection;

public interface VideoPlayer extends bs4 {
    Collection<vr4> getListeners();
}
