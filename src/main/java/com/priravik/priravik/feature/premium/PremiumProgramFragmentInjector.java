/*
 * Type that PremiumProgramFragmentBase casts its generated component to before injecting.
 */
package com.priravik.priravik.feature.premium;

public interface PremiumProgramFragmentInjector {
  void injectFragment(PremiumProgramFragment fragment);
}
