package chat.driver;

/** The object from generatedComponent() is cast to this to fill NewChatFragment's fields. */
public interface NewChatFragmentInjector {
  void injectFragment(NewChatFragment fragment);
}
