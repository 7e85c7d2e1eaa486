// Stand-in for the Mobile Ads SDK's InitializationStatus: the stand-in has no ad networks, so nothing to report.
package com.google.android.gms.ads.initialization;

public class InitializationStatus {
}
