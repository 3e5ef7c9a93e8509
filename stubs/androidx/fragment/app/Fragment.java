// Stand-in for androidx.fragment Fragment: the host activity it is attached to (none until added).
package androidx.fragment.app;

public class Fragment {
    FragmentActivity host;

    public final boolean isAdded() {
        // Having a host is enough here; AndroidX's isAdded also needs the fragment's added flag to
        // be set.
        return host != null;
    }

    public final FragmentActivity getActivity() {
        return host;
    }

    public final FragmentActivity requireActivity() {
        if (host == null) {
            throw new IllegalStateException("Fragment " + this + " not attached to an activity.");
        }
        return host;
    }
}
