package com.google.android.gms.maps;

public final class R {

    private R() {
        // Private constructor, not to be instantiated
    }
    public static final class attr {
        /** Not to be instantiated */
        private attr() {}
        public static final int ambientEnabled = 2130968625;

        public static final int cameraBearing = 2130968711;

        public static final int cameraMaxZoomPreference = 2130968712;

        public static final int cameraMinZoomPreference = 2130968713;

        public static final int cameraTargetLat = 2130968714;

        public static final int cameraTargetLng = 2130968715;

        public static final int cameraTilt = 2130968716;

        public static final int cameraZoom = 2130968717;

        public static final int latLngBoundsNorthEastLatitude = 2130969114;

        public static final int latLngBoundsNorthEastLongitude = 2130969115;

        public static final int latLngBoundsSouthWestLatitude = 2130969116;

        public static final int latLngBoundsSouthWestLongitude = 2130969117;

        public static final int liteMode = 2130969217;

        public static final int mapType = 2130969220;

        public static final int uiCompass = 2130969847;

        public static final int uiMapToolbar = 2130969848;

        public static final int uiRotateGestures = 2130969849;

        public static final int uiScrollGestures = 2130969850;

        public static final int uiScrollGesturesDuringRotateOrZoom = 2130969851;

        public static final int uiTiltGestures = 2130969852;

        public static final int uiZoomControls = 2130969853;

        public static final int uiZoomGestures = 2130969854;

        public static final int useViewLifecycle = 2130969870;

        public static final int zOrderOnTop = 2130969902;
    }

    public static final class id {
        /** Not to be instantiated */
        private id() {}
        public static final int hybrid = 2131362370;

        public static final int none = 2131362631;

        public static final int normal = 2131362632;

        public static final int satellite = 2131362743;

        public static final int terrain = 2131363352;
    }

    public static final class styleable {
        /** Not to be instantiated */
        private styleable() {}
        public static final int[] MapAttrs = {
            2130968625, 2130968711, 2130968712, 2130968713,
            2130968714, 2130968715, 2130968716, 2130968717,
            2130969114, 2130969115, 2130969116, 2130969117,
            2130969217, 2130969220, 2130969847, 2130969848,
            2130969849, 2130969850, 2130969851, 2130969852,
            2130969853, 2130969854, 2130969870, 2130969902
        };

        public static final int MapAttrs_ambientEnabled = 0;

        public static final int MapAttrs_cameraBearing = 1;

        public static final int MapAttrs_cameraMaxZoomPreference = 2;

        public static final int MapAttrs_cameraMinZoomPreference = 3;

        public static final int MapAttrs_cameraTargetLat = 4;

        public static final int MapAttrs_cameraTargetLng = 5;

        public static final int MapAttrs_cameraTilt = 6;

        public static final int MapAttrs_cameraZoom = 7;

        public static final int MapAttrs_latLngBoundsNorthEastLatitude = 8;

        public static final int MapAttrs_latLngBoundsNorthEastLongitude = 9;

        public static final int MapAttrs_latLngBoundsSouthWestLatitude = 10;

        public static final int MapAttrs_latLngBoundsSouthWestLongitude = 11;

        public static final int MapAttrs_liteMode = 12;

        public static final int MapAttrs_mapType = 13;

        public static final int MapAttrs_uiCompass = 14;

        public static final int MapAttrs_uiMapToolbar = 15;

        public static final int MapAttrs_uiRotateGestures = 16;

        public static final int MapAttrs_uiScrollGestures = 17;

        public static final int MapAttrs_uiScrollGesturesDuringRotateOrZoom = 18;

        public static final int MapAttrs_uiTiltGestures = 19;

        public static final int MapAttrs_uiZoomControls = 20;

        public static final int MapAttrs_uiZoomGestures = 21;

        public static final int MapAttrs_useViewLifecycle = 22;

        public static final int MapAttrs_zOrderOnTop = 23;
    }
}
