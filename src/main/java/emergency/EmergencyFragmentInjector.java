package emergency;

import com.priravik.priravik.feature.emergency.EmergencyFragment;

/** The emergency contacts screen's Hilt base casts its component to this type to inject it. */
public interface EmergencyFragmentInjector {
    void inject(EmergencyFragment fragment);
}
