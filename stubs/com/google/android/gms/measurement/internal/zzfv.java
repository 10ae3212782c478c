// Stand-in for an internal logger holder of the measurement library: zzay() gives the log, whose
// zzd()/zzj()/zzk() channels (debug, info, verbose as Helpers names them) write with zza(String).
package com.google.android.gms.measurement.internal;

import android.util.Log;

public class zzfv {
    private final Logger logger = new Logger();

    public Logger zzay() {
        return logger;
    }

    public static class Logger {
        public Channel zzd() {
            return new Channel(Log.DEBUG);
        }

        public Channel zzj() {
            return new Channel(Log.INFO);
        }

        public Channel zzk() {
            return new Channel(Log.VERBOSE);
        }
    }

    public static class Channel {
        private final int priority;

        Channel(int priority) {
            this.priority = priority;
        }

        public void zza(String message) {
            Log.println(priority, "Measurement", message);
        }
    }
}
