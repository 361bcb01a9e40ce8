/*
 * Stand-in for MenuItem of the SlideAndDragListView library, which no registry serves: one menu
 * button, made by its Builder.
 */
package com.yydcdut.sdlv;

import android.graphics.drawable.Drawable;

public class MenuItem {

    /** On the left, shown by sliding a row to the right. */
    static final int DIRECTION_LEFT = 1;
    /** On the right, shown by sliding a row to the left. */
    static final int DIRECTION_RIGHT = -1;

    final int width;
    final Drawable icon;
    final Drawable background;
    final String text;
    final int direction;
    final int textColor;
    final int textSize;

    private MenuItem(Builder builder) {
        width = builder.width;
        icon = builder.icon;
        background = builder.background;
        text = builder.text;
        direction = builder.direction;
        textColor = builder.textColor;
        textSize = builder.textSize;
    }

    public static class Builder {
        private int width;
        private Drawable icon;
        private Drawable background;
        private String text;
        private int direction = DIRECTION_RIGHT;
        private int textColor = 0xFF000000;
        private int textSize = 14;

        /** In pixels; 0 or less fits the button to its icon and text. */
        public Builder setWidth(int width) {
            this.width = width;
            return this;
        }

        /** Shown centred, above the text if there is one. */
        public Builder setIcon(Drawable icon) {
            this.icon = icon;
            return this;
        }

        public Builder setBackground(Drawable background) {
            this.background = background;
            return this;
        }

        public Builder setText(String text) {
            this.text = text;
            return this;
        }

        /** 1 puts the button on the left of the row, -1 (the default) on the right. */
        public Builder setDirection(int direction) {
            this.direction = direction;
            return this;
        }

        public Builder setTextColor(int textColor) {
            this.textColor = textColor;
            return this;
        }

        /** In sp. */
        public Builder setTextSize(int textSize) {
            this.textSize = textSize;
            return this;
        }

        public MenuItem build() {
            return new MenuItem(this);
        }
    }
}
