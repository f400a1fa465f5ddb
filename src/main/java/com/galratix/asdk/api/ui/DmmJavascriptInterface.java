/*
 * Bridge exposed to WebView JavaScript: a script calls executeCommand with a command name and a
 * JSON string, and the call is routed to the command object registered under that name in
 * commandMap, which other code in the package fills through getCommandMap.
 */
package com.galratix.asdk.api.ui;

import android.webkit.JavascriptInterface;

import com.galratix.asdk.core.Log;

import java.util.HashMap;
import java.util.Map;

import net.arnx.jsonic.JSON;

/**
 * JavaScriptインターフェースレイヤではWebKitのフレームワークに情報を渡すのが主な仕事であり、<br>
 * 詳細な処理はそれぞれのコマンドクラスが行う.<br>
 * JavaScriptiフレームワーク内からはこのクラスが呼び出される.
 *
 */
class DmmJavascriptInterface {
    private Map<String,JavascriptInterfaceCommand> commandMap = new HashMap<String,JavascriptInterfaceCommand>(); 

    @JavascriptInterface
    @SuppressWarnings("unchecked")
    public void executeCommand(String command, String json) {
        JavascriptInterfaceCommand comm  = commandMap.get(command);
        Log.d(this.getClass().getPackage().getName(), "Command: " + String.valueOf(command));
        Log.d(this.getClass().getPackage().getName(), "json: " + String.valueOf(json));
        // Null or unregistered command names are only logged; the JSON is decoded into a map only
        // for a registered command, then passed with the name to execute.
        if(command != null && comm != null) {
            // 連携してくるコマンドには全て引数がつくことを期待する
            Map<String, Object> params = (Map<String, Object>)JSON.decode(json, Map.class);
            comm.execute(command, params);
        }
    }

    Map<String, JavascriptInterfaceCommand> getCommandMap() {
        return commandMap;
    }
}
