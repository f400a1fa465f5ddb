/*
 * Menu screen built on DmmBaseActivity: onCreateInternal sets its layout and title, labels four
 * entries from DmmSdkCore's web view title config, and wires each entry to leave the menu.
 * Inquiry, setting and point open DmmWebViewActivity with the matching PAGE extra, while terms
 * opens the portal rule URL through an ACTION_VIEW intent. Every entry finishes the menu right
 * after starting its target, so going back from the opened page does not return here.
 */
package com.galratix.asdk.api.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.galratix.asdk.R;
import com.galratix.asdk.core.DmmSdkCore;

/**
 * メニュー画面です。
 *
 */
public class DmmMenuActivity extends DmmBaseActivity {
    private View settingMenu;
    private View termsMenu;
    private View inquiryMenu;
    private View pointMenu;
    
    @Override
    protected void onCreateInternal(Bundle savedInstanceState) {
        setContentView(R.layout.activity_main_menu);
        // Set before the base class inflates the title bar, yet it still shows there, because the
        // base onCreate re-applies getTitle afterwards.
        setTitle(getResources().getString(R.string.main_menu_title));
        // The labels come from the web view title config rather than string resources, so the menu
        // text matches the pages it opens.
        setMenuTitle();
        
        inquiryMenu = findViewById(R.id.menu_inquiry);
        inquiryMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DmmMenuActivity.this, DmmWebViewActivity.class);
                intent.putExtra("PAGE", DmmWebViewActivity.PAGE_INQUIRY);
                startActivity(intent);
                finish();
            }
        });
        
        termsMenu = findViewById(R.id.menu_terms);
        termsMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The rule URL from the portal endpoints is opened by whichever app handles
                // ACTION_VIEW for it, not by DmmWebViewActivity.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(DmmSdkCore.getPortalAppEndpoints().getRule()));
                startActivity(intent);
                finish();
            }
        });
        
        settingMenu = findViewById(R.id.menu_setting);
        settingMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DmmMenuActivity.this, DmmWebViewActivity.class);
                intent.putExtra("PAGE", DmmWebViewActivity.PAGE_SETTING);
                startActivity(intent);
                finish();
            }
        });
        
        pointMenu = findViewById(R.id.menu_point);
        pointMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DmmMenuActivity.this, DmmWebViewActivity.class);
                intent.putExtra("PAGE", DmmWebViewActivity.PAGE_POINT);
                startActivity(intent);
                finish();
            }
        });
    }

    @Override
    protected int getClassType() {
        // 273 is the class type the base class stamps on each TaskEvent this screen sends.
        return 273;
    }

    private void setMenuTitle() {
        TextView textSetting = (TextView) findViewById(R.id.text_setting);
        TextView textTerms = (TextView) findViewById(R.id.text_terms);
        TextView textInquiry = (TextView) findViewById(R.id.text_inquiry);
        TextView textPoint = (TextView) findViewById(R.id.text_point);
        textSetting.setText(DmmSdkCore.getWebViewTitleConfig().getSetting());
        textTerms.setText(DmmSdkCore.getWebViewTitleConfig().getRule());
        textInquiry.setText(DmmSdkCore.getWebViewTitleConfig().getInquiry());
        textPoint.setText(DmmSdkCore.getWebViewTitleConfig().getPoint());
    }
}
