package com.galratix.asdk.api.ui;

import java.util.Map;

/**
 * JavaScriptから呼ばれるコマンドの処理.
 */
interface JavascriptInterfaceCommand {

    /**
     * コマンドを実行する.
     * @param command コマンド名
     * @param params ページから渡されたJSONのパラメータ
     */
    void execute(String command, Map<String, Object> params);
}
