package jp.co.privonia.gnadsdk.banner;

/**
 * Stand-in for the GNAd SDK's banner click actions.
 */
public enum ClickAction {
	TAP
}
