/*
 * Final class that declares no members at all.
 */
package com.priravik.priravik.feature.profile;

public final class ProfileComponentHolder {
}
