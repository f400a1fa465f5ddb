package com.galratix.asdk.air.functions;

/** 定数クラス */
final class Constants {

	/** 一般ゲーム向けストア */
	public static final String URL_GAME_STORE_GENERAL = "http://www.galratix.com/app/-/appstore/download/";
	/** アダルトゲーム向けストア */
	public static final String URL_GAME_STORE_ADULT = "http://www.galratix.co.jp/app/-/appstore/download/";

	/** コンストラクタ */
	private Constants() {
		// インスタンス生成不要
	}
}
