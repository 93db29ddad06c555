package emergency;

import com.priravik.priravik.feature.emergency.AddContactFragment;

/** The contact dialog's Hilt base casts its component to this type to inject it. */
public interface ContactDialogInjector {
    void inject(AddContactFragment fragment);
}
