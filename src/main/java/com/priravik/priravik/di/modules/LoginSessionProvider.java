/*
 * Supplies a LoginSession from LegacyServicesModule.INSTANCE.createLoginDataHolder, passing the
 * Kotlin coroutine scope and login use case; a null result throws NullPointerException.
 */
package com.priravik.priravik.di.modules;

import auth.login.GetLoginUseCase;
import auth.login.LoginSession;

public final class LoginSessionProvider {
    public static LoginSession provideLoginSession(kotlinx.coroutines.CoroutineScope coroutineScope, GetLoginUseCase getLoginUseCase) {
        return dagger.internal.Preconditions.checkNotNullFromProvides(LegacyServicesModule.INSTANCE.createLoginDataHolder(coroutineScope, getLoginUseCase));
    }
}
