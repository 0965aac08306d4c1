/*
 * Clickable text span that opens its URL in WebActivity when tapped and draws the linked text in
 * its chosen color. The setters return the span so color and URL can be chained while building it;
 * set both before attaching it to text.
 */
package com.ym.ecpark.o2ostore.helper;

import android.content.Intent;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.ym.ecpark.o2ostore.AppVeteran;
import com.ym.ecpark.o2ostore.ui.common.WebActivity;

public class PrivacyLinkSpan extends ClickableSpan {
    private String url;
    private int color;

    public String getUrl() {
        return url;
    }

    public PrivacyLinkSpan setColor(int color) {
        this.color = color;
        return this;
    }

    public PrivacyLinkSpan setUrl(String url) {
        this.url = url;
        return this;
    }

    @Override
    public void onClick(View widget) {
        Intent intent =new Intent(AppVeteran.getInstance(), WebActivity.class);
        intent.putExtra("intent_key_url",getUrl());
        widget.getContext().startActivity(intent);
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // Only the color is set and super is not called, so the default underline of ClickableSpan
        // is not drawn.
        ds.setColor(color);
    }
}
