/*
 * Shows OCR text received through the "ExtractedText" intent extra in an editable field and lets
 * the user save it, copy it, share it or close the screen. onCreate binds the views, fills the
 * field and then attaches the click listeners. The save, copy and share handlers each read the
 * field's text at click time, so any edits the user makes are what gets written, copied or sent.
 */
package com.renvovex.apps.textcameraocr;

import android.Manifest;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;

public class Main3Activity extends AppCompatActivity {
    EditText textExtracted;
    String text;
    Button copyText;
    Button shareText;
    FloatingActionButton saveButton;
    FloatingActionButton closeButton;
    FloatingActionButton copyButton;
    FloatingActionButton shareButton;
    FloatingActionButton abtn4;
    TextView t2;

    private Intent intent;
    Button retry;
    Button exit;
    /**
     * The leading slash lets this be appended directly to the external storage root path.
     */
    private static final String TEXT_DIRECTORY = "/Text Camera[OCR]";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main3);

        textExtracted = findViewById(R.id.product);
        saveButton = findViewById(R.id.button);
        closeButton = findViewById(R.id.button0);
        copyButton = findViewById(R.id.button2);
        shareButton = findViewById(R.id.button3);
        t2 = findViewById(R.id.t2);

        // Expects the launching intent to carry extras; getExtras() returns null when there are
        // none, which would make this line throw.
        text = getIntent().getExtras().getString("ExtractedText");
        textExtracted.setText(text);

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int permissionCheck = ContextCompat.checkSelfPermission(Main3Activity.this,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE);

                // When the permission is missing, this only requests it with request code 1 and
                // returns without writing, so the user must tap save again after granting it.
                if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(Main3Activity.this,
                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            1);
                } else {
                    File directory = new File(Environment.getExternalStorageDirectory() + TEXT_DIRECTORY);
                    if (!directory.exists()) {
                        // The mkdirs inside the log call already creates the folder, so the next
                        // mkdirs finds it existing and has nothing to do.
                        Log.d("dirrrrrr", "" + directory.mkdirs());
                        directory.mkdirs();
                    }
                    // The name is "Document_" followed by the current epoch milliseconds plus
                    // ".txt", so saves made in different milliseconds never overwrite each other.
                    File file = new File(directory, "Document_" + Calendar.getInstance().getTimeInMillis() + ".txt");
                    String textContent = textExtracted.getText().toString();
                    try {
                        FileOutputStream outputStream = new FileOutputStream(file);
                        try {
                            file.createNewFile();
                            // getBytes() encodes with the platform default charset.
                            outputStream.write(textContent.getBytes());
                        } finally {
                            // Closes the stream even if the write fails; the failure then shows
                            // its own toast.
                            outputStream.close();
                        }
                        // Reached only after both the write and the close succeed; any exception
                        // skips it and goes to the catch.
                        Toast.makeText(getBaseContext(), "File Saved to " + file.getAbsolutePath(), Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(getBaseContext(), "File could not be saved", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        copyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Refreshes the shared text field from the editor so the clipboard gets the edited
                // text rather than the original extra.
                text = textExtracted.getText().toString();
                ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                clipboard.setText(text);
                Toast.makeText(getApplicationContext(), "Copied to Clipboard", Toast.LENGTH_SHORT).show();
            }
        });

        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                text = textExtracted.getText().toString();
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                shareIntent.putExtra(Intent.EXTRA_TEXT, text);
                // createChooser makes the app picker appear every time instead of using a
                // remembered default.
                startActivity(Intent.createChooser(shareIntent, "Send Message via:"));
            }
        });

    }


}
