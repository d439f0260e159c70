/*
 * Shows a single TextView as the whole screen, then asks GCM for a registration token on a worker
 * thread, using the sender id from resources. It posts the outcome back to the UI thread, where it
 * replaces the waiting text: either success or the IOException's message.
 */
package com.zenvazo.gcmframwork;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.zenvazo.videocallenabled.R;

import java.io.IOException;

//Notification centre: opening it registers the device for push messages through GCM
public class NotifyCenterMain extends AppCompatActivity {

    /**
     * Public so tests can read the outcome; it is assigned before the thread starts, so the worker
     * never sees it null.
     */
    public TextView status;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        status = new TextView(this);
        status.setText("Registering for notifications...");
        setContentView(status);

        //GCM registration blocks, so it runs off the main thread
        new Thread(new Runnable() {
            public void run() {
                String message;
                try {
                    GoogleCloudMessaging.getInstance(getApplicationContext()).register(getString(R.string.gcm_sender_id));
                    message = "Notifications are on";
                } catch (IOException e) {
                    message = "Notifications registration failed: " + e.getMessage();
                }
                // A final copy is needed because the anonymous Runnable can only capture
                // effectively final locals, and message is assigned in two branches.
                final String result = message;
                runOnUiThread(new Runnable() {
                    public void run() {
                        status.setText(result);
                    }
                });
            }
        }).start();
    }
}
