/*
 * Supplies the analytics connector component through a shared singleton. create hands the given
 * preferences container straight to the Firebase analytics connector registrar's component lambda
 * and returns whatever that lambda builds.
 */
package app.analytics2;

import components.ComponentCreator;

import app.prefs.AppPreferences;

import com.google.firebase.analytics.connector.internal.AnalyticsConnectorRegistrar;

public final class AnalyticsComponentFactory implements ComponentCreator {
  public static final AnalyticsComponentFactory INSTANCE = new AnalyticsComponentFactory();

  @Override
  public final Object create(AppPreferences container) {
    return AnalyticsConnectorRegistrar._lambda$getComponents$0(container);
  }
}
