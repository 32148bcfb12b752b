package androidx.cardview;

public final class R {

    private R() {
        // Private constructor, not to be instantiated
    }
    public static final class attr {
        private attr() {
            // not to be instantiated
        }
        public static final int cardBackgroundColor = 2130968718;

        public static final int cardCornerRadius = 2130968719;

        public static final int cardElevation = 2130968720;

        public static final int cardMaxElevation = 2130968723;

        public static final int cardPreventCornerOverlap = 2130968724;

        public static final int cardUseCompatPadding = 2130968727;

        public static final int cardViewStyle = 2130968728;

        public static final int contentPadding = 2130968827;

        public static final int contentPaddingBottom = 2130968828;

        public static final int contentPaddingLeft = 2130968830;

        public static final int contentPaddingRight = 2130968831;

        public static final int contentPaddingTop = 2130968833;
    }
    public static final class color {
        private color() {
            // not to be instantiated
        }
        public static final int cardview_dark_background = 2131099716;

        public static final int cardview_light_background = 2131099717;

        public static final int cardview_shadow_end_color = 2131099718;

        public static final int cardview_shadow_start_color = 2131099719;
    }
    public static final class dimen {
        private dimen() {
            // not to be instantiated
        }
        public static final int cardview_compat_inset_shadow = 2131165299;

        public static final int cardview_default_elevation = 2131165300;

        public static final int cardview_default_radius = 2131165301;
    }
    public static final class style {
        private style() {
            // not to be instantiated
        }
        public static final int Base_CardView = 2131886097;

        public static final int CardView = 2131886313;

        public static final int CardView_Dark = 2131886314;

        public static final int CardView_Light = 2131886315;
    }
    public static final class styleable {
        private styleable() {
            // not to be instantiated
        }
        /**
         * Attributes that can be used with a CardView; the CardView_* constants
         * are offsets into this array.
         */
        public static final int[] CardView = new int[] {
            0x0101013f,
            0x01010140,
            R.attr.cardBackgroundColor,
            R.attr.cardCornerRadius,
            R.attr.cardElevation,
            R.attr.cardMaxElevation,
            R.attr.cardPreventCornerOverlap,
            R.attr.cardUseCompatPadding,
            R.attr.contentPadding,
            R.attr.contentPaddingBottom,
            R.attr.contentPaddingLeft,
            R.attr.contentPaddingRight,
            R.attr.contentPaddingTop
        };
        public static final int CardView_android_minWidth = 0;
        public static final int CardView_android_minHeight = 1;
        public static final int CardView_cardBackgroundColor = 2;
        public static final int CardView_cardCornerRadius = 3;
        public static final int CardView_cardElevation = 4;
        public static final int CardView_cardMaxElevation = 5;
        public static final int CardView_cardPreventCornerOverlap = 6;
        public static final int CardView_cardUseCompatPadding = 7;
        public static final int CardView_contentPadding = 8;
        public static final int CardView_contentPaddingBottom = 9;
        public static final int CardView_contentPaddingLeft = 10;
        public static final int CardView_contentPaddingRight = 11;
        public static final int CardView_contentPaddingTop = 12;
    }
}
