package nd;

import com.priravik.priravik.R;

/** Sounds of the notification channels. */
public final class SoundResources {
    public static int channelSound = R.raw.notification_sound;
}
