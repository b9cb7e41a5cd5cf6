/*
 * Launches the app from its launcher through the base class's setup. It follows at most one screen
 * the launcher started, then prints the visible texts of the screen it ends on. The view tree is
 * walked depth-first, and a field's hint stands in for its text when the field is empty.
 */
package hu.belsarel.waiter;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;

import stubs.StandIns;

/**
 * The start command (see README), not a test: starts the stand-in servers, then the app from its
 * launcher, and prints the texts of the screen it ends up on.
 */
public class Start extends AppTestBase {

    @Test
    public void start() {
        System.out.println("Bridge stand-in: " + StandIns.bridgeUrl());
        Activity screen = launch();
        // Only one hop is followed: the launcher activity either stays or finishes and hands over
        // to setup or login.
        Intent next = shadowOf(screen).getNextStartedActivity();
        if (next != null) {
            screen = start(next);
        }
        System.out.println("Screen: " + screen.getClass().getSimpleName());
        print(screen.getWindow().getDecorView());
    }

    private static void print(View view) {
        // A view that is not VISIBLE is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            // An empty text falls back to the hint, so empty input fields still show what they ask
            // for.
            CharSequence text = textView.getText().length() > 0 ? textView.getText() : textView.getHint();
            if (text != null && text.length() > 0) {
                System.out.println("  " + text);
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
