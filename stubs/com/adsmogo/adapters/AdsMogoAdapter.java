// Stand-in for the AdsMogo ad SDK's base class of ad network adapters; the app names only the type.
package com.adsmogo.adapters;

public abstract class AdsMogoAdapter {
}
