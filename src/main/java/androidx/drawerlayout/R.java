package androidx.drawerlayout;

public final class R {
    private R() {
    }

    public static final class attr {
        // Attribute lpga:elevation
        public static final int elevation         = 0x7f0400bf;
        // Attribute lpga:drawerLayoutStyle
        public static final int drawerLayoutStyle = 0x7f0400b9;

        private attr() {
        }
    }

    public static final class dimen {
        public static final int def_drawer_elevation = 0x7f070061;

        private dimen() {
        }
    }

    public static final class styleable {
        public static final int[] DrawerLayout            = {
                0x7f0400bf
        };
        // Attribute lpga:elevation
        public static final int   DrawerLayout_elevation  = 0;

        private styleable() {
        }
    }
}
