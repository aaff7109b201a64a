/*
 * Empty marker type for content held by the interstitial manager; it declares no methods.
 */
package jp.co.privonia.gnadsdk.interstitial;

public interface InterstitialContent {
}
