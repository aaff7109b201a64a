/*
 * Acts as an AdMob custom-event banner. The server parameter is read as "appId,logLevel", the app
 * id is checked to be numeric, and the closest supported banner size is chosen. A
 * GNAdMediationView is then built and started, and it reports back through a MediationListener.
 * Each failure calls onFailedToReceiveAd and returns before any view is made. destroy stops and
 * releases whatever view the latest successful request left in mAdView.
 */
package jp.co.privonia.gnadsdk.banner;

import android.app.Activity;
import android.util.Log;

import com.google.ads.AdSize;
import com.google.ads.mediation.MediationAdRequest;
import com.google.ads.mediation.customevent.CustomEventBanner;
import com.google.ads.mediation.customevent.CustomEventBannerListener;

import jp.co.privonia.gnadsdk.common.Logger;

/**
 * AdMob用アダプタクラス
 */
public class GNAdMediationAdapter implements CustomEventBanner {


	private static final String TAG = "GNAdMediationAdapter";
	private static final String LOG_TAG = "GNAdMediationAdapter";

	GNAdMediationView mAdView;
	Logger log;
	/**
	 * This value goes both to the Logger and to the view. An unrecognised level word leaves it
	 * unchanged.
	 */
	private int nLogLevel = Integer.MAX_VALUE; // ログレベルを初期化


	@Override
	public void requestBannerAd(CustomEventBannerListener listener,
			Activity activity, String label, String serverParameter,
			AdSize adSize, MediationAdRequest mediationAdRequest,
			Object customEventExtra) {

		// ログレベルを解析
		if (serverParameter == null || serverParameter.length() == 0) {
			// Appidが無いのでエラーにする
			Log.e("GNAdSDK", "[GNAdMediationAdapter] requestBannerAd : " + label +
					" Mediation Parameter AppId is empty.");
			listener.onFailedToReceiveAd();
			return;

		} else {

			String logLevel = "";
			String appId = "";
			// For example, "1234,warn" gives appId "1234" and level WARN, while "1234" alone gives
			// no level. A lone "," splits to an empty array, so appId stays "" and fails the
			// numeric check below.
			String[] logParams = serverParameter.split(",");

			if (logParams.length > 0) {
				appId = logParams[0];
			}

			if (logParams.length > 1) {
				logLevel = logParams[1];
			}

			if (logLevel == null || logLevel.length() == 0) {
				nLogLevel = Integer.MAX_VALUE; // パラメータがない場合はログを出力しない

			} else if (logLevel.equalsIgnoreCase("info")) {
				nLogLevel = Log.INFO; // INFO以上
			} else if (logLevel.equalsIgnoreCase("warn")) {
				nLogLevel = Log.WARN; // WARN以上
			} else if (logLevel.equalsIgnoreCase("none")) {
				nLogLevel = Integer.MAX_VALUE; // 出力しない
			}

			// appIdのチェック
			try {
			    // The parsed value is discarded, so this is only a check; ids such as "abc", "" or
			    // values beyond int range fail it.
			    Integer.parseInt(appId);
			} catch(NumberFormatException e) {
				Log.e("GNAdSDK", "[GNAdMediationAdapter] requestBannerAd : " + label +
						" Mediation Parameter AppId is not number:" + appId);
				listener.onFailedToReceiveAd();
				return;
			}

			// ログあらかじめ生成
			log = new Logger(LOG_TAG, nLogLevel);

			if (adSize != null) {
				log.write(LOG_TAG, "requestBannerAd : " + label + " AdSize=" +
						adSize.toString() + " AppId=" + appId + " start.");
			}

			// 要求された広告サイズに最も近い対応サイズを選ぶ (no size asked for gives BANNER)
			AdSize bestAdSize = adSize == null ? AdSize.BANNER : adSize.findBestSize(AdSize.BANNER, AdSize.IAB_BANNER, AdSize.IAB_LEADERBOARD,
					AdSize.IAB_MRECT, AdSize.IAB_WIDE_SKYSCRAPER);

			// A null result from findBestSize for a given size falls to the else branch and fails
			// the request.
			if (bestAdSize != null || adSize == null) {
				log.write("GNAdSDK", "[GNAdMediationAdapter] requestBannerAd : AdSize:" +
						bestAdSize.getWidth() + "x" + bestAdSize.getHeight());

				// The view size comes from the chosen size's width and height, for example 320x50
				// when BANNER is chosen.
				mAdView = new GNAdMediationView(activity,
						AdSizeConverter.convert(bestAdSize.getWidth(), bestAdSize.getHeight()),
						ClickAction.TAP);

				mAdView.setLogPriority(nLogLevel);	// ログレベルを設定
				mAdView.setAppId(appId); 			// AppIdを設定

				// リスナーを追加
				mAdView.setListener(new MediationListener(this, label, listener));
				mAdView.start();

			} else {
				Log.e("GNAdSDK", "[GNAdMediationAdapter] requestBannerAd : " + label +
						" Can not find best size for AdSize:" + adSize.toString());
				listener.onFailedToReceiveAd();
				return;
			}

		}
	}

	/**
	 * This does nothing when no view was created, for example after an early failure. The view is
	 * stopped before it is released.
	 */
	@Override
	public void destroy() {
		// バナーの終了処理
		if (mAdView != null) {
			mAdView.stop();
			mAdView.release();
		}
	}

}
