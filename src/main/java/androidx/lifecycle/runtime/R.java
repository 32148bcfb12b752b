package androidx.lifecycle.runtime;

public final class R {

    private R() {
        // Private constructor, not to be instantiated
    }
    public static final class id {
        private id() {
            // not to be instantiated
        }
        public static final int view_tree_lifecycle_owner = 2131363561;
    }
}
