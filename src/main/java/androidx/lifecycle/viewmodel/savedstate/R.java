package androidx.lifecycle.viewmodel.savedstate;

public final class R {

    private R() {
        // Private constructor, not to be instantiated
    }
    public static final class id {
        private id() {
            // not to be instantiated
        }
        public static final int view_tree_saved_state_registry_owner = 2131363562;

        public static final int view_tree_view_model_store_owner = 2131363563;
    }
}
