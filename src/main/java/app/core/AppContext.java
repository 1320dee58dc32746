/*
 * Eagerly created shared holder for the Application, which BaseActivity fills in when it is still
 * null.
 */
package app.core;

import android.app.Application;

public class AppContext {

  public Application application;
  public static AppContext instance = new AppContext();

  public static synchronized AppContext getInstance() {
    return instance;
  }
}
