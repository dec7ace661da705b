// Stand-in for the MuPDF signing viewer, which can't be had here: it opens the PDF given in the
// "path" extra (or the Intent data) and shows its name and page count. Nothing can be signed here,
// so it never returns a signed file: it ends with RESULT_CANCELED.
package com.artifex.mupdf;

import android.net.Uri;

public class MuPDFActivity extends PdfShowActivity {

    @Override
    String fileSource() {
        String path = getIntent().getStringExtra("path");
        if (path == null) {
            Uri data = getIntent().getData();
            path = data == null ? null : data.toString();
        }
        return path;
    }

    @Override
    String displayName() {
        return null;
    }
}
