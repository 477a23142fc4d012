// Stand-in for the AdsMogo ad SDK's custom ad platforms; the app names only the type.
package com.adsmogo.adapters;

public enum AdsMogoCustomEventPlatformEnum {
}
