package com.priravik.feature.debt.ui;

/** HiltDebtDetailsActivity casts the activity's component to this type to inject the debt list. */
public interface DebtDetailsActivityInjector {
  void injectActivity(DebtDetailsActivity activity);
}
