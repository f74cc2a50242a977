/*
 * Three ad formats, interstitial, rewarded and banner, as enum constants.
 */
package app.ads2;

public enum AdFormat {
  INTERSTITIAL, REWARDED, BANNER
}
