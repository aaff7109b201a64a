package jp.co.privonia.gnadsdk.interstitial;

/**
 * エラー通知を受け取るためのインターフェース
 */
public interface InterstitialErrorListener {
	
	/**
	 * エラー発生を通知する
	 * @param code エラーコード
	 * @param message エラーメッセージ
	 */
	public void onError(int code, String message);
}
