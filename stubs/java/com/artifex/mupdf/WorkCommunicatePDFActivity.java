// Stand-in for the MuPDF drawing viewer with marks, which can't be had here: it opens the PDF given
// in the "url_path" extra (downloading an http(s) address first) and shows the "pdf_name" extra
// (else the file name) and the page count. Marks are neither shown nor made.
package com.artifex.mupdf;

public class WorkCommunicatePDFActivity extends PdfShowActivity {

    @Override
    String fileSource() {
        return getIntent().getStringExtra("url_path");
    }

    @Override
    String displayName() {
        return getIntent().getStringExtra("pdf_name");
    }
}
