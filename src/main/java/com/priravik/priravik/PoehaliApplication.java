/*
 * Application subclass that sets an attribution key during startup.
 */
package com.priravik.priravik;

public class PoehaliApplication extends PriravikApplication
{
    @Override
    public void onCreate() {
        super.onCreate();
        // Called only after the base class's onCreate has returned.
        this.setAttributionKey("YOUR_DEV_KEY");
    }
}
