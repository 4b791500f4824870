/*
 * Finds a view in an activity's window tree whose runtime class matches one of the given strings.
 * The search starts at the decor view's root and runs depth-first, checking each parent before its
 * children and earlier children before later ones. The first match is returned. One variant
 * compares fully qualified class names exactly; the other checks whether the class's package name
 * starts with any given prefix.
 */
package p.haeg.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class ViewFinder {

    @Nullable
    public static View findInActivityByClassName(@Nullable Activity activity, @Nullable String[] classNames) {
        // A null or empty list returns null without touching the activity.
        if (classNames == null || classNames.length < 1) {
            return null;
        }

        View rootView = getRootView(activity);
        if (rootView == null) {
            return null;
        }

        return findByClassName(rootView, classNames);
    }

    @Nullable
    public static View findInActivityByPackageName(@Nullable Activity activity, @Nullable String[] classNames) {
        if (classNames == null || classNames.length < 1) {
            return null;
        }

        View rootView = getRootView(activity);
        if (rootView == null) {
            return null;
        }

        return findByPackageName(rootView, classNames);
    }

    @Nullable
    public static View getRootView(@Nullable Activity activity) {
        if (activity == null) {
            return null;
        }
        try {
            // Any exception on this call chain is reported and turned into null.
            return activity.getWindow().getDecorView().getRootView();
        } catch (Exception e) {
            ErrorReporter.report(e);
            return null;
        }
    }

    public static View findByClassName(@Nullable View view, @NonNull String[] classNames) {
        if (view == null) {
            return null;
        }

        //check if our view is the one we are looking for
        String className = view.getClass().getName();
        // Exact, case-sensitive match on the fully qualified runtime name:
        // "android.widget.FrameLayout" matches only a FrameLayout itself, not a subclass. Entries
        // must be non-null, since each one has equals called on it.
        boolean classMatched = false;
        if (!TextUtils.isEmpty(className)) {
            for (String name : classNames) {
                if (name.equals(className)) {
                    classMatched = true;
                    break;
                }
            }
            if (classMatched) {
                return view;
            }
        }

        //look for our view in the view group children
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;

            // Children are visited in index order and the recursion stops at the first hit, so the
            // whole tree is searched only when nothing matches.
            for (int i = 0; i < group.getChildCount(); i++) {
                View childView = findByClassName(group.getChildAt(i), classNames);
                if (childView != null) {
                    return childView;
                }
            }
        }

        return null;
    }

    public static View findByPackageName(@Nullable View view, @NonNull String[] classNames) {
        if (view == null) {
            return null;
        }

        //check if our view is the one we are looking for
        String packageName = view.getClass().getPackage() != null ? view.getClass().getPackage().getName() : null;

        // A view whose class has no package skips the check, but its children are still searched.
        if (!TextUtils.isEmpty(packageName)) {
            for (String name : classNames) {
                // Plain prefix test: an entry "com.example" matches the package "com.example.ads"
                // and also "com.examples", because no dot boundary is required. A null entry
                // throws here.
                if (packageName.startsWith(name)) {
                    return view;
                }
            }
        }

        //look for our view in the view group children
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;

            for (int i = 0; i < group.getChildCount(); i++) {
                View childView = findByPackageName(group.getChildAt(i), classNames);
                if (childView != null) {
                    return childView;
                }
            }
        }

        return null;
    }
}
