// Stand-in for the Fabric SDK, which can't be had here: it logs the kits it is started with.
package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

import java.util.Arrays;

public class Fabric {

    public static Fabric with(Context context, Kit... kits) {
        return with(new Builder(context).kits(kits).build());
    }

    public static Fabric with(Fabric fabric) {
        // No kit is started here, unlike Fabric, which initializes each kit it is given.
        Log.i("Fabric", "started");
        return fabric;
    }

    public static class Builder {

        public Builder(Context context) { }

        public Builder kits(Kit... kits) {
            Log.i("Fabric", "kits " + Arrays.toString(kits));
            return this;
        }

        public Builder debuggable(boolean debuggable) {
            Log.i("Fabric", "debuggable " + debuggable);
            return this;
        }

        public Fabric build() {
            return new Fabric();
        }
    }
}
