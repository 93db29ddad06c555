package com.priravik.priravik.di.modules

import javax.inject.Qualifier

/** Marks the app-wide coroutine scope (the component's binding 0), which lives as long as the process. */
@Qualifier
@Retention(AnnotationRetention.BINARY)
annotation class ApplicationScope
