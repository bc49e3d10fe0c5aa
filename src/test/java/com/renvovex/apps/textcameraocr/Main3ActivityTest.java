/*
 * Robolectric tests that start Main3Activity with OCR text in an extra, then check the text field,
 * the save, copy, share and close buttons. Each test clicks one button and reads the result back
 * through Robolectric shadows: the permission request, files under external storage, the
 * clipboard, the latest toast, and the next started intent.
 */
package com.renvovex.apps.textcameraocr;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

/** Starts Main3Activity as the host does, with the OCR text in the "ExtractedText" extra. */
@RunWith(RobolectricTestRunner.class)
public class Main3ActivityTest {
    /**
     * Rebuilt by start before every test, so text edited in one test never reaches another.
     */
    private Main3Activity activity;
    private EditText field;

    @Before
    public void start() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Main3Activity.class)
                .putExtra("ExtractedText", "scanned text");
        // setup() drives the activity through create, start and resume, so the layout exists and
        // the extra has been read before any lookup.
        activity = Robolectric.buildActivity(Main3Activity.class, intent).setup().get();
        field = activity.findViewById(R.id.product);
    }

    @Test
    public void showsTheExtractedText() {
        assertEquals("scanned text", field.getText().toString());
    }

    @Test
    public void saveAsksForPermissionFirstAndThenWritesTheEditedText() throws Exception {
        // The first click happens before the permission is granted, so it must only request the
        // permission and must not create this folder.
        File dir = new File(Environment.getExternalStorageDirectory(), "Text Camera[OCR]");
        activity.findViewById(R.id.button).performClick();
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        assertFalse(dir.exists());

        // The field is edited between the two clicks, so the saved content proves the save reads
        // the field at click time rather than the original extra.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        field.setText("edited text");
        activity.findViewById(R.id.button).performClick();
        File[] saved = dir.listFiles();
        // Exactly one file also shows that the click made without permission wrote nothing.
        assertEquals(1, saved.length);
        // Digits only: for example, Document_12345.txt matches and Document_.txt does not.
        assertTrue(saved[0].getName().matches("Document_\\d+\\.txt"));
        assertEquals("edited text", new String(Files.readAllBytes(saved[0].toPath()), "UTF-8"));
        assertEquals("File Saved to " + saved[0].getAbsolutePath(), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void copyPutsTheEditedTextOnTheClipboard() {
        field.setText("edited text");
        activity.findViewById(R.id.button2).performClick();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("edited text", clipboard.getText().toString());
        assertEquals("Copied to Clipboard", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareSendsTheEditedTextThroughAChooser() {
        field.setText("edited text");
        activity.findViewById(R.id.button3).performClick();
        // The first started intent is the chooser, and the send intent is carried inside it as
        // EXTRA_INTENT.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Send Message via:", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals("edited text", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void closeFinishesTheScreen() {
        // button0 is the close button; the test only checks that finish was requested.
        activity.findViewById(R.id.button0).performClick();
        assertTrue(activity.isFinishing());
    }
}
