// Stand-in for the ZBar scanner screen, which can't be had here: there is no camera, so it ends at
// once with RESULT_CANCELED, unless setNextResult gave it the decoded text for its next start; then
// it ends with RESULT_OK and that text in the "result" extra.
package com.zbar.lib;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class CaptureActivity extends Activity {

    public static final String EXTRA_RESULT = "result";

    private static String nextResult;

    /** The text the next scan decodes; used up by that scan. */
    public static synchronized void setNextResult(String text) {
        nextResult = text;
    }

    private static synchronized String takeNextResult() {
        String text = nextResult;
        nextResult = null;
        return text;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String text = takeNextResult();
        if (text != null) {
            setResult(RESULT_OK, new Intent().putExtra(EXTRA_RESULT, text));
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
