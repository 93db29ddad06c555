package tickettypes;

import com.priravik.priravik.feature.tickettypes.TicketTypesFragment;

/** The object from generatedComponent() is cast to this to fill TicketTypesFragment's fields. */
public interface TicketTypesFragmentInjector {
  void injectTicketTypesFragment(TicketTypesFragment fragment);
}
