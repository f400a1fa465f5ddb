package com.galratix.asdk.api;

/**
 * リクエストの結果と例外を処理するリスナーです。<br>
 */
public abstract class DmmRequestEventListener<T extends DmmResponse<?>> {

	/**
	 * リクエストが成功した時の動作を定義します。<br>
	 *
	 * @param response Dmm response
	 */
	public abstract void onSuccess(T response);

	/**
	 * リクエストに失敗した時の動作を定義します。<br>
	 *
	 * @param response Dmm response
	 */
	public void onError(T response) {
	}

	/**
	 * 例外が発生した時の動作を定義します。<br>
	 *
	 * @param e Dmm request exception
	 * @return true: 例外が処理された場合、false: 例外が処理されない場合
	 */
	public boolean onException(Exception e) {
		// By default, exceptions are printed and reported as handled, so executeAsync does not
		// rethrow.
		e.printStackTrace();
		return true;
	}

	/**
	 * リクエスト完了時の動作を定義します。(エラー応答含む)<br>
	 *
	 * @param response Dmm response
	 * @see DmmRequest#executeAsync
	 */
	public void onComplete(T response) {
	}
}
