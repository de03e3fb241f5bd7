/*
 * Shows a text file whose path arrives in the launching intent, re-reads it when Refresh is
 * pressed, and hands its contents to a plain-text send intent with a dated subject. Startup,
 * Refresh and Send each re-read the whole file through readFileAsString, so every action sees the
 * file's current contents. A read failure is only logged, and the view keeps whatever text it
 * already had.
 */
package com.google.android.voicesearch.performanceanalysis;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.voicesearch.R;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class LogTextViewer extends Activity {
    /**
     * Pattern is day, short month name and four-digit year in the default locale, used only for
     * the send subject.
     */
    private static final SimpleDateFormat FORMATTER = new SimpleDateFormat("dd MMM yyyy");
    private static final String[] EMAILS = new String[] { "feedback@example.com" };

    private String mFilename = "";
    private Button mSendEmailButton;
    private Button mRefreshButton;
    private TextView mTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.logtextviewer);

        // The activity has nothing to show without a path, so a missing extra aborts creation with
        // an exception.
        if (getIntent().hasExtra("extra_filename_key")) {
            mFilename = getIntent().getStringExtra("extra_filename_key");
        } else {
            throw new RuntimeException("Expected EXTRA_FILENAME_KEY ");
        }

        mSendEmailButton = (Button) findViewById(R.id.email_btn);
        mRefreshButton = (Button) findViewById(R.id.refresh_btn);
        mTextView = (TextView) findViewById(R.id.logdump);

        mRefreshButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {
                    setTextFromFile();
                } catch (IOException e) {
                    Log.e("LogViewer", "Could not read file:" + mFilename);
                }
            }
        });

        mSendEmailButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {
                    String now = FORMATTER.format(new Date());

                    // The file is read while the intent is being built, so an IOException means no
                    // send activity is started at all.
                    startActivity(new Intent(Intent.ACTION_SEND)
                            .setType("text/plain")
                            .putExtra(Intent.EXTRA_TEXT,
                                    readFileAsString(mFilename))
                            .putExtra(Intent.EXTRA_SUBJECT,
                                    "VoiceSearch logs " + now)
                            .putExtra(Intent.EXTRA_EMAIL, EMAILS));
                } catch (IOException e) {
                    Log.e("LogViewer", "Could not send the email", e);
                }
            }
        });

        // Initial load runs after the views are looked up, since setTextFromFile writes into
        // mTextView.
        try {
            setTextFromFile();
        } catch (IOException e) {
            Log.e("LogViewer", "Could not read file:" + mFilename);
        }
    }

    private void setTextFromFile() throws IOException {
        mTextView.setText(readFileAsString(mFilename));
    }

    private static String readFileAsString(String filePath) throws java.io.IOException {
        StringBuffer fileData = new StringBuffer();
        BufferedReader reader = new BufferedReader(new FileReader(filePath));
        String lineSeparator = System.getProperty("line.separator");
        String line = null;
        // Every line gets the platform separator appended, so non-empty output always ends with
        // one; an empty file yields an empty string.
        while ((line = reader.readLine()) != null) {
            fileData.append(line).append(lineSeparator);
        }
        reader.close();
        return fileData.toString();
    }
}
