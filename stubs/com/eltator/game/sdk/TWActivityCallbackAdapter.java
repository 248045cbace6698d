/*
 * Stand-in for the TW aggregator's activity callback (com.eltator.game.sdk.TWActivityCallbackAdapter),
 * which cannot be had here: the game activity's events the aggregator hands on; empty by default.
 */
package com.eltator.game.sdk;

import android.content.Intent;

public class TWActivityCallbackAdapter {
    public void onResume() {
    }

    public void onStart() {
    }

    public void onRestart() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }

    public void onNewIntent(Intent intent) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    public void onBackPressed() {
    }
}
