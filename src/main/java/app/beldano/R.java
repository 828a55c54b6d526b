package app.beldano;

/**
 * Generated Android resource bridge for the Beldano package.
 */
public final class R {
    private R() {
    }

    public static final class drawable {
        private drawable() {
        }

        public static int ic_launcher_background = 0x7f040006;

        public static int ic_launcher_foreground = 0x7f040007;
    }

    public static final class mipmap {
        private mipmap() {
        }

        public static int ic_launcher = 0x7f080000;
    }

    public static final class raw {
        private raw() {
        }

        public static int aua = 0x7f090000;
        public static int funny = 0x7f090001;
        public static int gameover = 0x7f090002;
        public static int jump = 0x7f090003;
        public static int slide = 0x7f090004;
    }

    public static final class string {
        private string() {
        }

        public static int app_name = 0x7f0a0001;
    }

    public static final class style {
        private style() {
        }

        public static int Theme_Beldano = 0x7f0b000a;
    }
}
