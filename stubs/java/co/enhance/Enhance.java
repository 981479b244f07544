/*
 * Every call returns at once with no effect.
 */
package co.enhance;

/**
 * Stand-in for the Enhance ad service, which no registry serves: it shows no ads, so an
 * interstitial is never ready.
 */
public class Enhance {

    public static void serviceTermsOptOut() {
    }

    public static boolean isInterstitialReady() {
        return false;
    }

    public static void showInterstitialAd() {
    }
}
