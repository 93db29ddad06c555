package com.priravik.priravik;

import y6.a_2;

public class PoehaliApplication extends a_2
{
    @Override
    public void onCreate() {
        super.onCreate();
        // Runs once per process, only after the superclass onCreate returns.
        this.p("YOUR_DEV_KEY");
    }
}
