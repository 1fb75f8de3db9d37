/*
 * Builds and shows a short-lived bar over an activity's content view. The Builder collects the
 * text, colours, gravity, duration and one action listener. show() inflates R.layout.cookie_bar,
 * fills its three text views, adds it to android.R.id.content and posts its own removal on the
 * bar. The bar leaves either when the action is tapped, which removes it and then runs the
 * listener, or when that delayed task fires.
 */
package onliner.ir.talebian.woocommerce.cookie;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import onliner.ir.talebian.woocommerce.R;

/**
 * A bar with a title, a message and an action, shown over the activity's content at its top or
 * bottom edge. A tap on the action runs its listener and dismisses the bar; otherwise the bar
 * dismisses itself after its duration.
 */
public class CookieBar {

    public static class Builder {
        private final Activity activity;
        private String title, message, action;
        private long duration;
        /**
         * Colours left unset stay 0, which Android reads as fully transparent, so a bar without
         * setTitleColor shows its title in invisible text.
         */
        private int backgroundColor, actionColor, titleColor, messageColor;
        /**
         * Top unless setLayoutGravity changes it; it becomes the gravity of the FrameLayout params
         * in show().
         */
        private int layoutGravity = Gravity.TOP;
        private OnActionClickListener onActionClickListener;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        /** In milliseconds. */
        public Builder setDuration(long duration) {
            this.duration = duration;
            return this;
        }

        public Builder setBackgroundColor(int backgroundColor) {
            this.backgroundColor = backgroundColor;
            return this;
        }

        public Builder setActionColor(int actionColor) {
            this.actionColor = actionColor;
            return this;
        }

        public Builder setTitleColor(int titleColor) {
            this.titleColor = titleColor;
            return this;
        }

        public Builder setMessageColor(int messageColor) {
            this.messageColor = messageColor;
            return this;
        }

        /** Gravity.TOP or Gravity.BOTTOM. */
        public Builder setLayoutGravity(int layoutGravity) {
            this.layoutGravity = layoutGravity;
            return this;
        }

        public Builder setAction(String action, OnActionClickListener onActionClickListener) {
            this.action = action;
            this.onActionClickListener = onActionClickListener;
            return this;
        }

        public void show() {
            final ViewGroup content = activity.findViewById(android.R.id.content);
            // Inflating against content with attachToRoot false gives the bar no parent yet; it is
            // added further down with explicit FrameLayout params.
            final View bar = LayoutInflater.from(activity).inflate(R.layout.cookie_bar, content, false);
            bar.setBackgroundColor(backgroundColor);

            TextView titleView = bar.findViewById(R.id.cookie_title);
            titleView.setText(title);
            titleView.setTextColor(titleColor);
            TextView messageView = bar.findViewById(R.id.cookie_message);
            messageView.setText(message);
            messageView.setTextColor(messageColor);
            TextView actionView = bar.findViewById(R.id.cookie_action);
            actionView.setText(action);
            actionView.setTextColor(actionColor);
            actionView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The bar is removed before the listener runs, so a listener that starts
                    // another screen leaves no bar behind on this one.
                    content.removeView(bar);
                    onActionClickListener.onClick();
                }
            });

            // Full width and content height, pinned by layoutGravity to the top or bottom of the
            // content FrameLayout.
            content.addView(bar, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, layoutGravity));
            // With duration 0 (setDuration never called) the bar goes on the next pass of the main
            // looper. If the action already removed it, removeView finds no such child and does
            // nothing.
            bar.postDelayed(new Runnable() {
                @Override
                public void run() {
                    content.removeView(bar);
                }
            }, duration);
        }
    }
}
