/*
 * Stand-in for Geetest OneLogin's theme (not served here). The stand-in's plain auth page uses
 * only the login button's text; every other setter just returns the builder.
 */
package com.geetest.onelogin.config;

import android.graphics.Typeface;

/**
 * Keeps nothing but the login button's label, which falls back to "Login" when setLogBtnTextView
 * is never called; dialog size, images, colours, fonts and privacy clauses given to the other
 * setters leave the stub's page unchanged, unlike the library, which draws them.
 */
public class OneLoginThemeConfig {
    private final String logBtnText;

    private OneLoginThemeConfig(String logBtnText) {
        this.logBtnText = logBtnText;
    }

    public String getLogBtnText() {
        return logBtnText;
    }

    public static class Builder {
        private String logBtnText = "Login";

        public Builder setDialogTheme(boolean isDialog, int width, int height, int x, int y, boolean isBottom, boolean isWebViewDialog) {
            return this;
        }

        public Builder setAuthBGImgPath(String path) {
            return this;
        }

        public Builder setAuthNavReturnImgView(String path, int width, int height, boolean hidden, int offsetX) {
            return this;
        }

        public Builder setAuthNavTextView(String text, int color, int size, boolean hidden, String webText, int webColor, int webSize) {
            return this;
        }

        public Builder setLogoImgView(String path, int width, int height, boolean hidden, int offsetY, int offsetBottomY, int offsetX) {
            return this;
        }

        public Builder setNumberView(int color, int size, int offsetY, int offsetBottomY, int offsetX) {
            return this;
        }

        public Builder setLogBtnLayout(String path, int width, int height, int offsetY, int offsetBottomY, int offsetX) {
            return this;
        }

        /**
         * Only the text is kept; the color and size arguments are dropped.
         */
        public Builder setLogBtnTextView(String text, int color, int size) {
            logBtnText = text;
            return this;
        }

        public Builder setSwitchView(String text, int color, int size, boolean hidden, int offsetY, int offsetBottomY, int offsetX) {
            return this;
        }

        public Builder setLogBtnLoadingView(String path, int width, int height, int offsetRightX) {
            return this;
        }

        public Builder setPrivacyLayout(int width, int offsetY, int offsetBottomY, int offsetX, boolean isCenter) {
            return this;
        }

        public Builder setPrivacyClauseView(int baseColor, int clauseColor, int size) {
            return this;
        }

        public Builder setPrivacyClauseViewTypeface(Typeface baseTypeface, Typeface clauseTypeface) {
            return this;
        }

        public Builder setPrivacyClauseTextStrings(String... texts) {
            return this;
        }

        public Builder setPrivacyAddFrenchQuotes(boolean add) {
            return this;
        }

        public Builder setPrivacyCheckBox(String uncheckedPath, String checkedPath, boolean checked, int width, int height) {
            return this;
        }

        public OneLoginThemeConfig build() {
            return new OneLoginThemeConfig(logBtnText);
        }
    }
}
