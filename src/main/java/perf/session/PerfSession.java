package perf.session;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.google.firebase.perf.util.l_2;

import proto.PerfSessionProto;
import proto.SessionVerbosity;

import java.util.List;
import java.util.concurrent.TimeUnit;

/** Describes a performance session and handles its parcel serialization and deserialization. */
public class PerfSession implements Parcelable {

    private final String sessionId;

    private boolean sampled = false;

    private final l_2 gauges;

    /**
     * Convert a list of {@link PerfSession}s to an array of protos. If one of the sessions is
     * gauge sampled, the first such session is placed at index 0 and the zeroth session takes its
     * place. Otherwise the order is kept.
     *  @param sessions the sessions to convert
     * @return array of protos, or null if the list is empty
     */
    public static PerfSessionProto[] toProtoArray(@NonNull List<PerfSession> sessions) {
        // An empty list gives null, not an empty array.
        if (sessions.isEmpty()) {
            return null;
        }

        PerfSessionProto[] perfSessionProtos = new PerfSessionProto[sessions.size()];
        PerfSessionProto zerothPerfSession = sessions.get(0).toProto();
        boolean foundGaugePerfSession = false;
        // Index 0 is held back in zerothPerfSession. For [A, B(gauge), C(gauge)] the result is [B,
        // A, C]: only the first gauge-sampled session after index 0 is swapped. If only A is
        // gauge-sampled, the order is kept.
        for (int i = 1; i < sessions.size(); i++) {
            PerfSessionProto currentPerfSession = sessions.get(i).toProto();
            if (!foundGaugePerfSession && sessions.get(i).isGaugeSampled()) {
                perfSessionProtos[0] = currentPerfSession;
                perfSessionProtos[i] = zerothPerfSession;
                foundGaugePerfSession = true;
            } else {
                perfSessionProtos[i] = currentPerfSession;
            }
        }

        // None of the sessions were gauge sampled. Add zeroth at index 0.
        if (!foundGaugePerfSession) {
            perfSessionProtos[0] = zerothPerfSession;
        }

        return perfSessionProtos;
    }

    /**
     * Factory method for a PerfSession.
     *
     * @param sessionId the sessionId
     * @return a PerfSession for given sessionId
     */
    public static PerfSession create(@NonNull String sessionId) {
        // Generate a sessionId with no dashes.
        String modifiedSessionId = sessionId.replace("-", "");
        PerfSession perfSession = new PerfSession(modifiedSessionId, new com.google.firebase.perf.util.a_2());
        // Sampling is decided once, at creation.
        perfSession.setSampled(shouldSample());
        return perfSession;
    }

    /**
     * Returns true if perf session should be sampled.
     *
     * @return true if should be sampled
     */
    public static boolean shouldSample() {
         com.google.firebase.perf.config.a_2 configResolver =  com.google.firebase.perf.config.a_2.g();
         boolean isSessionEnabled = configResolver.K();

        if (isSessionEnabled) {
            // Math.random() is in [0, 1), so a threshold of 0 never samples and a threshold of 1
            // or more always does.
            double audioRatio = Math.random();
            return audioRatio < configResolver.D();
        } else {
            return false;
        }
    }

    /**
     * Convert this to a proto.
     *
     * @return the PerfSession in proto form
     */
    public PerfSessionProto toProto() {
         PerfSessionProto.Builder perfSession =
                PerfSessionProto.newBuilder().setSessionId(sessionId);

        // Unsampled sessions carry only the id.
        if (sampled) {
            perfSession.addSessionVerbosity(SessionVerbosity.GAUGES_AND_SYSTEM_EVENTS);
        }

        return perfSession.build();
    }

    public l_2 getGauges() {
        return gauges;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public boolean isSampled() {
        return sampled;
    }

    public boolean isStale() {
        // Read as microseconds and truncated to whole minutes: 119,999,999 µs counts as 1. The
        // session is stale only when strictly above the threshold.
        long ageInMinutes = TimeUnit.MICROSECONDS.toMinutes(gauges.c());
        return ageInMinutes > com.google.firebase.perf.config.a_2.g().A();
    }

    public boolean isGaugeSampled() {
        // Returns the same flag as isSampled.
        return sampled;
    }

    /** @return the sessionId for this. */
    public String getSessionId() {
        return sessionId;
    }

    public void setSampled(boolean sampled) {
        this.sampled = sampled;
    }

    @Override
    public void writeToParcel(@NonNull Parcel out, int flags) {
        // Write order (string, byte, parcelable) must match the read order in PerfSession(Parcel).
        out.writeString(sessionId);
        // Written as 1 or 0; any non-zero byte reads back as true.
        out.writeByte(sampled ? (byte) 1 : 0);
        out.writeParcelable(gauges, 0);
    }

    public static final Parcelable.Creator<PerfSession> CREATOR =
            new Parcelable.Creator<PerfSession>() {
                @Override
                public PerfSession createFromParcel(@NonNull Parcel in) {
                    return new PerfSession(in);
                }

                @Override
                public PerfSession[] newArray(int size) {
                    return new PerfSession[size];
                }
            };

    public PerfSession(String sessionId, com.google.firebase.perf.util.a_2 clock) {
        this.sessionId = sessionId;
        gauges = clock.a();
    }

    private PerfSession(@NonNull Parcel in) {
        // Reads in the same order as writeToParcel writes.
        sessionId = in.readString();
        sampled = in.readByte() != 0;
        gauges = in.readParcelable(l_2.class.getClassLoader());
    }
}
